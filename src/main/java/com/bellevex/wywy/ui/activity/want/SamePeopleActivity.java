/*
 * Shows a paged list of users returned by one of several server commands, chosen by the "cmd" and
 * "data" intent extras, and opens a user's profile when a row is tapped. Each fetch runs on a
 * worker thread through execute, which builds the request parameters for the command, reads
 * search_match_List from the response and hands the rows to the main thread. A first load or
 * refresh replaces myDataLists, and a load-more appends to it. The first load shows a progress
 * dialog and ends by sending a SEARCH message to handler, which binds a new adapter and turns on
 * load-more. Refresh and load-more wait 2000 ms on mHandler before starting their worker thread,
 * and both finish in onLoad, which stops the spinners and shows the last saved refresh time.
 */
package com.bellevex.wywy.ui.activity.want;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.PhoneInfo;
import com.bellevex.wywy.base.domain.SearcheMatchInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.base.myBase.MyBaseAdapter;
import com.bellevex.wywy.ui.activity.user.TargetUserInforActivity;
import com.bellevex.wywy.ui.view.dialog.Dialog;
import com.bellevex.wywy.ui.view.listView.XListView;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.DateUtils;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class SamePeopleActivity extends MyBaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * Message code that handler acts on; fillData sends it after each flag-true fetch.
     */
    private static final int SEARCH = 88;
    @ViewInject(R.id.lv_same_peopel)
    private XListView listView;
    private MyAdapter adapter;
    private SearcheMatchInfo searcheMatchInfo;
    private ProgressDialog dialog;
    /**
     * Created in initData and used only to delay refresh and load-more by 2000 ms, so onRefresh
     * and onLoadMore depend on initData having run.
     */
    private Handler mHandler;
    /**
     * Argument for the command: sent as post_id for search_match and as key_word for
     * common_need_by_keyword.
     */
    private String data;

    private ArrayList<SearcheMatchInfo.PostLists> myDataLists;// 展示list集合

    private ArrayList<SearcheMatchInfo.PostLists> itemEntities;//数据list集合

    // 数据取回后在主线程设置适配器
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only SEARCH is handled: it closes the dialog, replaces the adapter with a new one
            // over myDataLists and turns load-more on.
            if (msg.what == SEARCH) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                adapter = new MyAdapter();
                listView.setAdapter(adapter);
                listView.setPullLoadEnable(true);
            }
        }
    };
    private int pageIndex = 0;
    private String cmd;

    @Override
    public View getView() {
        View view = View.inflate(context, R.layout.fragment_samepeople, null);
        return view;
    }

    @Override
    public void initView() {
        ViewUtils.inject(this);
        iv_back.setOnClickListener(backListener);
        // Both extras are read here, before any fetch, because execute builds the request from cmd
        // and data.
        cmd = getIntent().getStringExtra("cmd");
        data = getIntent().getStringExtra("data");
        String title = getIntent().getStringExtra("frag_title");
        tv_title.setText(title);
        myDataLists = new ArrayList<SearcheMatchInfo.PostLists>();
        itemEntities = new ArrayList<SearcheMatchInfo.PostLists>();
        // This instance is not attached to listView; an adapter is set later, by the SEARCH
        // message or by load-more.
        adapter = new MyAdapter();
        listView.setPullLoadEnable(true);
        listView.setDividerHeight(0);
        //设置滑动接口
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped, and position p opens the profile of the user at
                // myDataLists index p-1.
                if (position >= 1) {
                    if (myDataLists.size() >= 1) {
                        Intent intent = new Intent(context, TargetUserInforActivity.class);
                        intent.putExtra("user_id", myDataLists.get(position - 1).user_id);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        // The dialog is shown before the worker starts and dismissed on the main thread once the
        // response arrives, in execute and again in handleMessage.
        dialog = Dialog.getDialog(context);
        if (dialog != null)
            dialog.show();
        itemEntities = new ArrayList<>();
        // 开启子线程获取数据
        mHandler = new Handler();
        new Thread() {
            public void run() {
                execute(0, true, false, true);
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on any click; no view id has its own case.
        HideSoftKeyBoard.hideSoftKeyboard(context);
        switch (v.getId()) {

            default:
                break;
        }
    }

    private class MyAdapter extends MyBaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is built on every call, but it is injected and tagged only when a row
            // view is first inflated; for a recycled convertView it is swapped for the holder
            // stored in the tag.
            Hodler hodler = new Hodler();
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.listview_item_same_peopel, null);
                ViewUtils.inject(hodler, convertView);
                convertView.setTag(hodler);
            } else {
                hodler = (Hodler) convertView.getTag();
            }

            setViewData(hodler, position);

            return convertView;
        }

        @Override
        public int getCount() {
            // The row count follows myDataLists, so a notifyDataSetChanged after that list changes
            // is enough to redraw the rows.
            return myDataLists == null ? 0 : myDataLists.size();
        }
    }

    private void setViewData(Hodler hodler, int position) {
        SearcheMatchInfo.PostLists postLists = myDataLists.get(position);
        if (hodler != null && postLists != null) {
            BaseApplication.getInstance().getImageLoader(true).displayImage(postLists.avatar, hodler.iv_tx_same,
                    BaseApplication.getInstance().optionsHeader);
            // A locally cached remark for the user takes precedence over the server nick. If both
            // are empty, tv_name is cleared.
            String userMark = CacheUtils.getUserMark(context, postLists.user_id);
            if (!TextUtils.isEmpty(userMark)) {
                hodler.tv_name.setText(userMark);
            } else {
                if (!TextUtils.isEmpty(postLists.nick_name)) {
                    hodler.tv_name.setText(postLists.nick_name);
                } else {
                    hodler.tv_name.setText("");
                }
            }
            // create_time is parsed with the pattern yyyy-MM-dd HH:mm:ss and shown as MM月dd日
            // HH:mm.
            hodler.tv_time.setText(DateUtils.getMyDate(postLists.create_time, "MM月dd日 HH:mm", "yyyy-MM-dd HH:mm:ss"));
            try {
                PhoneInfo phoneInfo = BaseApplication.getInstance().getPhoneInfo();
                // Distance from the phone's stored location to the post's coordinates.
                // DistanceUtil returns metres, shown here in km with two decimals; for example,
                // 1234 m becomes (1.23km). Any parse failure, such as a missing coordinate, skips
                // setting tv_location.
                LatLng p1 = new LatLng(Double.parseDouble(phoneInfo.getLatitude()), Double.parseDouble(phoneInfo.getLongitude()));
                LatLng p2 = new LatLng(Double.parseDouble(postLists.latitude), Double.parseDouble(postLists.longitude));
                double d = DistanceUtil.getDistance(p1, p2);
                hodler.tv_location.setText("(" + String.format("%.2f", d / 1000) + "km)");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This runs on a worker thread. flag true replaces myDataLists; false appends the fetched rows
     * and reports the fetched count in a toast.
     */
    private void execute(int page, boolean flag, boolean useCache, boolean saveCache) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Every request carries a page and the cmd from the intent.
        MyHttpUtils.addParams(params, "page", page + "");

        MyHttpUtils.addParams(params, "cmd", cmd);
        // search_match sends data as post_id, and common_need_by_keyword sends it as key_word,
        // both together with the cached city. Any other cmd, or an empty data, sends only page and
        // cmd.
        if (!TextUtils.isEmpty(data) && "search_match".equals(cmd)) {
            MyHttpUtils.addParams(params, "city", CacheUtils.getConstantsCache(context, "city"));
            MyHttpUtils.addParams(params, "post_id", data);
        } else if (!TextUtils.isEmpty(data) && "common_need_by_keyword".equals(cmd)) {
            MyHttpUtils.addParams(params, "city", CacheUtils.getConstantsCache(context, "city"));
            MyHttpUtils.addParams(params, "key_word", data);
            MyHttpUtils.addParams(params, "page", page + "");
        } else if (TextUtils.isEmpty(data) || !("match_my_need".equals(cmd))) {
        }

        // The response is read as SearcheMatchInfo. The dialog is closed on the main thread as
        // soon as the call returns, whether or not it succeeded.
        searcheMatchInfo = (SearcheMatchInfo) MyHttpUtils.getJsonBean(context, params, "api/", "post", "search_match", SearcheMatchInfo.class, false, false, true, false);
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // An empty or failed response leaves itemEntities empty.
        if (searcheMatchInfo != null && !CommonUtils.isEmpty(searcheMatchInfo.Response.search_match_List)) {
            // itemEntities is reassigned rather than cleared, so each Runnable below keeps its own
            // list even if a later fetch replaces the field first.
            itemEntities = searcheMatchInfo.Response.search_match_List;
        } else {
            itemEntities = new ArrayList<SearcheMatchInfo.PostLists>();
        }

        if (flag) {
            final ArrayList<SearcheMatchInfo.PostLists> fetched = itemEntities;
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    // Unlike an append, a first load or refresh clears the shown rows even when
                    // the new result is empty.
                    if (myDataLists != null && fetched != null) {
                        myDataLists.clear();
                        myDataLists.addAll(fetched);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            // Runs on every flag-true fetch, so each refresh also makes handler bind a fresh
            // adapter.
            fillData();
        } else {
            if (itemEntities != null && itemEntities.size() != 0) {
                final ArrayList<SearcheMatchInfo.PostLists> more = itemEntities;
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        myDataLists.addAll(more);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                ToastUtils.showToast(context, "取到了" + itemEntities.size() + "数据", false);
            } else {
                ToastUtils.showToast(context, "没有更多的数据了", false);
                // An empty load-more page undoes the increment made in onLoadMore. For example, if
                // pageIndex 3 returns no rows, it goes back to 2 and the next attempt asks for
                // page 3 again.
                if (page > 0) {
                    pageIndex--;
                }
            }
        }
    }

    /**
     * Sends SEARCH from a new thread; handler was created with the activity, so the message runs
     * on the main thread, where the adapter is set.
     */
    private void fillData() {
        new Thread() {
            public void run() {
                handler.sendEmptyMessage(SEARCH);
            }
        }.start();
    }

    /**
     * Views of one row, looked up once by ViewUtils.inject and reused through the row view's tag.
     */
    private class Hodler {
        @ViewInject(R.id.iv_tx_same)
        private ImageView iv_tx_same;
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_location)
        private TextView tv_location;
        @ViewInject(R.id.tv_time)
        private TextView tv_time;
        @ViewInject(R.id.tv_content)
        private TextView tv_content;
    }

    /**
     * ***************************************************************
     * XListView 刷新与加载回调
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();

        // The time saved by the last refresh; if none is stored, an empty string is shown.
        String constantsCache = CacheUtils.getConstantsCache(context, "metchRefreshTime");
        if (constantsCache == null) {
            constantsCache = "";
        }
        listView.setRefreshTime(constantsCache);
    }

    @Override
    public void onRefresh() {
        // Starts the fetch 2000 ms after the gesture; the worker resets pageIndex to 0 and asks
        // for page 0.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread() {
                    public void run() {

                        pageIndex = 0;
                        execute(0, true, false, true);
                        // The time is saved after the fetch and before onLoad, so the onLoad that
                        // follows shows this refresh's time.
                        CacheUtils.saveConstantsCache(context, "metchRefreshTime", DateUtils.getMyDate5(System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm"));
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                onLoad();

                            }
                        });
                    }
                }.start();

            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread() {
                    public void run() {

                        // This advances pageIndex and asks for that page.
                        pageIndex++;
                        execute(pageIndex, false, false, true);
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The adapter is set here if no SEARCH message has set one yet;
                                // otherwise it is only notified.
                                if (adapter == null) {
                                    adapter = new MyAdapter();
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                onLoad();

                            }
                        });
                    }
                }.start();

            }
        }, 2000);
    }
}
