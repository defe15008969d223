/*
 * Shows the user's bound bank cards in a swipeable list, opens the add-card screen from the title
 * bar menu, and unbinds a card after the user confirms. The adapter is bound to the `bankCard`
 * list, and later loads change that same list rather than replace it. `initData` fetches the cards
 * and refills the list. A delete from the adapter goes through a confirm dialog to `deleteCard`,
 * which drops the entry only when the unbind request succeeds. Both success paths switch the base
 * activity's background through `setBackground`, depending on whether the list ended up empty.
 */
package com.bellevex.wywy.ui.activity.bank;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.adapter.MyBankCardAdpter;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.view.dialog.Dialog;
import com.bellevex.wywy.ui.view.listView.SwipeItemLayout;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.LogUtils;
import com.bellevex.wywy.utils.UIUtils;
import com.bellevex.wywy.utils.volley.RequestCallback;
import com.bellevex.wywy.utils.newPay.VolleyRequestHelp;
import com.bellevex.wywy.utils.newPay.domain.BankCardInfos;

import java.util.ArrayList;

/**
 * 我的银行卡界面
 *
 */
public class BankCardListActivity extends MyBaseActivity implements
		View.OnClickListener,MyBankCardAdpter.OnDeleteListener {

	@ViewInject(R.id.lv_bankcard)
	private XRecyclerView listView;// 银行卡列表
	private MyBankCardAdpter adapter;// 银行卡列表adapter

	/**
	 * The adapter is built around this list, so loads clear and refill it in place and then call
	 * `notifyDataSetChanged`. Assigning a new list here would leave the adapter showing the old
	 * one.
	 */
	private ArrayList<BankCardInfos.Info> bankCard = new ArrayList<BankCardInfos.Info>();// 银行卡集合

	@Override
	public View getView() {
		return View.inflate(context, R.layout.activity_bankcard_list, null);
	}

	@Override
	public void initView() {
		 String title = getIntent().getStringExtra("title");

		ViewUtils.inject(this);

		adapter = new MyBankCardAdpter(this,bankCard);
		adapter.setOnDeleteListener(this);

		UIUtils.getXRecyclerView(this,listView,true);
		// Pull-to-refresh is off, so the list only reloads through `initData`, either on start or
		// after the add screen returns.
		listView.setPullRefreshEnabled(false);
		listView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
		// Adds a 10 pixel gap below every card row.
		listView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				outRect.set(0,0,0,10);
			}
		});

		iv_back.setOnClickListener(backListener);

		tv_menu.setText("添加");
		tv_menu.setOnClickListener(this);
		tv_menu.setVisibility(View.VISIBLE);

		tv_title.setText(title);

		listView.setAdapter(adapter);

	}

	/**
	 * 删除银行卡
	 */
	private void delBankCard( final int position){
		// The unbind request is sent only when the user confirms; cancelling leaves the list
		// untouched.
		Dialog.commonOKCancelDialog(context, "确定删除？", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteCard(position);
					}
				});
	}

	/**
	 * 删除银行卡
	 */
	private void deleteCard(final int positon) {
		// With no cards loaded there is nothing to unbind, so the request is skipped.
		if(bankCard ==null ||  bankCard.isEmpty()){
			return;
		}
		String bindID = null;
		final BankCardInfos.Info info = bankCard.get(positon);
		if(info != null){
			bindID = info.bind_id;
		}
		// The server is asked to unbind by the card's `bind_id`, which is read before the request
		// starts.
		VolleyRequestHelp.unBindBankCard(bindID, new RequestCallback<String>(context,String.class) {
			@Override
			public void onMySuccess(String result) {
				super.onMySuccess(result);
				LogUtils.e("result---" + result);
				// The entry is removed only after the server confirms the unbind, using the card
				// object captured before the request.
				bankCard.remove(info);

				// The adapter is normally set in `initView`, so the `notifyDataSetChanged` branch
				// is the usual path.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter = new MyBankCardAdpter(context, bankCard);
					listView.setAdapter(adapter);
				}
				if (CommonUtils.isEmpty(bankCard)) {
					setBackground(true, true);
				} else {
					setBackground(false, true);
				}
			}
		});
	}

	@Override
	public void initData() {

		// The argument "3" is passed as is to the card-list request.
		VolleyRequestHelp.getBankCardList("3", new RequestCallback<BankCardInfos>(context,BankCardInfos.class) {
			@Override
			public void onMySuccess(BankCardInfos result) {
				super.onMySuccess(result);

				// Any exception while copying the result, such as a missing `data` object, is
				// printed and swallowed. The screen then keeps whatever the list holds at that
				// point.
				try {
					bankCard.clear();
					bankCard.addAll(result.data.bindCardList);

					if (CommonUtils.isEmpty(bankCard)) {
						((MyBaseActivity) context).setBackground(true, true);
					} else {
						((MyBaseActivity) context).setBackground(false, true);
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					} else {
						adapter = new MyBankCardAdpter(context, bankCard);
						listView.setAdapter(adapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_menu:
			// Request code 100 must match the check in `onActivityResult` for the list to reload.
			startActivityForResult(new Intent(context,
					AddBankCardNumActivity.class), 100);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list reloads only when request code 100 comes back with result code 0. Any other
		// result leaves the current list as it is.
		if (requestCode == 100 && resultCode == 0) {
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDeleteLlistener(int position) {
		delBankCard(position);
	}
}
