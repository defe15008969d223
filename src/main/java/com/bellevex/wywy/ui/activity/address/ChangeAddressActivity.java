/*
 * Edits one existing address, passed in as the serializable "address" extra. initView prefills the
 * three fields from it, and submit sends an "update_address" command carrying that entry's id on a
 * background thread. On a success code the same entry object is updated with the new values and
 * returned in the "info" extra with result 3. AddressListsActivity uses that result for its
 * request 222 to replace the edited row.
 */
package com.bellevex.wywy.ui.activity.address;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.AddressInfo;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class ChangeAddressActivity extends MyBaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.et_name)
	private EditText et_name;
	@ViewInject(R.id.et_phonenum)
	private EditText et_phonenum;
	@ViewInject(R.id.et_address)
	private EditText et_address;
	@ViewInject(R.id.tv_commit)
	private TextView tv_commit;
	private View view;
	/**
	 * The entry being edited; its id is sent with the update and its fields are overwritten on
	 * success.
	 */
	private AddressInfo.PostLists info;

	@Override
	public View getView() {
		// Shares the add-address layout, so its injected ids match AddAddressActivity.
		view = View.inflate(context, R.layout.activity_add_address, null);
		return view;
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		tv_title.setText("修改地址");

		// A missing or unreadable extra is caught here, leaving the fields as the layout defines
		// them.
		try {
			info = (AddressInfo.PostLists) getIntent().getSerializableExtra("address");

			et_name.setText(info.contact);
			et_phonenum.setText(info.phone);
			et_address.setText(info.address);

		} catch (Exception e) {
			e.printStackTrace();
		}
		iv_back.setOnClickListener(backListener);

		tv_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		HideSoftKeyBoard.hideSoftKeyboard(context);
		switch (v.getId()) {

		case R.id.iv_back:
			finish();

			break;
		case R.id.tv_commit:
			final String name = et_name.getText().toString().trim();
			final String address = et_address.getText().toString().trim();
			final String phone = et_phonenum.getText().toString().trim();
			// Trimmed values must all be non-empty, as on the add screen.
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone)
					&& !TextUtils.isEmpty(address)) {

				new Thread() {

					public void run() {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						MyHttpUtils.addParams(params, "cmd", "update_address");
						MyHttpUtils.addParams(params, "contact", name);
						MyHttpUtils.addParams(params, "phone", phone);
						MyHttpUtils.addParams(params, "address", address);
						MyHttpUtils.addParams(params, "address_id", info.id);

						// Posts to the same path as the add request; the "cmd" value
						// "update_address" tells the two apart.
						String json = MyHttpUtils.getJsonString(context,
								params, "api/", "address", "addaddress", false,
								false, true, true);

						if ("0".equals(MyHttpUtils.getStringByStr(json,
								"result_code"))) {
							// The entry is updated in place so the caller can take it as the new
							// row without reloading.
							info.address = address;
							info.contact = name;
							info.phone = phone;
							setResult(3, new Intent().putExtra("info", info));
							finish();
						}

					};
				}.start();
			} else {
				// Shown when any of the three trimmed fields is empty.
				ToastUtils.showToast(this, "请完善信息");
			}

			break;

		}

	}
}
