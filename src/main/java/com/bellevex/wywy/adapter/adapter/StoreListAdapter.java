/*
 * Binds discount-store records to rows inflated from listview_item_same_peopel2, and reuses
 * inflated rows through a Holder stored in each row's tag. getView gets or creates that Holder,
 * and setViewData then fills every view for the position. setViewData stores the record on the row
 * root under R.id.bean_id and registers the adapter itself as the root's click listener; onClick
 * reads the record back and opens StoreDeatailActivity with its store and seller ids. The distance
 * text gets its own listener, which opens BDShowLocationByTypeActivity with the record's
 * coordinates and address.
 */
package com.bellevex.wywy.adapter.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.DiscountStoreList;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseAdapter;
import com.bellevex.wywy.ui.activity.baidumap.BDShowLocationByTypeActivity;
import com.bellevex.wywy.ui.activity.cardpackage.StoreDeatailActivity;

import java.util.ArrayList;
import java.util.List;

public class StoreListAdapter extends MyBaseAdapter implements View.OnClickListener {
    /**
     * The constructor replaces this initial list with the caller's list, held by reference, so
     * later changes to that list show up after a refresh; a null list makes getCount return zero.
     */
    private List<DiscountStoreList.Info> myDataLists = new ArrayList<DiscountStoreList.Info>();
    private final ImageLoader imageLoader;
    private final DisplayImageOptions optionsHeader;
    private final Context context;
    /**
     * Overwritten on every getView call, so it only refers to the row being bound during that
     * call.
     */
    private Holder holder;

    public StoreListAdapter(Context context, List<DiscountStoreList.Info> myDataLists) {
        this.myDataLists = myDataLists;
        // The loader and display options are taken once from the application singleton and reused
        // for every row's logo.
        this.imageLoader = BaseApplication.getInstance().getImageLoader(true);
        this.optionsHeader = BaseApplication.getInstance().optionsStorer;
        this.context = context;
    }

    @Override
    public int getCount() {
        return myDataLists == null ? 0 : myDataLists.size();
    }

    @Override
    public DiscountStoreList.Info getItem(int position) {
        // No bounds check: position must lie in 0 to getCount() - 1.
        return myDataLists.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated and injected; its Holder goes into the tag, so a recycled row
        // skips both the layout inflation and the view lookups.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.listview_item_same_peopel2, null);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Runs for new and recycled rows alike, so each text, visibility and listener set in
        // setViewData replaces what a recycled row showed before.
        setViewData(holder, position);
        return convertView;
    }

    private void setViewData(Holder holder, int position) {
        // Any exception thrown while reading the record, for example a null benefit, is printed,
        // and the rest of this row's binding is skipped.
        try {
            final DiscountStoreList.Info info = myDataLists.get(position);
            // The record rides on the root view so the shared onClick can tell which store was
            // tapped without knowing the position.
            holder.rootView.setTag(R.id.bean_id, info);
            holder.rootView.setOnClickListener(this);
            imageLoader.displayImage(info.logo, holder.iv_tx_same, optionsHeader);
            // Concatenating with an empty string makes a null store_name show as the text null
            // instead of throwing.
            holder.tv_name.setText(""+info.store_name);
            holder.tv_location.setText(info.address);
            holder.tv_manage_range.setVisibility(View.VISIBLE);
            holder.tv_manage_range.setText(info.distance);
            // A new listener is made on each bind so that it captures this row's info; binding a
            // recycled row replaces the old one.
            holder.tv_manage_range.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(context, BDShowLocationByTypeActivity.class);
                        // Each extra is added only when its string is non-empty; a value that is
                        // not a number throws, is caught below, and no activity starts.
                        if (!TextUtils.isEmpty(info.Latitude)) {
                            intent.putExtra("latitude", Double.parseDouble(info.Latitude));
                        }
                        if (!TextUtils.isEmpty(info.Longitude)) {
                            intent.putExtra("longitude", Double.parseDouble(info.Longitude));
                        }
                        if (!TextUtils.isEmpty(info.address)) {
                            intent.putExtra("address", "" + info.address);
                        }
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Only the first gift's name is shown, however many the list holds.
            if(info.benefit.giftList.size()>0){
                holder.tv_youhuiquan.setText(info.benefit.giftList.get(0).name);
                holder.tv_youhuiquan.setVisibility(View.VISIBLE);
            } else {
                holder.tv_youhuiquan.setVisibility(View.GONE);
            }
            int zhekou = -1;
            try {
                // The rate is read as a fraction and scaled to a percentage, truncated by the int
                // cast: "0.85" gives 85 and shows "85%", while "0.005" gives 0 and hides the
                // views.
                if(!TextUtils.isEmpty(info.benefit.discount_rate)) zhekou = (int)(Double.valueOf(info.benefit.discount_rate)*100);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // zhekou stays -1 when the rate is empty or does not parse, so the text is cleared and
            // both tv_zhekou and tv_4 are hidden.
            if(zhekou>0){
                holder.tv_zhekou.setText(""+zhekou+"%");
                holder.tv_zhekou.setVisibility(View.VISIBLE);
                holder.tv_4.setVisibility(View.VISIBLE);
            } else {
                holder.tv_zhekou.setText("");
                holder.tv_zhekou.setVisibility(View.GONE);
                holder.tv_4.setVisibility(View.GONE);
            }

            int jinbi = -1;
            try {
                // Same scaling as the discount: "0.5" gives 50 and shows "50%"; an empty or
                // unparsable rate leaves -1 and hides tv_jinbi and tv_6.
                if(!TextUtils.isEmpty(info.benefit.use_coin_rate)) jinbi = (int)(Double.valueOf(info.benefit.use_coin_rate)*100);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if(jinbi>0){
                holder.tv_jinbi.setText(""+jinbi+"%");
                holder.tv_6.setVisibility(View.VISIBLE);
                holder.tv_jinbi.setVisibility(View.VISIBLE);
            } else {
                holder.tv_jinbi.setText("");
                holder.tv_6.setVisibility(View.GONE);
                holder.tv_jinbi.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {
        // The tag may be absent or of another type; then bean stays null and no activity starts.
        Object bean_info = v.getTag(R.id.bean_id);
        DiscountStoreList.Info bean = null;
        if(bean_info!=null && bean_info instanceof DiscountStoreList.Info){
            bean = (DiscountStoreList.Info)bean_info;
        }
        // Only the row root is matched; any other view using this listener falls to default and
        // does nothing.
        switch (v.getId()) {
            case R.id.same_people2_rootview:
                if(bean!=null){
                    context.startActivity(new Intent(context, StoreDeatailActivity.class)
                            .putExtra("store_id", bean.store_id)
                            .putExtra("seller_id", bean.seller_id));
                }
                break;
            default:
                break;
        }
    }

    private class Holder {
        @ViewInject(R.id.same_people2_rootview)
        public RelativeLayout rootView;
        @ViewInject(R.id.iv_tx_same)
        public ImageView iv_tx_same;
        @ViewInject(R.id.tv_name)
        public TextView tv_name;
        @ViewInject(R.id.tv_location)
        public TextView tv_location;//地址
        @ViewInject(R.id.tv_manage_range)
        public TextView tv_manage_range;//距离

        @ViewInject(R.id.tv_youhuiquan)
        public TextView tv_youhuiquan;
        @ViewInject(R.id.tv_zhekou)
        public TextView tv_zhekou;
        @ViewInject(R.id.tv_4)
        public TextView tv_4;
        @ViewInject(R.id.tv_jinbi)
        public TextView tv_jinbi;
        @ViewInject(R.id.tv_6)
        public TextView tv_6;
    }
}
