/*
 * Binds a list of posts into list rows, each showing the poster's avatar and name, the text, a
 * relative time, the address and distance, up to six image thumbnails with a total count, store
 * details and a like button. getView reuses row views through a ViewHolder kept as the view tag.
 * It wires click handlers that capture the row position and read the item from dataLists when
 * clicked. Those clicks open the poster's profile, a map screen, an image pager, a store web page,
 * or a popup menu built by showMenuPop with chat, like, report and share actions. A like goes
 * through hitZan, which posts on a background thread, records the post in CacheUtils, raises the
 * count on the item itself and refreshes the list on the main thread.
 */
package com.bellevex.wywy.adapter.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.PhoneInfo;
import com.bellevex.wywy.base.domain.PostLists;
import com.bellevex.wywy.base.domain.WebViewNeedMsg;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseAdapter;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.activity.baidumap.BDShowLocationByTypeActivity;
import com.bellevex.wywy.ui.activity.user.TargetUserInforActivity;
import com.bellevex.wywy.ui.view.myview.NoScrollGridView;
import com.bellevex.wywy.ui.view.photo.ui.image.ImagePagerActivity;
import com.bellevex.wywy.ui.view.photo.ui.image.NoScrollGridAdapter;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.DateUtils;
import com.bellevex.wywy.utils.DensityUtil;
import com.bellevex.wywy.utils.JubaoUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ShareUtils;
import com.bellevex.wywy.utils.StringUtils;
import com.bellevex.wywy.utils.ToChat;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * The list passed in is kept by reference, so changes to its PostLists objects, such as those made
 * in hitZan, appear after notifyDataSetChanged.
 */
public class WantAdapter extends MyBaseAdapter {
    private Context context;
    private ArrayList<PostLists> dataLists = null;
    private ImageLoader imageLoader;
    private DisplayImageOptions optionsHeader;
    int flag;
    int positionList = 0;
    public int i = 0;
    /**
     * Set on every getView call to the holder of the row being bound; showMenuPop also writes its
     * popup views into it and anchors the popup on its menu button.
     */
    private ViewHolder holder;
    /**
     * Item being bound by the current getView call; click handlers look the item up in dataLists
     * by position rather than reading this field.
     */
    private PostLists itemBean;
    /**
     * URL list of the item being bound, overwritten by each getView call.
     */
    private ArrayList<String> imageUrls;
    private ShareUtils shareUtils;
    /**
     * Menu popup that is open, or null; dismessPopWindow resets it to null, which is what lets the
     * menu button toggle.
     */
    public PopupWindow popWindow;
    private View contentView;
    private String str;


    /**
     * The image loader and the avatar display options come from the BaseApplication singleton.
     */
    public WantAdapter(Context context, ArrayList<PostLists> itemEntities, ListView listView) {
        this.context = context;
        this.dataLists = itemEntities;
        shareUtils = new ShareUtils(context);
        imageLoader = BaseApplication.getInstance().getImageLoader(true);
        optionsHeader = BaseApplication.getInstance().options;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return dataLists == null ? 0 : dataLists.size();
    }

    public void setScrollState(boolean to) {
    }

    /**
     * Each section below sets both the shown and the hidden state, because a recycled row may
     * still carry the previous item's visibility, icons and listeners.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup par) {
        itemBean = dataLists.get(position);
        // On a row's first use, item_want is inflated, its views are looked up once into a new
        // holder, and the holder is stored as the tag; recycled rows only read the tag back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_want, null);
            holder.iv_want_item_menu = (RelativeLayout) convertView
                    .findViewById(R.id.iv_want_item_menu);
            holder.iv_location = (RelativeLayout) convertView
                    .findViewById(R.id.iv_location);
            holder.gridview = (NoScrollGridView) convertView
                    .findViewById(R.id.gridview);
            holder.iv_want_goodnum = (ImageView) convertView
                    .findViewById(R.id.iv_want_goodnum);
            holder.iv_list_item_tx = (ImageView) convertView
                    .findViewById(R.id.iv_list_item_tx);
            holder.tv_content = (TextView) convertView
                    .findViewById(R.id.tv_content);
            holder.tv_pic_num = (TextView) convertView
                    .findViewById(R.id.tv_pic_num);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_want_address = (TextView) convertView
                    .findViewById(R.id.tv_want_address);
            holder.tv_want_distance = (TextView) convertView
                    .findViewById(R.id.tv_want_distance);
            holder.tv_want_goodnum = (TextView) convertView
                    .findViewById(R.id.tv_want_goodnum);

            holder.tv_store_1 = convertView.findViewById(R.id.tv_store_1);
            holder.tv_store_2 = convertView.findViewById(R.id.tv_store_2);
            holder.tv_store_discount = ((TextView) convertView
                    .findViewById(R.id.tv_store_discount));
            holder.tv_store_all = (TextView) convertView
                    .findViewById(R.id.tv_store_all);
            holder.tv_store_name = (TextView) convertView
                    .findViewById(R.id.tv_store_name);

            // The thumbnail grid is kept from taking focus, press state or clicks for itself, so
            // it does not claim them from the enclosing list row.
            holder.gridview.setFocusable(false);
            holder.gridview.setClickable(false);
            holder.gridview.setPressed(false);
            holder.gridview.setEnabled(false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Listeners capture position and not itemBean, since itemBean is overwritten by the next
        // getView call.
        holder.iv_list_item_tx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context,
                        TargetUserInforActivity.class).putExtra("user_id",
                        dataLists.get(position).user_id));
            }
        });

        // A second tap while the menu is showing closes it instead of building another popup.
        holder.iv_want_item_menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popWindow != null && popWindow.isShowing()) {
                    dismessPopWindow();
                } else {
                    showMenuPop(position, v);
                }
            }
        });


        // The like button has three states: on the user's own post it shows the plain zan icon
        // with no listener; on another user's post it is active only when is_support is "0" and
        // the local cache has no flag for this post_id; otherwise it shows zan_over.
        if (!CacheUtils.getUserId(context).equals(itemBean.user_id)) {
            // hitZan stores the cache flag after a successful like, so the button stays locked for
            // that post even if a reloaded list still reports is_support as "0".
            if ("0".equals(itemBean.is_support) && !CacheUtils.getConstantsBooleanCache(context, itemBean.post_id)) {
                holder.iv_want_goodnum.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        hitZan(position);
                    }
                });
                holder.iv_want_goodnum.setImageResource(R.drawable.want_zan_bg);
            } else {
                holder.iv_want_goodnum.setImageResource(R.drawable.zan_over);
                holder.iv_want_goodnum.setPressed(false);
                holder.iv_want_goodnum.setClickable(false);
                holder.iv_want_goodnum.setFocusable(false);
            }
        } else {
            // Clears any listener the recycled row may have kept from another user's post.
            holder.iv_want_goodnum.setOnClickListener(null);
            holder.iv_want_goodnum.setImageResource(R.drawable.zan);
        }

        holder.iv_location.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hitLocation(position);
            }
        });

        // The store section appears only when the post has store_info; without it every store view
        // is hidden.
        if (itemBean.store_info != null) {
            if (itemBean.store_info.store_name != null) {
                holder.tv_store_name.setText("" + itemBean.store_info.store_name);
                holder.tv_store_name.setVisibility(View.VISIBLE);
            } else {
                holder.tv_store_name.setVisibility(View.GONE);
            }
            // tv_store_2 is hidden for an empty status or for -1, 0, 2 or 3 and shown for any
            // other value, while tv_store_1 shows only for 6; for example, status 6 shows both and
            // status 1 shows only tv_store_2.
            if (TextUtils.isEmpty(itemBean.store_info.store_status) || "-1".equals(itemBean.store_info.store_status) || "0".equals(itemBean.store_info.store_status) || "2".equals(itemBean.store_info.store_status) || "3".equals(itemBean.store_info.store_status)) {
                holder.tv_store_2.setVisibility(View.GONE);
            } else {
                holder.tv_store_2.setVisibility(View.VISIBLE);
            }
            if ("6".equals(itemBean.store_info.store_status)) {
                holder.tv_store_1.setVisibility(View.VISIBLE);
            } else {
                holder.tv_store_1.setVisibility(View.GONE);
            }

            // Opens the store page in WebViewActivity, passing the store's share title, content,
            // link and image so that page can share it.
            holder.tv_store_name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PostLists.Store_Info store = dataLists.get(position).store_info;
                    WebViewNeedMsg webInfo = new WebViewNeedMsg(store.store_url, store.title_transmit, store.content_transmit, store.url_transmit, store.img_url_transmit);
                    WebViewActivity.StartWebBrowse(context, webInfo);
                }
            });
            // The discount summary is rendered as HTML; if rendering throws, the view is hidden
            // instead.
            if (!TextUtils.isEmpty(itemBean.store_info.discount_summary)) {

                try {
                    holder.tv_store_discount.setText(Html
                            .fromHtml(itemBean.store_info.discount_summary));
                    holder.tv_store_discount.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    holder.tv_store_discount.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            } else {
                holder.tv_store_discount.setVisibility(View.GONE);
            }

            // tv_store_all is hidden in both branches.
            holder.tv_store_all.setVisibility(View.GONE);
        } else {
            holder.tv_store_discount.setVisibility(View.GONE);
            holder.tv_store_all.setVisibility(View.GONE);
            holder.tv_store_name.setVisibility(View.GONE);
            holder.tv_store_1.setVisibility(View.GONE);
            holder.tv_store_2.setVisibility(View.GONE);
        }


        holder.iv_location.setTag(position);
        holder.tv_pic_num.setTag(position);

        imageUrls = itemBean.img_url;
        // The avatar loads asynchronously through the shared image loader, using the header
        // display options.
        imageLoader.displayImage(
                itemBean.avatar,
                holder.iv_list_item_tx, optionsHeader);

        // The grid layout depends on the image count: one image gets a single 156.3dp square cell,
        // two or four get two columns at the width from R.string.pic, and three, five or more get
        // three columns at wrap_content.
        if (imageUrls != null && imageUrls.size() != 0) {
            holder.gridview.setVisibility(View.VISIBLE);
            holder.gridview.setTag(position);

            if (imageUrls.size() == 1) {
                holder.gridview.setNumColumns(1);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        DensityUtil.dip2px(context, 156.3f), DensityUtil.dip2px(
                        context, 156.3f));
                holder.gridview.setLayoutParams(params);
            } else if (imageUrls.size() == 2 || imageUrls.size() == 4) {

                holder.gridview.setNumColumns(2);
                // R.string.pic is parsed as a whole number of dp; if parsing throws, the exception
                // is caught and the grid keeps whatever layout params it already had.
                try {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            DensityUtil.dip2px(context, Integer
                                    .valueOf(context.getResources().getString(
                                            R.string.pic))),
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    holder.gridview.setLayoutParams(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.gridview.setNumColumns(3);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                holder.gridview.setLayoutParams(params);
            }

            // 如果传进来的张数大于这个数则只显示前几张并显示总数量
            if (imageUrls.size() > 6) {

                // For nine URLs the loop copies indices 0 to 5 into a new list, the grid gets
                // those six, and tv_pic_num shows "9".
                ArrayList<String> imageUrList = new ArrayList<String>();
                for (int i = 0; i < 6; i++) {
                    imageUrList.add(imageUrls.get(i));
                }

                holder.gridview.setAdapter(new NoScrollGridAdapter(context,
                        imageUrList, true));
                holder.tv_pic_num.setVisibility(View.VISIBLE);
                holder.tv_pic_num.setText(imageUrls.size() + "");
            } else {
                holder.tv_pic_num.setVisibility(View.GONE);
                holder.gridview.setAdapter(new NoScrollGridAdapter(context,
                        imageUrls, true));
            }
            // gridposition indexes the shown thumbnails, which are the first entries of img_url,
            // so it is also a valid index into the full list that imageBrower sends.
            holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int gridposition, long id) {
                    imageBrower(gridposition, position);
                }
            });
        } else {
            holder.tv_pic_num.setVisibility(View.GONE);
            holder.gridview.setVisibility(View.GONE);
        }

        // Name priority is a locally saved mark for this user, then nick_name, which is also saved
        // to the cache as the user's nickname, then empty.
        String userMark = CacheUtils.getUserMark(context, itemBean.user_id);
        if (!TextUtils.isEmpty(userMark)) {
            holder.tv_name.setText(userMark);
        } else if (!TextUtils.isEmpty(itemBean.nick_name)) {
            holder.tv_name.setText(itemBean.nick_name);

            CacheUtils.saveUserNick(context, itemBean.user_id, itemBean.nick_name);
        } else {
            holder.tv_name.setText("");
        }

        if (!TextUtils.isEmpty(itemBean.content)) {
            holder.tv_content.setText(StringUtils.ToDBC(itemBean.content));
        } else {
            holder.tv_content.setText("");
        }
        if (!TextUtils.isEmpty(itemBean.create_time)) {
            holder.tv_time
                    .setText("" + DateUtils.friendlyTime(itemBean.create_time));
        } else {
            holder.tv_time.setText("");
        }
        if (!TextUtils.isEmpty(itemBean.address)) {
            holder.tv_want_address.setText(itemBean.address);
        } else {
            holder.tv_want_address.setText("");
        }
        // A non-zero server distance is taken as meters and shown in km to two decimals with the
        // default locale's format; for example, 1534.0 gives "1.53km". Zero means the distance is
        // computed on the device instead.
        if (itemBean.distance != 0.0) {
            holder.tv_want_distance.setText(String.format("%.2f", itemBean.distance / 1000) + "km");
        } else {
            // Any unparsable coordinate lands in the catch and leaves the distance text empty.
            holder.tv_want_distance.setText("");
            // DistanceUtil returns meters between the phone's stored position and the post's
            // coordinates, formatted the same way; if the phone has no position, the text stays
            // empty.
            try {
                PhoneInfo phoneInfo = BaseApplication.getInstance().getPhoneInfo();
                if (phoneInfo != null) {
                    String myLati = phoneInfo.getLatitude();
                    String myLong = phoneInfo.getLongitude();
                    if (!TextUtils.isEmpty(myLati)
                            && !TextUtils.isEmpty(myLong)) {
                        LatLng p1LatLng = new LatLng(
                                Double.parseDouble(myLati),
                                Double.parseDouble(myLong));
                        LatLng p2LatLng = new LatLng(
                                Double.parseDouble(itemBean.latitude),
                                Double.parseDouble(itemBean.longitude));
                        double distance = DistanceUtil.getDistance(p1LatLng,
                                p2LatLng);

                        holder.tv_want_distance.setText(String.format("%.2f", distance / 1000) + "km");
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(itemBean.support_count)) {
            holder.tv_want_goodnum.setText("" + itemBean.support_count);
        }
        return convertView;
    }

    /**
     * 点击查看地图
     */
    private void hitLocation(int position) {
        // Only the coordinates and address the post has are put into the intent; a non-numeric
        // coordinate throws, is caught, and the map screen is not opened.
        try {
            Intent intent = new Intent(context,
                    BDShowLocationByTypeActivity.class);
            String latitude = dataLists.get(position).latitude;
            if (!TextUtils.isEmpty(latitude)) {
                intent.putExtra("latitude", Double.parseDouble(latitude));
            }
            String longitude = dataLists.get(position).longitude;
            if (!TextUtils.isEmpty(longitude)) {
                intent.putExtra("longitude", Double.parseDouble(longitude));
            }
            String address = dataLists.get(position).address;
            if (!TextUtils.isEmpty(address)) {
                intent.putExtra("address",
                        "" + address);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点赞
     */
    private void hitZan(final int position) {
        // The item is read on the calling thread; the background thread then updates that same
        // object, which the list still holds.
        final PostLists itemBean = dataLists.get(position);
        // The request runs off the main thread. Only result_code "0" counts as success; a null
        // response or any other code changes nothing and shows nothing.
        new Thread() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                MyHttpUtils.addParams(params, "cmd", "support");
                MyHttpUtils.addParams(params, "post_id", "" + itemBean.post_id);
                String str = MyHttpUtils.getJsonString(context, params, "api/", "post", "wantzan", false, false);
                if (str != null) {
                    String resultCode = MyHttpUtils.getStringByStr(str, "result_code");
                    if ("0".equals(resultCode)) {
                        // This cache flag is what getView checks to lock the like button for the
                        // post from now on.
                        CacheUtils.saveConstantsCache(context, itemBean.post_id, true);
                        // support_count is an integer string or empty here; "12" becomes "13".
                        itemBean.support_count = (TextUtils.isEmpty(itemBean.support_count) ? 1 : Integer.parseInt(itemBean.support_count) + 1) + "";
                        itemBean.is_support = "1";
                        // notifyDataSetChanged has to run on the main thread, so it is posted
                        // there; the rebind shows the new count and the zan_over icon.
                        UIUtils.runInMainThread(new Runnable() {

                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                        return;
                    }
                }
            }
        }.start();
    }

    /**
     * A new popup is built on every call from layout_want_item_menu. Each action acts on the post
     * at position and closes the popup first.
     */
    private void showMenuPop(final int position, View v) {
        contentView = View.inflate(context, R.layout.layout_want_item_menu,
                null);
        holder.tv_zixun = (TextView) contentView.findViewById(R.id.tv_zixun);
        holder.tv_zan = (TextView) contentView.findViewById(R.id.tv_zan);
        holder.tv_jubao = (TextView) contentView.findViewById(R.id.tv_jubao);
        holder.tv_fenxiang = (TextView) contentView.findViewById(R.id.tv_fenxiang);

        // The share listener compares this tag with its captured position before acting.
        holder.tv_fenxiang.setTag(position);
        holder.tv_zixun.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismessPopWindow();
                new ToChat().tochat(context, dataLists.get(position).user_id);
            }
        });
        holder.tv_fenxiang.setOnClickListener(shareListener(position));
        holder.tv_zan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismessPopWindow();
                hitZan(position);
            }
        });
        holder.tv_jubao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismessPopWindow();
                new JubaoUtils().showJubaoPop(context, dataLists.get(position).post_id, dataLists.get(position).user_id, "1");
            }
        });

        popWindow = new PopupWindow(context);
        popWindow.setContentView(contentView);
        popWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it on platform versions that need a background for that.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setAnimationStyle(R.style.PopupAnimation3);
        // With TOP|RIGHT gravity, the x offset is measured from the right edge (the button width
        // plus 5dp), and the top sits 2dp above the tapped button's y position in the window.
        int[] location = new int[2];
        v.getLocationInWindow(location); //获得在窗口中的坐标
        popWindow.showAtLocation(holder.iv_want_item_menu, Gravity.TOP
                | Gravity.RIGHT, v.getMeasuredWidth() + DensityUtil.dip2px(context, 5),
                location[1] - DensityUtil.dip2px(context, 2));
    }

    /**
     * Acts only when the clicked view's tag equals the captured position and the view is
     * tv_fenxiang; it then closes the menu and opens the share popup with the post's share title,
     * content, image and link.
     */
    private View.OnClickListener shareListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((Integer) v.getTag() == position) {
                    switch (v.getId()) {
                        case R.id.tv_fenxiang:
                            dismessPopWindow();
                            PostLists post = dataLists.get(position);
                            shareUtils.showSharePop(post.title_transmit, post.content_transmit, post.img_url_transmit, post.url_transmit);
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }


    /**
     * The whole post list goes as a Serializable extra, so its items must serialize. frag_type 2
     * and both indices tell the pager which image to open. The context must be an Activity because
     * of the cast used for the zoom transition.
     */
    protected void imageBrower(int positionGrid, int positionList) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("dataList", dataLists);
        intent.putExtra("image_index", positionGrid);
        intent.putExtra("list_index", positionList);
        intent.putExtra("frag_type", 2);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.zoom_enter,
                R.anim.zoom_out);
    }

    /**
     * Views of one row, found once at inflation; tv_zixun, tv_zan, tv_jubao and tv_fenxiang
     * instead hold the views of the most recently built popup menu.
     */
    class ViewHolder {
        public View tv_store_1, tv_store_2;
        public TextView tv_store_all, tv_store_discount, tv_store_name;
        private RelativeLayout iv_want_item_menu;
        private RelativeLayout iv_location;
        private ImageView iv_want_goodnum;
        private ImageView iv_list_item_tx;
        private TextView tv_fenxiang, tv_jubao;
        private TextView tv_zixun, tv_zan, tv_content, tv_name, tv_time,
                tv_want_address, tv_want_distance, tv_want_goodnum;
        public NoScrollGridView gridview;
        private TextView tv_pic_num;

    }

    /**
     * Does nothing when no popup is showing; otherwise it dismisses the popup and sets the field
     * to null, so the next menu tap builds a new one.
     */
    public void dismessPopWindow() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
