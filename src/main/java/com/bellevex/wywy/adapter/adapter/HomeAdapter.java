/*
 * Shows gift entries in a RecyclerView as square tiles half the screen width wide, each with the
 * gift image, name and coin count. Tapping a tile opens the gift's detail page in the in-app web
 * view. The adapter itself is the single click listener for all tiles; the gift bound to a tile
 * reaches onClick through a view tag under bean_id, so no position lookup is needed.
 */
package com.bellevex.wywy.adapter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.GiftBean;
import com.bellevex.wywy.ui.activity.WebViewActivity;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context mContext;
    private List<GiftBean> mDatas;
    private LayoutInflater mInflater;

    /**
     * Both are half the screen width, fixed at construction; a 1080-pixel-wide screen gives 540 by
     * 540 tiles.
     */
    private int width, height;

    public HomeAdapter(Context mContext, List<GiftBean> mDatas) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.setmDatas(mDatas);
        int screenWidth = getScreenWidth(mContext) / 2;
        width = screenWidth;
        height = screenWidth;
    }

    private void setmDatas(List<GiftBean> mDatas) {
        this.mDatas = mDatas;
    }

    /**
     * Returns null for a null or empty list; otherwise the position must be within range.
     */
    public Object getItem(int position) {
        GiftBean data = null;
        if (mDatas != null && !mDatas.isEmpty())
            data = mDatas.get(position);
        return data;
    }

    /**
     * Reads the default display's width in pixels once, so a later change of orientation is not
     * reflected in the tile size.
     */
    private int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the RecyclerView can attach it and
        // apply its own layout params.
        View convertView = mInflater.inflate(R.layout.item_homepage, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        setChildViewData((ViewHolder) holder, position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when items are inserted or removed
        // before it.
        return position;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (mDatas != null && !mDatas.isEmpty())
            count = mDatas.size();
        return count;
    }

    private void setChildViewData(ViewHolder viewHolder, int position) {
        if (viewHolder != null) {
            // Fresh layout params are set on every bind, forcing each tile to the square size
            // whatever the XML says.
            ViewGroup.LayoutParams lp = new RecyclerView.LayoutParams(width, height);
            viewHolder.rootView.setLayoutParams(lp);

            GiftBean gift = (GiftBean) getItem(position);
            if (gift != null) {
                ImageLoader.getInstance().displayImage(gift.gift_image, viewHolder.img);
                viewHolder.sName.setText(gift.gift_name);
                // The coin_num format string takes the gift's coin count as its argument.
                viewHolder.changeNum.setText(mContext.getResources().getString(R.string.coin_num,
                        gift.coins_count));
                // The gift travels to onClick through this tag, and the same listener instance
                // serves every tile.
                viewHolder.rootView.setTag(R.id.bean_id, gift);
                viewHolder.rootView.setOnClickListener(HomeAdapter.this);
            } else {
                viewHolder.sName.setText("");
                viewHolder.changeNum.setText("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Stays empty when the clicked view carries no gift tag.
        String url = "";
        Object data = v.getTag(R.id.bean_id);
        if (data != null && data instanceof GiftBean) {
            GiftBean gift = (GiftBean) data;
            if (gift != null)
                url = gift.gift_detail_url;
        }

        // Only clicks from the tile root id open the browser; clicks from any other view are
        // ignored.
        switch (v.getId()) {
            case R.id.item_homepage_rootview:
                WebViewActivity.StartWebBrowse(mContext, url);
                break;
        }
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView img;
        TextView topHint;

        TextView sName;

        TextView changeNum;

        public ViewHolder(View itemView) {
            super(itemView);
            setChildView(itemView);
        }

        private void setChildView(View convertView) {
            // A null item view leaves all child references null.
            if (convertView != null) {
                rootView = convertView.findViewById(R.id.item_homepage_rootview);
                topHint = (TextView) convertView.findViewById(R.id.item_homepage_top_hint);
                img = (ImageView) convertView.findViewById(R.id.item_homepage_img);
                sName = (TextView) convertView.findViewById(R.id.item_homepage_sname);
                changeNum = (TextView) convertView.findViewById(R.id.item_homepage_change_num);
            }
        }
    }
}
