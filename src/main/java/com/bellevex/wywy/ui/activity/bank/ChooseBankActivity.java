/*
 * Fetches the bank list from the server and lets the user pick one bank, returning its id and name
 * to the caller. `initView` places the `ListView` built by `getContentView` into the `fl_content`
 * frame. `initData` runs the request on a worker thread, keeps the parsed `BankList` in a field,
 * and posts an adapter of bank names to the main thread. A tap returns `bank_id` and `bank_name`
 * with result code 0 and closes the screen.
 */
package com.bellevex.wywy.ui.activity.bank;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.BankList;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 选择所属银行界面
 * 
 */
public class ChooseBankActivity extends MyBaseActivity {
	private View view;
	private ListView listView;
	private BankList bankList;

	@Override
	public View getView() {
		view = View.inflate(context, R.layout.activity_back, null);
		return view;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);

		iv_back.setOnClickListener(backListener);

		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_content);
		frameLayout.addView(getContentView()); // 添加自己写的内容

		tv_title.setText("银行");
	}
	
	public View getContentView(){
		listView = new ListView(context);
		listView.setDividerHeight(1);
		listView.setDrawingCacheBackgroundColor(getResources().getColor(R.color.black2));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions index straight into `bank_list`, because `bankNameList` was built
				// from it in the same order. For example, tapping row 2 returns the id and name of
				// `bank_list.get(2)`.
				setResult(0, new Intent().putExtra("bank_id", bankList.Response.bank_list.get(position).id)
						.putExtra("bank_name", bankList.Response.bank_list.get(position).name));		
				finish();
			}
		});
		return listView;
	}

	@Override
	public void initData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				MyHttpUtils.addParams(params, "cmd", "getBankList");

				// A blocking network call, which is why it runs on this worker thread and not the
				// UI thread.
				bankList = (BankList) MyHttpUtils.getJsonBean(context, params, "api/", "bank", "banklist",
						BankList.class, false, false, true,true);

				// The list is filled only when the result code is "0" and the bank list is
				// non-empty. Otherwise the list stays blank and no message is shown.
				if (bankList != null
						&& "0".equals(bankList.Response.result_code)) {
					if (!CommonUtils.isEmpty(bankList.Response.bank_list)) {
						final List<String> bankNameList = new ArrayList<String>();
						for (BankList.PostLists postLists : bankList.Response.bank_list) 
						{
							bankNameList.add(postLists.name);
						}
						// Adapters must be set on the main thread, so the finished name list is
						// handed over there.
						UIUtils.runInMainThread(new Runnable() {

							@Override
							public void run() {
								listView.setAdapter(new ArrayAdapter<String>(context, R.layout.layout_textview, bankNameList));								
							}
						});
					}
				}
			}
		}).start();

	}
}
