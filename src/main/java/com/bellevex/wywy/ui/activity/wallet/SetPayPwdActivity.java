/*
 * Sets a pay password in two passes plus an ID-card number. The first entry is stored in firstPwd,
 * and the second entry is compared with it. A match reveals the ID field, and a mismatch resets to
 * the first pass through againSetPwd. The submit menu checks the match again, requires an ID
 * number, and sends both through VolleyRequestHelp.setPayPassword. The activity finishes on
 * success and returns to the first pass on failure.
 */
package com.bellevex.wywy.ui.activity.wallet;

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

public class SetPayPwdActivity extends MyBaseActivity {

    @ViewInject(R.id.pay_content)
    private TextView pay_content;

    @ViewInject(R.id.et_card)
    private EditText et_card;

    @ViewInject(R.id.rl_content)
    private RelativeLayout rl_content;

    @ViewInject(R.id.bnReg)
    private TextView chongxin;

    /**
     * An empty or null value means the view is collecting the first entry; a non-empty value means
     * the current text is the confirmation. The field starts as null, and TextUtils.isEmpty treats
     * null and "" the same way.
     */
    private String firstPwd;
    private PayPasswordView2 payPasswordView;

    @Override
    public View getView() {
        return View.inflate(context, R.layout.item_paypassword2, null);
    }

    @Override
    public void initView() {
        ViewUtils.inject(this);
        tv_title.setText("设置支付密码");
        tv_menu.setText("提交");
        et_card.setHint("请预留您的身份证号,方便找回密码");
        tv_menu.setVisibility(View.VISIBLE);
        pay_content.setText("请输入支付密码");
        // getDecorViewDialog also assigns payPasswordView, which the listeners below read when
        // they run.
        rl_content.addView(getDecorViewDialog());

        // This button restarts the flow: it clears both the stored and the typed password, hides
        // the ID field and refocuses the password input.
        chongxin.setVisibility(View.VISIBLE);
        chongxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_content.setText("请输入支付密码");
                // isAutoSubmit is set back to true here, as it is at creation and in againSetPwd,
                // so every restart leaves the view in the same mode.
                payPasswordView.isAutoSubmit = true;
                payPasswordView.clearText();
                firstPwd = "";
                et_card.setVisibility(View.GONE);
                payPasswordView.et_passwd.requestFocus();


            }
        });
        iv_back.setOnClickListener(backListener);
        tv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting compares the view's current text with firstPwd. A null text does
                // nothing, and any other mismatch resets through againSetPwd, even if only one
                // entry has been made.
                String cashtext = payPasswordView.getText();
                //两次密码输入一致，调接口
                if(cashtext != null){
                    if(cashtext.equals(firstPwd)) {
                        //输入身份证号
                        String cardNO = et_card.getText().toString().trim();
                        if(TextUtils.isEmpty(cardNO)){
                            ToastUtils.showToast("请输入身份证号");
                            return;
                        }
                        setPayPassword(cashtext, cardNO);
                    }else {
                        againSetPwd();
                    }
                }

            }
        });
    }

    @Override
    public void initData() {

    }

    protected View getDecorViewDialog() {
        // The callback ignores empty input. On the first call it stores the password and asks for
        // it again. On later calls it compares firstPwd with the view's current text rather than
        // the callback argument.
        payPasswordView = PayPasswordView2.getInstance(new PayPasswordView2.OnPayListener() {
            @Override
            public void onSurePay(String password) {
                if(TextUtils.isEmpty(password))
                    return;

                // For example, typing "123456" stores it and clears the view; typing "123456"
                // again shows the ID field, while typing "654321" triggers againSetPwd.
                if(TextUtils.isEmpty(firstPwd)) {
                    payPasswordView.clearText();
                    pay_content.setText("请再次输入密码");
                    firstPwd = password;
                    payPasswordView.isAutoSubmit = true;
                } else {
                    //两次密码输入一致，显示身份证号输入框
                    if(firstPwd.equals(payPasswordView.getText())){
                        et_card.setVisibility(View.VISIBLE);
                    }else {
                        againSetPwd();
                    }
                }
            }
        });
        payPasswordView.isAutoSubmit = true;
        return payPasswordView.getView();
    }

    /**
     * Returns to the first-entry state with a toast. The ID field's visibility is left unchanged
     * here.
     */
    private void againSetPwd() {
        payPasswordView.isAutoSubmit = true;
        ToastUtils.showToast(context, "两次密码不一致，请重新设置");
        pay_content.setText("请输入新的支付密码");
        payPasswordView.clearText();
        firstPwd = "";
    }

    /**
     * The callback is given a progress dialog through showDialog. On success the screen closes. On
     * failure, super.onMyFailed runs first, and then the typed text and firstPwd are cleared, so
     * the next entry counts as a new first entry while the prompt text stays as it was.
     */
    private void setPayPassword(String pwd, String id) {
        VolleyRequestHelp.setPayPassword(pwd,id, new RequestCallback<String>(context, String.class) {
            @Override
            public void onMySuccess(String data) {
                finish();
            }

            @Override
            public void onMyFailed(String msg) {
                super.onMyFailed(msg);
                payPasswordView.clearText();
                firstPwd = "";
            }
        }.showDialog());

    }

}
