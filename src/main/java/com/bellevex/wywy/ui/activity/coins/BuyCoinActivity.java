/*
 * Shows the coin packages the server offers in a grid and starts a purchase order when one is
 * tapped. getCoins fetches the list on a background thread and swaps the result into
 * get_coins_list on the main thread, where MyCoinAdapter reads it for each cell. A fetch runs from
 * initData and again on every onResume. A tap reads the same list by position and hands that
 * package's product, seller and price to PlaceOrderUtils together with the shared PayPopupWindow.
 */
package com.bellevex.wywy.ui.activity.coins;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.BuyCoins;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.base.myBase.MyBaseAdapter;
import com.bellevex.wywy.ui.view.dialog.PayPopupWindow;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.PlaceOrderUtils;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 购买金币
 */
public class BuyCoinActivity extends MyBaseActivity implements View.OnClickListener {
	@ViewInject(R.id.lv_coin)
	private GridView lv_coin;
	private MyCoinAdapter adapter;
	private List<BuyCoins.CoinInfo> get_coins_list;
	private Holder holder;
	/**
	 * Passed as the cache flag by initData; it is false until a fetch in getCoins has returned,
	 * and true afterwards.
	 */
	private boolean isOld = false;

	private PayPopupWindow payPop;
	private View view;

	@Override
	public View getView() {
		// Created here so the popup exists before any tap passes it to placeOrder.
		payPop = new PayPopupWindow(context);
		view = View.inflate(context, R.layout.activity_buy_coin, null);
		return view;
	}

	@Override
	protected void onResume() {
		super.onResume();
		getCoins(false, false);
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		get_coins_list = new ArrayList<BuyCoins.CoinInfo>();
		adapter = new MyCoinAdapter();
		lv_coin.setAdapter(adapter);
		lv_coin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				BuyCoins.CoinInfo bean = get_coins_list.get(position);
				if (bean == null) {
					ToastUtils.showToast("金币信息有误");
				} else {
					try {
						final BuyCoins.CoinInfo dao = get_coins_list.get(position);
						// A price that Double.parseDouble cannot read throws and lands in the
						// catch below, so no order is placed. The description joins count and
						// price, so number 100 and price "6" give "100枚金币6元".
						PlaceOrderUtils.placeOrder(context, payPop, view,
								PlaceOrderUtils.TRANSACTIONTYP_BUY_COINS, bean.product_id,
								"1", bean.seller_id, Double.parseDouble(bean.price),
								dao.number + "枚金币" + bean.price + "元", "用户购买金币",
								PlaceOrderUtils.NETSOURCETYPE_CLIENT, 0, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		tv_title.setText("购买金币");
		iv_back.setOnClickListener(backListener);
	}

	@Override
	public void initData() {
		getCoins(isOld, true);
	}

	/**
	 * userCache goes to getJsonBean as its cache flag and showDialog as its dialog flag. The
	 * request runs off the main thread, and only the list swap and adapter update are posted back
	 * to it.
	 */
	private void getCoins(final boolean userCache, final boolean showDialog) {
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				MyHttpUtils.addParams(params, "cmd", "get_coins_list");
				final BuyCoins coins = (BuyCoins) MyHttpUtils.getJsonBean(context, params,
						"api/", "coins", "get_coins_list", BuyCoins.class, userCache, true,
						showDialog, true);
				isOld = true;
				UIUtils.runInMainThread(new Runnable() {
					@Override
					public void run() {
						// A null or empty response leaves the previous list in place, so a failed
						// refresh keeps the grid as it was.
						if (coins != null && !CommonUtils.isEmpty(coins.Response.get_coins_list)) {
							get_coins_list = coins.Response.get_coins_list;
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							} else {
								adapter = new MyCoinAdapter();
								lv_coin.setAdapter(adapter);
							}
						}
						// The empty state is judged on the list after the swap, so it shows only
						// while no fetch has yet produced any packages.
						if (CommonUtils.isEmpty(get_coins_list)) {
							setBackground(true, false);
						} else {
							setBackground(false, false);
						}
					}
				});
			};
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	private class MyCoinAdapter extends MyBaseAdapter {
		@Override
		public int getCount() {
			return get_coins_list == null ? 0 : get_coins_list.size();
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			BuyCoins.CoinInfo data = get_coins_list.get(position);
			// Cells are recycled through the view tag; the shared holder field only refers to the
			// holder of the cell being bound.
			if (v == null) {
				holder = new Holder();
				v = View.inflate(context, R.layout.listview_item_bycoin, null);
				ViewUtils.inject(holder, v);
				v.setTag(holder);
			} else {
				holder = (Holder) v.getTag();
			}
			BaseApplication.getInstance().getImageLoader(true)
					.displayImage(data.img_url, holder.iv);
			holder.tv_coin.setText(data.number + "枚金币");
			holder.tv_money.setText(data.price + "元");
			return v;
		}
	}

	private class Holder {
		@ViewInject(R.id.iv)
		ImageView iv;
		@ViewInject(R.id.tv_coin)
		TextView tv_coin;
		@ViewInject(R.id.tv_money)
		TextView tv_money;
	}
}
