/*
 * Shows a pull-to-refresh, paged list of trade bills with no date or channel filter; each request
 * sends only the page number. onRefresh resets the page and asks for page 0, and load-more asks
 * for the current page. A non-empty response replaces the rows on page 0 or appends them on later
 * pages, and the finally callback redraws the list and stops the animations.
 */
package com.bellevex.wywy.ui.activity.wallet;

import android.view.View;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.activity.address.TradeBillAdapter;
import com.bellevex.wywy.ui.view.listView.XListView;
import com.bellevex.wywy.utils.BadgeViewNum;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.volley.RequestCallback;
import com.bellevex.wywy.utils.newPay.VolleyRequestHelp;
import com.bellevex.wywy.utils.newPay.domain.TradeBill;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 交易账单
 */
public class TradeBillForSearchActivity extends MyBaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private XListView xListView;//交易列表View
    private List<TradeBill.Info> infos = new ArrayList<TradeBill.Info>();
    private TradeBillAdapter adapter;
    /**
     * Page to request next; it moves forward only when a response has rows.
     */
    private int pageIndex = 0;

    @Override
    public View getView() {
        return View.inflate(context, R.layout.activity_trade_bill_search, null);
    }

    @Override
    public void initData() {
        xListView.activeRefresh();
    }

    @Override
    public void initView() {
        xListView = (XListView) findViewById(R.id.activity_trade_bill_search_list);
        setListener();
        setListView();
    }

    private void setListener() {
    }

    private void setListView() {
        xListView.setXListViewListener(this);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        adapter = new TradeBillAdapter(this, infos);
        xListView.setAdapter(adapter);
    }

    private void getMoneyDetail() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("page", String.valueOf(pageIndex));
        RequestCallback<TradeBill> rCallback = new RequestCallback<TradeBill>(context, map, TradeBill.class) {
            @Override
            public void onMySuccess(TradeBill result) {
                ArrayList<TradeBill.Info> tradeBill_list = result.data.tradeBill_list;
                // An empty response leaves both the rows and the page as they were, so a refresh
                // that returns nothing keeps the old list visible.
                if (!CommonUtils.isEmpty(tradeBill_list)) {
                    if (pageIndex == 0) {
                        infos.clear();
                    }
                    pageIndex++;
                    infos.addAll(tradeBill_list);
                }
            }

            @Override
            public void onMyFinally() {
                adapter.notifyDataSetChanged();
                onLoad();
            }
        };
        // Uses the tradeBill request, not the tradeBillDetail request used by the filtered screen.
        VolleyRequestHelp.tradeBill(rCallback);
    }

    //停止加载动画
    private void onLoad() {
        xListView.stopLoadMore();
        xListView.stopRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the same unread badge key as the filtered screen each time this screen resumes.
        BadgeViewNum.setUnreadNum(context, "wallet_shouzhi_unread", 0);
    }

    @Override
    public void onRefresh() {
        // Unlike the filtered screen, the rows are not cleared here; they are replaced only when
        // page 0 comes back with data.
        pageIndex = 0;
        getMoneyDetail();
    }

    @Override
    public void onLoadMore() {
        getMoneyDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
