/*
 * Binds DiscountStoreList.Info stores into item_discount_list rows, showing the logo, name,
 * summaries, distance, up to three HTML offer labels and a thumbnail grid. getView recycles rows
 * through a ViewHolder that setChildView fills once, and setChildViewData rebinds the data on each
 * call. The adapter itself is the click listener for every row root. The store is stored on the
 * root view under bean_id, and onClick reads it back to open the store detail screen with store_id
 * and seller_id.
 */
package com.bellevex.wywy.adapter.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.DiscountStoreList;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.ui.activity.cardpackage.StoreDeatailActivity;
import com.bellevex.wywy.ui.view.photo.ui.image.NoScrollGridAdapter;
import com.bellevex.wywy.utils.DensityUtil;
import com.bellevex.wywy.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One listener instance serves all rows; the tapped store comes from the view's tag, not from a
 * position.
 */
public class DiscountStoreAdapter extends BaseAdapter implements View.OnClickListener{

    private Context mContext;
    private List<DiscountStoreList.Info> mDatas;
    private LayoutInflater mInflater;

    public DiscountStoreAdapter(Context context, List<DiscountStoreList.Info> datas)
    {
        this.mContext = context;
        this.mDatas = datas;
        mInflater = LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return mDatas == null || mDatas.isEmpty() ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list, and setChildViewData then binds nothing.
        return mDatas == null || mDatas.isEmpty() ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The row is inflated with the parent for its layout params but not attached, and the tag
        // is set before setChildView fills the holder.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.item_discount_list,parent,false);
            holder = new ViewHolder();
            convertView.setTag(holder);
            setChildView(convertView,holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        DiscountStoreList.Info object = (DiscountStoreList.Info)getItem(position);
        setChildViewData(holder,object);
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter; rootView is looked up by id inside the
     * row rather than being the row itself.
     */
    private static class ViewHolder{
        private View rootView;

        ImageView storeImg;
        TextView storeNameTv;
        TextView storeAboutTv;
        TextView storeSaleTv;
        TextView storeDisTv;
        GridView gridView;

        TextView storeBottomF;
        TextView storeBottomS;
        TextView storeBottomT;
    }

    private void setChildViewData(ViewHolder holder, DiscountStoreList.Info data){
        if(holder == null || data == null)
            return;
        // The tag and listener are reapplied on every bind, so a recycled root always carries the
        // store it now shows.
        holder.rootView.setTag(R.id.bean_id,data);
        holder.rootView.setOnClickListener(this);

        // Uses the ImageLoader singleton with the application's optionsStorer display options.
        ImageLoader.getInstance().displayImage(data.store_logo,holder.storeImg, BaseApplication.getInstance().optionsStorer);
        holder.storeNameTv.setText(data.store_name);
        holder.storeAboutTv.setText(data.post_info_summary);
        holder.storeSaleTv.setText(data.store_summary);
        holder.storeDisTv.setText(data.distance);

        /**底部  特价，惠，送*/
        if (TextUtils.isEmpty(data.first_gift_summary)) {
            // Each bottom label is hidden when its text is empty and otherwise shown with the
            // value rendered from HTML. The first two labels are independent, while the third's
            // position depends on the second.
            holder.storeBottomF.setVisibility(View.GONE);
        } else {
            holder.storeBottomF.setVisibility(View.VISIBLE);
            holder.storeBottomF.setText(Html.fromHtml(data.first_gift_summary));
        }
        if (TextUtils.isEmpty(data.discount_rate)) {

            holder.storeBottomS.setVisibility(View.GONE);
        } else {
            holder.storeBottomS.setVisibility(View.VISIBLE);
            holder.storeBottomS.setText(Html.fromHtml(data.discount_rate));

        }
        if (TextUtils.isEmpty(data.coin_cash_rate)) {

            holder.storeBottomT.setVisibility(View.GONE);
        } else {
            //布局修改
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.storeBottomT.getLayoutParams();
            // If the second label is hidden, the third sits below the first and aligns left with
            // it; otherwise it sits below the second. Both branches set the same two rule verbs,
            // so on a recycled row the new anchor replaces the previous one rather than stacking.
            if (holder.storeBottomS.getVisibility() == View.GONE) {
                lp.addRule(RelativeLayout.BELOW,R.id.item_discount_list_bottom_hui);
                lp.addRule(RelativeLayout.ALIGN_LEFT,R.id.item_discount_list_bottom_hui);
            }else{
                lp.addRule(RelativeLayout.ALIGN_LEFT,R.id.item_discount_list_bottom_fu);
                lp.addRule(RelativeLayout.BELOW,R.id.item_discount_list_bottom_fu);
            }
            // Setting the params back makes the changed rules take effect on the next layout.
            holder.storeBottomT.setLayoutParams(lp);

            holder.storeBottomT.setVisibility(View.VISIBLE);
            holder.storeBottomT.setText(Html.fromHtml(data.coin_cash_rate));
        }

        ArrayList<String> imageUrls=data.post_info_imgs;
        // A missing or empty image list hides the grid.
        if(imageUrls==null || imageUrls.isEmpty()){
            holder.gridView.setVisibility(View.GONE);
        }else{
            holder.gridView.setVisibility(View.VISIBLE);
            // One image gives a single 156.3dp square column, and 2 or 4 images give two columns
            // sized by the pic string resource. Every other count uses three columns at
            // wrap_content. The LinearLayout params require the grid's parent to be a
            // LinearLayout.
            if (imageUrls.size() == 1) {//一张图片
                holder.gridView.setNumColumns(1);
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 156.3f),
                        DensityUtil.dip2px(mContext, 156.3f));
                holder.gridView.setLayoutParams(ll);
            } else if (imageUrls.size() == 2 || imageUrls.size() == 4) {


                holder.gridView.setNumColumns(2);
                try {
                    // A pic value that does not parse as an integer is caught, and the grid keeps
                    // its previous layout params.
                    int dp =Integer.valueOf(mContext.getResources().getString(R.string.pic));
                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext,dp), LinearLayout.LayoutParams.WRAP_CONTENT);
                    holder.gridView.setLayoutParams(ll);
                }catch (Exception e){
                    e.printStackTrace();
                }

            } else {
                holder.gridView.setNumColumns(3);
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                holder.gridView.setLayoutParams(ll);
            }

            // Only the first six URLs reach the grid and no total is shown; for example, 8 URLs
            // display 6 thumbnails.
            if (imageUrls.size() > 6) {
                ArrayList<String> imageUrList = new ArrayList<String>();
                for (int i = 0; i < 6; i++) {
                    imageUrList.add(imageUrls.get(i));
                }

                NoScrollGridAdapter adapter = new NoScrollGridAdapter(mContext, imageUrList, true);
                holder.gridView.setAdapter(adapter);

            } else {
                NoScrollGridAdapter adapter = new NoScrollGridAdapter(mContext, imageUrls, true);
                holder.gridView.setAdapter(adapter);
            }

        }
    }

    private void setChildView(View view, ViewHolder holder) {
        if(holder == null || view == null)
            return ;
        holder.rootView = view.findViewById(R.id.item_discount_list_rootview);
        holder.storeImg = (ImageView) view.findViewById(R.id.item_discount_list_avator);
        holder.storeNameTv = (TextView) view.findViewById(R.id.item_discount_list_store_name);
        holder.storeAboutTv = (TextView) view.findViewById(R.id.item_discount_list_store_about_info);
        holder.storeSaleTv = (TextView) view.findViewById(R.id.item_discount_list_store_sale);
        holder.storeDisTv = (TextView) view.findViewById(R.id.item_discount_list_store_address);
        holder.gridView = (GridView) view.findViewById(R.id.item_discount_list_gridview);

        holder.storeBottomF = (TextView) view.findViewById(R.id.item_discount_list_bottom_hui);
        holder.storeBottomS = (TextView) view.findViewById(R.id.item_discount_list_bottom_fu);
        holder.storeBottomT = (TextView) view.findViewById(R.id.item_discount_list_bottom_di);

        // Disabled and non-clickable, the grid does not consume taps, so the row root's click
        // listener handles them.
        holder.gridView.setFocusable(false);
        holder.gridView.setClickable(false);
        holder.gridView.setPressed(false);
        holder.gridView.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // The instanceof check leaves info null for a missing or foreign tag, which skips the
        // launch.
        Object object = v.getTag(R.id.bean_id);
        DiscountStoreList.Info info = null;
        if(object != null && object instanceof DiscountStoreList.Info)
            info = (DiscountStoreList.Info)object;
        switch (v.getId()){
            // Only the row root is handled; clicks from any other view id do nothing.
            case R.id.item_discount_list_rootview:
                //跳转到商家详情
                if(info != null){
                    mContext.startActivity(new Intent(mContext, StoreDeatailActivity.class).putExtra("store_id",info.store_id).putExtra("seller_id",info.seller_id));
                }
                break;
        }
    }
}
