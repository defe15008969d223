/*
 * Shows a list of posts fetched from the server in an XListView, in one of two modes set by intent
 * extras. When type is "UserInfoActivity" and user_id is non-empty, it pages through that user's
 * posts with pull-to-refresh and load-more turned on. Otherwise it loads the match_my_need list
 * once, with both gestures off. Every fetch runs on a background thread through the synchronized
 * excuce, which parses the response into itemEntities and posts a copy to the main thread to
 * either replace or extend myDataLists, the list the adapter renders. Tapping a row opens a detail
 * screen with the tapped item, the whole list and its index.
 */
package com.bellevex.wywy.ui.activity.want;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.adapter.WantAdapter;
import com.bellevex.wywy.base.domain.PostLists;
import com.bellevex.wywy.base.domain.PostMessageInfo;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.activity.have.HaveDeatilActivity;
import com.bellevex.wywy.ui.view.listView.XListView;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class MatchMyWantActivity extends MyBaseActivity implements XListView.IXListViewListener {
    @ViewInject(R.id.listview)
    private XListView listview;
    /**
     * Scratch list for the rows of the latest response; it is filled on the worker thread inside
     * excuce, and only copies of it are handed to the main thread.
     */
    private ArrayList<PostLists> itemEntities;
    /**
     * Backing list of the adapter, changed only inside main-thread Runnables, so rows from
     * successive pages accumulate here.
     */
    private ArrayList<PostLists> myDataLists;
    //listview滑到底部的页数
    private int pageIndex = 0;
    @ViewInject(R.id.rl_search)
    private RelativeLayout rl_search;
    /**
     * Mode selector from the intent; only the exact value "UserInfoActivity" (with a non-empty
     * user_id) switches to the per-user paged mode.
     */
    private String type;
    private String user_id;
    private WantAdapter wantAdapter;
    /**
     * Empty-state view, shown after each fetch whenever myDataLists is empty and hidden otherwise.
     */
    private View ll_error;

    @Override
    public View getView() {
        return View.inflate(context, R.layout.activity_match_my_want, null);
    }

    @Override
    public void initView() {
        ViewUtils.inject(this);
        ll_error = findViewById(R.id.ll_error);
        iv_back.setOnClickListener(backListener);
        tv_title.setText("匹配我要");
        // Both gestures stay off unless the per-user branch below turns them on, so the default
        // mode loads only once, from initData.
        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(false);
        try {
            if (getIntent().hasExtra("type")) {
                type = getIntent().getStringExtra("type");
                if ("UserInfoActivity".equals(type)) {
                    if (getIntent().hasExtra("user_id")) {
                        user_id = getIntent().getStringExtra("user_id");
                        if (!TextUtils.isEmpty(user_id)) {
                            tv_title.setText(CacheUtils.getUserNick(context,user_id)+"的我有");
                            listview.setPullRefreshEnable(true);
                            listview.setPullLoadEnable(true);
                            listview.setXListViewListener(MatchMyWantActivity.this);
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        myDataLists = new ArrayList<>();
        rl_search.setVisibility(View.GONE);
        listview.setDividerHeight(0);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private Intent intent;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of myDataLists indexes (position 1 is index 0), so
                // position 0 and positions beyond the list size are ignored.
                if (!CommonUtils.isEmpty(myDataLists) && position > 0 && myDataLists.size() >= position) {
                    PostLists listItemDay = myDataLists.get(position - 1);
                    // Items owned by the logged-in user open HaveDeatilActivity; all others,
                    // including items with a null user_id, open WantDeatilActivity.
                    if(listItemDay.user_id !=null && listItemDay.user_id.equals(CacheUtils.getUserId(context))){
                        intent = new Intent(context, HaveDeatilActivity.class);
                    }else {
                        intent = new Intent(context, WantDeatilActivity.class);
                    }
                    intent.putExtra("have_detail_url", listItemDay);
                    intent.putExtra("88",myDataLists);
                    intent.putExtra("position",position-1);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
        itemEntities = new ArrayList<>();
        // The first load runs off the main thread with no cache and with the loading dialog on.
        new Thread() {
            public void run() {
                excuce(0, true, false, false,true);
            }
        }.start();
    }

    /**
     * Synchronized on the activity, so a refresh and a load-more started together run one after
     * the other and never interleave their clearing and filling of itemEntities. flag true
     * replaces the shown rows and false appends them; useCache, saveCache and showDialog go
     * straight to MyHttpUtils.getJsonBean.
     */
    private synchronized void excuce(int page, boolean flag, boolean useCache, boolean saveCache, boolean showDialog) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Only the per-user request carries a page number; the match_my_need request sends the cmd
        // alone.
        if("UserInfoActivity".equals(type)&&!TextUtils.isEmpty(user_id)){
            MyHttpUtils.addParams(params, "cmd", "other_user_post_list");
            MyHttpUtils.addParams(params, "other_user_id", user_id);
            MyHttpUtils.addParams(params, "page", page+"");
        }else{
            MyHttpUtils.addParams(params, "cmd", "match_my_need");
        }
        PostMessageInfo wantInfo = (PostMessageInfo) MyHttpUtils.getJsonBean(context, params, "api/", "post", "match_my_need", PostMessageInfo.class, useCache, saveCache, showDialog, true);
        itemEntities.clear();
        try {
            // The response field read depends on the same mode test as the request: post_list for
            // a user's posts, match_my_need otherwise. A null response leaves itemEntities empty.
            if("UserInfoActivity".equals(type)&&!TextUtils.isEmpty(user_id)&&wantInfo!=null&&wantInfo.Response.post_list!=null){
                itemEntities.addAll(wantInfo.Response.post_list);
            }else{
                if (wantInfo != null && wantInfo.Response.match_my_need != null) {
                    itemEntities.addAll(wantInfo.Response.match_my_need);
                }
            }
            
            if (flag) {
                // A copy is posted because the next excuce call clears itemEntities, possibly
                // before this Runnable has run.
                final ArrayList<PostLists> fresh = new ArrayList<>(itemEntities);
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result keeps the rows already shown rather than clearing them,
                        // so a refresh that returns nothing leaves the old list visible.
                        if (myDataLists != null && !CommonUtils.isEmpty(fresh)) {
                            myDataLists.clear();
                            myDataLists.addAll(fresh);
                        }
                        // The adapter is created on the first flag-true result and bound to
                        // myDataLists, so later calls only need notifyDataSetChanged.
                        if (wantAdapter == null) {
                            wantAdapter = new WantAdapter(context, myDataLists, listview);
                            listview.setAdapter(wantAdapter);
                        } else {
                            wantAdapter.notifyDataSetChanged();
                        }
                    }
                });

            } else {
                if (itemEntities != null && itemEntities.size() != 0) {
                    final ArrayList<PostLists> more = new ArrayList<>(itemEntities);
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            myDataLists.addAll(more);
                            if (wantAdapter != null) {
                                wantAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                } else {
                    // An empty load-more page undoes the increment made in onLoadMore. For
                    // example, if page 2 comes back empty, pageIndex drops back to 1 and the next
                    // load-more asks for page 2 again.
                    if (page > 0) {
                        pageIndex--;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CommonUtils.isEmpty(myDataLists)) {
                    ll_error.setVisibility(View.VISIBLE);
                } else {
                    ll_error.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Stops both the header and footer spinners; each gesture calls it after its fetch has
     * returned.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
    }

    @Override
    public void onRefresh() {
            new Thread() {
                public void run() {
                    // pageIndex is reset under the same lock that excuce holds, so a load-more
                    // running at the same time cannot see the counter between reset and fetch.
                    synchronized (MatchMyWantActivity.this) {
                        pageIndex = 0;
                        excuce(0, true, false, false,false);
                    }
                    // onLoad is queued only after excuce returns, so the spinner keeps turning
                    // until the fetch is done.
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            onLoad();
                        }
                    });
                }
            }.start();

        }

    @Override
    public void onLoadMore() {
            new Thread() {
                public void run() {
                    synchronized (MatchMyWantActivity.this) {
                        // The first load uses page 0, so the first load-more asks for page 1.
                        pageIndex++;
                        excuce(pageIndex, false, false, false,false);
                    }
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            onLoad();
                        }
                    });
                }
            }.start();
    }
}
