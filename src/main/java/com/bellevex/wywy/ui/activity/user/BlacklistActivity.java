/*
 * Shows the current user's blacklist and lets them remove entries. Loading runs on a background
 * thread through MyHttpUtils, and the results replace the contents of the shared blacklist that
 * backs the ContactsAdapter on the main thread. Tapping a row opens that user's profile. A long
 * press asks for confirmation, then sends a removal request and drops the row locally only when
 * the server returns result_code "0". A receiver registered in initView for the UPDATECONTACTS and
 * CONTACTS_4 actions reloads the list, and onDestroy unregisters it.
 */
package com.bellevex.wywy.ui.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.adapter.ContactsAdapter;
import com.bellevex.wywy.base.domain.ContactsList;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.view.dialog.Dialog;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 黑名単界面
 */
public class BlacklistActivity extends MyBaseActivity {





	/**
	 * Set by getView and read in initView to find the list, so getView has to run first.
	 */
	private View view;
	private ListView listView;
	/**
	 * The adapter holds this same list, so it is changed only on the main thread and followed by
	 * notifyDataSetChanged.
	 */
	private List<ContactsList.Info> blacklist = new ArrayList<>();


	private ContactsAdapter adapter;
	private UpdateContactsReceiver updateContactsReceiver;


	@Override
	public View getView() {
		view = View.inflate(context, R.layout.activity_black_list, null);
		return view;
	}

	@Override
	public void initData() {
		//获取黑名单列表
		getBlackList(CacheUtils.getUserId(context));
	}

	@Override
	public void initView() {
		tv_title.setText("黑名单");
		IntentFilter filter = new IntentFilter();
		filter.addAction("UPDATECONTACTS");//刷新联系人
		filter.addAction("CONTACTS_4");
		updateContactsReceiver = new UpdateContactsReceiver();
        // Registered on context, and onDestroy unregisters it on the same context.
        context.registerReceiver(updateContactsReceiver,filter);

		iv_back.setOnClickListener(backListener);

		listView = (ListView) view.findViewById(R.id.list);
		adapter = new ContactsAdapter(context, blacklist);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The entry is captured at press time, so the dialog and removeOutBlacklist act on
				// that object rather than on a position that might change later.
				final ContactsList.Info info = blacklist.get(position);
				Dialog.commonOKCancelDialog(context, "是否将" + info.nick_name + "移出黑名单", "确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						removeOutBlacklist(info);
					}
				});
				return true;
			}
		});
		//跳转到目标用户个人资料界面
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(context, TargetUserInforActivity.class)
						.putExtra("user_id", blacklist.get(position).user_id));
			}
		});

	}
	/**
	 * 获取黑名单列表
	 */
	private void getBlackList(final String target_user_id) {
		// The request runs on a background thread and the results are applied on the main thread.
		// The list is cleared when the results are applied, so a failed request leaves it empty.
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<>();
				MyHttpUtils.addParams(params, "cmd", "getBlackList");
				MyHttpUtils.addParams(params, "user_id", CacheUtils.getUserId(context));
				final ContactsList contactsList = (ContactsList) MyHttpUtils.getJsonBean(context, params, "api/", "userRelation",
						"getBlackList", ContactsList.class, false, true, true, true);
				UIUtils.runInMainThread(new Runnable() {
					@Override
					public void run() {
						blacklist.clear();
						// Rows are added only for a non-null response with code "0"; whenever the
						// list ends up empty, the empty background is shown.
						if (contactsList != null && "0".equals(contactsList.Response.result_code)) {
							if (!CommonUtils.isEmpty(contactsList.Response.user_list)) {
								blacklist.addAll(contactsList.Response.user_list);
							}
						}
						//设置背景
						if (CommonUtils.isEmpty(blacklist)) {
							setBackground(true, false);
						}
						adapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}

	/**
	 * 移除黑名单
	 */
	void removeOutBlacklist(final ContactsList.Info info) {



		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<>();
				MyHttpUtils.addParams(params, "cmd", "pullBlackUser");
				MyHttpUtils.addParams(params, "user_id", CacheUtils.getUserId(context));
				MyHttpUtils.addParams(params, "target_user_id", info.user_id);
				// Nothing changes locally, and no message is shown, unless the server's
				// result_code is "0".
				if ("0".equals(MyHttpUtils.getStringByStr(MyHttpUtils.getJsonString(context, params, "api/", "userRelation",
						"pullBlackUser", false, false, true, true), "result_code"))) {


					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							// Removes the captured entry, then refreshes the adapter and shows the
							// empty background if no entries remain.
							blacklist.remove(info);
							adapter.notifyDataSetChanged();
							//设置背景
							if (CommonUtils.isEmpty(blacklist)) {
								setBackground(true, false);
							}

						}
					});
				}
			}
		}.start();

	}




	@Override
	protected void onDestroy() {
		if (updateContactsReceiver != null) {
			context.unregisterReceiver(updateContactsReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Any matching broadcast starts a fresh reload of the blacklist.
	 */
	public class UpdateContactsReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			getBlackList(CacheUtils.getUserId(context));
			adapter.notifyDataSetChanged();
		}
	}

}
