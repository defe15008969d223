/*
 * Collects an optional invitation code during registration and forwards it to InputPwdActivity.
 * The phone number, verification code, institution id and nickname received from the previous
 * screen go along with it. An empty code goes straight to the password screen. A non-empty code is
 * first sent with a "register_account" command through Utils.verInfo, and the password screen
 * opens only from that callback. The shared activity_regist_com layout is reused, with the
 * RegistViewHolder texts set for this step.
 */
package com.bellevex.wywy.ui.activity.loginreg;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.lidroid.xutils.http.RequestParams;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.activity.RegistViewHolder;
import com.bellevex.wywy.ui.video.util.Utils;

/**
 * 邀请码
 */
public class InputInvieCodeActivity extends MyBaseActivity implements
        View.OnClickListener {
	private View view;
	private RegistViewHolder holder;
	private String phoneNum = "";
	private String verCode = "";
	private String nikName = "";
	private String instId;
	@Override
	public View getView() {
		view =  View.inflate(context, R.layout.activity_regist_com, null);
		return view;
	}

	@Override
	public void initView() {
		// Extras are read before the holder is built; a missing extra sets its field to null,
		// replacing the empty-string default.
		getIntentValue();
		holder = new RegistViewHolder(view);
		holder.inputHint.setText(R.string.input_invicode_hint);
		holder.inputHintTop.setText(R.string.input_invicode_top_hint);
		holder.inputTopEdt.setHint(R.string.input_invi_code);
		holder.inputTopEdt.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		iv_back.setOnClickListener(backListener);
		tv_title.setText(R.string.register);
		holder.confirmBtn.setOnClickListener(this);
	}

	private void getIntentValue() {
		Intent intent = getIntent();
		if (intent != null) {
			 instId = intent.getStringExtra(Utils.EXTRA_IN_ID);
			phoneNum = intent.getStringExtra(Utils.EXTRA_PHONE_NUM);
			verCode = intent.getStringExtra(Utils.EXTRA_VERCODE);
			nikName = intent.getStringExtra(Utils.EXTRA_NAME);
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
		}
	}

	private void isNext() {
		// Final so the anonymous callback can pass the same trimmed value on to the next screen.
		final String inivCode = holder.inputTopEdt.getText().toString().trim();
		if (TextUtils.isEmpty(inivCode)) {
			// 未填写邀请码，直接进入下一步
			Intent intent =new Intent(this, InputPwdActivity.class);
			intent.putExtra(Utils.EXTRA_PHONE_NUM, phoneNum);
			intent.putExtra(Utils.EXTRA_VERCODE, verCode);
			intent.putExtra(Utils.EXTRA_IN_ID, instId);
			intent.putExtra(Utils.EXTRA_NAME, nikName);
			// Passes the empty string here, so InputPwdActivity always receives a non-null invite
			// code from this branch.
			intent.putExtra(Utils.EXTRA_INIV_CODE, inivCode);
			startActivity(intent);
		} else {
			// 校验邀请码
			 final RequestParams params = new RequestParams();
				params.addBodyParameter("cmd", "register_account");
				params.addBodyParameter("mobile", phoneNum);
				params.addBodyParameter("verify_code", verCode);
				params.addBodyParameter("bankId", instId);
				params.addBodyParameter("invite_code", inivCode);
			// Navigation happens only when verInfo invokes this callback; the boolean argument is
			// not consulted before opening the next screen.
			Utils.verInfo(context, params, new Utils.RegisterCallBack() {
				@Override
				public void onCallBack(boolean isScuucess) {
					Intent intent =new Intent(InputInvieCodeActivity.this, InputPwdActivity.class);
					intent.putExtra(Utils.EXTRA_PHONE_NUM, phoneNum);
					intent.putExtra(Utils.EXTRA_VERCODE, verCode);
					intent.putExtra(Utils.EXTRA_IN_ID, instId);
					intent.putExtra(Utils.EXTRA_NAME, nikName);
					intent.putExtra(Utils.EXTRA_INIV_CODE, inivCode);
					startActivity(intent);
				}
			});
		}

	}
    
}
