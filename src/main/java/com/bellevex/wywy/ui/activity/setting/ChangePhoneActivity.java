/*
 * Changes the account's phone number in two steps. Tapping the code button records the new number
 * and starts a verification-code countdown, and tapping next sends that number with the password
 * and code to the server. Both steps share newPhone, so the number submitted is the one captured
 * when the code was requested, not whatever the field holds at submit time. On a "0" result the
 * cached user name becomes the new number and the screen closes.
 */
package com.bellevex.wywy.ui.activity.setting;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.TimerTaskGetVerifyCode;
import com.bellevex.wywy.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class ChangePhoneActivity extends MyBaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.et_pwd)
	private EditText et_pwd;// 密码
	@ViewInject(R.id.et_newPhone)
	private EditText et_newPhone;// 新手机号
	@ViewInject(R.id.tv_security_code)
	private TextView tv_security_code;// 验证码倒计时
	@ViewInject(R.id.et_security)
	private EditText et_security;// 验证码
	@ViewInject(R.id.tv_reg)
	private TextView tv_reg;// 下一步
	private String pwd;
	private String newPhone;
	private String security_code;// 验证码
	private TimerTaskGetVerifyCode timerTaskGetVerifyCode;

	@Override
	public View getView() {
		return View.inflate(context, R.layout.fragment_changephone, null);
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
	}

	@Override
	public void initData() {
		tv_title.setText("变更手机号");
		iv_back.setOnClickListener(backListener);
		tv_security_code.setOnClickListener(this);
		tv_reg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		HideSoftKeyBoard.hideSoftKeyboard(context);
		switch (v.getId()) {
			case R.id.tv_reg:
				pwd = et_pwd.getText().toString().trim();
				security_code = et_security.getText().toString().trim();
				if (TextUtils.isEmpty(pwd)) {
					ToastUtils.showToast("请填写密码");
					return;
				}
				// newPhone is set only in the tv_security_code branch, so this check fails until a
				// code has been requested.
				if (TextUtils.isEmpty(newPhone)) {
					ToastUtils.showToast("请填写手机号");
					return;
				}
				if (TextUtils.isEmpty(security_code)) {
					ToastUtils.showToast("请填写验证码");
					return;
				}
				// Stops the running countdown before the request is sent, which resets
				// tv_security_code.
				if (timerTaskGetVerifyCode != null) {
					timerTaskGetVerifyCode.stopTimer(tv_security_code);
				}
				new Thread() {
					@Override
					public void run() {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						MyHttpUtils.addParams(params, "mobile", newPhone);
						MyHttpUtils.addParams(params, "password", pwd);
						MyHttpUtils.addParams(params, "verify_code", security_code);
						MyHttpUtils.addParams(params, "cmd", "updateMobileOrEmail");
						// This runs on a worker thread because the request blocks; it reads fields
						// that were set on the UI thread just before start.
						String response = MyHttpUtils.getJsonString(context, params, "api/", "user", "", false, false, true, true);
						String resultcode = MyHttpUtils.getStringByStr(response, "result_code");
						// Only a "0" result is acted on; any other code leaves the screen open,
						// and this code shows no message.
						if ("0".equals(resultcode)) {
							CacheUtils.saveUserName(context, newPhone);
							ToastUtils.showToast("操作成功");
							((Activity) context).finish();
						}
					}
				}.start();
				break;
			case R.id.tv_security_code:
				newPhone = et_newPhone.getText().toString().trim();
				// An empty number returns before any timer is created, so no code is requested.
				if (TextUtils.isEmpty(newPhone)) {
					ToastUtils.showToast("手机号码错误");
					return;
				}
				timerTaskGetVerifyCode = new TimerTaskGetVerifyCode(context);
				// The timer receives the number, the type argument "1", the view it updates and
				// the value 120 for its countdown.
				timerTaskGetVerifyCode.timerTask(newPhone, "1", tv_security_code, 120);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops any countdown still running so that it no longer updates tv_security_code once the
		// activity is destroyed.
		if (timerTaskGetVerifyCode != null) {
			timerTaskGetVerifyCode.stopTimer(tv_security_code);
		}
		super.onDestroy();
	}
}
