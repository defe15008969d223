/*
 * Lists the user's coin income and spending page by page in a pull-to-refresh XListView. Refresh
 * and load-more each start a thread that calls getCoinsDetail, which fetches one page and then
 * posts the change to myDataLists onto the main thread. A refresh replaces the list, and load-more
 * appends to it. pageIndex holds the last page requested and is reset, advanced or rolled back by
 * these paths. After each fetch, onLoad stops the list's spinners and shows the time of the last
 * refresh, which onRefresh stores in the constants cache.
 */
package com.bellevex.wywy.ui.activity.coins;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.CoinsDetail;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.base.myBase.MyBaseAdapter;
import com.bellevex.wywy.ui.view.listView.XListView;
import com.bellevex.wywy.utils.BadgeViewNum;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.DateUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 金币收支明细
 *
 */
public class CoinDetailActivity extends MyBaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	private Handler mHandler;
	/**
	 * Zero-based page number sent as page_no; zero is the first page.
	 */
	private int pageIndex = 0;

	@ViewInject(R.id.xListView)
	private XListView xListView;
	private CoinDetailAdapter coinDetailAdapter;
	private Holder holder;

	/**
	 * Holds only the page from the latest fetch, while myDataLists holds every row shown.
	 */
	private List<CoinsDetail.CoinInfo> itemEntities;
	private List<CoinsDetail.CoinInfo> myDataLists;

	@Override
	public View getView() {
		return View.inflate(context, R.layout.activity_list, null);
	}

	@Override
	public void initView() {
		myDataLists = new ArrayList<CoinsDetail.CoinInfo>();
		itemEntities = new ArrayList<CoinsDetail.CoinInfo>();

		ViewUtils.inject(this);
		tv_title.setText("金币收支明细");
		iv_back.setOnClickListener(backListener);

		// 设置listview列表
		xListView.setDividerHeight(0);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
	}

	@Override
	public void initData() {
		mHandler = new Handler();
		xListView.activeRefresh();
	}

	/**
	 * Synchronized so that a refresh and a load-more running on separate threads fetch and replace
	 * itemEntities one at a time. The parameter pageIndex shadows the field, which is why the
	 * rollback below writes this.pageIndex.
	 */
	private synchronized void getCoinsDetail(int pageIndex, boolean flag, boolean showDialog) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		MyHttpUtils.addParams(params, "cmd", "getCoinsDetails");
		MyHttpUtils.addParams(params, "page_no", pageIndex + "");
		// 先清除之前的数据
		itemEntities.clear();
		CoinsDetail coinDetail = (CoinsDetail) MyHttpUtils.getJsonBean(context, params, "api/",
				"coins", "getCoinsDetails", CoinsDetail.class, false, false, showDialog, false);
		if (coinDetail != null) {
			if (coinDetail.Response.coin_details_list != null) {
				itemEntities = coinDetail.Response.coin_details_list;
			}
		}

		// The copy is taken here on the fetching thread, so the posted runnables read this page
		// even if a later call clears or replaces itemEntities before they run.
		final List<CoinsDetail.CoinInfo> fetched = itemEntities == null ? null
				: new ArrayList<CoinsDetail.CoinInfo>(itemEntities);
		if (flag) { // 初始加载
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (fetched != null) {
						myDataLists.clear();
						myDataLists.addAll(fetched);
					}
					if (coinDetailAdapter != null)
						coinDetailAdapter.notifyDataSetChanged();
				}
			});
			// On a refresh, a new adapter is also built and set through handler by message 88.
			fillData();
		} else {
			// When the page is empty the field is rolled back. For example, with pageIndex at 2,
			// page 3 comes back empty, so the field drops back to 2 and the next load-more asks
			// for page 3 again.
			if (!CommonUtils.isEmpty(itemEntities)) { // 上拉加载到内容 则在原有数据的基础上添加数据
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						myDataLists.addAll(fetched);
						if (coinDetailAdapter != null)
							coinDetailAdapter.notifyDataSetChanged();
					}
				});
			} else {
				// 如果没有更新的内容，则使pageIndex--，以下次再检查一次是否有最新的数据
				if (pageIndex > 0)
					this.pageIndex--;
			}
		}
	}

	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper, and
	 * the adapter is built there whichever thread sends message 88.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 88:
				coinDetailAdapter = new CoinDetailAdapter();
				xListView.setAdapter(coinDetailAdapter);
				break;
			}
		};
	};

	private void fillData() {
		new Thread() {
			public void run() {
				handler.sendEmptyMessage(88);
			};
		}.start();
	}

	/**
	 * Runs on the main thread after every fetch and stops both the refresh and load-more
	 * indicators, whichever one started. It shows an empty time until a refresh has saved one.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		String coinRefreshTime = CacheUtils.getConstantsCache(context, "coinRefreshTime");
		if (coinRefreshTime == null)
			coinRefreshTime = "";
		xListView.setRefreshTime(coinRefreshTime);
	}

	@Override
	public void onRefresh() {
		new Thread() {
			public void run() {
				pageIndex = 0;
				getCoinsDetail(pageIndex, true, false);
				// Saved after the fetch returns, whether or not it succeeded, so the onLoad call
				// below shows this time.
				CacheUtils.saveConstantsCache(context, "coinRefreshTime",
						DateUtils.getMyDate5(System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm"));
				UIUtils.runInMainThread(new Runnable() {
					@Override
					public void run() {
						onLoad();
					}
				});

			};
		}.start();
	}

	@Override
	public void onLoadMore() {
		new Thread() {
			public void run() {
				pageIndex++;
				getCoinsDetail(pageIndex, false, false);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The adapter is created here if no refresh has built one yet, so appended
						// rows are still shown.
						if (coinDetailAdapter == null) {
							coinDetailAdapter = new CoinDetailAdapter();
							xListView.setAdapter(coinDetailAdapter);
						} else {
							coinDetailAdapter.notifyDataSetChanged();
						}
						onLoad();
					}
				});
			};
		}.start();
	}

	private class CoinDetailAdapter extends MyBaseAdapter {
		@Override
		public int getCount() {
			return myDataLists == null ? 0 : myDataLists.size();
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if (v == null) {
				holder = new Holder();
				v = View.inflate(context, R.layout.listview_item_coin_shouzhi, null);
				ViewUtils.inject(holder, v);
				v.setTag(holder);
			} else {
				holder = (Holder) v.getTag();
			}
			CoinsDetail.CoinInfo itemEntity = myDataLists.get(position);
			holder.tv_name.setText(itemEntity.operate);
			holder.tv_time.setText(itemEntity.time);

			String coinNum = itemEntity.coin_num;
			// Any minus sign marks spending and is shown in blue; otherwise a plus is prepended
			// and the text is red, so "-5" stays "-5" and "5" becomes "+5".
			if (coinNum.contains("-")) {
				holder.tv_num.setTextColor(getResources().getColor(R.color.blue1));// 设置字体颜色
			} else {
				coinNum = "+" + coinNum;
				holder.tv_num.setTextColor(getResources().getColor(R.color.red));// 设置字体颜色
			}
			holder.tv_num.setText(coinNum);
			return v;
		}
	}

	private class Holder {
		@ViewInject(R.id.tv_name)
		public TextView tv_name;
		@ViewInject(R.id.tv_num)
		public TextView tv_num;
		@ViewInject(R.id.tv_time)
		public TextView tv_time;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the stored unread count under coins_shouzhi_unread to zero each time this screen
		// comes to the front.
		BadgeViewNum.setUnreadNum(context, "coins_shouzhi_unread", 0);
	}

}
