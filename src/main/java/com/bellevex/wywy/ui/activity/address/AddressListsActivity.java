/*
 * Shows the user's addresses in a ListView backed by address_list, which is fetched with
 * "get_address_list" and reordered so the default entry comes first. The adapter labels whichever
 * entry sits at position 0 as default, so every local change keeps the default at index 0. A long
 * press opens a menu to set an entry as default or delete it, and both confirm with the server
 * before the list is changed on the main thread. The menu button checks the address limit before
 * opening AddAddressActivity (request 66). A row tap either returns the contact to the caller with
 * result 8888 when the "type" extra is "ChatActivity", or opens ChangeAddressActivity (request
 * 222), whose result replaces the row remembered in index.
 */
package com.bellevex.wywy.ui.activity.address;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.AddressInfo;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.base.myBase.MyBaseAdapter;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 地址列表
 */
public class AddressListsActivity extends MyBaseActivity {

	/**
	 * Assigned explicitly by findViewById in initView rather than by an inject call in this class.
	 */
	@ViewInject(R.id.lv_address)
	private ListView lv_address;
	/**
	 * One shared field reused by every getView call; it only holds the holder of the row bound
	 * most recently.
	 */
	private Holder holder;
	private View parentView;
	private AddressAdapter adapter;
	/**
	 * Created in initView; list positions in the ListView equal indexes here, and index 0 is shown
	 * as the default.
	 */
	private ArrayList<AddressInfo.PostLists> address_list;

	@Override
	public View getView() {
		parentView = View.inflate(context, R.layout.activity_myaddress, null);
		return parentView;
	}

	private AlertDialog menuDialog;

	/**
	 * index is the long-pressed row. Row 0 already shows as default, so it gets only "删除"; any
	 * other row gets two entries. For example index 3 gives ["设为默认", "删除"], where tapping position
	 * 0 sets it as default and position 1 deletes it.
	 */
	private void showPop(int index) {
		ArrayList<String> data = new ArrayList<String>();
		if (index != 0) {
			data.add("设为默认");
		}
		data.add("删除");
		menuDialog = new AlertDialog.Builder(context).create();
		ListView view = new ListView(context);
		view.setAdapter(new ArrayAdapter<String>(context,
				R.layout.layout_textview, data));
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				menuDialog.dismiss();
				// A one-entry menu can only be the delete-only menu built for row 0.
				if (data.size() == 1) {
					// 删除
					delAddress(index);
				} else {
					if (position == 0) {
						// 设置默认
						setDefault(index);
					} else {
						// 删除
						delAddress(index);
					}
				}

			}
		});
		menuDialog.setView(view);
		menuDialog.show();
	}

	@Override
	public void initData() {
		// Fetches on a background thread; the main-thread update below needs address_list and
		// adapter already created in initView.
		new Thread() {

			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				MyHttpUtils.addParams(params, "cmd", "get_address_list");

				final AddressInfo addressInfo = (AddressInfo) MyHttpUtils.getJsonBean(
						context, params, "api/", "address", "get_address_list",
						AddressInfo.class, false, false, true, true);

				// A null response or an empty address list keeps the current rows unchanged.
				if (addressInfo != null
						&& !CommonUtils.isEmpty(addressInfo.Response.address_list)) {
					// A copy is reordered so the loop over the response list is not disturbed by
					// the moves.
					final ArrayList<AddressInfo.PostLists> sorted = new ArrayList<AddressInfo.PostLists>(
							addressInfo.Response.address_list);

					// 如果含有默认地址 ,将其放到list的第一条数据
					for (AddressInfo.PostLists result : addressInfo.Response.address_list) {
						// Each entry marked "1" is moved to the front. For example [A, B(1), C]
						// becomes [B, A, C]; if several are marked, the last one visited ends up
						// first.
						if ("1".equals(result.is_default)) {
							sorted.remove(result);
							sorted.add(0, result);
						}
					}

					// The list contents are swapped and the adapter notified together on the main
					// thread.
					UIUtils.runInMainThread(new Runnable() {

						@Override
						public void run() {
							address_list.clear();
							address_list.addAll(sorted);
							adapter.notifyDataSetChanged();
						}
					});
				}

			};
		}.start();

	}

	/**
	 * position is a row index; the id is read from address_list when the thread runs.
	 */
	private void delAddress(final int position) {

		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				MyHttpUtils.addParams(params, "cmd", "del_address");
				MyHttpUtils.addParams(params, "address_id",
						address_list.get(position).id);

				String json = MyHttpUtils.getJsonString(context, params,
						"api/", "address", "deladdress", false, false, true,
						true);

				// Any code other than "0" leaves the row in place.
				if ("0".equals(MyHttpUtils.getStringByStr(json, "result_code"))) {
					ToastUtils.showToast(context, "删除成功");
					// The row is removed only after the server confirms, on the main thread
					// together with the adapter refresh, so no layout sees the list shrink first.
					UIUtils.runInMainThread(new Runnable() {

						@Override
						public void run() {
							address_list.remove(position);
							adapter.notifyDataSetChanged();
						}
					});
				}
			};
		}.start();

	}

	/**
	 * On success the entry is moved to index 0, which makes the adapter show it as default. For
	 * example position 2 in [A, B, C] gives [C, A, B].
	 */
	private void setDefault(final int position) {
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				MyHttpUtils.addParams(params, "cmd", "set_address_default");
				MyHttpUtils.addParams(params, "address_id",
						address_list.get(position).id);

				String json = MyHttpUtils.getJsonString(context, params,
						"api/", "address", "setdedaultaddress", false, false,
						true, true);

				if ("0".equals(MyHttpUtils.getStringByStr(json, "result_code"))) {
					UIUtils.runInMainThread(new Runnable() {

						@Override
						public void run() {
							AddressInfo.PostLists remove = address_list.get(position);
							address_list.remove(position);
							address_list.add(0, remove);
							adapter.notifyDataSetChanged();
						}
					});
				}
			};
		}.start();

	}

	@Override
	public void initView() {
		iv_back.setOnClickListener(backListener);
		tv_menu.setText("添加");

		tv_title.setText("我的收货地址");

		tv_menu.setVisibility(View.VISIBLE);
		// The add screen opens only after the server confirms the address count is still under its
		// limit.
		tv_menu.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 检查 验证地址条数是否达到限制
				new Thread() {
					public void run() {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						MyHttpUtils.addParams(params, "cmd",
								"validate_address_count");

						String json = MyHttpUtils.getJsonString(context,
								params, "api/", "address", "getaddress",
								false, false, true, true);
						// Code "0" opens the add screen, prefilled with the returned real_name and
						// phone; "3218" shows the limit message; any other code does nothing.
						if ("0".equals(MyHttpUtils.getStringByStr(json,
								"result_code"))) {
							String realname = MyHttpUtils.getStringByStr(json,
									"real_name");
							String phone = MyHttpUtils.getStringByStr(json,
									"phone");

							// A missing name or phone is sent as "" so the extras always exist.
							if (TextUtils.isEmpty(realname)) {
								realname = "";
							}
							if (TextUtils.isEmpty(phone)) {
								phone = "";
							}
							// 进入添加地址的 Activity
							startActivityForResult(
									new Intent(context,
											AddAddressActivity.class).putExtra(
											"name", realname).putExtra("phone",
											phone), 66);

						} else if ("3218".equals(MyHttpUtils.getStringByStr(
								json, "result_code"))) {
							ToastUtils.showToast(context, "地址数量已超过10个");

						}

					};
				}.start();

			}
		});

		address_list = new ArrayList<AddressInfo.PostLists>();
		lv_address = (ListView) parentView.findViewById(R.id.lv_address);
		adapter = new AddressAdapter();
		lv_address.setAdapter(adapter);
		// The "type" extra picks between two tap behaviours: picking a contact for the caller, or
		// editing the entry.
		if (getIntent().hasExtra("type")
				&& "ChatActivity".equals(getIntent().getStringExtra("type"))) {
			// 说明是ChatActivity类启动了改类
			lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					AddressInfo.PostLists postLists = address_list.get(position);
					intent.putExtra("name", postLists.contact);
					intent.putExtra("phone", postLists.phone);
					intent.putExtra("location", postLists.address);
					// Returns contact, phone and address under the keys "name", "phone" and
					// "location" with result 8888.
					setResult(8888, intent);
					finish();
				}
			});
		} else {
			lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 点击时进入到修改页面
					AddressInfo.PostLists postLists = address_list.get(position);
					startActivityForResult(
							new Intent(context,
									ChangeAddressActivity.class).putExtra(
									"address", postLists), 222);
					// Saved so onActivityResult knows which row the edited entry replaces.
					index = position;
				}
			});
		}

		// Returning true consumes the long press, so the item-click handler does not also fire for
		// it.
		lv_address.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showPop(position);
				return true;
			}
		});

	}

	/**
	 * Row last opened for editing. It is only valid while the list is not reordered between the
	 * tap and the result.
	 */
	private int index;

	/**
	 * Request 66 is checked before the null-data guard because AddAddressActivity sets result 3
	 * without an Intent. Request 222 needs the returned "info" entry.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 66 && resultCode == 3) {
			initData();
			return;
		}

		if (data == null) {
			return;
		}

		if (requestCode == 222 && resultCode == 3) {
			if (data.hasExtra("info")) {
				AddressInfo.PostLists info = (AddressInfo.PostLists) data.getSerializableExtra("info");
				address_list.set(index, info);
				adapter.notifyDataSetChanged();
			}
		}

	}

	/************************** 适配器 **************************/
	public class AddressAdapter extends MyBaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 while address_list has not been created yet.
			return address_list == null ? 0 : address_list.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows are inflated and injected once, then recycled through the view tag.
			if (convertView == null) {
				convertView = View
						.inflate(AddressListsActivity.this.context, R.layout.listview_address_item, null);
				holder = new Holder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();

			}

			AddressInfo.PostLists info = address_list.get(position);
			holder.tv_name.setText(info.contact);
			holder.tv_phone.setText(info.phone);
			// The default label depends only on position, relying on the sorting and reordering
			// that keep the default entry at index 0.
			if (position == 0) {
				holder.tv_address_detail.setText("[默认]" + info.address);
			} else {
				holder.tv_address_detail.setText(info.address);
			}
			holder.tv_address_id.setText(info.id);

			return convertView;
		}

	}

	/**
	 * Filled per row by ViewUtils.inject(holder, convertView).
	 */
	private class Holder {
		@ViewInject(R.id.tv_name)
		private TextView tv_name;
		@ViewInject(R.id.tv_phone)
		private TextView tv_phone;
		@ViewInject(R.id.tv_address_detail)
		private TextView tv_address_detail;
		@ViewInject(R.id.tv_address_id)
		private TextView tv_address_id;
	}
}
