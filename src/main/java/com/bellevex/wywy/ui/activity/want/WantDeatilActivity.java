/*
 * Shows the detail page of one "want" post: its text, images, author, address, an optional store
 * block, the users who liked it and a list of users who searched for it. The post either arrives
 * serialized in the launching intent or, when a "pid" extra is present, is fetched by id and
 * stored in itemBean, the shared state that the handler, adapters and listeners all read. The post
 * body is drawn by message 88 on handler. Likes, matches and the author's profile load on
 * background threads and are pushed back to the main thread. A failed load sets the zan or pinglun
 * flag, so the reload button retries only the part that failed, and tapping like swaps iv_zan's
 * listener to block repeat requests.
 */
package com.bellevex.wywy.ui.activity.want;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.ResponseCallBack;
import com.bellevex.wywy.base.domain.HaveDetailMatch;
import com.bellevex.wywy.base.domain.HaveDetailZan;
import com.bellevex.wywy.base.domain.PostLists;
import com.bellevex.wywy.base.domain.UserInfo;
import com.bellevex.wywy.base.domain.WebViewNeedMsg;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.base.myBase.MyBaseAdapter;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.activity.baidumap.BDShowLocationByTypeActivity;
import com.bellevex.wywy.ui.activity.have.HaveListActivity;
import com.bellevex.wywy.ui.activity.user.TargetUserInforActivity;
import com.bellevex.wywy.ui.view.dialog.WantDeatilMenuDialog;
import com.bellevex.wywy.ui.view.myview.NoScrollGridView;
import com.bellevex.wywy.ui.view.myview.NoScrollListView;
import com.bellevex.wywy.ui.view.photo.ui.image.ImagePagerActivity;
import com.bellevex.wywy.ui.view.photo.ui.image.NoScrollGridAdapter;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.CallUtils;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.DateUtils;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.MyHttpUtilsHelp;
import com.bellevex.wywy.utils.ShareUtils;
import com.bellevex.wywy.utils.ToChat;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Also serves as the click listener for the chat and call icons, which onClick tells apart by view
 * id.
 */
public class WantDeatilActivity extends MyBaseActivity implements View.OnClickListener {


    /**
     * Holds the image grid adapter last built by getAdapter, which message 88 calls each time it
     * redraws a post with images.
     */
    private NoScrollGridAdapter noScrollGridAdapter1;
    /**
     * Passed unchanged into every image grid adapter; nothing in this class sets it to true.
     */
    boolean scrollState=false;
    /**
     * Builds a new image adapter for the given URLs, records it in noScrollGridAdapter1 and
     * returns it, so the field refers to the adapter last attached to gv_content.
     */
    @NonNull
    final NoScrollGridAdapter getAdapter(Context context, ArrayList<String> imageUrList,boolean scrollState) {
         noScrollGridAdapter1 = new NoScrollGridAdapter(context,imageUrList,scrollState);
        return noScrollGridAdapter1;
    }

    /**
     * Store block; message 88 makes its parts visible only when the post carries store_info.
     */
    @ViewInject(R.id.ll_store)
    LinearLayout ll_store;

    @ViewInject(R.id.tv_content)
    TextView tv_content;
    @ViewInject(R.id.tv_pic_num)
    TextView tv_pic_num;

    @ViewInject(R.id.tv_store_discount)
    public TextView tv_store_discount;
    @ViewInject(R.id.tv_store_name)
    public TextView tv_store_name;
    @ViewInject(R.id.tv_store_all)
    public TextView  tv_store_all;

    @ViewInject(R.id.tv_store_1)
    public View tv_store_1;
    @ViewInject(R.id.tv_store_2)
    public View  tv_store_2;

    /**
     * Likers shown by ZanAdapter and used for gv_zan's item clicks; initDataZan replaces the whole
     * list rather than appending to it.
     */
    private ArrayList<HaveDetailZan.PostLists> zan_imageUrList;
    /**
     * Matches shown by ListAdapter and used for lv_comment's item clicks; initDataComment replaces
     * the whole list, so row positions and click positions stay in step.
     */
    private ArrayList<HaveDetailMatch.PostmatchLists> get_match_Lists;
    ImageLoader imageLoader;
    DisplayImageOptions optionsHeader;
    /**
     * Image URLs of the current post; message 88 resets it to an empty list before reading
     * img_url.
     */
    ArrayList<String> imageUrList;
    @ViewInject(R.id.iv_have_deatil_refresh)
    private ImageView iv_have_deatil_refresh;

    @ViewInject(R.id.iv_have_deatil_share)
    private ImageView iv_have_deatil_share;

    @ViewInject(R.id.iv_have_deatil_top)
    private ImageView iv_have_deatil_top;

    @ViewInject(R.id.iv_location)
    private LinearLayout iv_location;

    @ViewInject(R.id.tv_nikeName)
    TextView tv_nikeName;

    @ViewInject(R.id.gridview)
    NoScrollGridView gv_content;

    @ViewInject(R.id.gv_zan)
    private NoScrollGridView gv_zan;

    @ViewInject(R.id.lv_comment)
    private NoScrollListView lv_comment;

    @ViewInject(R.id.iv_zan)
    private ImageView iv_zan;

    @ViewInject(R.id.ll_zan)
    private LinearLayout ll_zan;

    @ViewInject(R.id.tv_have_time)
    TextView tv_have_time;

    @ViewInject(R.id.iv_list_item_tx)
    ImageView iv_list_item_tx;

    @ViewInject(R.id.tv_have_deatil_address)
    TextView tv_have_deatil_address;

    @ViewInject(R.id.tv_have_del)
    TextView tv_have_del;

    @ViewInject(R.id.view_divide)
    private View view_divide;
    @ViewInject(R.id.tv_reload)
    private TextView tv_reload;
    @ViewInject(R.id.pr)
    private ProgressBar pr;

    /**
     * Despite its name this is the likes adapter for gv_zan; the image grid adapter is
     * noScrollGridAdapter1.
     */
    private ZanAdapter noScrollGridAdapter;
    private ListAdapter adapter;
    private HaveDetailZan haveDetailZan;
    /**
     * A single holder field reused by ListAdapter: each getView call reassigns it and uses it
     * right away for that row only.
     */
    private ViewHolder holder;
    private UserInfo userInfo;
      private WantDeatilMenuDialog wantDeatilMenuDialog;

    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;

    /**
     * Prepares the image loader options and empty lists before anything can render, then inflates
     * the layout. The post comes from the "have_detail_url" extra, and when a "pid" extra is also
     * present the post is fetched again by that id, which overwrites the value from the extra.
     */
    @Override
    public View getView() {

        imageLoader = BaseApplication.getInstance().getImageLoader(true);
        optionsHeader = BaseApplication.getInstance().optionsHeader;
        zan_imageUrList = new ArrayList<HaveDetailZan.PostLists>();
        get_match_Lists = new ArrayList<HaveDetailMatch.PostmatchLists>();

        parentView = View.inflate(context, R.layout.activity_have_deatil, null);
        itemBean = (PostLists) getIntent().getSerializableExtra("have_detail_url");
        if (getIntent().hasExtra("pid")) {
            String pid = getIntent().getStringExtra("pid");
            ArrayList<String> pids = new ArrayList<String>();
            pids.add(pid);
            // Only the first post in the returned list is used; a null or empty list leaves
            // itemBean unchanged and starts no redraw.
            HaveListActivity.getHaveList(context, pids, new ResponseCallBack<List<PostLists>>() {

                @Override
                public void callback(List<PostLists> list) throws Exception {
                    if (list != null) {
                        // only the first returned post is shown
                        Iterator<PostLists> iterator = list.iterator();
                        if (iterator.hasNext()) {
                            PostLists postLists = iterator.next();
                            itemBean = postLists;
                            // Message 88 redraws the body with the fetched post, and initData then
                            // loads that post's likes, matches and author profile.
                            handler.sendEmptyMessage(88);
                            initData();
                        }
                    }
                }
            });
        }
        // Created once here and reused for every tap on the menu icon.
        wantDeatilMenuDialog = new WantDeatilMenuDialog(context);
        return parentView;
    }

    /**
     * Injects the annotated views first, because every setup step below, and the redraw that
     * fillData queues, depends on them.
     */
    @Override
    public void initView() {
        ViewUtils.inject(this);
        iv_menu.setVisibility(View.VISIBLE);
        iv_menu.setImageResource(R.drawable.title_btn_san);
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu opens only when the post is known and its support flag, post id and
                // author id are all non-null; otherwise the tap does nothing.
                if (itemBean!=null) {
                    if (itemBean.is_support !=null&&itemBean.post_id != null&&itemBean.user_id != null) {
                        wantDeatilMenuDialog.showDialog(iv_menu, itemBean.is_support, itemBean.post_id,itemBean.user_id);
                    }
                }

            }
        });


        adapter = new ListAdapter();
        lv_comment.setAdapter(adapter);
        lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens a chat with the user behind the tapped match row.
                String im_username = get_match_Lists.get(position).user_id;
                new ToChat().tochat(context,im_username);
            }
        });
        noScrollGridAdapter = new ZanAdapter();
        gv_zan.setAdapter(noScrollGridAdapter);
        gv_zan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,  View view, int position, long id) {
                // Opens the profile of the liker whose avatar was tapped; grid positions map
                // directly into zan_imageUrList.
                startActivity(new Intent(context,TargetUserInforActivity.class).putExtra("user_id",zan_imageUrList.get(position).user_id));
            }
        });
        // Retries on a worker thread only the requests whose flags a failed load left true. If
        // both failed, both run in turn, and each hides the progress bar again when its result
        // arrives.
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pr.setVisibility(View.VISIBLE);
                tv_reload.setVisibility(View.GONE);
                new Thread(){
                    @Override
                    public void run() {
                        if (zan) {
                            initDataZan();
                        }
                        if (pinglun) {
                            initDataComment();
                        }
                    }
                }.start();

            }
        });
        // Starts empty so nothing reads a null list before message 88 fills it.
        imageUrList = new ArrayList<>();
       tv_title.setText("详细信息");
        tv_have_del.setVisibility(View.GONE);
        iv_back.setOnClickListener(backListener);
        iv_have_deatil_share.setOnClickListener(shareListener());
        iv_location.setOnClickListener(locationListener());
        shareUtils = new ShareUtils(context);
        // Queues the first redraw of the post from the intent extra; if itemBean is still null
        // when the message is handled, nothing is drawn.
        fillData();

    }

    /**
     * Shows the progress bar and, only when a post is known, loads likes, matches and the author's
     * profile one after another on a single worker thread. With no post, nothing is requested and
     * the bar stays visible.
     */
    @Override
    public void initData() {
        pr.setVisibility(View.VISIBLE);

        if (itemBean != null) {

            new Thread() {
                @Override
                public void run() {
                    initDataZan();
                    initDataComment();
                    // Fetched after the two list requests because they share this thread; its
                    // result decides whether the call button is shown.
                    userInfo = MyHttpUtilsHelp.getUserInfo(context,itemBean.user_id,false,false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (userInfo != null && "0".equals(userInfo.Response.result_code)) {
                                // The call button appears only when the result code is "0", the
                                // mobile number is non-empty and telephone_privacy equals "1". For
                                // example, a number with privacy "0" still hides it, and a missing
                                // profile hides it too.
                                if (TextUtils.isEmpty(userInfo.Response.info.mobile) || (!"1".equals(userInfo.Response.info.telephone_privacy))) {
                                    iv_have_deatil_top.setVisibility(View.GONE);
                                }else {
                                    iv_have_deatil_top.setVisibility(View.VISIBLE);
                                }
                            } else {
                                iv_have_deatil_top.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }.start();

            // The chat and call icons are wired only once a post exists, because onClick reads
            // itemBean and userInfo.
            iv_have_deatil_refresh.setOnClickListener(this);
            iv_have_deatil_top.setOnClickListener(this);
            iv_have_deatil_share.setOnClickListener(shareListener());
            // Liking is enabled only when the server reports is_support "0" and the cache holds no
            // flag for this post_id. The flag is saved after a successful like, so a post liked on
            // this device stays blocked even if is_support still reads "0".
            if ("0" .equals(itemBean.is_support)&&!CacheUtils.getConstantsBooleanCache(context,itemBean.post_id)) {
                iv_zan.setOnClickListener(onClickListener);
            }else {
                iv_zan.setOnClickListener(onClickListener2);
            }
        }
    }


    /**
     * Blocks the calling thread (a worker thread in every caller here) while it asks for page 0 of
     * the post's matches in the cached city, then updates the views on the main thread.
     */
    private void initDataComment() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        MyHttpUtils.addParams(params, "cmd", "search_match");
        MyHttpUtils.addParams(params, "post_id", itemBean.post_id);
        MyHttpUtils.addParams(params, "page", "0");
        MyHttpUtils.addParams(params, "city", CacheUtils.getConstantsCache(context,"city"));
        final HaveDetailMatch haveDetailMatch = (HaveDetailMatch) MyHttpUtils.getJsonBean(context, params, "api/", "post", "havedetailcomment" + itemBean.post_id, HaveDetailMatch.class, false, true);
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                if (haveDetailMatch != null && "0".equals(haveDetailMatch.Response.result_code)) {
                    // A successful but empty result hides the list and its divider, so no empty
                    // section is shown.
                    if (!CommonUtils.isEmpty(haveDetailMatch.Response.search_match_List)) {
                        get_match_Lists = haveDetailMatch.Response.search_match_List;
                        lv_comment.setVisibility(View.VISIBLE);
                        view_divide.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    } else {
                        view_divide.setVisibility(View.GONE);
                        lv_comment.setVisibility(View.GONE);
                    }
                    // pinglun tells the reload button whether to retry this request: it is cleared
                    // on success and set on failure, where the reload button also appears.
                    pinglun = false;
                    pr.setVisibility(View.GONE);
                } else {
                    pinglun = true;
                    pr.setVisibility(View.GONE);
                    tv_reload.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * Blocking fetch of the users who liked the post. It runs from worker threads, both at first
     * load and after a successful like, so the new liker shows up.
     */
    public void initDataZan() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        MyHttpUtils.addParams(params, "cmd", "get_support");
        MyHttpUtils.addParams(params, "post_id", itemBean.post_id);
        // Kept in a field so that the main-thread runnable below can read the result.
        haveDetailZan = (HaveDetailZan) MyHttpUtils.getJsonBean(context, params, "api/", "post", "HaveDetailZan" + itemBean.post_id, HaveDetailZan.class, false, true);
       UIUtils.runInMainThread(new Runnable() {
           @Override
           public void run() {
               if (haveDetailZan != null && "0".equals(haveDetailZan.Response.result_code)) {

                   if (!CommonUtils.isEmpty(haveDetailZan.Response.get_support_List)) {
                       zan_imageUrList = haveDetailZan.Response.get_support_List;
                       ll_zan.setVisibility(View.VISIBLE);
                       noScrollGridAdapter.notifyDataSetChanged();
                   } else {
                       ll_zan.setVisibility(View.GONE);
                   }
                   // zan follows the same rule as pinglun: false after a good response, true after
                   // a failure so reload retries it.
                   zan = false;
                   pr.setVisibility(View.GONE);
               } else {
                   zan = true;
                   pr.setVisibility(View.GONE);
                   tv_reload.setVisibility(View.VISIBLE);
               }
           }
       });
    }

    /**
     * Posts message 88 from a short-lived thread; the handler still processes it on the looper it
     * is bound to, so the views are touched there.
     */
    private void fillData() {
        new Thread(){
            @Override
            public void run() {
                handler.sendEmptyMessage(88);
            }
        }.start();
    }
    /**
     * Acts only on the share icon's id. The popup gets the post's transmit title, text, image and
     * link, and a tap before any post is loaded does nothing.
     */
    private View.OnClickListener shareListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideSoftKeyBoard.hideSoftKeyboard(context);
                switch (v.getId()) {
                    case R.id.iv_have_deatil_share:
                        if (itemBean != null) {
                            shareUtils.showSharePop(itemBean.title_transmit,itemBean.content_transmit,itemBean.img_url_transmit,itemBean.url_transmit);
                        }
                        break;
                }
            }
        };
    }
    @Override
    public void onClick(View v) {
        HideSoftKeyBoard.hideSoftKeyboard(context);
        // The keyboard is hidden first, then the icon is chosen by view id.
        switch (v.getId()) {
            case R.id.iv_have_deatil_refresh:
                String userId =  itemBean.user_id;
                new ToChat().tochat(context, userId);
                break;
            case R.id.iv_have_deatil_top:
                // Wrapped because userInfo or its nested fields can be null while the profile
                // request is still running or after it failed; the exception is printed and the
                // tap has no effect.
                try {
                    CallUtils.call(context, userInfo.Response.info.mobile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }
   /**
    * Listener for a post that is already liked: it only shows a toast saying so.
    */
   private View.OnClickListener onClickListener2 = new View.OnClickListener() {
       @Override
       public void onClick(View v) {
           ToastUtils.showToast("您已点过赞!");
       }
   };
    /**
     * Switches to onClickListener2 before sending the request, so further taps cannot send a
     * second like. On result_code "0" the post_id is flagged in the cache and the like list is
     * reloaded; on any other outcome the original listener is restored so the user can try again.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            iv_zan.setOnClickListener(onClickListener2);
            new Thread() {
                @Override
                public void run() {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    MyHttpUtils.addParams(params, "cmd", "support");
                    MyHttpUtils.addParams(params, "post_id", itemBean.post_id +"");
                    // The raw JSON string is checked by pulling out its result_code, with no bean
                    // mapping.
                    String str = MyHttpUtils.getJsonString(context, params, "api/", "post", "wantzan", false, false);
                    if (str != null && "0".equals(MyHttpUtils.getStringByStr(str, "result_code"))) {
                        CacheUtils.saveConstantsCache(context, itemBean.post_id, true);
                        initDataZan();
                    } else {
                        iv_zan.setOnClickListener(onClickListener);
                    }
                }
            }.start();
        }
    };

    /**
     * Views of one match row, bound by ViewUtils.inject and kept in the row's tag so that recycled
     * rows skip the lookups.
     */
    private class ViewHolder {

        @ViewInject(R.id.iv_lv_comment)
        private ImageView iv_lv_comment;

        @ViewInject(R.id.tv_lv_nikeName)
        private TextView tv_lv_nikeName;

        @ViewInject(R.id.tv_lv_content)
        private TextView tv_lv_content;

        @ViewInject(R.id.tv_lv_time)
        private TextView tv_lv_time;

        @ViewInject(R.id.iv_lv_link)
        private ImageView iv_lv_link;

    }

    /**
     * Renders get_match_Lists, counting a null list as zero rows.
     */
    private class ListAdapter extends MyBaseAdapter {
        @Override
        public int getCount() {
            return ((get_match_Lists == null) ? 0 : get_match_Lists.size());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.listview_item_have_deatil_comment, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // This local shadows the activity's itemBean, so the avatar click below opens the
            // profile of the user who searched, not the post author.
            final HaveDetailMatch.PostmatchLists itemBean = get_match_Lists.get(position);
            holder.iv_lv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context,TargetUserInforActivity.class).putExtra("user_id",itemBean.user_id));
                }
            });
            imageLoader.displayImage(itemBean.avatar, holder.iv_lv_comment, optionsHeader);

            // A locally saved mark for the user takes priority over the server nick name; if both
            // are empty, the text is left as it was.
            String userMark = CacheUtils.getUserMark(context,itemBean.user_id);
            if(!TextUtils.isEmpty(userMark)){
                holder.tv_lv_nikeName.setText(userMark);
            }else {
                if (!TextUtils.isEmpty(itemBean.nick_name)) {
                    holder.tv_lv_nikeName.setText(itemBean.nick_name);
                }
            }
            // The row text is "搜索了" followed by the searched keyword.
            holder.tv_lv_content.setText("搜索了"+itemBean.key_word);
            holder.tv_lv_time.setText(DateUtils.friendlyTime(itemBean.create_time));
            //头像旁边的link
            if (position != 0) {
                // Rows after the first hide the link image but keep its space, because INVISIBLE
                // is used rather than GONE.
                holder.iv_lv_link.setVisibility(View.INVISIBLE);
            } else {
                holder.iv_lv_link.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Grid of liker avatars taken from zan_imageUrList; recycled cells are reused with no holder,
     * so iv_image is looked up on every call.
     */
    private class ZanAdapter extends MyBaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.gridview_item_have_detail_zan, null);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_image);
            imageView.setTag(position);
            BaseApplication.getInstance().getImageLoader(true).displayImage(zan_imageUrList.get(position).avatar, imageView,BaseApplication.getInstance().optionsHeader);
            return convertView;
        }

        @Override
        public int getCount() {
            // A null list counts as zero cells.
            return zan_imageUrList == null ? 0 : zan_imageUrList.size();
        }
    }

    /**
     * Opens the full-screen image pager at the given index over all the URLs, with frag_type 1 and
     * the post text as content, using a zoom transition.
     */
    protected void imageBrower(int position, ArrayList<String> urls,String content) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        intent.putExtra("frag_type",1);
        intent.putExtra("content_text",content);
        startActivity(intent);
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_out);
    }
    /**
     * Sends the post's coordinates and the displayed address to the map screen. Latitude and
     * longitude are strings parsed here, so a missing or non-numeric value throws, the exception
     * is printed and the map does not open.
     */
    private View.OnClickListener locationListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideSoftKeyBoard.hideSoftKeyboard(context);
                try{
                    Intent intent = new Intent(context, BDShowLocationByTypeActivity.class);
                    intent.putExtra("latitude", Double.parseDouble(itemBean.latitude));
                    intent.putExtra("longitude",Double.parseDouble(itemBean.longitude));
                    intent.putExtra("address", tv_have_deatil_address.getText().toString().trim());
                    context.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
    }
    public static String TEST_IMAGE ;
    /**
     * True after the like list request failed, telling the reload button to retry it.
     */
    private boolean zan = false;
    /**
     * True after the match list request failed, telling the reload button to retry it.
     */
    private boolean pinglun = false;
    /**
     * The post being shown. getView sets it from the intent, and the "pid" fetch replaces it.
     */
    PostLists itemBean;
    private ShareUtils shareUtils;
    private View parentView;


    /**
     * Bound to the looper of the thread that constructs the activity. Message 88 is the only one
     * it acts on: it redraws the whole post body from itemBean.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 88:
                   if (itemBean!=null) {
                       // Reset so a redraw of a post without images does not keep the previous
                       // URLs.
                       imageUrList = new ArrayList<>();
                       if (itemBean.content != null) {
                           tv_content.setText(itemBean.content);
                       }

                       // The discount is shown as discount_rate followed by "折". When store_info
                       // is absent, the block keeps its layout visibility and gets no click
                       // listener.
                       if (itemBean.store_info != null) {
                           ll_store.setVisibility(View.VISIBLE);
                           tv_store_1.setVisibility(View.VISIBLE);
                           tv_store_2.setVisibility(View.VISIBLE);
                           tv_store_all.setVisibility(View.VISIBLE);
                           tv_store_name.setText(itemBean.store_info.store_name);
                           tv_store_discount.setText(itemBean.store_info.discount_rate+"折");
                           ll_store.setOnClickListener(new StoreClickListener(handler));
                       }
                       if (!CommonUtils.isEmpty(itemBean.img_url)) {
                           tv_pic_num.setVisibility(View.VISIBLE);
                            imageUrList = itemBean.img_url;
                           // The badge shows the image count as text, for example "3".
                           tv_pic_num.setText("" + imageUrList.size());
                           // One image uses one column, and two or four images use two columns,
                           // forming a square. Any other count, such as 3 or 9, keeps whatever
                           // column count the grid already has.
                           if (imageUrList.size() == 1) {
                               gv_content.setNumColumns(1);
                           } else if (imageUrList.size() == 2 || imageUrList.size() == 4) {
                               gv_content.setNumColumns(2);
                           }
                           gv_content.setAdapter(getAdapter(context, imageUrList,scrollState));
                           gv_content.setOnItemClickListener(new ImageItemClickListener2(handler, imageUrList));
                           gv_content.setVisibility(View.VISIBLE);
                       } else {
                           gv_content.setVisibility(View.GONE);
                       }
                       imageLoader.displayImage(itemBean.avatar, iv_list_item_tx, optionsHeader);
                       // Same naming priority as the match rows: the local user mark first, then
                       // the server nick name.
                       if (!TextUtils.isEmpty(CacheUtils.getUserMark(context, itemBean.user_id))) {
                           tv_nikeName.setText(CacheUtils.getUserMark(context, itemBean.user_id));
                       } else if (!TextUtils.isEmpty(itemBean.nick_name)) {
                           tv_nikeName.setText(itemBean.nick_name);
                       }

                       tv_have_time.setText(DateUtils.friendlyTime(itemBean.create_time));

                       if (itemBean.address != null) {
                           tv_have_deatil_address.setText(itemBean.address);
                       }
                       // By default, tapping the author's avatar opens the author's profile.
                       iv_list_item_tx.setOnClickListener(new UserInfoClickListener(handler));

                       // When the post has images, this replaces the avatar listener, so the tap
                       // opens the pager at the first image instead of the profile.
                       if (!CommonUtils.isEmpty(itemBean.img_url)) {
                           iv_list_item_tx.setOnClickListener(new ImageClickListener(handler, imageUrList));
                       }
                   }
                default: break;
            }
        }
    };
    /**
     * Opens the pager at the tapped grid position over the URL list captured at construction, with
     * the post text as caption.
     */
    private class ImageItemClickListener implements AdapterView.OnItemClickListener {
        private final ArrayList imageUrls;
        private final Handler handler;

        public ImageItemClickListener(Handler handler, ArrayList imageUrls) {
            this.handler = handler;
            this.imageUrls = imageUrls;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            imageBrower(position, imageUrls,itemBean.content);
        }
    }

    /**
     * Same behaviour as ImageItemClickListener; this is the one message 88 attaches to gv_content.
     */
    private class ImageItemClickListener2 implements AdapterView.OnItemClickListener {
        private final ArrayList imageUrls;
        private final Handler handler;

        public ImageItemClickListener2(Handler handler, ArrayList imageUrls) {
            this.handler = handler;
            this.imageUrls = imageUrls;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            imageBrower(position, imageUrls,itemBean.content);
        }
    }

    /**
     * Opens the pager at index 0 whatever is tapped, reading the post text at click time.
     */
    private class ImageClickListener implements View.OnClickListener {
        private final ArrayList imageUrls;
        private final Handler handler;

        public ImageClickListener(Handler handler,ArrayList imageUrls) {
            this.handler = handler;
            this.imageUrls = imageUrls;
        }

        @Override
        public void onClick(View v) {
            imageBrower(0, imageUrls,itemBean.content);
        }
    }

    /**
     * Reads itemBean when tapped rather than when built, so it opens the profile of whichever post
     * is loaded at that moment.
     */
    private class UserInfoClickListener implements View.OnClickListener {
        private final Handler handler;
        public UserInfoClickListener(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onClick(View v) {
            WantDeatilActivity.this.startActivity(new Intent(context,TargetUserInforActivity.class).putExtra("user_id",itemBean.user_id));
        }
    }

    /**
     * Attached only when store_info was present. When tapped, it opens the store page in the
     * in-app web view, with the store's share title, text, link and image.
     */
    private class StoreClickListener implements View.OnClickListener {
        private final Handler handler;
        public StoreClickListener(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onClick(View v) {
            WebViewNeedMsg webInfo = new WebViewNeedMsg(itemBean.store_info.store_url, itemBean.store_info.title_transmit, itemBean.store_info.content_transmit, itemBean.store_info.url_transmit, itemBean.store_info.img_url_transmit);
            WebViewActivity.StartWebBrowse(context, webInfo);
        }
    }



}
