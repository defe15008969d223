/*
 * Binds a list of PointLists entries to RecyclerView rows, each stretched to the full screen
 * width, showing name, address, phone, a picture and a distance label. The adapter is also the
 * click listener for every row's phone and distance views. Binding stores the row's PointLists in
 * each of those views' bean_id tag, and onClick reads it back to dial the phone or to convert the
 * stored coordinates and start route navigation to the entry's address.
 */
package com.bellevex.wywy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.PointLists;
import com.bellevex.wywy.utils.BDNaviUtils;
import com.bellevex.wywy.utils.CallUtils;

import java.util.ArrayList;
import java.util.List;

public class BankNetMapAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Row data; it may be null, which getItemCount treats as zero rows.
     */
    private List<PointLists> mDatas;

    public BankNetMapAdapter(Context mContext, List<PointLists> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Only swaps the list reference; the rows on screen change after the caller notifies the
     * adapter of the change.
     */
    public void setmDatas(List<PointLists> mDatas) {
        this.mDatas = mDatas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_banknet_map,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PointLists info = getItemInfo(position);
        // The cast holds because onCreateViewHolder only creates this class's ViewHolder.
        setChildViewData((ViewHolder)holder,info);
    }

    private void setChildViewData(ViewHolder holder, PointLists info) {
        if(holder == null || info == null){
            return;
        }
        // Overrides the inflated width so each row is as wide as the screen, for example 1080 px
        // on a display 1080 pixels wide.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
        params.width = getScreenWidth();

        holder.tv_name.setText(info.name);
        holder.tv_address.setText(info.address);
        holder.tv_phone.setText(info.phone);
        // The first entry of point_imgs wins over logo: ["a.jpg","b.jpg"] shows a.jpg, while a
        // null, empty or [""] list falls back to logo.
        ArrayList<String> images = info.point_imgs;
        String imagStr="";
        if(images != null && !images.isEmpty()){
            imagStr = images.get(0);
        }
        if(TextUtils.isEmpty(imagStr)){
            ImageLoader.getInstance().displayImage(info.logo, holder.icon);
        }else {
            ImageLoader.getInstance().displayImage(imagStr, holder.icon);
        }
        // The tag carries the bound entry to onClick; it is set again on every bind, so a recycled
        // view points at its current entry.
        holder.tv_phone.setTag(R.id.bean_id,info);
        holder.tv_phone.setOnClickListener(this);

        // The distance is substituted into the current_dins resource and the result is parsed as
        // HTML, so the resource may carry markup.
        holder.tv_daohang.setText(Html.fromHtml(mContext.getResources().getString(R.string.current_dins, info.distance)));
        holder.tv_daohang.setTag(R.id.bean_id,info);
        holder.tv_daohang.setOnClickListener(this);
    }

    private PointLists getItemInfo(int position) {
        PointLists info = null;
        if (mDatas != null && !mDatas.isEmpty()){
            info = mDatas.get(position);
        }
        return info;
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give zero rows, so no row is requested from an empty list.
        return mDatas == null || mDatas.isEmpty() ? 0:mDatas.size();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; a missing or foreign tag leaves bean null, and the click then
        // does nothing.
        Object object = v.getTag(R.id.bean_id);
        PointLists bean = null;
        if(object instanceof PointLists){
            bean = (PointLists) object;
        }
        switch (v.getId()){
            case R.id.item_banknet_phone:
                if(bean != null){
                    CallUtils.call(mContext,bean.phone);
                }
                break;
            case R.id.item_banknet_current_din:
                if(bean != null){
                    // Latitude and longitude are stored as strings; parseDouble throws on a null
                    // or non-numeric value.
                    LatLng lat2 = transformLocation(Double.parseDouble(bean.latitude),
                            Double.parseDouble(bean.longitude));
                    BDNaviUtils.startRoute(mContext, lat2.latitude, lat2.longitude, bean.address);
                }
                break;
        }
    }

    /**
     * Treats the input as COMMON-type coordinates and returns the point produced by Baidu's
     * CoordinateConverter, which is what BDNaviUtils.startRoute receives.
     */
    private LatLng transformLocation(double latitude,double longtitude){
        LatLng llA = new LatLng(latitude,longtitude);
        CoordinateConverter converter  = new CoordinateConverter();
        converter.coord(llA);
        converter.from(CoordinateConverter.CoordType.COMMON);
        LatLng  convertLatLng = converter.convert();
        return convertLatLng;
    }

    private static class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout rootView;
        ImageView icon;
        TextView tv_name;
        TextView tv_address;
        TextView tv_phone;
        TextView tv_daohang;

        public ViewHolder(View view){
            super(view);
            rootView = (LinearLayout) view.findViewById(R.id.item_banknet_rootview);
            icon = (ImageView) view.findViewById(R.id.item_banknet_icon);
            tv_name = (TextView) view.findViewById(R.id.item_banknet_name);
            tv_address = (TextView) view.findViewById(R.id.item_banknet_address);
            tv_phone = (TextView) view.findViewById(R.id.item_banknet_phone);
            tv_daohang = (TextView) view.findViewById(R.id.item_banknet_current_din);
        }
    }

    /**
     * Width in pixels, read from the context's display metrics each time it is called.
     */
    public int getScreenWidth(){
        DisplayMetrics displayMetrics =  mContext.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        return screenWidth;
    }
}
