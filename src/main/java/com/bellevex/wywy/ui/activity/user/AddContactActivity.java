/*
 * Screen for adding a contact: it shows a search bar, a scan button in the title bar and a
 * QRFragment in the content area. Tapping the search bar opens AddContactSearchActivity. Tapping
 * the scan button opens MipcaActivityCapture for a result, and that result is passed to a new
 * ScanQR. Both taps first hide the soft keyboard.
 */
package com.bellevex.wywy.ui.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.sdk.qr.MipcaActivityCapture;
import com.bellevex.wywy.ui.fragment.QRFragment;
import com.bellevex.wywy.utils.Constants;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.ScanQR;

/**
 * 添加好友
 *
 */
public class AddContactActivity extends MyBaseActivity implements View.OnClickListener {

	@ViewInject(R.id.rl_search)
	private RelativeLayout rl_search;

	@ViewInject(R.id.iv_menu)
	private ImageView iv_menu;
	@ViewInject(R.id.fl_content)
	private FrameLayout fl_content;

	private View view;

	@Override
	public View getView() {
		view = View.inflate(context, R.layout.activity_add_contact_search, null);
		return view;
	}

	@Override
	public void initView() {
		// Fills the @ViewInject fields. It must run before the listener setup below, which
		// dereferences rl_search and iv_menu.
		ViewUtils.inject(this);
		tv_title.setText("添加好友");
		iv_back.setOnClickListener(backListener);
		rl_search.setOnClickListener(this);
		iv_menu.setImageDrawable(getResources().getDrawable(R.drawable.btn_screen_selector));
		iv_menu.setVisibility(View.VISIBLE);
		iv_menu.setOnClickListener(this);
		// The tag is an empty string, so this fragment can't be told apart by tag later. replace
		// removes any fragment already in fl_content.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_content, new QRFragment(),"").commit();
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		HideSoftKeyBoard.hideSoftKeyboard(context);
		switch (v.getId()) {
		case R.id.rl_search:
			startActivity(new Intent(context, AddContactSearchActivity.class));

			break;
		case R.id.iv_menu:
			//扫一扫
			Intent intent = new Intent();
			intent.setClass(context, MipcaActivityCapture.class);
			// If a capture screen is already in the task, the activities above it are closed
			// instead of a second copy being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The scan result comes back with Constants.SCANNIN_GREQUEST_CODE to onActivityResult, which hands
			// every result to ScanQR without checking the code.
			startActivityForResult(intent, Constants.SCANNIN_GREQUEST_CODE);
			
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new ScanQR is made for each result. requestCode and resultCode are passed through
		// unchanged, so any filtering by code happens inside showData.
		ScanQR scanQR = new ScanQR();
		scanQR.showData(requestCode, resultCode, data, context);
	}

	

}
