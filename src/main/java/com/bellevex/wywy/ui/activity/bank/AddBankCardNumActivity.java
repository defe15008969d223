/*
 * Collects a bank card number, looks up its bank and card type, and moves on to
 * AddBankCardUserInfoActivity. On start it loads a hint text from the server into bindCardHint. A
 * lookup runs when the user taps the background, presses the keyboard search action or taps "下一步".
 * Only the "下一步" path passes isSkip = true, which then opens the user-info screen with the card
 * number, bank_id and type_code. When that screen returns result 0, this one returns 0 and closes
 * too.
 */
package com.bellevex.wywy.ui.activity.bank;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.widget.BankTextWatcher;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.volley.RequestCallback;
import com.bellevex.wywy.utils.newPay.VolleyRequestHelp;
import com.bellevex.wywy.utils.newPay.domain.GetBankCardInfoByCardno;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写银行卡号信息
 *
 */
public class AddBankCardNumActivity extends MyBaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.et_card_num)
	private EditText et_card_num;

	@ViewInject(R.id.et_card_type)
	private TextView et_card_type;

	@ViewInject(R.id.et_card_bank)
	private TextView et_card_bank;

	@ViewInject(R.id.bind_bankcard_hint)
	private TextView bindCardHint;
	private int MY_SCAN_REQUEST_CODE = 100;

	@Override
	public View getView() {
		return View.inflate(context, R.layout.activity_addbankcardnum, null);
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		// The hint is made visible right away; its text is then replaced by the reply from
		// initBindCard.
		bindCardHint.setVisibility(View.VISIBLE);
		initBindCard();
		// The inner callback does nothing; card number reads go through getCardNum, which strips
		// spaces.
		et_card_num.addTextChangedListener(new BankTextWatcher(et_card_num,
				new BankTextWatcher.TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}
				}));

		baseView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String cardNum = getCardNum();
				// The threshold here is 10 or more, but getBank needs more than 10. A 10-digit
				// number therefore reaches getBank and shows "输入的卡号不正确!".
				if (!TextUtils.isEmpty(cardNum) && cardNum.length() >= 10) {
					getBank(false);
				}
			}
		});

		iv_back.setOnClickListener(backListener);
		tv_title.setText("绑定银行卡");
		tv_menu.setText("下一步");
		tv_menu.setVisibility(View.VISIBLE);
		tv_menu.setOnClickListener(this);

		// 输入键
		et_card_num.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search action starts a lookup, yet true is returned for every action,
				// so every editor action is consumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					getBank(false);
				}
				return true;
			}
		});

	}

	private void initBindCard() {
		VolleyRequestHelp.binkCardHint(new RequestCallback<String>(context,
				String.class) {
			@Override
			public void onMySuccess(String result) {
				super.onMySuccess(result);
				try {
					if (!TextUtils.isEmpty(result)) {
						JSONObject json = new JSONObject(result);
						// If "data" is missing or the reply is empty, the hint keeps its current
						// text; a JSON parse error is only printed.
						JSONObject data = json.optJSONObject("data");
						if (data != null) {
							String tipMsg = data.optString("tipMsg");
							bindCardHint.setText(tipMsg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});

	}

	/**
	 * 
	 * @param isSkip
	 *            当是点击下一步按钮的时候 跳过
	 */
	private void getBank(final boolean isSkip) {

		final String cardNum = getCardNum();

		if (TextUtils.isEmpty(cardNum)) {
			ToastUtils.showToast("请输入卡号!");
		} else {
			// 10以上的时候进行判断
			if (cardNum.length() > 10) {
				VolleyRequestHelp
						.getOpenAccountBankInfo(
								cardNum,
								new RequestCallback<GetBankCardInfoByCardno>(
										context,
										GetBankCardInfoByCardno.class) {
									@Override
									public void onMySuccess(
											final GetBankCardInfoByCardno infoBank) {
										super.onMySuccess(infoBank);
										// Each field is overwritten only with a non-empty value,
										// so an empty reply leaves the previous lookup's bank or
										// type on screen.
										if (!TextUtils
												.isEmpty(infoBank.data.bank_name)) {
											et_card_bank
													.setText(infoBank.data.bank_name);
										}
										if (!TextUtils
												.isEmpty(infoBank.data.card_type)) {
											// 卡类型
											et_card_type
													.setText(infoBank.data.card_type);
										}

										// After a one-second delay, the check reads the displayed
										// bank and type rather than this reply. Text left from an
										// earlier lookup can therefore pass it.
										if (isSkip) {
											new Handler()
													.postDelayed(
															new Runnable() {
																@Override
																public void run() {
																	String cardBank = et_card_bank
																			.getText()
																			.toString()
																			.trim();
																	String cardType = et_card_type
																			.getText()
																			.toString()
																			.trim();
																	if (!TextUtils
																			.isEmpty(cardBank)
																			&& !TextUtils
																					.isEmpty(cardType)) {
																		Intent intent = new Intent(
																				context,
																				AddBankCardUserInfoActivity.class);
																		// If bank_id or type_code in this reply is empty, no
																		// screen opens and no toast is shown.
																		if (!TextUtils
																				.isEmpty(infoBank.data.bank_id)
																				&& !TextUtils
																						.isEmpty(infoBank.data.type_code)) {
																			intent.putExtra(
																					"bank_id",
																					infoBank.data.bank_id);
																			intent.putExtra(
																					"card_num",
																					cardNum);
																			intent.putExtra(
																					"card_type_code",
																					infoBank.data.type_code);
																			// Request code 101 is matched in onActivityResult.
																			startActivityForResult(
																					intent,
																					101);
																		}
																	} else {
																		ToastUtils
																				.showToast("卡号校验失败,请稍候重试!");
																	}
																}
															}, 1000);

										}
									}
								});

			} else {
				ToastUtils.showToast("输入的卡号不正确!");
			}
		}
	}

	private String getCardNum() {
		// Trims the text and removes every space, so "6222 0200 1234" becomes "622202001234".
		return et_card_num.getText().toString().trim().replace(" ", "");
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		// This raw trimmed text only serves the emptiness check; getBank reads the number again
		// through getCardNum.
		final String cardNum = et_card_num.getText().toString().trim();
		switch (v.getId()) {
		case R.id.tv_menu:
			if (TextUtils.isEmpty(cardNum)) {
				ToastUtils.showToast("请输入卡号!");
			} else {
				getBank(true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 0 is set by AddBankCardUserInfoActivity after a successful bind; it is passed up
		// and this screen closes. Result 1 (back) leaves this screen open.
		if (requestCode == 101 && resultCode == 0) {
			setResult(0);
			finish();
		}
	}

}
