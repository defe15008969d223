/*
 * Binds a list of PointLists branch points into listview_item_want rows. getView inflates or
 * recycles a row, setChildView caches its views in a ViewHolder once, and setChildViewData fills
 * the name, address, distance and image grid on every bind. Tapping the location block calls
 * hitLocation with the PointLists stored under the bean_id tag, which opens a map screen. Tapping
 * a grid cell calls imageBrower with the cell and row indexes, which opens an image pager over the
 * whole list. popWindow holds the menu popup from showMenuPop until dismessPopWindow releases it.
 */
package com.bellevex.wywy.adapter.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.PhoneInfo;
import com.bellevex.wywy.base.domain.PointLists;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.ui.activity.baidumap.BDShowLocationByTypeActivity;
import com.bellevex.wywy.ui.view.myview.NoScrollGridView;
import com.bellevex.wywy.ui.view.photo.ui.image.ImagePagerActivity;
import com.bellevex.wywy.ui.view.photo.ui.image.NoScrollGridAdapter;
import com.bellevex.wywy.utils.DensityUtil;
import com.bellevex.wywy.utils.ShareUtils;
import com.bellevex.wywy.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 支行网点adapter
 */
public class BankNetAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<PointLists> mDatas;
    private DisplayImageOptions optionsHeader;
    public int i=0;
    private String str;
    private ShareUtils shareUtils;
    private ImageLoader imageLoader;
    /**
     * Set by showMenuPop and reset to null by dismessPopWindow, which does so only after
     * dismissing a popup that is showing.
     */
    public PopupWindow popWindow;

    public BankNetAdapter(Context context, List<PointLists> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = datas;
        imageLoader =BaseApplication.getInstance().getImageLoader(true);
        optionsHeader = BaseApplication.getInstance().optionsHeader;

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of throwing.
        return mDatas == null || mDatas.isEmpty() ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; setChildViewData treats a null item as nothing to
        // bind.
        return mDatas == null || mDatas.isEmpty() ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means there is no recycled row, so one is inflated with the parent
        // for its layout params but not attached, since the ListView adds the row itself.
        if(convertView==null){
            convertView=mInflater.inflate(R.layout.listview_item_want,parent,false);
            holder=new ViewHolder();
            // The holder is tagged before setChildView fills it, so a later getTag on this row
            // returns the same instance.
            convertView.setTag(holder);
            setChildView(convertView,holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        PointLists info= (PointLists) getItem(position);
        setChildViewData(holder,convertView,info,position);
        // The listener is set again on every bind and reads the item from the view's bean_id tag
        // rather than from position, so a recycled row opens the item it currently shows.
        holder.iv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hitLocation((PointLists) v.getTag(R.id.bean_id));
            }
        });
        return convertView;



    }

    /**
     * 初始化视图
     * @param convertView
     * @param holder
     */
    private void setChildView(View convertView, ViewHolder holder) {
        // Nothing is cached when either the view or the holder is null.
        if (convertView == null || holder == null)
            return;
        holder.rootView= convertView.findViewById(R.id.item_banknet_box);
        holder.iv_location=(RelativeLayout)convertView.findViewById(R.id.iv_location);
        holder.gridview=(NoScrollGridView)convertView.findViewById(R.id.gridview);
        holder.tv_content=(TextView)convertView.findViewById(R.id.tv_content);
        holder.tv_pic_num=(TextView)convertView.findViewById(R.id.tv_pic_num);
        holder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
        holder.tv_want_address=(TextView)convertView.findViewById(R.id.tv_want_address);
        holder.tv_want_distance=(TextView)convertView.findViewById(R.id.tv_want_distance);
        holder.tv_want_goodnum=(TextView)convertView.findViewById(R.id.tv_want_goodnum);
        holder.tv_store_1=convertView.findViewById(R.id.tv_store_1);
        holder.tv_store_2=convertView.findViewById(R.id.tv_store_2);
        holder.tv_store_discount=(TextView)convertView.findViewById(R.id.tv_store_discount);
        holder.tv_store_all=(TextView)convertView.findViewById(R.id.tv_store_all);
        holder.tv_store_name=(TextView)convertView.findViewById(R.id.tv_store_name);

        // The grid is made non-focusable and non-clickable so it does not take focus away from the
        // list row.
        holder.gridview.setFocusable(false);
        holder.gridview.setClickable(false);
        holder.gridview.setPressed(false);
        convertView.setTag(holder);
    }

    /**
     * 设置  视图赋值
     * @param holder
     * @param contentView
     * @param itemBean
     * @param position
     */
    private void setChildViewData(ViewHolder holder,View contentView,PointLists itemBean,int position){

        // Nothing is rebound for a null holder or item.
        if (holder == null || itemBean == null)
            return;

        // The item is stored under the bean_id key for the click handlers; the plain position tags
        // set below use a separate slot and do not overwrite it.
        holder.rootView.setTag(R.id.bean_id, itemBean);
        holder.iv_location.setTag(R.id.bean_id, itemBean);

        // These store views are hidden on every bind and nothing in this adapter makes them
        // visible, so recycled rows never show them.
        holder.tv_store_discount.setVisibility(View.GONE);
        holder.tv_store_all.setVisibility(View.GONE);
        holder.tv_store_name.setVisibility(View.GONE);
        holder.tv_store_1.setVisibility(View.GONE);
        holder.tv_store_2.setVisibility(View.GONE);

        holder.iv_location.setTag(position);
        holder.tv_pic_num.setTag(position);

        /**九宫格*/
        List<String> imageUrls = itemBean.point_imgs;

        // A missing or empty image list hides the grid entirely.
        if(imageUrls==null || imageUrls.size()==0){
            holder.gridview.setVisibility(View.GONE);
        }else{
            holder.gridview.setVisibility(View.VISIBLE);
            holder.gridview.setTag(position);
            // Column count and size follow the image count. One image gives a single 156.3dp
            // square cell, and 2 or 4 images give two columns. Any other count (3, 5, 6 or more)
            // uses three columns at wrap_content.
            if (imageUrls.size() == 1) {//一张图片
                holder.gridview.setNumColumns(1);
                RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 156.3f),
                        DensityUtil.dip2px(mContext, 156.3f));
                holder.gridview.setLayoutParams(ll);
            } else if (imageUrls.size() == 2 || imageUrls.size() == 4) {


                holder.gridview.setNumColumns(2);
                try {
                    // The width in dp is read from the pic string resource; if it does not parse
                    // as an integer, the exception is caught and the grid keeps the layout params
                    // it already had.
                    int dp =Integer.valueOf(mContext.getResources().getString(R.string.pic));
                    RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext,dp), RelativeLayout.LayoutParams.WRAP_CONTENT);
                    holder.gridview.setLayoutParams(ll);
                }catch (Exception e){
                    e.printStackTrace();
                }

            } else {
                holder.gridview.setNumColumns(3);
                RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                holder.gridview.setLayoutParams(ll);
            }

            // At most six thumbnails are shown. With more, the first six go to the grid and
            // tv_pic_num shows the full count; for example, 9 URLs show 6 images and the label
            // "9".
            if (imageUrls.size() > 6) {
                ArrayList<String> imageUrList = new ArrayList<String>();
                for (int i = 0; i < 6; i++) {
                    imageUrList.add(imageUrls.get(i));
                }

                NoScrollGridAdapter adapter = new NoScrollGridAdapter(mContext, imageUrList, true);
                holder.gridview.setAdapter(adapter);
                holder.tv_pic_num.setVisibility(View.VISIBLE);
                holder.tv_pic_num.setText(""+imageUrls.size());
            } else {
                holder.tv_pic_num.setVisibility(View.GONE);
                NoScrollGridAdapter adapter = new NoScrollGridAdapter(mContext, imageUrls, true);
                holder.gridview.setAdapter(adapter);
            }
            // The listener captures this bind's row position, so a tap reports that row together
            // with the tapped cell index.
            holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int gridposition, long id) {
                    imageBrower(gridposition,position);
                }
            });
        }

        // An empty name or address clears the text view.
        if(!TextUtils.isEmpty(itemBean.name)){
            holder.tv_content.setText(StringUtils.ToDBC(itemBean.name));
        }else{
            holder.tv_content.setText("");
        }

        if(!TextUtils.isEmpty(itemBean.address)){
            holder.tv_want_address.setText(itemBean.address);
        }else{
            holder.tv_want_address.setText("");
        }

        // A distance other than "0" is shown as given; "0" means the distance is computed here
        // from the phone's stored location to the item's coordinates.
        if(!TextUtils.equals(itemBean.distance, "0")){
            holder.tv_time.setText(itemBean.distance);
        }else {
            // Empty or non-numeric item coordinates throw while parsing; the exception is caught
            // and the distance text is left empty.
            holder.tv_time.setText("");
            try {
                PhoneInfo phoneInfo = BaseApplication.getInstance().getPhoneInfo();
                if(phoneInfo!=null){
                    String latitude = phoneInfo.getLatitude();
                    String longitude = phoneInfo.getLongitude();
                    if(!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)){
                        // LatLng takes latitude first; a parse failure on either point is caught
                        // below.
                        LatLng p1 = new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude));
                        LatLng p2 = new LatLng(Double.parseDouble(itemBean.latitude),Double.parseDouble(itemBean.longitude));
                        // For example, 2500 m from DistanceUtil becomes 2.5 km and is shown as
                        // 2.50.
                        double distance = DistanceUtil.getDistance(p1, p2);
                        //换算成公里，保留两位小数
                        holder.tv_time.setText(String.format("%.2f",distance/1000));
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    /**
     * Opens BDShowLocationByTypeActivity for the tapped item, adding the latitude, longitude and
     * address extras only when they are non-empty. A coordinate that does not parse as a double
     * throws before startActivity, so nothing opens. A null bean does nothing.
     */
    private void hitLocation(PointLists bean) {
        if(bean!=null){
            try{
                Intent intent=new Intent(mContext, BDShowLocationByTypeActivity.class);
                String latitude = bean.latitude;
                if(!TextUtils.isEmpty(latitude)){
                    intent.putExtra("latitude",Double.parseDouble(latitude));
                }

                String longitude = bean.longitude;
                if(!TextUtils.isEmpty(longitude)){
                    intent.putExtra("longitude",Double.parseDouble(longitude));
                }

                String address = bean.address;
                if(!TextUtils.isEmpty(address)){
                    intent.putExtra("address",""+address);
                }

                mContext.startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a menu from layout_want_item_menu, stores its four text views in the row's holder and
     * shows it at the top-right of the window. Its x offset from the right edge is v's width plus
     * 5dp, and its y is v's window top minus 2dp. holder.iv_want_item_menu serves only as the
     * anchor that supplies the window token.
     */
    private void showMenuPop(final ViewHolder holder,View contentView,final int position,View v){
        if(holder==null || contentView==null)return;

        View view= View.inflate(mContext, R.layout.layout_want_item_menu, null);

        holder.tv_zixun=(TextView)view.findViewById(R.id.tv_zixun);
        holder.tv_zan=(TextView)view.findViewById(R.id.tv_zan);
        holder.tv_jubao=(TextView)view.findViewById(R.id.tv_jubao);
        holder.tv_fenxiang=(TextView)view.findViewById(R.id.tv_fenxiang);

        holder.tv_fenxiang.setTag(position);

        popWindow = new PopupWindow(mContext);
        popWindow.setContentView(view);
        popWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together, a background drawable, focusable and outside-touchable let a tap outside the
        // popup, or Back, dismiss it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setAnimationStyle(R.style.PopupAnimation3);

        int[] location=new int[2];
        v.getLocationInWindow(location);

        popWindow.showAtLocation(holder.iv_want_item_menu, Gravity.TOP|Gravity.RIGHT, v.getMeasuredWidth()+ DensityUtil.dip2px(mContext,5),location[1]- DensityUtil.dip2px(mContext,2));

    }

    /**
     * Opens ImagePagerActivity with the whole data list, the tapped image index, the row index and
     * frag_type 3. The cast requires mDatas to be an ArrayList, and the transition call requires
     * mContext to be an Activity.
     */
    protected void imageBrower(int positionGrid,int position) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("dataList", (ArrayList) mDatas);
        intent.putExtra("image_index", positionGrid);
        intent.putExtra("list_index",position);
        intent.putExtra("frag_type",3);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_out);
    }

    public void dismessPopWindow(){
        // Only a popup that is showing is dismissed and released; a popup that was created but is
        // hidden keeps its reference.
        if(popWindow!=null && popWindow.isShowing()){
            popWindow.dismiss();
            popWindow=null;
        }
    }



    /**
     * Caches a row's views so recycled rows skip findViewById; the four menu text views are filled
     * only by showMenuPop, not by setChildView.
     */
    private class ViewHolder {
        public TextView tv_store_discount ;
        private TextView tv_name ;
        private View rootView;
        public TextView tv_store_all;
        public TextView tv_store_name;

        private TextView tv_content;

        private TextView tv_time;

        private TextView tv_want_address,tv_want_distance,tv_want_goodnum;

        private ImageView iv_list_item_tx,iv_want_goodnum;
        private TextView tv_zixun;
        private TextView tv_zan;
        private TextView tv_jubao;
        private TextView tv_fenxiang;
        private TextView tv_pic_num;

        private RelativeLayout iv_location,iv_want_item_menu;

        public NoScrollGridView gridview;
        public View tv_store_1,tv_store_2;
    }

}
