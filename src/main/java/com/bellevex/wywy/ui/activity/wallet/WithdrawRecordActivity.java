/*
 * Shows the user's withdrawal history in a list with pull-to-refresh and load-more, and opens a
 * record's details page when its row is tapped. Refresh and load-more both go through getData,
 * which requests the page number held in pageIndex. The callback adds the records it receives to
 * infos, the list that the adapter reads from. Opening the screen also resets the withdrawal
 * unread badge to zero.
 */
package com.bellevex.wywy.ui.activity.wallet;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.base.myBase.MyBaseAdapter;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.view.listView.XListView;
import com.bellevex.wywy.utils.BadgeViewNum;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.DateUtils;
import com.bellevex.wywy.utils.volley.RequestCallback;
import com.bellevex.wywy.utils.newPay.VolleyRequestHelp;
import com.bellevex.wywy.utils.newPay.domain.WithdrawRecord;

import java.util.ArrayList;
import java.util.List;

public class WithdrawRecordActivity extends MyBaseActivity implements XListView.IXListViewListener {

	private BaseAdapter adapter;

	@ViewInject(R.id.xListView)
	private XListView xListView;

	/**
	 * Shared between the request callback, which fills it, and the adapter, which displays it.
	 */
	private List<WithdrawRecord.Info> infos = new ArrayList<>();
	/**
	 * Next page to request. Zero means the next successful page replaces the list instead of being
	 * added to it.
	 */
	private int pageIndex = 0;

	@Override
	public View getView() {
		return View.inflate(context, R.layout.activity_list, null);
	}

	@Override
	public void initView() {

		ViewUtils.inject(this);
		tv_title.setText("零钱提现记录");
		iv_back.setOnClickListener(backListener);

		xListView.setDividerHeight(0);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		adapter = new CoinExchangAdapter();
		xListView.setAdapter(adapter);

	}

	@Override
	public void initData() {
		pageIndex = 0;
		xListView.activeRefresh();
	}

	private void getData() {
		RequestCallback<WithdrawRecord> callback = new RequestCallback<WithdrawRecord>(context, WithdrawRecord.class) {
			@Override
			public void onMySuccess(WithdrawRecord result) {
				super.onMySuccess(result);
				// pageIndex only moves forward when a page has records. For example, after a
				// refresh returns ten records pageIndex is 1 and load-more asks for page 1. An
				// empty page leaves pageIndex as it is, so the next load-more asks for the same
				// page again.
				ArrayList<WithdrawRecord.Info> withdrawRecord_list = result.data.withdrawRecord_list;
				if (!CommonUtils.isEmpty(withdrawRecord_list)) {
					if (pageIndex == 0) {
						infos.clear();
					}
					pageIndex++;
					infos.addAll(withdrawRecord_list);
				}
			}

			@Override
			public void onMyFinally() {
				super.onMyFinally();
				xListView.stopLoadMore();
				xListView.stopRefresh();
				adapter.notifyDataSetChanged();
			}
		};
		callback.putParams("page", String.valueOf(pageIndex));
		VolleyRequestHelp.withdrawRecord(callback);
	}

	@Override
	public void onRefresh() {
		pageIndex = 0;
		getData();
	}

	@Override
	public void onLoadMore() {
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the withdrawal unread count each time the screen comes back to the front.
		BadgeViewNum.setUnreadNum(context, "wallet_tixian_unread", 0);
	}

	private class ViewHoder {
		@ViewInject(R.id.tv_time)
		TextView tv_time;
		@ViewInject(R.id.tv_msg)
		TextView tv_msg;
		@ViewInject(R.id.tv_desp)
		TextView tv_desp;
		@ViewInject(R.id.tv_money)
		TextView tv_money;
		@ViewInject(R.id.item_rootview_record)
		LinearLayout rootview;
	}

	private class CoinExchangAdapter extends MyBaseAdapter implements View.OnClickListener {

		@Override
		public int getCount() {
			return infos == null ? 0 : infos.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoder hoder = null;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.listview_item_coin_exchange, null);
				hoder = new ViewHoder();
				ViewUtils.inject(hoder, convertView);
				convertView.setTag(hoder);
			} else {
				hoder = (ViewHoder) convertView.getTag();
			}
			WithdrawRecord.Info info = infos.get(position);
			setChildeViewData(hoder, info);
			return convertView;
		}

		/**
		 * Reads the record that setChildeViewData stored on the row. If there is no record, an
		 * empty URL is passed to the web view.
		 */
		@Override
		public void onClick(View v) {
			Object object = v.getTag(R.id.bean_id);
			String h5Url = "";
			if (null != object && object instanceof WithdrawRecord.Info) {
				WithdrawRecord.Info info = (WithdrawRecord.Info) object;
				if (null != info) {
					h5Url = info.details_url;
				}
			}
			switch (v.getId()) {
				case R.id.item_rootview_record:
					WebViewActivity.StartWebBrowse(context, h5Url);
					break;
			}
		}

		private void setChildeViewData(ViewHoder hoder, WithdrawRecord.Info info) {
			if (null != hoder && null != info) {
				try {
					// Converts create_time between the two given date patterns. If the conversion
					// throws, the error is printed and the other fields are still set.
					hoder.tv_time.setText(DateUtils.getMyDate(info.create_time, "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				hoder.tv_desp.setText(info.desc + "");
				hoder.tv_money.setText(info.amount + "");
				// Stores the record on the row itself so the shared click listener can find which
				// record was tapped.
				hoder.rootview.setTag(R.id.bean_id, info);
				hoder.rootview.setOnClickListener(this);
			}

		}

	}

}
