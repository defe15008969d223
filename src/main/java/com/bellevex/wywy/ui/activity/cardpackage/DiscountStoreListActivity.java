/*
 * Lists discount stores page by page, with a keyword search box and a title drop-down that filters
 * by status. Views marked @ViewInject are bound by xUtils' ViewUtils.inject in initView, which
 * must run before any of them is used. Refresh, load-more, text changes and the two menu choices
 * each set pageIndex, keyWord or storStatus and then call getDetail. getDetail queries the store
 * list on BaseApplication's queue and merges the response into myDataLists on the UI thread. The
 * popup is created on the first title click and reused afterwards.
 */
package com.bellevex.wywy.ui.activity.cardpackage;

import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.adapter.StoreListAdapter;
import com.bellevex.wywy.base.domain.DiscountStoreList;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.view.listView.XListView;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.MyHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class DiscountStoreListActivity extends MyBaseActivity implements View.OnClickListener, XListView.IXListViewListener, TextWatcher {
	/**
	 * Backing list handed to StoreListAdapter; it is changed only on the UI thread.
	 */
	private List<DiscountStoreList.Info> myDataLists = new ArrayList<DiscountStoreList.Info>();
	@ViewInject(R.id.xListView)
	private XListView listView;
	@ViewInject(R.id.search_clear)
	private ImageButton clearBtn;
	@ViewInject(R.id.query)
	private EditText searchEt;
	/**
	 * Next page to request; 0 makes the matching response replace the list.
	 */
	private int pageIndex = 0;
	/**
	 * Status filter sent with every query; it stays empty until a menu choice sets it to "1" or
	 * "2".
	 */
	private String storStatus = "";
	private StoreListAdapter adapter;
	private PopupWindow pop;
	/**
	 * Content view of the popup, kept so that dismissPop can animate it.
	 */
	private View view;
	/**
	 * Starts as null and is sent as-is until the text box or a menu choice sets it.
	 */
	private String keyWord;


	@Override
	public View getView() {
		View view = View.inflate(context, R.layout.activity_list_for_dsic, null);
		return view;
	}

	@Override
	public void initView() {
		// Fills the @ViewInject fields; every line below depends on them.
		ViewUtils.inject(this);
		tv_title.setText("优惠商家");
		tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.xiala, 0);
		tv_title.setOnClickListener(this);
		iv_back.setOnClickListener(backListener);
		searchEt.setHint("搜索商家");
		searchEt.addTextChangedListener(this);
		clearBtn.setOnClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		adapter = new StoreListAdapter(context, myDataLists);
		listView.setAdapter(adapter);
	}

	@Override
	public void initData() {
		listView.activeRefresh(); // 启动下拉刷新函数
	}

	private void getDetail(final boolean showDialog) {
		// The page is captured before the request is queued, so the response is applied to the
		// page that was requested even if pageIndex changes meanwhile.
		final int page = pageIndex;

		BaseApplication.addRequest(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<>();
				MyHttpUtils.addParams(params, "cmd", "get_store_list");
				MyHttpUtils.addParams(params, "store_flag", "2");
				MyHttpUtils.addParams(params, "page", "" + page);
				MyHttpUtils.addParams(params, "keyWord", keyWord);
				MyHttpUtils.addParams(params, "status", storStatus);
				final DiscountStoreList useRecord = (DiscountStoreList) MyHttpUtils.getJsonBean(context, params, "api/", "store", "", DiscountStoreList.class,
						false, false, showDialog, false);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// Any page-0 response empties the list first, even a failed one.
						if (page == 0) {
							myDataLists.clear();
						}
						if (useRecord != null) {
							// Any successful response with a non-null list advances the page, even
							// when that list is empty; for example, an empty page 2 still sets
							// pageIndex to 3.
							if ("0".equals(useRecord.Response.result_code) && useRecord.Response.store_list != null) {

								myDataLists.addAll(useRecord.Response.store_list);
								pageIndex = page + 1;
							}
						}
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

		pageIndex = 0;
		getDetail(false);
	}

	@Override
	public void onLoadMore() {
		getDetail(false);
	}

	public void showPop() {
		// The first call builds the popup, and its width is taken from the title as measured at
		// that moment.
		if (pop == null) {
			try {
				initPop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		pop.showAsDropDown(tv_title);
	}

	private void initPop() {

		pop = new PopupWindow(context);
		view = View.inflate(context, R.layout.pop_item_main_title_menu, null);

		TextView tv_scan = (TextView) view.findViewById(R.id.tv_scan);
		// The menu layout's text views are relabelled as the two status choices and routed to
		// onClick; the third one is hidden.
		tv_scan.setText("认证通过");
		tv_scan.setOnClickListener(this);

		TextView tv_addContact = (TextView) view.findViewById(R.id.tv_addContact);
		tv_addContact.setText("审核通过");
		tv_addContact.setOnClickListener(this);

		TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
		tv_money.setVisibility(View.GONE);

		pop.setAnimationStyle(R.style.PopupAnimation2);
		// The width is the title's measured width plus 30 pixels; for example, a 200-pixel title
		// gives a 230-pixel popup.
		pop.setWidth(tv_title.getMeasuredWidth() + 30);// 设置pop宽高
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
	}

	/**
	 * 取消showpop
	 */
	private void dismissPop() {

		if (pop != null && pop.isShowing()) {
			pop.dismiss();
			if (view != null) {
				// After dismissing, the content view slides from one pixel down back to its place
				// over 300 ms.
				TranslateAnimation ra = new TranslateAnimation(0, 0, 1, 0);
				ra.setDuration(300);
				view.startAnimation(ra);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_clear:
				searchEt.getText().clear();
				HideSoftKeyBoard.hideSoftKeyboard(context);
				break;
			case R.id.tv_title:
				showPop();
				break;
			case R.id.tv_scan:// 认证通过
				// Both status choices clear keyWord while the text box keeps its text, restart at
				// page 0, and request with the loading dialog shown. This choice sets status "2"
				// and the next sets "1".
				dismissPop();
				listIsEmpty();
				pageIndex = 0;
				storStatus = "2";
				keyWord = "";
				getDetail(true);
				break;
			case R.id.tv_addContact:
				dismissPop();
				listIsEmpty();
				storStatus = "1";
				keyWord = "";
				pageIndex = 0;
				getDetail(true);
				break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The clear button is visible only while the box has text.
		if (s.length() > 0) {
			clearBtn.setVisibility(View.VISIBLE);
		} else {
			clearBtn.setVisibility(View.INVISIBLE);
		}
		// Every edit empties the list and starts a new page-0 query for the current text.
		keyWord = searchEt.getText().toString();
		listIsEmpty();
		pageIndex = 0;
		getDetail(false);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// When the text is empty, the keyboard is hidden and a further page-0 query is queued
		// after the one from onTextChanged.
		if (TextUtils.isEmpty(s.toString())) {
			HideSoftKeyBoard.hideSoftKeyboard(context);
			listIsEmpty();
			pageIndex = 0;
			getDetail(false);
		}
	}

	private void listIsEmpty() {
		// The list is cleared and the adapter notified only when the list has items.
		if (!myDataLists.isEmpty()) {
			myDataLists.clear();
			adapter.notifyDataSetChanged();
		}
	}
}
