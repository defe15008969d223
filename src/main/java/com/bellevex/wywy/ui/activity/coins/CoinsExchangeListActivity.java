/*
 * Shows the user's coin-to-cash exchange records in a paged XListView with pull-to-refresh and
 * load-more. onRefresh and onLoadMore both go through getData, which queues a request carrying the
 * page and generation it started with. The result is applied on the UI thread: rows are appended,
 * page advances after a non-empty page, and the list is cleared first when page 0 arrives. The
 * adapter renders myDataLists directly, and the list is only modified on the UI thread, just
 * before notifyDataSetChanged.
 */
package com.bellevex.wywy.ui.activity.coins;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.CoinExchange;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.base.myBase.MyBaseAdapter;
import com.bellevex.wywy.ui.view.listView.XListView;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.DateUtils;
import com.bellevex.wywy.utils.MyHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 金币管理
 */
public class CoinsExchangeListActivity extends MyBaseActivity implements XListView.IXListViewListener {
    @ViewInject(R.id.xListView)
    private XListView xListView;
    private BaseAdapter adapter;
    /**
     * Rows backing the adapter in arrival order; a refresh replaces them and load-more extends
     * them.
     */
    private List<CoinExchange.CoinInfo> myDataLists = new ArrayList<>();
    private int page = 0;//XListView刷新页数
    /**
     * Bumped on every refresh so that responses to earlier requests can be told apart.
     */
    private int generation = 0;

    @Override
    public View getView() {
        return View.inflate(context, R.layout.activity_list, null);
    }

    @Override
    public void initView() {
        ViewUtils.inject(this);
        tv_title.setText("换现金记录");
        iv_back.setOnClickListener(backListener);
        /*************************************** XListView设置  ****************************************************/
        xListView.setDividerHeight(0);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        adapter = new CoinExchangAdapter();
        xListView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // Resets paging so the refresh starts from the first page.
        page = 0;
        xListView.activeRefresh();//刷新
    }

    private void getData() {
        // Page and generation are captured now, so each response is judged by the request it
        // answers rather than by later changes. Example: a load-more for page 2 starts in
        // generation 1, then a refresh sets generation 2; when page 2 arrives it is dropped
        // instead of being appended to the new list.
        final int requestPage = page;
        final int requestGeneration = generation;
        BaseApplication.addRequest(new Runnable() {
            @Override
            public void run() {
                // A refresh clears the old rows when the first page arrives (on the UI thread, as the list reads them).
                final boolean refresh = requestPage == 0;
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                MyHttpUtils.addParams(list, "cmd", "get_coinchange_list");
                MyHttpUtils.addParams(list, "page", requestPage + "");
                final CoinExchange exchange = (CoinExchange) MyHttpUtils.getJsonBean(context, list, "api/", "coins", "getCoinsDetails", CoinExchange.class, false, false, false, false);
                // Unless the response predates the latest refresh, both spinners are stopped
                // whatever the outcome, so a failed request still ends the indicator.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (requestGeneration != generation)
                            return;
                        // page moves on only after a successful, non-empty page; an empty or
                        // failed page leaves it unchanged, so the next load-more asks for the same
                        // page again.
                        if (exchange != null && "0".equals(exchange.Response.result_code)) {
                            if (!CommonUtils.isEmpty(exchange.Response.coin_change_list))
                                page++;
                        }
                        if (refresh)
                            myDataLists.clear();
                        if (exchange != null && "0".equals(exchange.Response.result_code) && exchange.Response.coin_change_list != null)
                            myDataLists.addAll(exchange.Response.coin_change_list);
                        xListView.stopLoadMore();
                        xListView.stopRefresh();
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void onRefresh() {
        // Bumping the generation first invalidates every request still in flight before the new
        // first page is requested.
        generation++;
        page = 0;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Uses the current page, which the last successful non-empty response has already
        // advanced.
        getData();
    }

    /**
     * Reads myDataLists directly and recycles row views through ViewHoder tags.
     */
    private class CoinExchangAdapter extends MyBaseAdapter {

        @Override
        public int getCount() {
            return myDataLists == null ? 0 : myDataLists.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoder hoder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.listview_item_coin_exchange, null);
                hoder = new ViewHoder();
                ViewUtils.inject(hoder, convertView);
                convertView.setTag(hoder);
            } else {
                hoder = (ViewHoder) convertView.getTag();
            }
            CoinExchange.CoinInfo info = myDataLists.get(position);
            // A date that fails to format is skipped, and the rest of the row is still filled.
            try {
                hoder.tv_time.setText(DateUtils.getMyDate(info.operate_time, "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            hoder.tv_desp.setText("" + info.description);
            hoder.tv_msg.setVisibility(View.VISIBLE);
            // The row reads as count 枚 * rate = cash, with cash taken from the server rather than
            // computed here.
            hoder.tv_msg.setText(info.coin_count + "枚" + " * " + info.rate + " =");
            hoder.tv_money.setText("" + info.cash);
            return convertView;
        }
    }

    private class ViewHoder {
        @ViewInject(R.id.tv_desp)
        private TextView tv_desp;
        @ViewInject(R.id.tv_msg)
        private TextView tv_msg;
        @ViewInject(R.id.tv_money)
        private TextView tv_money;
        @ViewInject(R.id.tv_time)
        private TextView tv_time;

    }
}
