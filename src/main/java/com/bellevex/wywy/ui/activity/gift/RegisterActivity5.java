/*
 * Post-registration screen that forwards the new account's credentials to login and shows the coin
 * reward fetched from the server. initView reads the userName and pwd extras and wires the next
 * button to open LoginActivity with them. initData requests getDonateCoins on a background thread,
 * and both callbacks move to the main thread before touching the UI.
 */
package com.bellevex.wywy.ui.activity.gift;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.activity.loginreg.LoginActivity;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册成功后的提示
 */
public class RegisterActivity5 extends MyBaseActivity {

	@Override
	public View getView() {
		return View.inflate(context, R.layout.regist5, null);
	}

	@ViewInject(R.id.next)
	TextView next;
	@ViewInject(R.id.desc)
	TextView desc;

	String username, pwd;

	@Override
	public void initView() {
		// Must run before next is used below, because the @ViewInject fields stay null until
		// injection.
		ViewUtils.inject(this);
		tv_title.setText("注册");
		iv_back.setOnClickListener(backListener);
		// Kept in fields so the click listener can pass them on; a missing extra is stored and
		// forwarded as null.
		username = getIntent().getStringExtra("userName");
		pwd = getIntent().getStringExtra("pwd");
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RegisterActivity5.this,
						LoginActivity.class).putExtra("userName", username)
						.putExtra("pwd", pwd));
				// Finishing removes this screen from the back stack, so going back from login does
				// not return here.
				finish();
			}
		});
	}

	@Override
	public void initData() {
		getCoins();
	}

	private void getCoins() {
		// The request is started off the main thread, so each callback posts its UI work through
		// runInMainThread.
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				MyHttpUtils.addParams(params, "cmd", "getDonateCoins");
				MyHttpUtils.getJsonString(context, params, "api/", "invite",
						"getDonateCoins", false, false, true, true,
						new MyHttpUtils.MyRequestCallBack() {

							@Override
							public void onSuccess(final String result) {
								System.out.println("获取分享金币" + result);
								UIUtils.runInMainThread(new Runnable() {

									@Override
									public void run() {
										try {
											JSONObject jsonObject = new JSONObject(
													result);
											// For example, a Response with result_code "0" and
											// invitee_get_coins "50" puts 50 into the desc text. A
											// missing key throws JSONException, which is caught
											// below and leaves desc unchanged.
											if (jsonObject.getJSONObject(
													"Response").getString(
													"result_code").equals("0")) {
												String getcoins = jsonObject
														.getJSONObject(
																"Response")
														.getString(
																"invitee_get_coins");
												String str = "注册成功，可到待办事项里领取"
														+ getcoins + "金币。";
												desc.setText(str);
											} else {
												// Any other result_code shows the server's message
												// field instead.
												Toast.makeText(
														context,
														jsonObject
																.getJSONObject(
																		"Response")
																.getString(
																		"message"),
														Toast.LENGTH_SHORT)
														.show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}
								});

							}

							@Override
							public void onError(final String error) {
								UIUtils.runInMainThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(context, error,
												Toast.LENGTH_SHORT).show();
									}
								});
							}
						});
			};
		}.start();
	}
}
