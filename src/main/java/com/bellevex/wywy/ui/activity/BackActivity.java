/*
 * Generic host screen that shows whatever Fragment the launching Intent carries and adapts the
 * title-bar menu to an integer "frag_type". initData puts the fragment into fl_content, sets the
 * title from "frag_title" and picks the menu text or icon for the type. onClick then acts on that
 * same type: type 3 finishes on the text button, type 7 starts QR scanning for a result handled in
 * onActivityResult, and type 13 opens the add-contact screen. Analytics resume and pause calls
 * bracket the visible period.
 */
package com.bellevex.wywy.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.sdk.qr.MipcaActivityCapture;
import com.bellevex.wywy.ui.activity.user.AddContactActivity;
import com.bellevex.wywy.utils.Constants;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.ScanQR;
import com.bellevex.wywy.utils.ToastUtils;

public class BackActivity extends MyBaseActivity implements View.OnClickListener {
	@ViewInject(R.id.iv_menu)
	public ImageView iv_menu;
	@ViewInject(R.id.tv_menu)
	public TextView tv_menu;
	
	/**
	 * Stays 0 when the Intent has no "frag_type". That value falls to the default case and leaves
	 * the menu views as the layout defines them.
	 */
	public int type;
	public Fragment fragment;
	public View view;
	@Override
	public View getView() {
		view = View.inflate(context, R.layout.activity_back, null);
		return view;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		// Turns off the analytics SDK's automatic per-activity duration tracking; onResume and
		// onPause below still report to it.
		MobclickAgent.openActivityDurationTrack(false);
		iv_back.setOnClickListener(backListener);
		iv_menu.setOnClickListener(this);
		tv_menu.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void initData() {
		HideSoftKeyBoard.hideSoftKeyboard(context);
		Intent intent = getIntent();
		// The fragment must arrive serialized in the "fragment" extra; this activity does not
		// create one.
		fragment = (Fragment) intent.getSerializableExtra("fragment");
		if (intent.hasExtra("frag_type")) {
			type = intent.getIntExtra("frag_type", 0);
		}
		// Tagged with the type as text, e.g. frag_type 7 gives tag "7".
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_content, fragment, "" + type).commit();
		try {
			if (intent.hasExtra("frag_title")) {
				tv_title.setText(intent.getStringExtra("frag_title"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (type) {
		case 1:
			tv_menu.setVisibility(View.INVISIBLE);
			break;
		// Types 2 and 3 both show the text button as "提交", but onClick reacts to it only for type
		// 3.
		case 2:
			tv_menu.setText("提交");
			tv_menu.setVisibility(View.VISIBLE);
			break;
		case 3:
			tv_menu.setText("提交");
			tv_menu.setVisibility(View.VISIBLE);
			break;
		case 4:
			tv_menu.setVisibility(View.INVISIBLE);
			break;
		case 5:
			tv_menu.setVisibility(View.INVISIBLE);
			break;
		case 7: // 扫一扫二维码
			iv_menu.setImageDrawable(getResources().getDrawable(R.drawable.btn_screen_selector));
			iv_menu.setVisibility(View.VISIBLE);
			break;
		case 13: // 添加好友
			iv_menu.setImageResource(R.drawable.title_btn_bb6);
			iv_menu.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		HideSoftKeyBoard.hideSoftKeyboard(context);
		switch (v.getId()) {
		case R.id.tv_menu:
			if (type == 3) {
				if (!TextUtils.isEmpty(tv_menu.getText().toString().trim())) {
					finish();
				} else {
					ToastUtils.showToast(BackActivity.this, "内容不能为空");
				}
			}
			break;
		case R.id.iv_menu:
			if (type == 7) {
				Intent intent = new Intent();
				intent.setClass(context, MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Constants.SCANNIN_GREQUEST_CODE must match the check in onActivityResult.
				startActivityForResult(intent, Constants.SCANNIN_GREQUEST_CODE);
			} else if (type == 13) {
				startActivity(new Intent(context, AddContactActivity.class));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the scan request is passed on. ScanQR receives the raw request code, result code
		// and Intent and handles them itself.
		if (requestCode == Constants.SCANNIN_GREQUEST_CODE) {
			ScanQR scan = new ScanQR();
			scan.showData(requestCode, resultCode, data, context);
		}
	}
}
