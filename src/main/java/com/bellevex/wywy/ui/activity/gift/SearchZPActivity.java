/*
 * Searches gifts by name and category and shows the results in a pull-to-refresh grid, page by
 * page, through the server's search_donate command. Three fields hold the query: name follows the
 * search box, business_type is set by the five category rows, and page counts the pages fetched.
 * Each trigger (Enter, a row tap, a pull) updates those fields and calls getGift. getGift sends
 * the request on a new thread and adds the results to lists on the main thread; a page-0 reply
 * replaces the list.
 */
package com.bellevex.wywy.ui.activity.gift;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.GiftInfo1;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.chat.adapter.FirstgdAdapter1;
import com.bellevex.wywy.ui.gridviewpulltorefresh.library.ILoadingLayout;
import com.bellevex.wywy.ui.gridviewpulltorefresh.library.PullToRefreshBase;
import com.bellevex.wywy.ui.gridviewpulltorefresh.library.PullToRefreshGridView;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class SearchZPActivity extends MyBaseActivity implements View .OnClickListener{
	@ViewInject(R.id.gd) PullToRefreshGridView gd;
	@ViewInject(R.id.iv_back) ImageView iv_back;
	@ViewInject(R.id.et_search) EditText et_search;
	FirstgdAdapter1 adapter1;
	@ViewInject(R.id.ll1) LinearLayout ll1;
	@ViewInject(R.id.ll2) LinearLayout ll2;
	@ViewInject(R.id.ll3) LinearLayout ll3;
	@ViewInject(R.id.ll4) LinearLayout ll4;
	@ViewInject(R.id.ll5) LinearLayout ll5;
	/**
	 * Backing data for the grid; every change to it is followed by notifyDataSetChanged on
	 * adapter1.
	 */
	private List<GiftInfo1.Info1> lists = new ArrayList<GiftInfo1.Info1>();
	/**
	 * Zero-based page sent to the server; every new query resets it, and each pull-up adds one,
	 * e.g. two pull-ups after a search send pages 1 then 2.
	 */
	int page =0;
	/**
	 * "0" is both the start value and what ll5 restores, while ll1 to ll4 select "1" to "4".
	 */
	String business_type = "0";
	String name ="";
	@Override
	public View getView() {
		return  View.inflate(context, R.layout.activity_searchzp, null);
	}

	/**
	 * The booleans of getLoadingLayoutProxy choose the top (pull-down) or bottom (pull-up)
	 * indicator.
	 */
	private void initIndicator() {
		ILoadingLayout startLabels = gd.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("\u60a8\u53ef\u52b2\u62c9,\u62c9...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("\u597d\u52d2,\u6b63\u5728\u5237\u65b0...");// 刷新时
		startLabels.setReleaseLabel("\u60a8\u6562\u653e\u624b,\u6211\u6562\u5237\u65b0...");// 下来达到一定距离时，显示的提示
		ILoadingLayout endLabels = gd.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("\u60a8\u53ef\u52b2\u626f,\u626f...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("\u597d\u52d2,\u6b63\u5728\u52a0\u8f7d...");// 加载时
		endLabels.setReleaseLabel("\u60a8\u6562\u653e\u624b,\u6211\u6562\u52a0\u8f7d...");// 上拉达到一定距离时，显示的提示
	}

	@Override
	public void initView() {
		// Fills the @ViewInject fields, so it must run before any listener below is attached.
		ViewUtils.inject(this);
		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
		ll3.setOnClickListener(this);
		ll4.setOnClickListener(this);
		ll5.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		adapter1 = new FirstgdAdapter1(lists, SearchZPActivity.this);
		initIndicator();
		gd.setAdapter(adapter1);

		gd.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				//下拉刷新
				page = 0 ;
				// Empties the grid at once instead of waiting for the reply.
				lists.clear();
				adapter1.notifyDataSetChanged();
				getGift();
				// Ends the animation as soon as the request starts; results arrive later.
				gd.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				//上拉加载更多
				page++;
				getGift();
				gd.onRefreshComplete();
			}
		});
		// position indexes lists, the list the adapter draws, and that item's four fields go to
		// the web browse starter.
		gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//点击进去详情
				com.bellevex.wywy.ui.activity.WebViewActivity.StartWebBrowse(context,
						lists.get(position).donate_info_url,
						lists.get(position).donate_image,
						lists.get(position).gift_share_url,
						lists.get(position).name);

			}
		});
	}


	@Override
	public void initData() {
		et_search.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
				//判断是否按下回车键
				if (keyCode==KeyEvent.KEYCODE_ENTER){
					//隐藏输入键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					name = et_search.getText().toString();
					page = 0;
					lists.clear();
					adapter1.notifyDataSetChanged();
					getGift();
				}
				// Returning false leaves the key event to the EditText's default handling.
				return false;
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// Keeps name current, so a row tap or a pull also searches the typed text without
				// Enter.
				name = et_search.getText().toString();
			}
		});
		getGift();
	}

	private void getGift() {
		// page is copied at call time to decide replace or append, while name and business_type
		// are read when the thread builds the request.
		final int requestPage = page;
		new Thread(){
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				MyHttpUtils.addParams(params,"cmd","search_donate");
				MyHttpUtils.addParams(params,"page",requestPage+"");
				MyHttpUtils.addParams(params,"name",name);
				MyHttpUtils.addParams(params,"business_type",business_type);
				final GiftInfo1 giftInfo  = (GiftInfo1) MyHttpUtils.getJsonBean(context,params,
						"api/" ,"donate","search_donate", GiftInfo1.class,false,false,true,true);
				// Only a non-null reply with result_code "0" changes lists; any other outcome
				// leaves it as it was.
				if(giftInfo!=null&&"0".equals(giftInfo.Response.result_code)){
					System.out.println("\u6211\u7684\u8d60\u54c1"+giftInfo.Response.donate_list);
					UIUtils.runInMainThread(new Runnable() {
						@Override
						public void run() {
							// A row tap does not clear lists itself, so this is what drops the old
							// category's items.
							if(requestPage == 0){
								lists.clear();
							}
							for (int i = 0; i < giftInfo.Response.donate_list.size(); i++) {
								lists.add(giftInfo.Response.donate_list.get(i));
							}
							System.out.println("\u6211\u7684\u8d60\u54c1"+String.valueOf(lists));
							adapter1.notifyDataSetChanged();
						}
					});
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_back:
				finish();
				break;
			case R.id.ll1:
				 business_type = "1";
				page = 0;
				getGift();
				break;
			case R.id.ll2:
				business_type = "2";
				page = 0;
				getGift();
				break;
			case R.id.ll3:
				business_type = "3";
				page = 0;
				getGift();
				break;
			case R.id.ll4:
				business_type = "4";
				page = 0;
				getGift();
				break;
			case R.id.ll5:
				business_type = "0";
				page = 0;
				getGift();
				break;
			default:
				break;
		}
	}
}
