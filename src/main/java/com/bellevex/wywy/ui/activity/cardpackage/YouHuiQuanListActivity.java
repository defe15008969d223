/*
 * Shows a paged, pull-to-refresh list of recommended gift coupons, and a tap opens the item's
 * gift_change_url in a web view. onRefresh resets pageIndex to 1 and onLoadMore keeps it. Both
 * call getDetail, which queues the request through BaseApplication and applies the result on the
 * UI thread. pageIndex is the next page to fetch and advances only when a page arrives with a gift
 * list. The one adapter created in initView renders myDataLists.
 */
package com.bellevex.wywy.ui.activity.cardpackage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.YouHuiQuanList;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.base.myBase.MyBaseAdapter;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.view.listView.XListView;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class YouHuiQuanListActivity extends MyBaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	@ViewInject(R.id.xListView)
	private XListView listView;
	private List<YouHuiQuanList.Info> myDataLists = new ArrayList<YouHuiQuanList.Info>();
	private DisplayImageOptions optionsHeader;
	private ImageLoader imageLoader;
	/**
	 * Reused by getView for each row; each row's own holder lives in its view tag.
	 */
	private Holder holder;
	/**
	 * Next page to request. Page 1 marks a fresh load, which getDetail treats by clearing the
	 * list.
	 */
	private int pageIndex = 1;
	private CoinDetailAdapter adapter;

	public View getView() {
		return View.inflate(context, R.layout.activity_list, null);
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		tv_title.setText("领优惠券");
		iv_back.setOnClickListener(backListener);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new CoinDetailAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Positions are one ahead of adapter rows. An out-of-range position throws and
					// is only logged, so that tap does nothing.
					YouHuiQuanList.Info item = adapter.getItem(position - 1);
					WebViewActivity.StartWebBrowse(context, item.gift_change_url);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	public void initData() {

		// getView dereferences imageLoader and optionsHeader, so they are set here before rows are
		// bound.
		imageLoader = BaseApplication.getInstance().getImageLoader(true);
		optionsHeader = BaseApplication.getInstance().optionsHeader;
		listView.activeRefresh();
	}

	private void getDetail() {
		BaseApplication.addRequest(new Runnable() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				MyHttpUtils.addParams(params, "cmd", "get_recommend_gift_list");
				MyHttpUtils.addParams(params, "page_no", pageIndex + "");
				final YouHuiQuanList useRecord = (YouHuiQuanList) MyHttpUtils
						.getJsonBean(context, params, "api/",
								"gift", "", YouHuiQuanList.class,false,false,false,false);
				// All changes to myDataLists and the adapter happen on the UI thread, so getView
				// never sees the list mid-update.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Page 1 clears the list before the result is checked, so a failed refresh
						// leaves it empty.
						if (pageIndex == 1) {
							myDataLists.clear();
						}
						// Only result_code "0" with a non-null gift_list appends and advances.
						// Otherwise pageIndex stays, so the next load-more retries that page. For
						// example, after page 1 succeeds pageIndex is 2 and load-more requests
						// page 2.
						if (useRecord != null
								&& "0".equals(useRecord.Response.result_code)) {
							if (useRecord.Response.gift_list != null) {
								myDataLists.addAll(useRecord.Response.gift_list);
								pageIndex++;
							}
						}
						// Both spinners stop on every outcome, including failure.
						listView.stopLoadMore();
						listView.stopRefresh();
						adapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		getDetail();
	}

	@Override
	public void onLoadMore() {
		getDetail();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

	private class Holder {
		@ViewInject(R.id.iv_tx_same)
		public ImageView iv_tx_same;
		@ViewInject(R.id.tv_name)
		public TextView tv_name;
		@ViewInject(R.id.tv_shengyu)
		public TextView tv_shengyu;
		@ViewInject(R.id.tv_time)
		public TextView tv_time;
		@ViewInject(R.id.tv_location)
		public TextView tv_location;
	}

	private class CoinDetailAdapter extends MyBaseAdapter {

		@Override
		public int getCount() {
			return myDataLists == null ? 0 : myDataLists.size();
		}

		@Override
		public YouHuiQuanList.Info getItem(int position) {
			return myDataLists.get(position);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context,
						R.layout.listview_item_youhuiquan2, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// A bind failure is only logged; the row is returned with whatever its views already
			// held.
			try {
				YouHuiQuanList.Info info = myDataLists.get(position);
				imageLoader.displayImage(info.gift_image, holder.iv_tx_same,
						optionsHeader);
				// Concatenating with "" turns a null giftName into the word null.
				holder.tv_name.setText(info.giftName + "");
				holder.tv_shengyu.setText("该商家还剩" + info.remainCount
						+ "份优惠");
				holder.tv_time.setText(TextUtils.getTextNotNull(info.start_time
						+ " - " + info.end_time));
				// Store name and distance share one view, separated by four spaces.
				holder.tv_location.setText(info.storeName + "    "
						+ info.distance);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}
}
