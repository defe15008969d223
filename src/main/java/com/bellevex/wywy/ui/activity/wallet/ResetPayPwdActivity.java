/*
 * Resets a forgotten pay password through a password pad entered twice, followed by an ID number
 * and an SMS code. getDecorViewDialog builds the PayPasswordView2 pad. Its first submission is
 * kept in firstPwd and the second is compared with it: a match reveals the ID and code fields, a
 * mismatch restarts through againSetPwd. The "提交" menu checks again that the pad text equals
 * firstPwd and that both fields are filled, then forgetPassword sends the request and finishes the
 * screen on success. An empty firstPwd marks the first-entry stage, so every restart path clears
 * it along with the pad.
 */
package com.bellevex.wywy.ui.activity.wallet;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.view.myview.PayPasswordView2;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.TimerTaskGetVerifyCode;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.volley.RequestCallback;
import com.bellevex.wywy.utils.newPay.VolleyRequestHelp;

/**
 * 忘记支付密码，重置支付密码
 */
public class ResetPayPwdActivity extends MyBaseActivity {

    /**
     * These fields hide the inherited tv_title and iv_back of the same names; code in this class
     * works with the injected copies.
     */
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    /**
     * The bnReg button here acts as "start over": it returns the flow to the first password entry.
     */
    @ViewInject(R.id.bnReg)
    private TextView chongxin;
    @ViewInject(R.id.rl)
    private RelativeLayout rl;
    @ViewInject(R.id.et_card)
    private EditText et_card;
    @ViewInject(R.id.et_security)
    private EditText et_security;
    @ViewInject(R.id.tv_security)
    private TextView tv_security;
    @ViewInject(R.id.pay_content)
    private TextView pay_content;
    @ViewInject(R.id.rl_content)
    private RelativeLayout rl_content;
    private PayPasswordView2 payPasswordView;
    /**
     * Null or empty means the pad is waiting for the first entry; otherwise it holds the first
     * entry for comparison.
     */
    private String firstPwd;
    private TimerTaskGetVerifyCode timerTaskGetVerifyCode;


    @Override
    public void initView() {
        // Holds the verification-code countdown that onDestroy stops.
        timerTaskGetVerifyCode = new TimerTaskGetVerifyCode(context);
        ViewUtils.inject(this);

        et_card.setHint("请输入您预留的身份证号");
        tv_title.setText("忘记支付密码");
        tv_menu.setText("提交");
        tv_menu.setVisibility(View.VISIBLE);
        // getDecorViewDialog assigns payPasswordView and writes pay_content. It therefore has to
        // run after injection and before any listener below can use the pad.
        rl_content.addView(getDecorViewDialog());
        chongxin.setVisibility(View.VISIBLE);
        chongxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting over hides the ID and code area again and moves focus back to the pad.
                pay_content.setText("请输入新支付密码");
                payPasswordView.isAutoSubmit = true;
                payPasswordView.clearText();
                firstPwd = "";
                rl.setVisibility(View.GONE);
                et_card.setVisibility(View.GONE);
                payPasswordView.et_passwd.requestFocus();
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_security.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = CacheUtils.getUserName(context);
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToast(context, "手机号码错误");
                } else {
                    // The code is requested for the cached user name, which the error toast treats
                    // as the phone number. An empty name shows that toast instead.
                    timerTaskGetVerifyCode.timerTask(name, "2", tv_security, 120);
                }
            }
        });
        tv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = payPasswordView.getText();
                // A null pad text makes the tap do nothing.
                if (text != null) {
                    // For example, firstPwd "123456" with pad text "123456" moves on to the field
                    // checks, while any other pad text restarts the entry.
                    if (text.equals(firstPwd)) {
                        if (TextUtils.isEmpty(et_card.getText().toString().trim())) {
                            ToastUtils.showToast("请输入身份证号");
                        } else if (TextUtils.isEmpty(et_security.getText().toString().trim())) {
                            ToastUtils.showToast("请输入验证码");
                        } else {
                            forgetPassword(text);
                        }
                    } else {
                        againSetPwd();
                    }
                }
            }
        });

    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.item_paypassword2, null);
    }


    @Override
    public void initData() {

    }

    protected View getDecorViewDialog() {
        // Submissions with an empty password are ignored by the check below.
        payPasswordView = PayPasswordView2.getInstance(new PayPasswordView2.OnPayListener() {
            @Override
            public void onSurePay(String password) {
                if (!TextUtils.isEmpty(password)) {
                    // First stage: the entry is stored, and the pad is cleared to ask for
                    // confirmation.
                    if (TextUtils.isEmpty(firstPwd)) {
                        payPasswordView.clearText();
                        pay_content.setText("请再次输入密码");
                        firstPwd = password;
                        payPasswordView.isAutoSubmit = true;
                    } else {
                        //对比两次密码
                        if (firstPwd.equals(payPasswordView.getText())) {
                            // A match only reveals the ID and code fields; nothing is sent until
                            // "提交" is tapped.
                            rl.setVisibility(View.VISIBLE);
                            et_card.setVisibility(View.VISIBLE);
                        } else {
                            againSetPwd();
                        }
                    }
                }

            }
        });
        pay_content.setText("请输入新支付密码");
        payPasswordView.isAutoSubmit = true;
        return payPasswordView.getView();
    }

    /**
     * Resets the prompt, the pad and firstPwd together, so the next submission is treated as a
     * first entry again.
     */
    private void againSetPwd() {
        payPasswordView.isAutoSubmit = true;
        ToastUtils.showToast(context, "两次密码不一致，请重新设置");
        pay_content.setText("请输入新的支付密码");
        payPasswordView.clearText();
        firstPwd = "";
    }

    private void forgetPassword(String pwd) {
        // Sends the new password with the trimmed ID number and code, and finishes the screen only
        // in onMySuccess, after super.onMySuccess has run.
        VolleyRequestHelp.forgetPassword(pwd, et_card.getText().toString().trim(), et_security.getText().toString().trim(), new RequestCallback<String>(context, String.class) {
            @Override
            public void onMySuccess(String result) {
                super.onMySuccess(result);
                finish();

            }
        }.showDialog());
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown that was started on tv_security before the activity is torn down;
        // the null checks guard a partly initialised screen.
        if (timerTaskGetVerifyCode != null && tv_security != null) {
            timerTaskGetVerifyCode.stopTimer(tv_security);
        }
        super.onDestroy();
    }


}
