/*
 * Lists donated gifts in a pull-to-refresh grid, paged from the server's get_donate_list command.
 * getGift fetches a page on a background thread, then on the main thread replaces the shared list
 * for page 0 or appends for later pages before notifying the adapter that renders it. onStart,
 * pull-down and the "add_gift" broadcast all restart at page 0, while pull-up moves to the next
 * page. Tapping an item always opens its donate_info_url with a WebGiftDetailFragment1, and the
 * add button opens AddGiftActivity3 marked "zp".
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
import com.bellevex.wywy.base.domain.GiftInfo1;
import com.bellevex.wywy.base.domain.WebViewNeedMsg;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.chat.adapter.CoinDetailAdapter;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.fragment.WebGiftDetailFragment1;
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
 * gridView and adapter are assigned in initView, and the refresh callbacks and initIndicator
 * depend on them; context and the title widgets come from MyBaseActivity.
 */
public class GiftListActivity1 extends MyBaseActivity implements View.OnClickListener {

    private PullToRefreshGridView gridView;
    private CoinDetailAdapter adapter;
    /**
     * Shared with CoinDetailAdapter by reference, so calling adapter.notifyDataSetChanged after
     * each change is what makes the grid match this list.
     */
    private List<GiftInfo1.Info1> lists;
    private Receiver receiver;
    private String status = "";
    /**
     * Zero-based page sent as page_no, read on the main thread when a request is started.
     */
    int page = 0;


    @Override
    public View getView() {
        return View.inflate(context, R.layout.activity_gift, null);
    }

    @Override
    public void initView() {
        tv_title.setText("我的赠品");
        lists = new ArrayList<>();
        iv_back.setOnClickListener(backListener);
        tv_menu.setText("添加");
        tv_menu.setVisibility(View.VISIBLE);
        tv_menu.setOnClickListener(this);
        gridView = (PullToRefreshGridView) findViewById(R.id.gv_lipin);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
            // Any exception while building or starting the detail page, such as a position past
            // the end of lists, is printed and the tap is dropped.
            final GiftInfo1.Info1 info=lists.get(position);
                WebViewNeedMsg webInfo = new WebViewNeedMsg(info.donate_info_url,null);
                // Every item gets the detail fragment, whatever its status.
                webInfo.fragment = new WebGiftDetailFragment1(info);
                // Stored in WebViewActivity's static field, so the latest tap wins. The id is only
                // tested for emptiness and is not passed on, so ZenPinDuiHuanJiLu opens the same
                // way for every item.
                WebViewActivity.tvMenuClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!TextUtils.isEmpty(info.id))
                            startActivity(new Intent(GiftListActivity1.this,ZenPinDuiHuanJiLu.class));
                        else ToastUtils.showToast("赠品信息获取失败");
                    }
                };
                webInfo.menuText = "兑换记录";
                WebViewActivity.StartWebBrowse(context, webInfo);
            }catch (Exception e){e.printStackTrace();}
        }
        });
        adapter=new CoinDetailAdapter(lists,this);
        gridView.setAdapter(adapter);
        initIndicator();
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Clearing and notifying right away empties the grid before the first page
                // returns.
                page = 0;
                lists.clear();
                adapter.notifyDataSetChanged();
                getGift();
                // Closes the indicator as soon as the thread is started; results arrive later
                // through getGift's main-thread callback.
                gridView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // With pages 0 and 1 loaded, this makes page 2, and its items are appended after
                // the existing ones.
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

    }
    /**
     * onStart also runs on first launch, so it provides the initial load; initData only registers
     * the receiver.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Fetching in onStart rather than initData reloads from the first page each time the screen
        // becomes visible, including on return from AddGiftActivity3.
        page = 0;
        getGift();

    }

    private void initIndicator() {
        // (true, false) selects the top header and (false, true) the bottom footer, so the
        // pull-down and pull-up texts are set separately.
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

    private void getGift() {
        // The copy fixes which page this request is for, so the callback clears the list only for
        // a page-0 request, even if page has moved on since.
        final int requestPage = page;
        new Thread() {
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                MyHttpUtils.addParams(params, "cmd", "get_donate_list");
                MyHttpUtils.addParams(params, "page_no", requestPage + "");
                final GiftInfo1 giftInfo = (GiftInfo1) MyHttpUtils.getJsonBean(context, params, "api/",
                        "donate", "get_donate_list", GiftInfo1.class, false,
                        false, true, true);
                // Only the bean and result_code are checked here. A "0" response with a null
                // donate_list still posts back, which clears the grid for page 0 and leaves it
                // unchanged otherwise.
                if (giftInfo != null
                        && "0".equals(giftInfo.Response.result_code)) {
                    System.out.println("我的赠品"+giftInfo.Response.donate_list);
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (requestPage == 0) {
                                lists.clear();
                            }
                            if (giftInfo.Response.donate_list != null) {
                                // Appends items one by one, in server order, after any that are
                                // already shown.
                                for(int i=0;i<giftInfo.Response.donate_list.size();i++){
                                    lists.add(giftInfo.Response.donate_list.get(i));
                                }
                            }
                            System.out.println("我的赠品"+lists);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            ;
        }.start();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_menu:
                startActivity(new Intent(context, AddGiftActivity3.class).putExtra("mark","zp"));
                break;
        }
    }
    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("add_gift")) {
                // Resetting page makes the page-0 callback replace the list rather than append to
                // it.
                page = 0;
                getGift();
            }
        }

    }

    ;
    @Override
    protected void onResume() {
        super.onResume();
        // Every resume zeroes the count stored under "store_lipin_shenhe_unread".
        BadgeViewNum.setUnreadNum(context,
                "store_lipin_shenhe_unread", 0);
    }
}
