/*
 * Binds a list of DiscountStoreList.Info entries to RecyclerView rows built from
 * item_discount_list. onCreateViewHolder inflates a row and MyViewHolder looks up its views once.
 * onBindViewHolder then fills them through setChildViewData, which hides optional lines whose text
 * is empty and sizes a picture grid by how many image URLs the entry has. Each row's root view
 * carries its entry as a tag under R.id.bean_id, and the holder's click handler reads that tag
 * back to open StoreDeatailActivity for that store. The list given to the constructor or to
 * setmDatas is used as is, and nothing here notifies the RecyclerView of changes.
 */
package com.bellevex.wywy.adapter.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.bellevex.wywy.utils.LogUtils;
import com.bellevex.wywy.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ListRecycleAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Backing list, read by position; a null or empty list makes getItemCount report zero rows.
     */
    private List<DiscountStoreList.Info> mDatas;
    private LayoutInflater mInfalter;

    /**
     * Only swaps the reference; the caller has to notify the adapter before the RecyclerView shows
     * the new list.
     */
    public void setmDatas(List<DiscountStoreList.Info> mDatas) {
        this.mDatas = mDatas;
    }

    public ListRecycleAdapter(Context context, List<DiscountStoreList.Info> datas) {
        mContext = context;
        mDatas = datas;
        mInfalter = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the row itself while the parent's
        // layout params still shape the inflated view.
        View inflate = mInfalter.inflate(R.layout.item_discount_list, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemCount bounds position to the list size, so this lookup stays in range while the
        // list is unchanged between count and bind.
        DiscountStoreList.Info info = mDatas.get(position);
        this.setChildViewData((MyViewHolder) holder, info, position);

    }

    /**
     * Sets every view of the row on each call, since holders are recycled and would otherwise keep
     * values from an earlier entry; does nothing if the entry is null.
     */
    private void setChildViewData(MyViewHolder holder, DiscountStoreList.Info info, int position) {
        if (holder != null && info != null) {

            // The tag lets the shared click handler find the entry without tracking the adapter
            // position.
            holder.rootView.setTag(R.id.bean_id, info);
            // Loads the logo asynchronously with the app-wide optionsStorer display options.
            ImageLoader.getInstance().displayImage(info.store_logo, holder.storeImg, BaseApplication.getInstance().optionsStorer);
            //商家名称
            if (TextUtils.isEmpty(info.store_name)) {
                // Both branches set the text, an empty string included, so a recycled row never
                // shows an earlier store's name; both also log the name with its position at error
                // level.
                LogUtils.e("store_name isEmpty---position---" + position + "----" + info.store_name);
                holder.storeNameTv.setText("");
            } else {
                LogUtils.e("store_name noEmpty---position---" + position + "----" + info.store_name);
                holder.storeNameTv.setText(info.store_name);
            }
            //活动描述
            if (TextUtils.isEmpty(info.post_info_summary)) {
                holder.storeAboutTv.setText("");
            } else {
                holder.storeAboutTv.setText(info.post_info_summary);
            }
            if (TextUtils.isEmpty(info.post_info_summary)) {
                holder.storeAboutTv.setText("");
            } else {
                holder.storeAboutTv.setText(info.post_info_summary);
            }
            //营业信息
            if (TextUtils.isEmpty(info.store_summary)) {
                holder.storeSaleTv.setText("");
            } else {
                holder.storeSaleTv.setText(info.store_summary);
            }
            //距离
            if (TextUtils.isEmpty(info.distance)) {
                holder.storeDisTv.setText("");
            } else {
                holder.storeDisTv.setText(info.distance);
            }
            //首惠
            if (TextUtils.isEmpty(info.first_gift_summary)) {
                // An empty first_gift_summary hides this line entirely; otherwise its text is
                // parsed as HTML before display.
                holder.storeBottomF.setVisibility(View.GONE);
            } else {
                holder.storeBottomF.setVisibility(View.VISIBLE);
                holder.storeBottomF.setText(Html.fromHtml(info.first_gift_summary));
            }
            //首付
            if (TextUtils.isEmpty(info.discount_rate)) {
                // Same rule for discount_rate: empty hides the view, anything else is shown as
                // parsed HTML.
                holder.storeBottomS.setVisibility(View.GONE);
            } else {
                holder.storeBottomS.setVisibility(View.VISIBLE);
                holder.storeBottomS.setText(Html.fromHtml(info.discount_rate));
            }

            // The third line is placed under the second one when that is visible, else under the
            // first; for example, an empty discount_rate hides storeBottomS, so storeBottomT is
            // ruled below and left-aligned with item_discount_list_bottom_hui.
            if (TextUtils.isEmpty(info.coin_cash_rate)) {
                holder.storeBottomT.setVisibility(View.GONE);
            } else {
                //根据是否显示首惠或者首付 ，调整位置
                RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) holder.storeBottomT.getLayoutParams();
                if (holder.storeBottomS.getVisibility() == View.GONE) {
                    lp3.addRule(RelativeLayout.BELOW, R.id.item_discount_list_bottom_hui);//放在下方
                    lp3.addRule(RelativeLayout.ALIGN_LEFT, R.id.item_discount_list_bottom_hui);
                } else {
                    lp3.addRule(RelativeLayout.ALIGN_LEFT, R.id.item_discount_list_bottom_fu);
                    lp3.addRule(RelativeLayout.BELOW, R.id.item_discount_list_bottom_fu);
                }
                // Setting the params back makes the new relative rules take effect in the next
                // layout pass.
                holder.storeBottomT.setLayoutParams(lp3);
                holder.storeBottomT.setVisibility(View.VISIBLE);
                holder.storeBottomT.setText(Html.fromHtml(info.coin_cash_rate));
            }

            //图片
            ArrayList<String> picList = info.post_info_imgs;
            // A null or empty image list hides the grid.
            if (picList == null || picList.isEmpty()) {
                holder.gridView.setVisibility(View.GONE);
            } else {
                holder.gridView.setVisibility(View.VISIBLE);
                // A single image gets one column and a fixed 156.3dp square, converted to pixels
                // for this screen.
                if (picList.size() == 1) {
                    //gridview的特殊化处理
                    holder.gridView.setNumColumns(1);
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                            DensityUtil.dip2px(mContext, 156.3f), DensityUtil.dip2px(mContext, 156.3f));
                    holder.gridView.setLayoutParams(linearParams);
                } else if (picList.size() == 2 || picList.size() == 4) {
                    holder.gridView.setNumColumns(2);
                    // Two or four images get two columns, with a width in dp read from the pic
                    // string resource and parsed as an integer; if the string does not parse, the
                    // exception is printed and the grid keeps its current layout params.
                    try {
                        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                                DensityUtil.dip2px(mContext, Integer.valueOf(mContext.getResources().getString(R.string.pic))), LinearLayout.LayoutParams.WRAP_CONTENT);
                        holder.gridView.setLayoutParams(linearParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    //一般的
                    holder.gridView.setNumColumns(3);
                    // Three, five, six or more images get three columns with wrap-content sizing,
                    // so five images fill one full row and two cells of the next.
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    holder.gridView.setLayoutParams(linearParams);
                }

                //截去多余的list
                if (picList.size() > 6) {
                    // Only the first six URLs are copied, so an entry with nine images shows six;
                    // a fresh NoScrollGridAdapter is built on every bind.
                    ArrayList<String> subList = new ArrayList<>();
                    for (int i = 0; i < 6; i++) {
                        subList.add(picList.get(i));
                    }
                    holder.gridView.setAdapter(new NoScrollGridAdapter(mContext, subList, true));
                } else {
                    holder.gridView.setAdapter(new NoScrollGridAdapter(mContext, picList, true));
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        // Zero when the list is null or empty, otherwise its size.
        return mDatas == null || mDatas.isEmpty() ? 0 : mDatas.size();
    }

    /**
     * Holds the row's views and handles clicks on the row's root view.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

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

        MyViewHolder(View itemView) {
            super(itemView);
            // The click target and the tag both use this inner root view found by id, not itemView
            // itself.
            rootView = itemView.findViewById(R.id.item_discount_list_rootview);
            storeImg = (ImageView) itemView.findViewById(R.id.item_discount_list_avator);
            storeNameTv = (TextView) itemView.findViewById(R.id.item_discount_list_store_name);
            storeAboutTv = (TextView) itemView.findViewById(R.id.item_discount_list_store_about_info);
            storeSaleTv = (TextView) itemView.findViewById(R.id.item_discount_list_store_sale);
            storeDisTv = (TextView) itemView.findViewById(R.id.item_discount_list_store_address);
            gridView = (GridView) itemView.findViewById(R.id.item_discount_list_gridview);
            storeBottomF = (TextView) itemView.findViewById(R.id.item_discount_list_bottom_hui);
            storeBottomS = (TextView) itemView.findViewById(R.id.item_discount_list_bottom_fu);
            storeBottomT = (TextView) itemView.findViewById(R.id.item_discount_list_bottom_di);

            //对gridView禁用点击事件等——以用于点击外部
            gridView.setFocusable(false);
            gridView.setClickable(false);
            gridView.setPressed(false);
            gridView.setEnabled(false);

            // One listener per holder; the entry comes from the view's tag, so it follows whatever
            // was last bound.
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tag is set in setChildViewData; a row that never got an entry yields null here
            // and the click is ignored.
            Object objectTag = v.getTag(R.id.bean_id);

            DiscountStoreList.Info info = null;
            if (objectTag != null && objectTag instanceof DiscountStoreList.Info) {
                info = (DiscountStoreList.Info) objectTag;
            }
            // Only the root view is registered, so this single case handles every click that
            // reaches here.
            switch (v.getId()) {
                case R.id.item_discount_list_rootview:
                    // Passes the entry's store_id and seller_id as extras to the detail screen.
                    if (info != null) {
                        //跳转到商家详情
                        mContext.startActivity(new Intent(mContext, StoreDeatailActivity.class)
                                .putExtra("store_id", info.store_id)
                                .putExtra("seller_id", info.seller_id));
                    }
                    break;
            }
        }
    }
}
