/*
 * Collects a contact name, phone number and street address from three text fields and sends them
 * to the server as an "add_address" command on a background thread. An incoming "name" extra
 * prefills the name field. On a success code it sets result 3 and closes, which
 * AddressListsActivity treats (for its request 66) as a cue to reload the whole list.
 */
package com.bellevex.wywy.ui.activity.address;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 添加地址
 */
public class AddAddressActivity extends MyBaseActivity implements
		View.OnClickListener {

	/**
	 * Filled by ViewUtils.inject(this) in initView, so all four injected views stay null until
	 * that call has run.
	 */
	@ViewInject(R.id.et_name)
	private EditText et_name;
	@ViewInject(R.id.et_phonenum)
	private EditText et_phonenum;
	@ViewInject(R.id.et_address)
	private EditText et_address;
	@ViewInject(R.id.tv_commit)
	private TextView tv_commit;
	private View view;

	@Override
	public View getView() {
		// The same layout is inflated by ChangeAddressActivity, which is why both screens share
		// the same view ids.
		view = View.inflate(context, R.layout.activity_add_address, null);
		return view;
	}

	@Override
	public void initData() {
		// 处理传过来的参数( phone and name )
		try {
			String name = getIntent().getStringExtra("name");
			final String phone = getIntent().getStringExtra("phone");

			// An empty or missing "name" extra leaves the field as the layout defines it.
			if (!TextUtils.isEmpty(name)) {
				et_name.setText(name);
			}
			if (!TextUtils.isEmpty(phone)) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void initView() {
		// Must run before any listener is attached below, otherwise tv_commit is still null.
		ViewUtils.inject(this);
		
		iv_back.setOnClickListener(backListener);
		tv_title.setText("添加地址");

		tv_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click, before the view id is checked.
		HideSoftKeyBoard.hideSoftKeyboard(context);
		switch (v.getId()) {

		case R.id.tv_commit:
			final String name = et_name.getText().toString().trim();
			final String phone = et_phonenum.getText().toString().trim();
			final String address = et_address.getText().toString().trim();

			// Values are trimmed first, so a field holding only spaces counts as empty and the
			// request is not sent.
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone)
					&& !TextUtils.isEmpty(address)) {
				// The request blocks, so it runs off the main thread; the three values are
				// captured as finals for the thread.
				new Thread() {

					public void run() {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						MyHttpUtils.addParams(params, "cmd", "add_address");
						MyHttpUtils.addParams(params, "contact", name);
						MyHttpUtils.addParams(params, "phone", phone);
						MyHttpUtils.addParams(params, "address", address);

						String json = MyHttpUtils.getJsonString(context,
								params, "api/", "address", "addaddress", false,
								false, true, true);
						String result_code = MyHttpUtils.getStringByStr(json,
								"result_code");
						// Only result code "0" closes the screen; any other code or a failed
						// request leaves the form open with no message.
						if ("0".equals(result_code)) {
							setResult(3);
							finish();
						}

					};
				}.start();
			} else {
				// Shown when any of the three trimmed fields is empty.
				ToastUtils.showToast(context, "请完善信息");
			}

			break;

		}

	}

}
