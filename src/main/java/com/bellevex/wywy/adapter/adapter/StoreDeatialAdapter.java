/*
 * Backs a list screen for one store: a header row for the store, then either its coupons or its
 * posts, with a header button switching between the two. The mixed list data holds the StoreInfo
 * at index 0, followed by coupon or post items. setStore should come first because it clears
 * everything, and setAs and setBs then fill the rest. The coupons and posts fields keep the lists
 * last passed in, so the toggle can swap them in and out. getItemViewType picks one of three row
 * layouts by each item's runtime class, getView inflates or reuses a matching holder and binds it,
 * and the constructor's click listener sends coupon taps to a web page and post taps to a detail
 * screen.
 */
package com.bellevex.wywy.adapter.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.PostLists;
import com.bellevex.wywy.base.domain.StoreInfo;
import com.bellevex.wywy.base.domain.YouHuiQuanList;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseAdapter;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.activity.baidumap.BDShowLocationByTypeActivity;
import com.bellevex.wywy.ui.activity.store.AuthenticStoreActivity;
import com.bellevex.wywy.ui.activity.want.WantDeatilActivity;
import com.bellevex.wywy.ui.view.listView.XListView;
import com.bellevex.wywy.ui.view.myview.NoScrollGridView;
import com.bellevex.wywy.ui.view.photo.ui.image.ImagePagerActivity;
import com.bellevex.wywy.ui.view.photo.ui.image.NoScrollGridAdapter;
import com.bellevex.wywy.utils.DateUtils;
import com.bellevex.wywy.utils.TextUtils;
import com.bellevex.wywy.utils.ToChat;

import java.util.ArrayList;

/**
 * 门店详情adapter
 */
public class StoreDeatialAdapter extends MyBaseAdapter {
    /**
     * Row kinds returned by getItemViewType; they must stay within 0 to getViewTypeCount() - 1,
     * here 0..2, for the list's view recycling to work.
     */
    private static final int TYPE_A = 0;//优惠
    private static final int TYPE_B = 1;//有货
    private static final int TYPE_C = 2;//商店详情
    private final ImageLoader imageLoader;
    private final DisplayImageOptions optionsHeader;
    /**
     * True while posts are listed under the header and false while coupons are; only the header
     * toggle flips it. It decides the header button label, whether setAs inserts coupons, and
     * whether pull loading is on.
     */
    private boolean showHave = true;
    /**
     * Mixed rows in display order: the StoreInfo first once setStore has run, then
     * YouHuiQuanList.Info or PostLists items. It is raw typed, so every read is cast after its
     * type has been checked.
     */
    private final ArrayList data = new ArrayList();
    private final Context context;
    /**
     * Kept even while their rows are hidden, so the header toggle can remove or re-add whole lists
     * with removeAll and addAll.
     */
    private ArrayList<YouHuiQuanList.Info> coupons = new ArrayList<YouHuiQuanList.Info>();//优惠券数据
    private ArrayList<PostLists> posts = new ArrayList<PostLists>();//有货数据
    private final XListView listView;

    public StoreDeatialAdapter(Context context, XListView listView) {
        this.context = context;
        this.listView = listView;
        imageLoader = BaseApplication.getInstance().getImageLoader(true);
        optionsHeader = BaseApplication.getInstance().optionsHeader;
        // Only coupon and post rows react to taps; the store row does nothing here.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener's position is one higher than the adapter index, so position 0 is
                // skipped and position - 1 is used for both the type check and getItem; list
                // position 1 maps to data index 0, the store row, which falls through both
                // branches.
                if (position >= 1) {
                    if (getItemViewType(position - 1) == TYPE_A) {
                        YouHuiQuanList.Info info = (YouHuiQuanList.Info) getItem(position - 1);
                        WebViewActivity.StartWebBrowse(context, info.gift_change_url);
                    } else if (getItemViewType(position - 1) == TYPE_B) {
                        PostLists listItemDay = (PostLists) getItem(position - 1);
                        Intent intent = new Intent(context, WantDeatilActivity.class);
                        intent.putExtra("pid", listItemDay.post_id);
                        context.startActivity(intent);

                    }
                }

            }
        });
    }

    /**
     * Replaces all rows with the single store, dropping any coupons or posts already present, so
     * setAs or setBs must run again afterwards.
     */
    public void setStore(StoreInfo m) {
        data.clear();
        data.add(m);
        notifyDataSetChanged();
    }

    /**
     * Trims data back to its first row, taken to be the store, then re-adds the given coupons only
     * while the coupon view is active. Posts already in data are dropped here and return only when
     * the header toggle re-adds the posts field.
     */
    public void setAs(ArrayList<YouHuiQuanList.Info> data) {
        coupons = data;
        // With an empty data list there is no first row to keep, so data ends up empty or holding
        // just the coupons.
        if (this.data.size() > 0) {
            Object store = this.data.get(0);
            this.data.clear();
            this.data.add(store);
        } else {
            this.data.clear();
        }
        if (!showHave) this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends posts after whatever is already in data, whichever mode is active, and keeps any
     * posts added earlier.
     */
    public void setBs(ArrayList<PostLists> data) {
        posts = data;
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not one of the three known classes falls back to the coupon layout.
        int type = TYPE_A;
        if (data.get(position) instanceof StoreInfo) {
            type = TYPE_C;
        } else if (data.get(position) instanceof YouHuiQuanList.Info) {
            type = TYPE_A;
        } else if (data.get(position) instanceof PostLists) {
            type = TYPE_B;
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three TYPE_ constants, so the framework keeps a separate recycling pool per
        // layout and a reused convertView carries the holder for the same type.
        return 3;
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // All three holders are created when inflating, but only the one matching the row type is
        // injected and stored; the other two stay unused.
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            holder1 = new ViewHolder1();
            holder2 = new ViewHolder2();
            holder3 = new ViewHolder3();
            switch (type) {
                case TYPE_A:
                    convertView = View.inflate(context,
                            R.layout.listview_item_youhuiquan2, null);

                    ViewUtils.inject(holder1, convertView);

                    // Each holder is stored under its own key id, so getTag can fetch it back by
                    // row type; the ids serve only as tag keys.
                    convertView.setTag(R.id.tv_1, holder1);

                    break;
                case TYPE_B:
                    convertView = View.inflate(context,
                            R.layout.listivew_have_item, null);

                    ViewUtils.inject(holder2, convertView);

                    convertView.setTag(R.id.tv_2, holder2);
                    break;
                case TYPE_C:

                    convertView = View.inflate(context,
                            R.layout.layout_store_deatial, null);
                    ViewUtils.inject(holder3, convertView);

                    convertView.setTag(R.id.tv_3, holder3);

                    break;
                default:
                    break;
            }

        } else {

            // A recycled view comes from the pool for this same type, so the tag for this type is
            // present and the other two holders stay null.
            switch (type) {
                case TYPE_A:
                    holder1 = (ViewHolder1) convertView.getTag(R.id.tv_1);
                    break;
                case TYPE_B:
                    holder2 = (ViewHolder2) convertView.getTag(R.id.tv_2);
                    break;
                case TYPE_C:
                    holder3 = (ViewHolder3) convertView.getTag(R.id.tv_3);
                    break;
                default:
                    break;
            }

        }
        // Store header: all of its bindings sit in one try, so an exception such as a null
        // Response skips the remaining header bindings and is only printed.
        if (type == TYPE_C) {
            final StoreInfo storeInfo = (StoreInfo) data.get(position);

            try {
                // The sign image and its tap handler are set only when a URL exists; tapping opens
                // the image pager on a one-item list at index 0.
                if (!TextUtils.isEmpty(storeInfo.Response.store_signs)) {
                    String store_signs = storeInfo.Response.store_signs;
                    imageLoader.displayImage(store_signs, holder3.iv_dianzhao);
                    holder3.iv_dianzhao.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<String> imageUrls = new ArrayList<>();
                            imageUrls.add(storeInfo.Response.store_signs);
                            Intent intent = new Intent(context, ImagePagerActivity.class);
                            intent.putExtra("image_urls", imageUrls);
                            intent.putExtra("image_index", 0);
                            intent.putExtra("frag_type", 1);
                            context.startActivity(intent);
                        }
                    });
                }

                imageLoader.displayImage(storeInfo.Response.logo, holder3.iv_avatar, optionsHeader);
                if (!TextUtils.isEmpty(storeInfo.Response.store_name)) {
                    holder3.tv_name.setText(storeInfo.Response.store_name);
                }
                if (!TextUtils.isEmpty(storeInfo.Response.store_summary)) {
                    holder3.tv_jianjie.setText(storeInfo.Response.store_summary);
                }
                if (!TextUtils.isEmpty(storeInfo.Response.address)) {
                    holder3.tv_location.setText(storeInfo.Response.address);
                }
                // Builds the creator line from up to two parts: user_name A and create_user_name B
                // give A的店，B于<formatted time>创建. If both names are empty, the text is cleared to
                // an empty string.
                String xinxi = "";
                if (!TextUtils.isEmpty(storeInfo.Response.user_name)) {
                    xinxi = storeInfo.Response.user_name + "的店，";
                }
                if (!TextUtils.isEmpty(storeInfo.Response.create_user_name)) {
                    xinxi = xinxi + storeInfo.Response.create_user_name
                            + "于"
                            + DateUtils.getMyDate(storeInfo.Response.create_time, "MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss") + "创建";
                }

                holder3.tv_create_name.setText(xinxi);
                // Tapping the address opens the map screen with whichever of latitude, longitude
                // and address are present; a coordinate that fails Double.parseDouble throws
                // before startActivity, so nothing opens and the error is printed.
                holder3.tv_create_name2.setText(storeInfo.Response.address);
                holder3.tv_create_name2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(context, BDShowLocationByTypeActivity.class);
                            if (!TextUtils.isEmpty(storeInfo.Response.latitude)) {
                                intent.putExtra("latitude",
                                        Double.parseDouble(storeInfo.Response.latitude));
                            }
                            if (!TextUtils.isEmpty(storeInfo.Response.longitude)) {
                                intent.putExtra("longitude",
                                        Double.parseDouble(storeInfo.Response.longitude));
                            }
                            if (!TextUtils.isEmpty(storeInfo.Response.address)) {
                                intent.putExtra("address",
                                        "" + storeInfo.Response.address);
                            }
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The label also serves as state for the click handler below. With no owner
                // user_id it offers the claim action; otherwise it names the section the button
                // switches to, coupons while posts show and store info while coupons show.
                holder3.tv_renling.setText(TextUtils.isEmpty(storeInfo.Response.user_id) ? "认领店铺" : (showHave ? "本店优惠"
                        : "本店信息"));
                // Tapping the creator line starts a chat with the creator only when a creator id
                // exists; without one, no listener is set here.
                if (!TextUtils.isEmpty(storeInfo.Response.create_user_id)) {
                    holder3.tv_create_name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new ToChat().tochat(context, storeInfo.Response.create_user_id);
                        }
                    });
                }
                //和商铺主人聊天
                holder3.connectMe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Chats with the claimed owner when user_id is set, and otherwise with
                        // whoever created the store entry.
                        if (storeInfo != null) {
                            String store_owner = TextUtils.isEmpty(storeInfo.Response.user_id)
                                    ? storeInfo.Response.create_user_id : storeInfo.Response.user_id;
                            new ToChat().tochat(context, store_owner);
                        }
                    }
                });
                try {
                    // ACTION_DIAL with a tel: URI only opens the dialer with the number filled in;
                    // the phone row is hidden when no mobile is present.
                    if (!android.text.TextUtils.isEmpty(storeInfo.Response.mobile)) {
                        holder3.tv_phone.setText(storeInfo.Response.mobile);
                        holder3.tv_phone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + storeInfo.Response.mobile);
                                intent.setData(data);
                                context.startActivity(intent);
                            }
                        });
                        holder3.tv_phone.setVisibility(View.VISIBLE);
                    } else {
                        holder3.tv_phone.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // discount_rate is read as a fraction and shown as a whole percentage,
                    // truncated by the int cast: 0.85 gives 85 and the text 85%. An empty or
                    // unparsable value leaves -1, and any result of 0 or below hides the discount
                    // row.
                    int zhe = -1;
                    try {
                        zhe = android.text.TextUtils.isEmpty(storeInfo.Response.discount_rate) ? -1 : ((int) (Double
                                .valueOf(storeInfo.Response.discount_rate) * 100));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (zhe > 0) {
                        holder3.tv_zhe.setText(zhe + "%");
                        holder3.ll.setVisibility(View.VISIBLE);
                    } else {
                        holder3.tv_zhe.setText("");
                        holder3.ll.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Captured in a final local so the listener reads the label when it is tapped,
                // after any later rebinding has updated it.
                final TextView tv_renling = holder3.tv_renling;
                holder3.tv_renling.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Compares against the same literal set above, so the two strings must
                        // change together.
                        if (tv_renling.getText().toString().equals("认领店铺")) {
                            context.startActivity(new Intent(context,
                                    AuthenticStoreActivity.class).putExtra("store_id",
                                    storeInfo.Response.store_id).putExtra("store_name",
                                    storeInfo.Response.store_name));
                        } else {
                            // Swaps rows in place: while coupons show, they are removed and the
                            // posts list appended; otherwise coupons are appended and posts
                            // removed. removeAll matches by equals, so the store row at index 0
                            // stays first.
                            if (!showHave) { // 代表是优惠
                                data.removeAll(coupons);
                                data.addAll(posts);
                            } else {
                                data.addAll(coupons);
                                data.removeAll(posts);
                            }
                            // After the flip, pull-to-load and pull-to-refresh are on only in post
                            // mode, and notifyDataSetChanged rebinds the header so its label
                            // follows the new mode.
                            showHave = !showHave;
                            listView.setPullLoadEnable(showHave);
                            listView.setPullRefreshEnable(showHave);
                            notifyDataSetChanged();
                        }
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (type == TYPE_A) {
            try {
                YouHuiQuanList.Info itemData = (YouHuiQuanList.Info) data.get(position);
                if (itemData != null) {

                    // Coupon row: the remaining count is shown in a sentence, the start - end
                    // range goes through getTextNotNull, and the location line joins the store
                    // name and distance with four spaces.
                    imageLoader.displayImage(itemData.gift_image, holder1.iv_tx_same,
                            optionsHeader);
                    holder1.tv_name.setText("" + itemData.giftName);
                    holder1.tv_shengyu.setText("该商家还剩" + itemData.remainCount
                            + "份优惠");
                    holder1.tv_time.setText(TextUtils.getTextNotNull(itemData.start_time
                            + " - " + itemData.end_time));
                    holder1.tv_location
                            .setText(itemData.storeName + "    " + itemData.distance);
                    // The hint shows only on the row equal to the first entry of coupons and is
                    // hidden on every row when coupons is empty.
                    holder1.tv_tishi.setVisibility(coupons.size() > 0 && itemData.equals(coupons.get(0)) ? View.VISIBLE : View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (type == TYPE_B) {

            final PostLists haveInfo = (PostLists) data.get(position);
            if (haveInfo != null) {
                if (data.size() > 1) {
                    // The hint shows on the post that equals the entry at index 1, right after the
                    // store header. The size check keeps that index inside data.
                    holder2.tv_tishi.setVisibility(haveInfo.equals(data.get(1)) ? View.VISIBLE : View.GONE);
                } else holder2.tv_tishi.setVisibility(View.GONE);
                // Tapping the avatar starts a chat with the post's author; the name line falls
                // back to user_id when user_name is empty.
                ImageLoader.getInstance().displayImage(haveInfo.avatar,
                        holder2.iv_avatar, optionsHeader);
                holder2.iv_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ToChat().tochat(context, haveInfo.user_id);
                    }
                });
                holder2.tv_content
                        .setText(TextUtils.isEmpty(haveInfo.content) ? "" : haveInfo.content);
                holder2.tv_name_gender.setText(TextUtils.isEmpty(haveInfo.user_name) ? haveInfo.user_id : haveInfo.user_name);
                holder2.tv_time
                        .setText(TextUtils.isEmpty(haveInfo.create_time) ? "" : DateUtils
                                .getMyDate(haveInfo.create_time, "MM-dd HH:mm",
                                        "yyyy-MM-dd HH:mm:ss"));
                // At most three thumbnails are shown; with more, the counter shows the full count,
                // so 5 images put the first three in the grid and 5 on the counter.
                ArrayList<String> list = new ArrayList<String>();
                if (haveInfo.img_url.size() > 3) {
                    for (int i = 0; i < 3; i++) {
                        list.add(haveInfo.img_url.get(i));
                    }
                    holder2.tv_pic_num.setVisibility(View.VISIBLE);
                    holder2.tv_pic_num.setText("" + haveInfo.img_url.size());
                } else {
                    list.addAll(haveInfo.img_url);
                    holder2.tv_pic_num.setVisibility(View.GONE);
                }
                holder2.gridView.setVisibility(View.VISIBLE);
                holder2.gridView
                        .setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {

                            @Override
                            public boolean onTouchInvalidPosition(int motionEvent) {
                                return false;
                            }
                        });
                // Turning off focus, click and enabled state keeps the grid from acting as an
                // interactive child of the row; a new NoScrollGridAdapter is set on every bind.
                holder2.gridView.setFocusable(false);
                holder2.gridView.setClickable(false);
                holder2.gridView.setPressed(false);
                holder2.gridView.setEnabled(false);
                holder2.gridView.setAdapter(new NoScrollGridAdapter(context, list, false));
            }


        }
        return convertView;
    }

    private class ViewHolder1 {
        @ViewInject(R.id.iv_tx_same)
        public ImageView iv_tx_same;

        // 名称
        @ViewInject(R.id.tv_name)
        public TextView tv_name;

        // 剩余份数
        @ViewInject(R.id.tv_shengyu)
        public TextView tv_shengyu;

        // 时间
        @ViewInject(R.id.tv_time)
        public TextView tv_time;

        // 距离
        @ViewInject(R.id.tv_location)
        public TextView tv_location;
        /**
         * Hint shown only on the first coupon row.
         */
        @ViewInject(R.id.tv_tishi)
        public TextView tv_tishi;
    }

    /**
     * Views for a post row, injected from listivew_have_item.
     */
    private class ViewHolder2 {
        // 头像
        @ViewInject(R.id.iv_avatar)
        public ImageView iv_avatar;

        // 内容
        @ViewInject(R.id.tv_content)
        public TextView tv_content;

        // 名字和性别
        @ViewInject(R.id.tv_name_gender)
        public TextView tv_name_gender;

        // 时间
        @ViewInject(R.id.tv_time)
        public TextView tv_time;

        // 地址
        @ViewInject(R.id.tv_address)
        public TextView tv_address;

        // 显示图片
        @ViewInject(R.id.gridView)
        public NoScrollGridView gridView;
        /**
         * Counter showing the total image count when a post has more than three.
         */
        @ViewInject(R.id.tv_pic_num)
        public TextView tv_pic_num;
        /**
         * Hint shown on the post at data index 1, directly below the store header.
         */
        @ViewInject(R.id.tv_tishi)
        public TextView tv_tishi;

    }

    /**
     * Views for the store header from layout_store_deatial; the text of tv_renling drives both the
     * claim action and the section toggle.
     */
    private class ViewHolder3 {
        /**
         * Discount container, shown only when the computed percentage is above zero.
         */
        @ViewInject(R.id.ll)
        private LinearLayout ll;
        @ViewInject(R.id.iv_dianzhao)
        private ImageView iv_dianzhao;

        @ViewInject(R.id.tv_renling)
        private TextView tv_renling; // 认领店铺

        @ViewInject(R.id.tv_zhe)
        private TextView tv_zhe;

        @ViewInject(R.id.tv_name)
        private TextView tv_name;

        @ViewInject(R.id.iv_avatar)
        private ImageView iv_avatar;

        @ViewInject(R.id.tv_jianjie)
        private TextView tv_jianjie;
        // 和商家私聊
        @ViewInject(R.id.tv_im)
        private TextView connectMe;

        // 电话

        @ViewInject(R.id.tv_phone)
        private TextView tv_phone;

        // 位置
        @ViewInject(R.id.tv_location)
        private TextView tv_location;

        /**
         * Creator line; it becomes clickable for chat only when a creator id exists.
         */
        @ViewInject(R.id.tv_create_name)
        private TextView tv_create_name;


        // 地址
        @ViewInject(R.id.tv_create_name2)
        private TextView tv_create_name2;

    }
}
