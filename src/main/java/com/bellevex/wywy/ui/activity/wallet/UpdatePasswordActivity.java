/*
 * Runs the change-payment-password flow on one six-digit style input view: the user first enters
 * the current password, which is checked on the server, and then enters a new password twice. The
 * isOld flag picks which step an auto-submitted entry goes to, and firstPwd holds the first new
 * entry until the second is compared with it. When the two match, the ID-card field appears and
 * the menu button sends the original password, the new password and the card number to the server.
 * The user can also leave for the reset screen.
 */
package com.bellevex.wywy.ui.activity.wallet;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.view.myview.PayPasswordView2;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.volley.RequestCallback;
import com.bellevex.wywy.utils.newPay.VolleyRequestHelp;

public class UpdatePasswordActivity extends MyBaseActivity {

	@ViewInject(R.id.bnReg)
	private TextView chongxin; //重置

	@ViewInject(R.id.tv_wangji)
	private TextView tv_wangji; //重置
	@ViewInject(R.id.pay_content)
	private TextView pay_content;
	@ViewInject(R.id.et_card)
	private EditText et_card;
	@ViewInject(R.id.rl_content)
	private RelativeLayout rl_content;

	private PayPasswordView2 payPasswordView;

	/**
	 * True while entries are checked as the current password. It turns false only when the server
	 * accepts that password.
	 */
	private boolean isOld= true; //是否是原密码验证过程

	/**
	 * First entry of the new password. An empty string or null means no first entry is waiting
	 * yet.
	 */
	private String firstPwd;

	/**
	 * Current password that the server accepted, kept so the update request can send it.
	 */
	private String orgPassword;


	@Override
	public View getView() {
		return View.inflate(context, R.layout.item_paypassword2, null);
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		et_card.setHint("请预留您的身份证号,方便找回密码");

		// payPasswordView is only created inside this call, so any code that touches it, such as
		// initData, must run after this line.
		rl_content.addView(getDecorViewDialog());

		tv_title.setText("修改支付密码");
		tv_menu.setText("提交");
		tv_menu.setVisibility(View.VISIBLE);

        chongxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOld) { //如果是新验证
                    pay_content.setText("请输入新的支付密码");
                }
                // Puts the input back into auto-submit mode and drops the first entry, so entry of
                // the new password starts again from scratch.
                payPasswordView.isAutoSubmit = true;
                payPasswordView.clearText();
                firstPwd="";
                et_card.setVisibility(View.GONE);
				payPasswordView.et_passwd.requestFocus();
            }
        });
		iv_back.setOnClickListener(backListener);

		tv_wangji.setVisibility(View.VISIBLE);

		tv_wangji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				context.startActivity(new Intent(context, ResetPayPwdActivity.class));
				finish();
			}
		});
		tv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = payPasswordView.getText();
                if (input == null) {
                    return;
                }
                // The final entry must equal firstPwd. Before any first entry firstPwd is null or
                // empty, so the entry does not match and the new-password entry is reset.
                if (input.equals(firstPwd)) { //验证通过
                    String card = et_card.getText().toString().trim();
                    if (TextUtils.isEmpty(card)) {
                        ToastUtils.showToast("请输入身份证号");
                    } else {
                        updatePassword(orgPassword, input, card);
                    }
                } else {
                    againSetPwd();
                }
            }
        });

	}

	/**
	 * Clears both entries after a mismatch so the user starts the new password again from its
	 * first entry.
	 */
	private void againSetPwd() {
		payPasswordView.isAutoSubmit = true;
		ToastUtils.showToast(context, "两次密码不一致，请重新设置");
		pay_content.setText("请输入新的支付密码");
		payPasswordView.clearText();
		firstPwd = "";
	}

	@Override
	public void initData() {
		payPasswordView.setShowInput();
	}

	protected View getDecorViewDialog() {
		payPasswordView = PayPasswordView2.getInstance(new PayPasswordView2.OnPayListener() {

			@Override
			public void onSurePay(String password) {
				if (!TextUtils.isEmpty(password)) {
					if (isOld) { //原密码验证
						validatePassword(password);
					} else {
						// The first completed entry is stored and the view is cleared for the
						// confirming entry. The second entry is compared with the stored one.
						if (TextUtils.isEmpty(firstPwd)) {//还是第一次输入
							payPasswordView.clearText();
							pay_content.setText("请再次输入密码");
							firstPwd = password;
							payPasswordView.isAutoSubmit = true;
						} else {
							String lastPwd = payPasswordView.getText();
							if (firstPwd.equals(lastPwd)) { // 两次输入的数据是否一致
                                et_card.setVisibility(View.VISIBLE);
							} else {
								againSetPwd();
							}
						}
					}
				}
			}

		});
		payPasswordView.isAutoSubmit = true;
		return payPasswordView.getView();
	}

	private void validatePassword(final String password){
		RequestCallback<String> callback = new RequestCallback<String>(context, String.class) {
			@Override
			public void onMySuccess(String result) {
				isOld = false;
				pay_content.setText("请输入新的支付密码");
				payPasswordView.clearText();
                chongxin.setVisibility(View.VISIBLE);
				tv_wangji.setVisibility(View.GONE);
				firstPwd = "";
				// Stores the accepted password for use in updatePassword. The "forget password"
				// link is hidden because the user has now proved the current password.
				orgPassword = password;
			}

			@Override
			public void onMyFailed(String result) {
				super.onMyFailed(result);
				// isOld stays true, so the next entry is checked as the current password again.
				isOld=true; // 原密码验证出错 标志变回去
				payPasswordView.clearText();
				firstPwd = "";
			}
		};
		VolleyRequestHelp.validatePassword(password, callback.showDialog());
	}

	private void updatePassword(String orgPassword, String newPassword, String card) {
		RequestCallback<String> callback = new RequestCallback<String>(context, String.class) {
			@Override
			public void onMySuccess(String result) {
				finish();
			}

			@Override
			public void onMyFailed(String result) {
				super.onMyFailed(result);
				// The verified original password is kept in orgPassword, so after a failed update
				// only the new password has to be entered again.
				isOld=false; //修改原密码失败 标志变false
				pay_content.setText("请输入新的支付密码");
				payPasswordView.clearText();
				firstPwd = "";
			}
		};
		VolleyRequestHelp.updatePassword(orgPassword, newPassword, card, callback.showDialog());
	}

}
