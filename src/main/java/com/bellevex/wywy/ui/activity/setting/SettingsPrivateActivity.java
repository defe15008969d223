/*
 * Shows a privacy screen with one switch for telephone privacy and keeps it in step with a local
 * cache flag and with the server. initView injects the annotated views and wires the row. initData
 * first shows the cached flag, then queues a user-info fetch whose answer replaces that state on
 * the UI thread. A tap flips the images and the cache at once, then sends the new value on a new
 * thread and undoes the change if the server's result_code is not "0".
 */
package com.bellevex.wywy.ui.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.UserInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.MyHttpUtilsHelp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class SettingsPrivateActivity extends MyBaseActivity implements View.OnClickListener {

	@ViewInject(R.id.rl_switch_call)
	private RelativeLayout rl_switch_call;
	@ViewInject(R.id.iv_switch_open_call)
	private ImageView iv_switch_open_call;
	@ViewInject(R.id.iv_switch_close_call)
	private ImageView iv_switch_close_call;

	@Override
	public View getView() {
		return View.inflate(context, R.layout.activity_settings_private, null);
	}

	@Override
	public void initView() {
		// Fills the @ViewInject fields. It must run before the listener call below, or
		// rl_switch_call is still null.
		ViewUtils.inject(this);
		rl_switch_call.setOnClickListener(this);

		iv_back.setOnClickListener(backListener);
		tv_title.setText("隐私设置");
	}

	@Override
	public void initData() {

		// The cached flag is shown at once, so the switch has a state until the server's answer
		// arrives.
		if (CacheUtils.getConstantsBooleanCacheTrue(context, "rl_switch_call")) {
			iv_switch_open_call.setVisibility(View.VISIBLE);
			iv_switch_close_call.setVisibility(View.INVISIBLE);
		} else {
			iv_switch_open_call.setVisibility(View.INVISIBLE);
			iv_switch_close_call.setVisibility(View.VISIBLE);
		}
		BaseApplication.addRequest(new Runnable() {
			@Override
			public void run() {
				final UserInfo userInfo = MyHttpUtilsHelp.getUserInfo(context, CacheUtils.getUserId(context), false, true);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null userInfo, or any telephone_privacy other than "1", shows the
						// switch as off. This result updates only the images, not the cached flag.
						if (userInfo == null || !"1".equals(userInfo.Response.info.telephone_privacy)) {
							iv_switch_open_call.setVisibility(View.INVISIBLE);
							iv_switch_close_call.setVisibility(View.VISIBLE);
						} else {
							iv_switch_open_call.setVisibility(View.VISIBLE);
							iv_switch_close_call.setVisibility(View.INVISIBLE);
						}
					}
				});
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_switch_call:
			// toggleCallSwitch must run first, because uploadCallSwitch reads the visible image to
			// choose the value it sends.
			toggleCallSwitch();
			uploadCallSwitch();
			break;
		}
	}

	private void toggleCallSwitch() {
		if (iv_switch_open_call.getVisibility() == View.VISIBLE) {
			iv_switch_open_call.setVisibility(View.INVISIBLE);
			iv_switch_close_call.setVisibility(View.VISIBLE);
			CacheUtils.saveConstantsCache(context, "rl_switch_call", false);
		} else {
			iv_switch_open_call.setVisibility(View.VISIBLE);
			iv_switch_close_call.setVisibility(View.INVISIBLE);
			CacheUtils.saveConstantsCache(context, "rl_switch_call", true);
		}
	}

	private void uploadCallSwitch() {
		// This is read after toggleCallSwitch, so on holds the new state: if the open image is now
		// visible, "1" is sent, otherwise "0".
		final boolean on = iv_switch_open_call.getVisibility() == View.VISIBLE;
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
				MyHttpUtils.addParams(valuePairs, "cmd", "set_telephone_privacy");
				MyHttpUtils.addParams(valuePairs, "telephone_privacy", on ? "1" : "0");
				String msgJson = MyHttpUtils.getJsonString(SettingsPrivateActivity.this.context, valuePairs, "api/", "userPrivacy", "", false, false, false,
						false);
				// Any result_code other than "0" counts as a failure. The images are then set back
				// to the state before this change and the cached flag is rewritten.
				if (!"0".equals(MyHttpUtils.getStringByStr(msgJson, "result_code"))) {
					// roll the switch back on the UI thread when the server rejects the change
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// With on true, the rollback shows the close image and caches false,
							// which is the state from before the tap.
							iv_switch_open_call.setVisibility(on ? View.INVISIBLE : View.VISIBLE);
							iv_switch_close_call.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
							CacheUtils.saveConstantsCache(context, "rl_switch_call", !on);
						}
					});
				}
			}
		}.start();
	}
}
