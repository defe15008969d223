/*
 * Shows the income summary for a date range: a list of trade records under a header with the
 * totals. initView builds the list and header, setModel sets both dates to today, and setAdapter
 * binds infos to the list. initData requests trade details for startTime and endTime. On success
 * it replaces or extends infos and fills the header, and in the finally step it redraws the list.
 * The range is picked from a popup of preset periods or a two-step custom picker (start, then
 * end). Every path ends in onRefresh, which clears the old data and reloads. setModel must run
 * before any click handler, because they all use format.
 */
package com.bellevex.wywy.ui.fragment;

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
import com.bellevex.wywy.adapter.SumAdapter;
import com.bellevex.wywy.base.myBase.BaseFragment;
import com.bellevex.wywy.ui.view.datapicker.DataUtils;
import com.bellevex.wywy.ui.view.datapicker.DatePopupWindow;
import com.bellevex.wywy.ui.view.listView.XListView;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.DensityUtil;
import com.bellevex.wywy.utils.UIUtils;
import com.bellevex.wywy.utils.volley.RequestCallback;
import com.bellevex.wywy.utils.newPay.VolleyRequestHelp;
import com.bellevex.wywy.utils.newPay.domain.TradeDetailByChannel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SumFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
	View view;
	private TextView mDateSelectBtn;
	private TextView mSelectTime;
	private XListView xListView;
	private PopupWindow mPop;
	private SumAdapter mAdapter;
	private TextView shouru, shouru1, bishu;
	/**
	 * Range start, a string produced by format or returned by the date picker; sent to
	 * tradeDetailByChannel together with endTime.
	 */
	private String startTime = null;
	private Calendar calendar;
	private DatePopupWindow popupWindow;
	private DatePopupWindow popupWindowend;
	private String endTime = null;
	private SimpleDateFormat format;
	/**
	 * Backing list shared with SumAdapter; every change to it is followed by notifyDataSetChanged
	 * so the list redraws.
	 */
	private List<TradeDetailByChannel.Info> infos = new ArrayList<TradeDetailByChannel.Info>();
	/**
	 * Decides in initData whether a response replaces infos (0) or is appended; onRefresh resets
	 * it to 0.
	 */
	private int pageIndex = 0;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = View.inflate(mActivity, R.layout.fragment_sum, null);
		// Calls the private overload below, which looks up the views in the freshly inflated
		// layout.
		initView(view);
		return view;
	}

	private void initView(View view2) {
		xListView = (XListView) view2.findViewById(R.id.fragment_sum_list);
		mDateSelectBtn = (TextView) view2.findViewById(R.id.fragment_sum_date_select_btn);
		mSelectTime = (TextView) view2.findViewById(R.id.fragment_sum_data_select_time);
		mSelectTime.setOnClickListener(this);
		View v = LayoutInflater.from(mActivity).inflate(R.layout.header_sumfragment, null);
		shouru = (TextView) v.findViewById(R.id.header_sum_shouru);
		shouru1 = (TextView) v.findViewById(R.id.header_sum_shouru1);
		bishu = (TextView) v.findViewById(R.id.header_sum_bishu);
		// The header holding the totals is added before setAdapter is called.
		xListView.addHeaderView(v);
		// Creates format and the default dates; the click handlers and pickers depend on format
		// existing.
		setModel();
		setAdapter();
	}

	private void setAdapter() {
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		mAdapter = new SumAdapter(context, infos);
		xListView.setAdapter(mAdapter);
	}

	public static SumFragment newInstance() {
		SumFragment fragment = new SumFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void initData() {
		// The same request serves first load, pull-to-refresh and load-more; the range comes from
		// the current startTime and endTime fields.
		VolleyRequestHelp.tradeDetailByChannel(startTime, endTime, new RequestCallback<TradeDetailByChannel>(context, TradeDetailByChannel.class) {
			public void onMySuccess(TradeDetailByChannel result) {
				super.onMySuccess(result);
				ArrayList<TradeDetailByChannel.Info> tradeBill_list = result.data.tradeBill_list;
				// When the returned list is empty, infos and the header are left unchanged, so
				// placeholders set by onRefresh stay visible.
				if (!CommonUtils.isEmpty(tradeBill_list)) {
					if (pageIndex == 0) {
						infos.clear();
					}
					infos.addAll(tradeBill_list);
					// Both income labels show the same colamount value; bishu shows the record
					// count.
					shouru.setText(result.data.colamount);
					shouru1.setText(result.data.colamount);
					bishu.setText(result.data.totalcount);
				}
			};

			// Redraws the list and stops both the refresh and the load-more indicators, whichever
			// gesture started the request.
			public void onMyFinally() {
				super.onMyFinally();
				mAdapter.notifyDataSetChanged();
				xListView.stopLoadMore();
				xListView.stopRefresh();
			}

		});
	}

	@SuppressLint("SimpleDateFormat")
	private void setModel() {
		calendar = Calendar.getInstance();
		format = new SimpleDateFormat(mActivity.getResources().getString(R.string.ymd_format_date));
		// Start and end are both today, so the default range covers a single day.
		endTime = format.format(calendar.getTime());
		startTime = format.format(calendar.getTime());
	}

	private void initPop() {
		// Dims the window to 60% while the preset menu is open.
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
		// showTopPopup receives the previous mPop and returns the popup in use, which is kept so
		// the click cases can dismiss it.
		mPop = UIUtils.showTopPopup(mActivity, view, mSelectTime, DensityUtil.dip2px(mActivity, 10), 0, mPop, 100, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onRefresh() {
		// Resets paging and clears the list, and sets the header to "---" until the new response
		// arrives.
		pageIndex = 0;
		if (infos != null) {
			infos.clear();
		}
		mAdapter.notifyDataSetChanged();
		shouru.setText("---");
		shouru1.setText("---");
		bishu.setText("---");
		initData();
	}

	@Override
	public void onLoadMore() {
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
			this.onRefresh();
			break;
		case R.id.pop_sum_7tian:
			calendar = Calendar.getInstance();
			endTime = format.format(calendar.getTime());
			// Subtracting 6 gives a 7-day range that includes today, e.g. day 10 gives days 4 to
			// 10. With Calendar's default leniency, a result below 1 rolls back into the previous
			// year.
			calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 6);
			startTime = format.format(calendar.getTime());
			mDateSelectBtn.setText("近7天收入汇总");
			mSelectTime.setText("近7天");
			mPop.dismiss();
			this.onRefresh();
			break;
		case R.id.pop_sum_30tian:
			calendar = Calendar.getInstance();
			endTime = format.format(calendar.getTime());
			// Subtracting 29 gives a 30-day range that includes today.
			calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 29);
			startTime = format.format(calendar.getTime());
			mDateSelectBtn.setText("30天收入汇总");
			mSelectTime.setText("30天");
			mPop.dismiss();
			this.onRefresh();
			break;
		case R.id.pop_sum_3geyue:
			calendar = Calendar.getInstance();
			endTime = format.format(calendar.getTime());
			// Calendar.add moves back whole months and clamps the day when needed, e.g. May 31
			// becomes February 28 or 29.
			calendar.add(Calendar.MONTH, -3);
			startTime = format.format(calendar.getTime());
			mDateSelectBtn.setText("3个月收入汇总");
			mSelectTime.setText("3个月");
			mPop.dismiss();
			this.onRefresh();
			break;
		case R.id.pop_sum_6geyue:
			calendar = Calendar.getInstance();
			endTime = format.format(calendar.getTime());
			calendar.add(Calendar.MONTH, -6);
			startTime = format.format(calendar.getTime());
			mDateSelectBtn.setText("6个月收入汇总");
			mSelectTime.setText("6个月");
			mPop.dismiss();
			this.onRefresh();
			break;
		case R.id.pop_sum_zidingyi:
			// Opens the start-date picker anchored on the fragment's root view, then closes the
			// preset menu.
			showPopupWindow(view);
			mPop.dismiss();
			break;
		}
	}

	private void showPopupWindow(View v) {
		UIUtils.setBackgroundAlpha(mActivity.getWindow(), 0.6f);
		// The picker opens on today's date and asks for the start date.
		popupWindow = new DatePopupWindow(mActivity, format.format(Calendar.getInstance().getTime()), "请选择开始日期");
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		popupWindow.setOnItemClick(new DatePopupWindow.OnItemClick() {

			@Override
			public void onItemClick(String date) {
				// The picked start date is stored first, and then the end-date picker is opened in
				// a chain.
				startTime = date;
				popupWindow.dismiss();
				showPopupWindowend(view);
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Restores full window brightness whenever the picker closes, whether by selection
				// or otherwise.
				UIUtils.setBackgroundAlpha(mActivity.getWindow(), 1f);
			}
		});
	}

	private void showPopupWindowend(View v) {
		UIUtils.setBackgroundAlpha(getActivity().getWindow(), 0.6f);
		popupWindowend = new DatePopupWindow(getContext(), format.format(Calendar.getInstance().getTime()), "请选择结束日期");
		popupWindowend.setFocusable(true);
		popupWindowend.setOutsideTouchable(false);
		popupWindowend.setBackgroundDrawable(new BitmapDrawable());
		popupWindowend.showAtLocation(v, Gravity.CENTER, 0, 0);
		popupWindowend.setOnItemClick(new DatePopupWindow.OnItemClick() {

			@Override
			public void onItemClick(String date) {
				endTime = date;
				popupWindowend.dismiss();
				// The comparison uses the fixed pattern "yyyy-MM-dd" rather than format; a
				// positive result is treated as the start date falling after the end date.
				int compare_dateStr = DataUtils.compare_dateStr(startTime, endTime, "yyyy-MM-dd");
				if (compare_dateStr <= 0) {
					// In-order dates go through onRefresh, as the swapped case does, which resets
					// pageIndex, the list and the header.
					onRefresh();
				} else {
					// end date chosen before start date: swap them
					String temp = startTime;
					startTime = endTime;
					endTime = temp;
					onRefresh();
				}
				// The labels are built after any swap, so they always show the earlier date first.
				mDateSelectBtn.setText(DataUtils.format(startTime) + "至" + DataUtils.format(endTime) + "收入汇总");
				mSelectTime.setText(DataUtils.format(startTime) + "至" + DataUtils.format(endTime));
			}
		});
		popupWindowend.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Restores full brightness when the end-date picker closes.
				UIUtils.setBackgroundAlpha(mActivity.getWindow(), 1f);
			}
		});
	}
}
