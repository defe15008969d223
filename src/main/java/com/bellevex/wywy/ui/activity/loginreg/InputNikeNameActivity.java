/*
 * Collects the registration nickname on the shared activity_regist_com layout and forwards it to
 * InputInvieCodeActivity. It sends it together with the phone number, verification code and
 * institution id received in its Intent. An empty trimmed nickname shows a toast and keeps the
 * user on this screen; nothing is sent to the server here.
 */
package com.bellevex.wywy.ui.activity.loginreg;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.activity.RegistViewHolder;
import com.bellevex.wywy.ui.video.util.Utils;
import com.bellevex.wywy.utils.ToastUtils;

/**
 * 昵称
 */
public class InputNikeNameActivity extends MyBaseActivity implements
        View.OnClickListener {
	private View view;
	private RegistViewHolder holder;
	private String phoneNum = "";
	private String verCode = "";
	private String instId;
	@Override
	public View getView() {
		view =  View.inflate(context, R.layout.activity_regist_com, null);
		return view;
	}

	@Override
	public void initView() {
		getIntentValue();
		holder = new RegistViewHolder(view);
		holder.inputHint.setText(R.string.input_nikname);
		holder.inputHintTop.setText(R.string.nikname);
		holder.inputTopEdt.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		holder.inputTopEdt.setHint(R.string.example);
		iv_back.setOnClickListener(backListener);
		tv_title.setText(R.string.register);
		holder.confirmBtn.setOnClickListener(this);
	}

	/**
	 * Without an Intent the fields keep their defaults: an empty phone number and code, and a null
	 * institution id.
	 */
	private void getIntentValue() {
		Intent intent = getIntent();
		if (intent != null) {
			 instId = intent.getStringExtra(Utils.EXTRA_IN_ID);
			phoneNum = intent.getStringExtra(Utils.EXTRA_PHONE_NUM);
			verCode = intent.getStringExtra(Utils.EXTRA_VERCODE);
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
		// Trimmed, so a nickname made only of spaces counts as empty and is rejected.
		String nikName = holder.inputTopEdt.getText().toString().trim();
		if (TextUtils.isEmpty(nikName)) {
			// 昵称没有填
			ToastUtils.showToast(context, "请输入昵称");
		} else {
			// Only these four extras are carried forward; the next screen reads them with the same
			// Utils keys.
			Intent intent =new Intent(this, InputInvieCodeActivity.class);
			intent.putExtra(Utils.EXTRA_PHONE_NUM, phoneNum);
			intent.putExtra(Utils.EXTRA_VERCODE, verCode);
			intent.putExtra(Utils.EXTRA_IN_ID, instId);
			intent.putExtra(Utils.EXTRA_NAME, nikName);
			startActivity(intent);
		}
		
	}
    
}
