/*
 * Changes the account's password. The tap handler checks that both fields are filled, then execute
 * sends the old and new password on a worker thread. On a "0" result the cached password is
 * replaced and the screen closes, and the response is passed to showResMsg whatever the result.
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
import com.bellevex.wywy.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 *修改密码 
 *
 */
public class ChangePwdActivity extends MyBaseActivity{
@ViewInject(R.id.et_pwd)
private EditText et_pwd;
@ViewInject(R.id.et_newPwd)
private EditText et_newPwd;
private String oldPpwd;
private String newPpwd;
private String response;
@ViewInject(R.id.tv_reg)
private TextView tv_reg;
	
	@Override
	public View getView() {
		return View.inflate(context, R.layout.fragment_changepwd, null);
			}

	@Override
	public void initView() {
		// tv_title and iv_back come from the base class, so they can be set before
		// ViewUtils.inject fills this class's own fields.
		tv_title.setText("修改密码");
		iv_back.setOnClickListener(backListener);
		ViewUtils.inject(this);
	}

	@Override
	public void initData() {
		tv_reg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HideSoftKeyBoard.hideSoftKeyboard(context);
				oldPpwd = et_pwd.getText().toString().trim();
				newPpwd = et_newPwd.getText().toString().trim();
				if (TextUtils.isEmpty(oldPpwd)){
					ToastUtils.showToast(context, "请输入原密码");
				}else  if (TextUtils.isEmpty(newPpwd)){
					ToastUtils.showToast(context, "请输入新密码");
				}else{
					// The network call blocks, so execute runs off the main thread; it reads
					// oldPpwd and newPpwd, which are set just before.
					new Thread() {
						@Override
						public void run() {
							execute();
						}
					}.start();					
				}
			}
		});
	}
	private void execute() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		MyHttpUtils.addParams(params, "cmd", "modPw");
		MyHttpUtils.addParams(params, "orginPassword", oldPpwd);//原密码
		MyHttpUtils.addParams(params, "newPassword",newPpwd);//新密码
		response = MyHttpUtils.getJsonString(context,params,"api/","user","",false,false);
		// Appending "" turns a null result into the string "null", so the comparison below never
		// sees null.
		String result_code = MyHttpUtils.getStringByStr(response,"result_code")+"";
		if ("0".equals(result_code)) {
			// Saving the new password keeps the stored credentials in step with the server after
			// the change.
			CacheUtils.saveUserPwd(context, newPpwd);//账号密码 
			((Activity) context).finish();
		}
		// This runs on success and failure alike, passing the raw response to showResMsg.
		ToastUtils.showResMsg(context, response);
	}
}
