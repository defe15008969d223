/*
 * Shows a paged list of coupon records fetched with the agentDisposeLog command, with
 * pull-to-refresh and load-more, and opens a web page for a tapped record. Network calls run in
 * execute on background threads. execute copies each page into a snapshot and hands it to the main
 * thread, which replaces or appends to myDataLists, the list the adapter is built on. Replacing
 * loads also go through fillData and the handler, which rebuild the adapter and toggle the empty
 * background. pageIndex tracks the last page requested and is reset on resume and refresh.
 */
package com.bellevex.wywy.ui.activity.store;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.adapter.XiaoQuanAdapter;
import com.bellevex.wywy.base.domain.YouHuiQuanInfo;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.view.listView.XListView;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 销券记录
 */
public class XiaoQuanActivity extends MyBaseActivity implements View.OnClickListener, XListView.IXListViewListener, XiaoQuanAdapter.OnItemClickListener {

    private XListView listView;
    private XiaoQuanAdapter adapter;
    /**
     * Created in initData; onRefresh and onLoadMore post through it, so they rely on initData
     * having run.
     */
    private Handler mHandler;
    /**
     * Page last requested; load-more raises it before fetching, and execute lowers it again when
     * that page comes back empty.
     */
    private int pageIndex;
    /**
     * Created along with the activity, so it handles its messages on the main looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 88 comes only from fillData. It marks the list empty or not through
            // setBackground and builds a new adapter over myDataLists, registering the item
            // listener again each time.
            if (msg.what == 88) {
                if (CommonUtils.isEmpty(myDataLists)) {
                    setBackground(true, true);
                } else {
                    setBackground(false, true);
                }
                adapter = new XiaoQuanAdapter(context, myDataLists);
                listView.setAdapter(adapter);
                adapter.setOnItemClickListener(XiaoQuanActivity.this);
            }
        }
    };
    /**
     * Holds the latest response list; execute clears it and then points it at the new page.
     */
    private ArrayList<YouHuiQuanInfo.PostLists> itemEntities = new ArrayList<YouHuiQuanInfo.PostLists>();

    @Override
    public void onClick(View view) {
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_xiaoquan, null);
        return view;
    }

    @Override
    public void initView() {
        iv_back.setOnClickListener(backListener);
        tv_title.setText("销券记录");
        listView = (XListView) findViewById(R.id.lv_youhuiquan);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Here the list position is one ahead of the adapter index, unlike the adapter's
                // own callback in onItemClickListener.
                YouHuiQuanInfo.PostLists entity = adapter
                        .getItem(position - 1);
                WebViewActivity.StartWebBrowse(context, entity.gift_info_url);
            }
        });
    }

    @Override
    public void initData() {

        mHandler = new Handler();
    }


    @Override
    public void onRefresh() {
        // Waits 2000 ms, then reloads page 0 off the main thread and stops the indicators
        // afterwards.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread() {
                    @Override
                    public void run() {
                        pageIndex = 0;
                        execute(pageIndex, true, false, true, false);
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


    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        // The refresh time comes from the cache key "vipRefreshTime"; a missing value shows as an
        // empty string.
        String pull = CacheUtils.getConstantsCache(context, "vipRefreshTime");
        if (pull == null) {
            pull = "";
        }
        listView.setRefreshTime(pull);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread() {
                    @Override
                    public void run() {
                        // The field moves on by one and the request asks for that next page.
                        // execute steps it back if that page comes back empty.
                        execute(++pageIndex, false, false, false, false);
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Creates the adapter if no replacing load has built one yet;
                                // otherwise redraws with the rows execute appended.
                                if (adapter == null) {
                                    adapter = new XiaoQuanAdapter(context, myDataLists);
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

    @Override
    public void onResume() {
        super.onResume();
        pageIndex = 0;
        new Thread() {
            @Override
            public void run() {
                // Every resume reloads page 0 and replaces the list. The pageIndex field is
                // reset before the thread starts.
                execute(0, true, false, true, false);
            }
        }.start();

        // Reports the page start to Umeng analytics under the class name.
        MobclickAgent.onPageStart(getClass().getName());
    }

    /**
     * The parameter pageIndex shadows the field, and only the field is decremented below. clear
     * chooses between replace and append mode; the other flags pass cache and dialog options to
     * getJsonBean.
     */
    private void execute(int pageIndex, boolean clear, boolean useCache, boolean saveCache, boolean showDialog) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String cmd = "agentDisposeLog";
        MyHttpUtils.addParams(params, "cmd", cmd);
        MyHttpUtils.addParams(params, "page_no", pageIndex + "");
        YouHuiQuanInfo couponInfo = (YouHuiQuanInfo) MyHttpUtils.getJsonBean(context, params, "api/", "coupon", null, YouHuiQuanInfo.class, useCache, saveCache, showDialog, true);
        // The list is emptied before the response is copied in. A null response therefore leaves
        // it empty, and in clear mode the displayed list is then kept as it was.
        itemEntities.clear();
        if (couponInfo != null && couponInfo.Response.list != null) {
            this.itemEntities = couponInfo.Response.list;
        }
        final boolean loaded = couponInfo != null;
        // The main-thread code works on this copy, so a later execute that clears itemEntities
        // cannot change what it adds.
        final List<YouHuiQuanInfo.PostLists> items = new ArrayList<YouHuiQuanInfo.PostLists>(itemEntities);
        if (clear) {
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    if (loaded) {
                        myDataLists.clear();
                        myDataLists.addAll(items);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // Runs even when the request failed, so the adapter and empty background are
                    // rebuilt from whatever myDataLists holds.
                    fillData();
                }
            });
        } else {
            if (CommonUtils.isEmpty(itemEntities)) {
                // For example, with the field at 2, load-more requests page 3; if that page is
                // empty, the field goes back to 2 so the next load-more asks for page 3 again.
                if (pageIndex > 0) {
                    --this.pageIndex;
                }
            } else {
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        myDataLists.addAll(items);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * Backing list shared with the adapter; it is changed only inside Runnables passed to
     * UIUtils.runInMainThread.
     */
    private ArrayList<YouHuiQuanInfo.PostLists> myDataLists = new ArrayList<>();

    /**
     * A short thread whose only job is to send message 88, so the adapter rebuild runs in the
     * handler.
     */
    private void fillData() {
        new Thread() {
            public void run() {
                handler.sendEmptyMessage(88);
            }
        }.start();
    }

    @Override
    public void onItemClickListener(View view, int position) {
        // The adapter reports its own index, so no offset is applied here.
        YouHuiQuanInfo.PostLists entity = adapter
                .getItem(position);
        WebViewActivity.StartWebBrowse(context, entity.gift_info_url);
    }
}
