/*
 * Shows income totals and a per-channel bill list for one collection type and store branch over a
 * chosen date range. newInstance stores both values as arguments; initView reads them, adds a
 * header for the totals, sets the range to today and binds infos to a StoreSumAdapter on an
 * XListView. initData sends the range to VolleyRequestHelp.storeTradeDetailByChannel and, on
 * success, fills the header and infos. The preset range menu and the two-step custom date picker
 * each set startTime and endTime and then call onRefresh, which clears the view and calls initData
 * again.
 */
package com.bellevex.wywy.storemanager.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.BaseFragment;
import com.bellevex.wywy.storemanager.adapter.StoreSumAdapter;
import com.bellevex.wywy.storemanager.bean.StoreTradeDetailByChannel;
import com.bellevex.wywy.ui.view.datapicker.DataUtils;
import com.bellevex.wywy.ui.view.datapicker.DatePopupWindow;
import com.bellevex.wywy.ui.view.listView.XListView;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.DensityUtil;
import com.bellevex.wywy.utils.UIUtils;
import com.bellevex.wywy.utils.volley.RequestCallback;
import com.bellevex.wywy.utils.newPay.VolleyRequestHelp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class CashierSumFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {

    private XListView xListView;
    /**
     * Root layout of the fragment, also used as the anchor for the custom date pickers.
     */
    View view;
    private TextView mDateSelectBtn;
    private PopupWindow mPop;
    /**
     * Null until setModel sets both ends to today. Every range choice rewrites both ends before a
     * request, and they are sent exactly as formatted.
     */
    private String startTime = null;
    private String endTime = null;
    private StoreSumAdapter mAdapter;
    /**
     * Date pattern read from resources. It formats the preset ranges and each picker's initial
     * date, while the custom range is compared by parsing with "yyyy-MM-dd".
     */
    private SimpleDateFormat format;
    private Calendar calendar;
    private TextView shouru;
    private TextView shouru1;
    private TextView bishu;
    private String collectionType;
    private String sotreBranchId;
    private TextView mSelectTime;
    private DatePopupWindow popupWindow;
    private DatePopupWindow popupWindowend;
    /**
     * The same list instance is handed to the adapter. It must be cleared and refilled in place,
     * never reassigned, or the adapter would keep showing the old list.
     */
    private List<StoreTradeDetailByChannel.DataBean.TradeBillListBean> infos = new ArrayList<>();
    /**
     * Only ever 0 here, so each non-empty response replaces infos rather than appending to it.
     */
    private int pageIndex = 0;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(mActivity, R.layout.fragment_sum, null);
        initView(view);
        return view;
    }

    /**
     * Binds the views, reads both arguments and adds the totals header, then sets the default
     * range and the adapter. The fragment must be created through newInstance, because both values
     * are read from its arguments bundle.
     */
    private void initView(View view) {
        xListView = (XListView) view.findViewById(R.id.fragment_sum_list);
        mDateSelectBtn = (TextView) view.findViewById(R.id.fragment_sum_date_select_btn);
        mSelectTime = (TextView) view.findViewById(R.id.fragment_sum_data_select_time);
        mSelectTime.setOnClickListener(this);
        //添加头view
        View v = LayoutInflater.from(mActivity).inflate(R.layout.header_sumfragment, null);
        shouru = (TextView) v.findViewById(R.id.header_sum_shouru);
        shouru1 = (TextView) v.findViewById(R.id.header_sum_shouru1);
        bishu = (TextView) v.findViewById(R.id.header_sum_bishu);

        Bundle arguments = getArguments();
        collectionType = arguments.getString("collectionType");
        sotreBranchId = arguments.getString("sotreBranchId");
        // The header holds the totals and scrolls with the list.
        xListView.addHeaderView(v);
        // Must run before any request, so that startTime and endTime are not null.
        setModel();
        setAdapter();
    }


    private void setAdapter() {
        // Pull-down calls onRefresh and pull-up calls onLoadMore on this fragment.
        xListView.setXListViewListener(this);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        mAdapter = new StoreSumAdapter(context, infos);
        xListView.setAdapter(mAdapter);
    }

    public static CashierSumFragment newInstance(String collectionType, String sotreBranchId) {
        CashierSumFragment cashierSumFragment = new CashierSumFragment();
        Bundle bundle = new Bundle();
        bundle.putString("collectionType", collectionType);
        bundle.putString("sotreBranchId", sotreBranchId);
        cashierSumFragment.setArguments(bundle);
        return cashierSumFragment;
    }


    @Override
    public void initData() {
        // Sends the current range, collection type and branch id. The callback receives the
        // response as StoreTradeDetailByChannel.
        VolleyRequestHelp.storeTradeDetailByChannel(startTime, endTime, collectionType, sotreBranchId, new RequestCallback<StoreTradeDetailByChannel>(context, StoreTradeDetailByChannel.class) {

            @Override
            public void onMySuccess(StoreTradeDetailByChannel dataBean) {
                super.onMySuccess(dataBean);
                List<StoreTradeDetailByChannel.DataBean.TradeBillListBean> tradeBill_list = dataBean.data.tradeBill_list;
                // Reverses the groups in place before they are added, so infos holds them in the
                // reverse of the response order.
                Collections.reverse(tradeBill_list);
                // An empty list leaves the header and infos untouched. After onRefresh, that means
                // "---" in the header and an empty list.
                if (!CommonUtils.isEmpty(tradeBill_list)) {
                    if (pageIndex == 0) {
                        infos.clear();
                    }
                    shouru.setText(dataBean.data.colamount);
                    shouru1.setText(dataBean.data.colamount);
                    bishu.setText(dataBean.data.totalcount);

                    infos.addAll(tradeBill_list);
                }
            }

            @Override
            public void onMyFinally() {
                super.onMyFinally();
                // Updates the adapter and stops both pull indicators, whichever of them started
                // the request.
                mAdapter.notifyDataSetChanged();
                xListView.stopLoadMore();
                xListView.stopRefresh();
            }
        });
    }

    @SuppressLint("SimpleDateFormat")
    private void setModel() {
        calendar = Calendar.getInstance();
        // Both ends start at today, so the first load covers a single day.
        format = new SimpleDateFormat(mActivity.getResources().getString(R.string.ymd_format_date));
        endTime = format.format(calendar.getTime());
        startTime = format.format(calendar.getTime());
    }

    private void initPop() {
        // Sets the window background alpha to 0.6 while the preset menu is up.
        UIUtils.setBackgroundAlpha(mActivity.getWindow(), 0.6f);

        View view = View.inflate(context, R.layout.pop_sumfragment, null);
        TextView jintian = (TextView) view.findViewById(R.id.pop_sum_jintian);
        TextView sevenday = (TextView) view.findViewById(R.id.pop_sum_7tian);
        TextView thirdday = (TextView) view.findViewById(R.id.pop_sum_30tian);
        TextView threemouth = (TextView) view.findViewById(R.id.pop_sum_3geyue);
        TextView sixmouth = (TextView) view.findViewById(R.id.pop_sum_6geyue);
        TextView zidingyi = (TextView) view.findViewById(R.id.pop_sum_zidingyi);
        jintian.setOnClickListener(this);
        sevenday.setOnClickListener(this);
        thirdday.setOnClickListener(this);
        threemouth.setOnClickListener(this);
        sixmouth.setOnClickListener(this);
        zidingyi.setOnClickListener(this);
        // The popup is kept in mPop so that each preset handler can dismiss it.
        mPop = UIUtils.showTopPopup(mActivity, view, mSelectTime, DensityUtil.dip2px(mActivity, 10), 0, mPop, 100, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onRefresh() {
        // Resets paging, empties the list and shows "---" in the header, so stale totals are not
        // visible while the new request runs.
        pageIndex = 0;
        if (infos != null)
            infos.clear();
        mAdapter.notifyDataSetChanged();
        shouru.setText("---");
        shouru1.setText("---");
        bishu.setText("---");
        initData();
    }

    @Override
    public void onLoadMore() {
        // Sends the same request as a refresh, with the same range; no page value is passed.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_sum_data_select_time:
                initPop();
                break;
            case R.id.pop_sum_jintian:
                calendar = Calendar.getInstance();
                endTime = format.format(calendar.getTime());
                startTime = format.format(calendar.getTime());
                mPop.dismiss();
                mDateSelectBtn.setText("今天收入汇总");
                mSelectTime.setText("今天");
                onRefresh();
                break;
            case R.id.pop_sum_7tian:
                calendar = Calendar.getInstance();
                endTime = format.format(calendar.getTime());
                // Subtracting 6 gives 7 days including today; for example, day 100 of the year
                // gives a start of day 94. In Calendar's default lenient mode, a result at or
                // below zero rolls back into the previous year.
                calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 6);
                startTime = format.format(calendar.getTime());
                mDateSelectBtn.setText("近7天收入汇总");
                mSelectTime.setText("近7天");
                mPop.dismiss();
                onRefresh();
                break;
            case R.id.pop_sum_30tian:
                calendar = Calendar.getInstance();
                endTime = format.format(calendar.getTime());
                // Same as the 7-day case but subtracting 29, giving 30 days including today.
                calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 29);
                startTime = format.format(calendar.getTime());
                mDateSelectBtn.setText("30天收入汇总");
                mSelectTime.setText("30天");
                mPop.dismiss();
                onRefresh();
                break;
            case R.id.pop_sum_3geyue:
                calendar = Calendar.getInstance();
                endTime = format.format(calendar.getTime());
                // Calendar.add keeps the day of month where it can and clamps it otherwise, so a
                // 31st moved into a 30-day month becomes the 30th.
                calendar.add(Calendar.MONTH, -3);
                startTime = format.format(calendar.getTime());
                mDateSelectBtn.setText("3个月收入汇总");
                mSelectTime.setText("3个月");
                mPop.dismiss();
                onRefresh();
                break;
            case R.id.pop_sum_6geyue:
                calendar = Calendar.getInstance();
                endTime = format.format(calendar.getTime());
                calendar.add(Calendar.MONTH, -6);
                startTime = format.format(calendar.getTime());
                mDateSelectBtn.setText("6个月收入汇总");
                mSelectTime.setText("6个月");
                mPop.dismiss();
                onRefresh();
                break;
            case R.id.pop_sum_zidingyi:
                // The onClick parameter is v, so view here is the fragment's root view field, used
                // as the picker's anchor.
                showPopupWindow(view);
                mPop.dismiss();
                break;
        }
    }

    /**
     * First step of the custom range. The start picker opens on today's date; once a date is
     * picked it is stored in startTime, and the end picker opens.
     */
    private void showPopupWindow(View view) {
        UIUtils.setBackgroundAlpha(mActivity.getWindow(), 0.6f);
        popupWindow = new DatePopupWindow(mActivity, format.format(Calendar.getInstance().getTime()), "请选择开始日期");
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindow.setOnItemClick(new DatePopupWindow.OnItemClick() {

            @Override
            public void onItemClick(String date) {
                startTime = date;
                popupWindow.dismiss();
                showPopupWindowend(CashierSumFragment.this.view);
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the window background alpha to full.
                UIUtils.setBackgroundAlpha(mActivity.getWindow(), 1.0f);
            }
        });
    }

    /**
     * Second step of the custom range. The picked date becomes endTime, then the range is
     * refreshed and the labels are updated.
     */
    private void showPopupWindowend(View view) {
        UIUtils.setBackgroundAlpha(getActivity().getWindow(), 0.6f);
        popupWindowend = new DatePopupWindow(getContext(), format.format(Calendar.getInstance().getTime()), "请选择结束日期");
        popupWindowend.setFocusable(true);
        popupWindowend.setOutsideTouchable(false);
        popupWindowend.setBackgroundDrawable(new BitmapDrawable());
        popupWindowend.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindowend.setOnItemClick(new DatePopupWindow.OnItemClick() {

            @Override
            public void onItemClick(String date) {
                endTime = date;
                popupWindowend.dismiss();
                // A reversed range is swapped and fully refreshed; for example, start on the 10th
                // and end on the 3rd queries the 3rd to the 10th. An in-order range is also
                // fully refreshed.
                if (DataUtils.compare_dateStr(startTime, endTime, "yyyy-MM-dd") <= 0) {
                    onRefresh();
                } else {
                    String temp = startTime;
                    startTime = endTime;
                    endTime = temp;
                    onRefresh();
                }
                // Labels are set after any swap, so they always show the earlier date first.
                mDateSelectBtn.setText(DataUtils.format(startTime) + "至" + DataUtils.format(endTime) + "收入汇总");
                mSelectTime.setText(DataUtils.format(startTime) + "至" + DataUtils.format(endTime));
            }
        });
        popupWindowend.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                UIUtils.setBackgroundAlpha(mActivity.getWindow(), 1.0f);
            }
        });
    }

}
