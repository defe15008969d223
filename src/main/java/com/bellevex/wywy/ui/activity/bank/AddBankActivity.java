/*
 * Binds the user's bank information in a single form and submits it to the server. On start, if
 * the cached "bind_bank" flag is "1", it fetches the current binding on a background thread and
 * shows it in the tips line; otherwise it prompts the user to bind. The bank comes back from
 * ChooseBankActivity through onActivityResult, and the ID type comes from a five-option dialog
 * whose listener writes card_type and card_type_name. The submit button checks every field in
 * turn, then posts "linkBank" on a worker thread. On result code "0" it caches the bank and bind
 * flag and closes.
 */
package com.bellevex.wywy.ui.activity.bank;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.BankInfo;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.activity.BackActivity;
import com.bellevex.wywy.ui.fragment.ProtocolFragment;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.Constants;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 更改绑定银行卡信息页面
 *
 */
public class AddBankActivity extends MyBaseActivity implements View.OnClickListener {
	/**
	 * Root view inflated in getView and returned to the base class.
	 */
	private View view;

	@ViewInject(R.id.tv_bank)
	private TextView tv_bank;

	@ViewInject(R.id.tv_bank_type)
	private TextView tv_bank_type;

	/**
	 * Label of the chosen ID type, set only by the dialog listener; an empty value blocks
	 * submission.
	 */
	private String card_type_name;
	private TextView tv_shenfenzheng;
	private TextView tv_junguanzheng;
	private TextView tv_zhongguohuzhao;
	private TextView tv_waiguohuzhao;
	private TextView tv_tongxingzheng;
	private AlertDialog dialog;

	@ViewInject(R.id.et_card_num)
	private EditText et_card_num;

	@ViewInject(R.id.et_real_name)
	private EditText et_real_name;
	@ViewInject(R.id.et_pre_phone)
	private EditText et_pre_phone;

	/**
	 * bank_id and bank_name are filled only in onActivityResult from ChooseBankActivity, and both
	 * must be non-empty before submitting.
	 */
	private String bank_id;
	private String bank_name;
	/**
	 * ID type code "0" to "4", set together with card_type_name by the dialog listener and sent as
	 * the "card_type" parameter.
	 */
	private String card_type;

	@ViewInject(R.id.bnReg)
	private TextView bnReg;

	@ViewInject(R.id.cb_reg)
	private CheckBox cb_reg;

	@Override
	public View getView() {
		view = View.inflate(context, R.layout.activity_add_bank, null);
		return view;
	}

	@ViewInject(R.id.tips)
	private TextView tips;

	@ViewInject(R.id.tv_reg)
	private TextView tv_reg;

	@Override
	public void initView() {
		// Must run before any listener is attached, because the @ViewInject fields stay null until
		// injection.
		ViewUtils.inject(this);

		tv_bank.setOnClickListener(this);
		iv_back.setOnClickListener(backListener);
		tv_bank_type.setOnClickListener(this);
		bnReg.setOnClickListener(this);
		tv_title.setText("关联银行信息");
		tv_reg.setOnClickListener(this);

	}

	@Override
	public void initData() {
		// 1 已绑定银行 0 为绑定银行
		if ("1".equals(CacheUtils.getConstantsCache(context, "bind_bank"))) {

			// The request runs off the main thread, and only the view updates are posted back
			// through UIUtils.runInMainThread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					MyHttpUtils.addParams(params, "cmd", "getBankLinkInfo");
					final BankInfo bankInfo = (BankInfo) MyHttpUtils.getJsonBean(context,
							params, "api/", "bank",
							"banddingBank", BankInfo.class, false, false, true,
							true);

					// If the reply is null, has no user_bank_info or has a result_code other than
					// "0", the tips line is left as it was.
					if (bankInfo != null
							&& bankInfo.Response.user_bank_info != null
							&& "0".equals(bankInfo.Response.result_code)) {
						final String bank_name = bankInfo.Response.user_bank_info.bank_name;
						final String id = bankInfo.Response.user_bank_info.bank_id;

						UIUtils.runInMainThread(new Runnable() {
							@Override
							public void run() {
								if (!TextUtils.isEmpty(bank_name)
										&& !TextUtils.isEmpty(id)) {
									// Refreshes the cached bank_name and bank_id from the server
									// reply before showing them.
									CacheUtils.saveConstantsCache(context,
											"bank_name", bank_name);
									CacheUtils.saveConstantsCache(context,
											"bank_id", id);

									tips.setText("您已关联" + bank_name
											+ ",变更关联银行,请输入下面信息");
									bnReg.setText("重新关联");

								} else {
									tips.setText("您尚未关联银行信息,请立即关联银行信息,兑换优惠券");
								}
							}
						});

					}
				}
			}).start();

		} else {
			tips.setText("您尚未关联银行信息,请立即关联银行信息,兑换优惠券");
		}

	}

	@Override
	public void onClick(View v) {
		// Runs for every click before the switch, so the keyboard closes whichever control was
		// tapped.
		HideSoftKeyBoard.hideSoftKeyboard(context);
		switch (v.getId()) {
		case R.id.tv_bank:
			Intent intent = new Intent(context, ChooseBankActivity.class);
			// Constants.CHOOSEBANK is matched in onActivityResult to read the chosen bank.
			startActivityForResult(intent, Constants.CHOOSEBANK);

			break;

		case R.id.tv_bank_type:
			dialogBackShow(context);
			break;
		case R.id.tv_reg:
			// 注册协议
			Intent regIntent = new Intent(context, BackActivity.class);
			// BackActivity reads the fragment to display from the "fragment" extra.
			regIntent.putExtra("fragment", new ProtocolFragment());
			startActivity(regIntent);

			break;
		case R.id.bnReg:

			// Checks run in order: bank, ID type, ID number, real name, reserved phone. The first
			// empty one shows its toast and nothing is sent.
			if (TextUtils.isEmpty(bank_id) || TextUtils.isEmpty(bank_name)) {
				ToastUtils.showToast(context, "请选择银行");
			} else {
				if (TextUtils.isEmpty(card_type_name)) {
					ToastUtils.showToast(context, "请选择证件类型");
				} else {

					final String cardNum = et_card_num.getText().toString()
							.trim();

					if (TextUtils.isEmpty(cardNum)) {
						ToastUtils.showToast(context, "请输入证件号码");
					} else {
						final String realName = et_real_name.getText()
								.toString().trim();
						if (TextUtils.isEmpty(realName)) {
							ToastUtils.showToast(context, "请输入真实姓名");
						} else {
							final String pre_phone = et_pre_phone.getText()
									.toString().trim();

							if (TextUtils.isEmpty(pre_phone)) {
								ToastUtils.showToast(context, "请填写银行预留手机号");
							} else {

								// The request runs on a worker thread; the final locals and the
								// fields are read there when it runs.
								new Thread(new Runnable() {

									@Override
									public void run() {

										List<NameValuePair> params = new ArrayList<NameValuePair>();
										MyHttpUtils.addParams(params, "cmd",
												"linkBank");
										MyHttpUtils.addParams(params, "bank_id",
												bank_id);
										MyHttpUtils.addParams(params,
												"card_type", card_type);
										MyHttpUtils.addParams(params,
												"card_number", cardNum);
										MyHttpUtils.addParams(params,
												"real_name", realName);
										MyHttpUtils.addParams(params,
												"pre_phone", pre_phone);

										String json = MyHttpUtils
												.getJsonString(context, params,
														"api/",
														"bank",
														"linkBank", false,
														false, true, true);
										// Only result_code "0" counts as success. Any other code
										// leaves the screen open with no message.
										String result_code = MyHttpUtils
												.getStringByStr(json,
														"result_code");
										if ("0".equals(result_code)) {
											CacheUtils.saveConstantsCache(
													context, "bank_name",
													bank_name);
											CacheUtils.saveConstantsCache(
													context, "bank_id",
													bank_id);
											// Setting bind_bank to "1" makes initData fetch and
											// show the bound bank the next time this screen opens.
											CacheUtils.saveConstantsCache(
													context, "bind_bank", "1");
											finish();
										}

									}
								}).start();
							}
						}

					}

				}
			}

			break;
		}

	}

	/**
	 * Builds a new dialog on each call and rebinds the five option fields to its views, so the
	 * listener always reads the dialog currently shown.
	 */
	public void dialogBackShow(Context mContext) {
		dialog = new AlertDialog.Builder(mContext).create();
		View view = UIUtils.getLayout(R.layout.dialog_choose_type);

		tv_shenfenzheng = (TextView) view.findViewById(R.id.tv_shenfenzheng);
		tv_junguanzheng = (TextView) view.findViewById(R.id.tv_junguanzheng);
		tv_zhongguohuzhao = (TextView) view
				.findViewById(R.id.tv_zhongguohuzhao);
		tv_waiguohuzhao = (TextView) view.findViewById(R.id.tv_waiguohuzhao);
		tv_tongxingzheng = (TextView) view.findViewById(R.id.tv_tongxingzheng);

		tv_shenfenzheng.setOnClickListener(listener);
		tv_junguanzheng.setOnClickListener(listener);
		tv_zhongguohuzhao.setOnClickListener(listener);
		tv_waiguohuzhao.setOnClickListener(listener);
		tv_tongxingzheng.setOnClickListener(listener);

		// Zero padding makes the custom layout fill the dialog frame.
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
	}

	/**
	 * Maps each option to its type code. For example, tapping tv_zhongguohuzhao sets card_type to
	 * "2", copies that view's trimmed text into card_type_name and tv_bank_type, then dismisses
	 * the dialog.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_shenfenzheng:
				card_type_name = tv_shenfenzheng.getText().toString().trim();
				card_type = "0";
				break;
			case R.id.tv_junguanzheng:
				card_type_name = tv_junguanzheng.getText().toString().trim();
				card_type = "1";
				break;
			case R.id.tv_zhongguohuzhao:
				card_type_name = tv_zhongguohuzhao.getText().toString().trim();
				card_type = "2";
				break;
			case R.id.tv_waiguohuzhao:
				card_type_name = tv_waiguohuzhao.getText().toString().trim();
				card_type = "3";
				break;
			case R.id.tv_tongxingzheng:
				card_type_name = tv_tongxingzheng.getText().toString().trim();
				card_type = "4";
				break;
			}
			tv_bank_type.setText(card_type_name);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick can deliver null data; the resulting NullPointerException is caught,
		// and both fields keep their earlier values.
		if (requestCode == Constants.CHOOSEBANK) {// 选择银行
			try {
				// Both fields are overwritten on each result, but the bank label changes only when
				// both new values are non-empty.
				bank_id = data.getStringExtra("bank_id");
				bank_name = data.getStringExtra("bank_name");

				if (!TextUtils.isEmpty(bank_id) && !TextUtils.isEmpty(bank_name)) {
					tv_bank.setText(bank_name);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);

	}
}
