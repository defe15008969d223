/*
 * First registration step: reads a phone number and checks it with the server through
 * Utils.verInfo, using a "register_account" command that carries only the institution id and
 * mobile. On the callback it shows a confirmation dialog, then opens InputVerCodeActivity for a
 * result. The institution id comes from this screen's Intent and is passed on, and the phone
 * number travels to the next screen as an extra. When the child returns with the EXTRA_RESULT_CODE
 * result, focus goes back to the phone field.
 */
package com.bellevex.wywy.ui.activity.loginreg;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lidroid.xutils.http.RequestParams;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.activity.RegistViewHolder;
import com.bellevex.wywy.ui.video.util.Utils;
import com.bellevex.wywy.ui.view.dialog.Dialog;
import com.bellevex.wywy.utils.ToastUtils;

public class InputPhoneNumActivity extends MyBaseActivity implements
        View.OnClickListener {
	private View view;
	private RegistViewHolder holder;
	/**
	 * Null when the launching Intent lacks the extra; it is still sent as bankId and forwarded as
	 * is.
	 */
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
		iv_back.setOnClickListener(backListener);
		tv_title.setText(R.string.register);
		holder.confirmBtn.setOnClickListener(this);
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
		// Final because both the verInfo callback and the dialog's click listener read it.
		final String phoneNum = holder.inputTopEdt.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNum)) {
			// 手机号码为空
			ToastUtils.showToast(context, "手机号不能为空");
		} else {
		   final RequestParams params = new RequestParams();
			params.addBodyParameter("cmd", "register_account");
			params.addBodyParameter("bankId", instId);
			params.addBodyParameter("mobile", phoneNum);
		   Utils.verInfo(context, params, new Utils.RegisterCallBack() {
			@Override
			public void onCallBack(boolean isScuucess) {
				Dialog.commonOKCancelDialog(context,
						"确认手机号码",
						"我们将发送验证码短信到这个\n手机号：" + phoneNum,
						"好", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent =new Intent(InputPhoneNumActivity.this, InputVerCodeActivity.class);
								intent.putExtra(Utils.EXTRA_PHONE_NUM, phoneNum);
								intent.putExtra(Utils.EXTRA_IN_ID, instId);
								// Utils.EXTRA_RESULT_CODE also serves as the request code;
								// onActivityResult checks only the result code.
								startActivityForResult(intent, Utils.EXTRA_RESULT_CODE);
							}
						});
			}
		});
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Utils.EXTRA_RESULT_CODE) {
			holder.inputTopEdt.requestFocus();
		}
	}

	private void getIntentValue() {
		Intent intent = getIntent();
		if (intent != null) {
			 instId = intent.getStringExtra(Utils.EXTRA_IN_ID);
		}
	}
    
}
