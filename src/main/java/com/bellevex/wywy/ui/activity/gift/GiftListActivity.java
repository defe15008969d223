/*
 * Lists coupons in a pull-to-refresh grid, loading them page by page from the server's
 * get_gift_list command. getGift fetches one page on a background thread, then on the main thread
 * replaces the shared list for page 0 or appends to it for later pages, and notifies the adapter
 * that renders that same list. Pulling down, or receiving an "add_gift" broadcast (registered in
 * initData, unregistered in onDestroy), restarts at page 0, while pulling up advances the page.
 * Tapping an item opens its detail URL in WebViewActivity, with a menu that leads to that coupon's
 * redemption records.
 */
package com.bellevex.wywy.ui.activity.gift;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.GiftInfo;
import com.bellevex.wywy.base.domain.WebViewNeedMsg;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.chat.adapter.CoinDetailAdapter1;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.activity.cardpackage.MyCouponActivity4;
import com.bellevex.wywy.ui.fragment.WebGiftDetailFragment;
import com.bellevex.wywy.ui.gridviewpulltorefresh.library.ILoadingLayout;
import com.bellevex.wywy.ui.gridviewpulltorefresh.library.PullToRefreshBase;
import com.bellevex.wywy.ui.gridviewpulltorefresh.library.PullToRefreshGridView;
import com.bellevex.wywy.utils.BadgeViewNum;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Uses context, tv_title, tv_menu, iv_back and backListener from MyBaseActivity; gridView and
 * adapter exist only after initView has run.
 */
public class GiftListActivity extends MyBaseActivity implements View.OnClickListener {

    private PullToRefreshGridView gridView;
    private CoinDetailAdapter1 adapter;
    /**
     * This is the same instance handed to the adapter, so the grid shows whatever is here once
     * notifyDataSetChanged is called. It is changed by the refresh callbacks and by code that
     * getGift posts to the main thread.
     */
    private List<GiftInfo.Info> lists;
    private Receiver receiver;
    /**
     * Zero-based page sent as page_no. getGift reads it once when called, so a later change does
     * not affect a request that has already been started.
     */
    int page = 0;
    private String status = "";

    @Override
    public View getView() {
        return View.inflate(context, R.layout.activity_gift, null);
    }

    private void initIndicator() {
        ILoadingLayout startLabels = gridView.getLoadingLayoutProxy(
                true, false);
        startLabels.setPullLabel("您可劲拉,拉...");
        startLabels.setRefreshingLabel("好勒,正在刷新...");
        startLabels.setReleaseLabel("您敢放手,我敢刷新...");
        ILoadingLayout endLabels = gridView
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("您可劲扯,扯...");
        endLabels.setRefreshingLabel("好勒,正在加载...");
        endLabels.setReleaseLabel("您敢放手,我敢加载...");
    }

    @Override
    public void initView() {
        tv_title.setText("我的优惠券");
        lists = new ArrayList<>();
        iv_back.setOnClickListener(backListener);
        tv_menu.setText("新增");
        tv_menu.setVisibility(View.VISIBLE);
        tv_menu.setOnClickListener(this);
        gridView = (PullToRefreshGridView) findViewById(R.id.gv_lipin);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // The tapped position indexes lists directly; any exception while building or
                    // starting the page, such as a position past the end, is printed and the tap
                    // does nothing further.
                    final GiftInfo.Info info = lists.get(position);
                    WebViewNeedMsg webInfo = new WebViewNeedMsg(info.gift_info_url,null);
                    // Only status "2" skips the detail fragment; any other value, including null,
                    // attaches a WebGiftDetailFragment for this item.
                    if(!("2".equals(info.status))) {
                        webInfo.fragment = new WebGiftDetailFragment(info);
                    }

                    // Kept in a static field, so each tap replaces the previous listener; it
                    // captures this item's id and passes it to MyCouponActivity4.newInstance, or
                    // shows a toast when the id is null or empty.
                    WebViewActivity.tvMenuClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!TextUtils.isEmpty(info.id))
                                MyCouponActivity4.newInstance(GiftListActivity.this, info.id);
                             else ToastUtils.showToast("兑换券信息获取失败");
                        }
                    };
                    webInfo.menuText = "兑换记录";
                    WebViewActivity.StartWebBrowse(context, webInfo);
                }catch (Exception e){e.printStackTrace();}
            }
        });
        adapter = new CoinDetailAdapter1(lists, this);
        gridView.setAdapter(adapter);
        initIndicator();
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Emptying the list and notifying at once clears the grid before the new first
                // page arrives, rather than after the response.
                page = 0;
                lists.clear();
                adapter.notifyDataSetChanged();
                getGift();
                // The refresh indicator is closed right after the request thread starts; the items
                // appear later, when getGift posts them back.
                gridView.onRefreshComplete();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Advances before fetching, so after two pull-ups page is 2 and that response is
                // appended after the items of pages 0 and 1.
                page++;
                getGift();
                gridView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onDestroy() {
        context.unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void initData() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("add_gift");
        receiver = new Receiver();
        // Any "add_gift" broadcast refetches from the first page.
        context.registerReceiver(receiver, filter);
        getGift();
    }

    private void getGift() {
        final int requestPage = page;
        new Thread() {
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                MyHttpUtils.addParams(params, "cmd", "get_gift_list");
                MyHttpUtils.addParams(params, "page_no", requestPage + "");
                final GiftInfo giftInfo = (GiftInfo) MyHttpUtils.getJsonBean(context, params, "api/", "gift", "get_gift_list", GiftInfo.class, false, false, true, true);
                // Nothing is posted back unless the bean parsed, result_code is "0" and gift_list
                // is non-null; in every other case the grid keeps its current items.
                if (giftInfo != null && "0".equals(giftInfo.Response.result_code) && giftInfo.Response.gift_list != null) {
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The captured page decides, not the live field. With 30 items shown,
                            // an "add_gift" broadcast requests page 0, and this branch clears all
                            // 30 before adding the first page.
                            if (requestPage == 0) {
                                lists.clear();
                            }
                            lists.addAll(giftInfo.Response.gift_list);
                            // Notifying the adapter makes the grid redraw after the list
                            // changed.
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_menu:
                startActivity(new Intent(context, AddGiftActivity1.class));
                break;
        }
    }

    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("add_gift")) {
                page = 0;
                getGift();
            }
        }

    }

    ;

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the count stored under "store_lipin_shenhe_unread" to 0 every time the screen comes
        // to the foreground.
        BadgeViewNum.setUnreadNum(context, "store_lipin_shenhe_unread", 0);
    }
}
