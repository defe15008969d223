/*
 * Shows the invitation screen, whose hint text is a formatted HTML string holding the user's
 * invite code, and whose button opens the share UI. initView first fills the hint with an empty
 * code. initData then fetches the user's info off the UI thread through BaseApplication.addRequest
 * and posts back to the UI thread to refill the hint with the real code.
 */
package com.bellevex.wywy.ui.activity;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.UserInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.MyHttpUtilsHelp;

/**
 * 功能描述：
 * 邀请
 */

public class InvitationActivity extends MyBaseActivity implements View.OnClickListener {

	private TextView invationHint;
	private Button submitBtn;

	@Override
	public View getView() {
		return View.inflate(context, R.layout.activity_invitation, null);
	}

	@Override
	public void initView() {
		submitBtn = (Button) findViewById(R.id.activity_invitation_submit);
		invationHint = (TextView) findViewById(R.id.activity_invation_hint);

		submitBtn.setOnClickListener(this);

		tv_title.setText("邀请");
		iv_back.setOnClickListener(backListener);

		// The hint starts with an empty invite code, so the screen has text before the request
		// finishes.
		invationHint.setText(Html.fromHtml(getString(R.string.invation_hint, "")));
	}

	@Override
	public void initData() {

		// The user id is read once, on the calling thread, and captured for the background
		// request.
		final String userId = CacheUtils.getUserId(context);

		BaseApplication.addRequest(new Runnable() {
			@Override
			public void run() {
				final UserInfo userInfo = MyHttpUtilsHelp.getUserInfo(
						context, userId, false);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The catch also covers a null userInfo, Response or info, so a failed
						// fetch leaves the empty-code hint in place.
						try {
							invationHint.setText(Html.fromHtml(getString(R.string.invation_hint, userInfo.Response.info.invite_code)));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_invitation_submit:
				MyHttpUtilsHelp.showShareButton(this);
				break;
		}
	}
}
