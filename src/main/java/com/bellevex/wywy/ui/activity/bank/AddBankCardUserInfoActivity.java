/*
 * Collects the cardholder's name, ID number, reserved phone and SMS code for a card number passed
 * in by AddBankCardNumActivity, and submits them with VolleyRequestHelp.bindBankCard. The card
 * number, bank_id and card_type_code arrive as intent extras in initData. The code button starts
 * TimerTaskGetVerifyCode on tv_security, and onDestroy stops it. A successful bind returns result
 * 0; leaving by the back arrow or back key returns 1.
 */
package com.bellevex.wywy.ui.activity.bank;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.utils.TimerTaskGetVerifyCode;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.volley.RequestCallback;
import com.bellevex.wywy.utils.newPay.VolleyRequestHelp;

/************
 * 填写银行卡用户信息
 * 
 *
 */
public class AddBankCardUserInfoActivity extends MyBaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.et_card_user)
	private EditText et_card_user;

	@ViewInject(R.id.et_user_id)
	private EditText et_user_id;

	@ViewInject(R.id.et_card_phone)
	private EditText et_card_phone;

	@ViewInject(R.id.et_security)
	private EditText et_security;
	@ViewInject(R.id.tv_security)
	private TextView tv_security;
	/** 获取验证码类 **/
	private TimerTaskGetVerifyCode timerTaskGetVerifyCode;

	/**** 参数 ******/
	private String card_num;
	/**
	 * bank_id and card_type_code stay null if their extras are absent; they are passed to
	 * bindBankCard unchecked.
	 */
	private String bank_id;
	private String card_type_code;

	@Override
	public View getView() {
		return View.inflate(context, R.layout.activity_addbankuserinfo, null);
	}
	@Override
	public void initView() {

		ViewUtils.inject(this);
		// Result 1 tells AddBankCardNumActivity to stay open, unlike the 0 sent after a successful
		// bind.
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(1);
				finish();
			}
		});
		tv_menu.setText("提交");
		tv_menu.setVisibility(View.VISIBLE);
		tv_menu.setOnClickListener(this);
		tv_title.setText("绑定银行卡");

		timerTaskGetVerifyCode = new TimerTaskGetVerifyCode(context);

		tv_security.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		setResult(1);
		finish();
		super.onBackPressed();
	}

	@Override
	public void initData() {

		if (getIntent().hasExtra("card_num")) {
			card_num = getIntent().getStringExtra("card_num");
		}
		if (getIntent().hasExtra("bank_id")) {
			bank_id = getIntent().getStringExtra("bank_id");
		}
		if (getIntent().hasExtra("card_type_code")) {
			card_type_code = getIntent().getStringExtra("card_type_code");
		}
	}

	@Override
	public void onClick(View v) {
		// All four fields are read before the switch, so both buttons work from the same snapshot
		// of the form.
		final String user_id = et_user_id.getText().toString().trim();
		final String card_phone = et_card_phone.getText().toString().trim();
		final String security = et_security.getText().toString().trim();
		final String card_user = et_card_user.getText().toString().trim();
		switch (v.getId()) {
		case R.id.tv_menu:
			// Name, ID number, phone and card number are required; the SMS code, bank_id and
			// card_type_code are not checked here.
			if (TextUtils.isEmpty(user_id) || TextUtils.isEmpty(card_phone)
					|| TextUtils.isEmpty(card_user)
					|| TextUtils.isEmpty(card_num)) {
				ToastUtils.showToast("请完善信息!");
			} else {
				VolleyRequestHelp.bindBankCard(card_user, user_id, bank_id,
						card_num, card_type_code, card_phone, security,
						new RequestCallback<String>(context, String.class) {

							@Override
							public void onMySuccess(String result) {
								super.onMySuccess(result);
								// Result 0 makes AddBankCardNumActivity finish as well, returning
								// the user past both steps.
								setResult(0);
								finish();
							}
						});

			}
			break;
		case R.id.tv_security:
			// The code request needs both the card number from the intent and a non-empty phone;
			// the card number's own toast takes precedence.
			if (!TextUtils.isEmpty(card_num)) {
				if (!TextUtils.isEmpty(card_phone)) {
					timerTaskGetVerifyCode.timerTask(card_phone,
							card_num.trim(), tv_security, 120, true);
				} else {
					ToastUtils.showToast("手机号错误!");
				}
			} else {
				ToastUtils.showToast("银行卡号为空,请重新绑定!");
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown bound to tv_security when the screen is destroyed.
		if (timerTaskGetVerifyCode != null && tv_security != null) {
			timerTaskGetVerifyCode.stopTimer(tv_security);
		}
		super.onDestroy();
	}
}
