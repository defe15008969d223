/*
 * Last registration step: collects and confirms a password and requires the user-agreement
 * checkbox. It then sends every value gathered by earlier screens (nickname, phone, verification
 * code, invite code, institution id) with the password as one "register_account" request. Once
 * Utils.verInfo calls back, it stores mobile_check as "1", broadcasts a "register" action and
 * finishes any running MainActivity. It then opens LoginActivity prefilled with the phone and
 * password and closes itself and the registration screens via Utils.closeActivity. Tapping the
 * agreement title opens its URL from the constants cache, fetching it first when the cache is
 * empty.
 */
package com.bellevex.wywy.ui.activity.loginreg;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.lidroid.xutils.http.RequestParams;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.ui.activity.RegistViewHolder;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.video.util.Utils;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.MyHttpUtilsHelp;
import com.bellevex.wywy.utils.ToastUtils;

/**
 * 输入密码界面
 */
public class InputPwdActivity extends MyBaseActivity implements
		View.OnClickListener {
	private View view;
	private RegistViewHolder holder;
	private String phoneNum = "";
	private String verCode = "";
	private String nikName = "";
	private String inviCode = "";
	private String instId;

	@Override
	public View getView() {
		view = View.inflate(context, R.layout.activity_regist_com, null);
		return view;
	}

	@Override
	public void initView() {
		getIntentValue();
		holder = new RegistViewHolder(view);
		holder.inputHint.setText(R.string.input_pwd);
		holder.inputHintTop.setText(R.string.password);
		holder.inputTopEdt.setHint(R.string.input_login_pwd);
		holder.inputTopEdt.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		// Plain text input with a password transformation, so the typed characters are shown
		// masked.
		holder.inputTopEdt.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		// Reveals the second password field and the agreement row of the shared layout for this
		// step.
		holder.inputBottomBox.setVisibility(View.VISIBLE);
		holder.inputHintBottom.setText(R.string.confirmpassword);
		holder.inputBottomEdt.setHint(R.string.input_again_pwd);
		holder.inputBottomEdt.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		holder.inputBottomEdt
				.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
		holder.protoBox.setVisibility(View.VISIBLE);
		holder.protoContent.setText("《"+getString(R.string.app_name)+"用户协议》");
		holder.protoContent.setOnClickListener(this);
		iv_back.setOnClickListener(backListener);
		tv_title.setText(R.string.register);
		holder.confirmBtn.setText(R.string.register);
		holder.confirmBtn.setOnClickListener(this);
	}

	private void getIntentValue() {
		Intent intent = getIntent();
		if (intent != null) {
			instId = intent.getStringExtra(Utils.EXTRA_IN_ID);
			phoneNum = intent.getStringExtra(Utils.EXTRA_PHONE_NUM);
			verCode = intent.getStringExtra(Utils.EXTRA_VERCODE);
			nikName = intent.getStringExtra(Utils.EXTRA_NAME);
			inviCode = intent.getStringExtra(Utils.EXTRA_INIV_CODE);
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_regist_confirm_btn:
			// 下一步
			isNext();
			break;
		case R.id.activity_regist_proto_content:
			String protocolUrl = CacheUtils.getConstantsCache(context,
					"user_protocol_html");
			if (TextUtils.isEmpty(protocolUrl)) {
				// With no cached URL, a queued task calls MyHttpUtilsHelp.getAbout. It then reads
				// the same cache key again before opening the browser, so the page opens with
				// whatever that key holds afterwards.
				BaseApplication.addRequest(new Runnable() {
					@Override
					public void run() {
						MyHttpUtilsHelp help = new MyHttpUtilsHelp(context);
						help.getAbout();
						String protocolUrl = CacheUtils.getConstantsCache(
								context, "user_protocol_html");
						WebViewActivity.StartWebBrowse(context, protocolUrl);
				
					}
				});
			} else {
				WebViewActivity.StartWebBrowse(context, protocolUrl);
			}
			break;
		}
	}

	private void isNext() {
		// Checks run in order and stop at the first failure: empty password, empty confirmation,
		// mismatch, then length.
		String pwd = holder.inputTopEdt.getText().toString().trim();
		if (TextUtils.isEmpty(pwd)) {
			// 请输入密码
			ToastUtils.showToast(context, "请输入密码");
		} else {
			String pwdAgain = holder.inputBottomEdt.getText().toString().trim();
			if (TextUtils.isEmpty(pwdAgain)) {
				// 确认密码
				ToastUtils.showToast(context, "请再次输入密码");
			} else if (!pwdAgain.equals(pwd)) {
				ToastUtils.showToast(context, "两次密码输入不一致");
			} else if (pwd.length() < 6 || pwd.length() > 16) {
				ToastUtils.showToast(context, "请输入6-16位密码");
			} else {
				// The agreement box is checked last, so this dialog appears only once both
				// passwords are valid.
				if (!holder.protoCheck.isChecked()) {
					AlertDialog dialog = new AlertDialog.Builder(context).create();
					dialog.setTitle("提醒！");
					dialog.setMessage("请勾选《用户协议》");
					dialog.show();
				}else {
					submitInfo(pwd);
				}
			}
		}
	}

	/**
	 * The invite code may be an empty string when the user skipped it on the previous screen.
	 */
	private void submitInfo(final String password) {
		   final RequestParams params = new RequestParams();
			params.addBodyParameter("cmd", "register_account");
			params.addBodyParameter("nickName", nikName);
			params.addBodyParameter("mobile", phoneNum);
			params.addBodyParameter("verify_code", verCode);
			params.addBodyParameter("password", password);
			params.addBodyParameter("invite_code", inviCode);
			params.addBodyParameter("bankId", instId);
		Utils.verInfo(context, params, new Utils.RegisterCallBack() {
			@Override
			public void onCallBack(boolean isScuucess) {
				CacheUtils.saveConstantsCache(context, "mobile_check", "1");
				   sendBroadcast(new Intent().setAction("register"));
					// MainActivity.mainActivity is a static reference; it is finished only when
					// set, and before LoginActivity is started.
					if (MainActivity .mainActivity!=null) {
						MainActivity.mainActivity.finish();
					}
					startActivity(new Intent(context,LoginActivity.class).putExtra("userName", phoneNum).putExtra("pwd", password));
				     Utils.closeActivity();
				    finish();
			}
		});
	}
	
}
