/*
 * Resets a forgotten password on one screen. Tapping the verification-code label reads the phone
 * number and starts a 120-second code request through TimerTaskGetVerifyCode. Tapping the submit
 * button checks the password, the stored phone number and the code, then posts a "resetPw" command
 * on a worker thread. The phone number is captured only when the code is requested, in newPhone,
 * so the reset goes to that number even if the field is edited afterwards. On a "0" result_code it
 * opens LoginActivity prefilled with the number and the new password, then closes itself;
 * onDestroy stops the countdown.
 */
package com.bellevex.wywy.ui.activity.loginreg;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.bellevex.wywy.utils.TimerTaskGetVerifyCode;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class FoundPswActivity extends MyBaseActivity implements View.OnClickListener {

	@ViewInject(R.id.et_phoneNum)
	private EditText et_phoneNum;

	@ViewInject(R.id.tv_security)
	private TextView tv_security_code;

	@ViewInject(R.id.et_security)
	private EditText et_security;

	@ViewInject(R.id.et_passwd)
	private EditText et_pwd;

	@ViewInject(R.id.bnReg)
	private TextView bnReg;
	private ProgressDialog pd;
	/**
	 * Filled only in the tv_security branch of onClick; while it is null or empty, submitting
	 * shows the phone-number toast even if the phone field has text.
	 */
	private String newPhone;
	private String pwd;
	private String security_code;
	private String result;
	private TimerTaskGetVerifyCode timerTaskGetVerifyCode;

	int i = 120;

	@Override
	public View getView() {
		return View.inflate(context, R.layout.activity_foundpsw, null);
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		tv_title.setText("找回密码");
		tv_security_code.setOnClickListener(this);
		iv_back.setOnClickListener(backListener);
		bnReg.setOnClickListener(this);
		timerTaskGetVerifyCode = new TimerTaskGetVerifyCode(context);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		HideSoftKeyBoard.hideSoftKeyboard(context);
		switch (v.getId()) {
		case R.id.bnReg:
			pwd = et_pwd.getText().toString().trim();
			security_code = et_security.getText().toString().trim();

			// Checks run in this order and only the first missing value is reported: password,
			// then the phone number taken at code-request time, then the code.
			if (TextUtils.isEmpty(pwd)) {
				ToastUtils.showToast(context, "请填写密码");
			} else if (TextUtils.isEmpty(newPhone)) {
				ToastUtils.showToast(context, "请填写手机号");
			} else if (TextUtils.isEmpty(security_code)) {
				ToastUtils.showToast(context, "请填写验证码");
			} else {
				pd = new ProgressDialog(context);
				pd.setMessage("请稍候...");
				pd.show();
				// The HTTP call runs off the main thread, and each dismiss of the dialog goes
				// through UIUtils.runInMainThread because views must be touched on the UI thread.
				new Thread() {
					public void run() {
						long l = System.currentTimeMillis();
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						MyHttpUtils.addParams(params, "mobile", newPhone);
						MyHttpUtils.addParams(params, "newPassword", pwd);
						MyHttpUtils.addParams(params, "verify_code",
								security_code);
						MyHttpUtils.addParams(params, "cmd", "resetPw");
						result = MyHttpUtils.getJsonString(context, params,
								"api/", "user",
								"", false, false);
						// When showResMsg returns true, the dialog is held for the minimum time
						// and then dismissed; otherwise it is dismissed at once.
						if (ToastUtils.showResMsg(context, result)) {
							if (pd != null && pd.isShowing()) {
								// keep the progress dialog visible for at least 300 ms
								long elapsed = System.currentTimeMillis() - l;
								// Example: a reply after 120 ms sleeps 180 ms more, while a reply
								// after 400 ms does not sleep.
								if (elapsed < 300) {
									try {
										sleep(300 - elapsed);
									} catch (InterruptedException e) {

										e.printStackTrace();
									}
								}
								UIUtils.runInMainThread(new Runnable() {
									@Override
									public void run() {
										pd.dismiss();
									}
								});
								// 0表示成功
								if ("0".equals(MyHttpUtils.getStringByStr(
										result, "result_code"))) {
									startActivity(new Intent(context,LoginActivity.class).putExtra("userName", newPhone).putExtra("pwd", pwd));
									finish();
								}
							}
						} else {
							UIUtils.runInMainThread(new Runnable() {
								@Override
								public void run() {
									pd.dismiss();
								}
							});
						}

					};
				}.start();

			}
			break;
		case R.id.tv_security:
			newPhone = et_phoneNum.getText().toString().trim();
			if (TextUtils.isEmpty(newPhone)) {
				ToastUtils.showToast(this, "手机号码错误");
			} else {
				timerTaskGetVerifyCode.timerTask(newPhone, "2", tv_security_code,120);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown on the same label it was started with; the null checks cover the
		// case where initView never ran.
		if (timerTaskGetVerifyCode != null && tv_security_code != null) {
			timerTaskGetVerifyCode.stopTimer(tv_security_code);
		}
		super.onDestroy();
	}
}
