/*
 * Final registration step: takes the password twice and submits the full account. initView reads
 * the nickname, yqr flag and the values carried from earlier steps, and labels next by whether an
 * inviter was confirmed. regist builds one request with every field plus SelectBankActivity.cmd.
 * Its Utils.verInfo callback opens RegisterActivity5 when yqr is set, or LoginActivity otherwise,
 * passing the phone number as userName with the password, and then closes this screen.
 */
package com.bellevex.wywy.ui.activity.gift;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.activity.loginreg.LoginActivity;
import com.bellevex.wywy.ui.activity.loginreg.SelectBankActivity;
import com.bellevex.wywy.ui.video.util.Utils;

public class RegisterActivity4 extends MyBaseActivity {
    @ViewInject(R.id.et_pwd)
    TextView et_pwd;
    @ViewInject(R.id.et_pwd1)
    TextView et_pwd1;
    @ViewInject(R.id.next)
    TextView    next;


    public   String instId ;
    public   String phoneNum;
    public   String verCode;
    public   String yqm;

    String nickName;
    /**
     * From the yqr extra; false when absent, which selects the 完成 label, an empty invite_code and
     * the LoginActivity route.
     */
    boolean isYqr;
    @Override
    public View getView() {
        return View.inflate(context, R.layout.regist4, null);
    }

    @Override
    public void initView() {
        ViewUtils.inject(this);
        tv_title.setText("注册");
        iv_back.setOnClickListener(backListener);


        isYqr = getIntent().getBooleanExtra("yqr",false);
        nickName = getIntent().getStringExtra("nickName");

        instId = getIntent().getStringExtra("extra_id");
        phoneNum = getIntent().getStringExtra("extra_phone_num"); //手机号
        verCode = getIntent().getStringExtra("extra_ver_code"); //验证码
        yqm =  getIntent().getStringExtra("yqm");

        if (isYqr){
            next.setText("下一步");
        }else {
            next.setText("完成");
        }
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so either one holding only spaces counts as empty.
                if (et_pwd.getText().toString().trim().equals("")||et_pwd1.getText().toString().trim().equals("")){
                    Toast.makeText(RegisterActivity4.this,"密码不能为空",Toast.LENGTH_SHORT).show();

                }else {
                    // Compared after trimming, so " abc" and "abc" match, and "abc" is what gets
                    // registered.
                    if (!et_pwd.getText().toString().trim().equals(et_pwd1.getText().toString().trim())){
                        Toast.makeText(RegisterActivity4.this,"两次输入密码不一致，请重新输入",Toast.LENGTH_SHORT).show();

                    }else {
                        regist(et_pwd.getText().toString().trim());

                    }
                }

            }
        });
    }


    private void   regist  (final String pwd){

        RequestParams params = new RequestParams();
        // The command name comes from SelectBankActivity, unlike the literal register_account used
        // by the earlier steps.
        params.addBodyParameter("cmd", SelectBankActivity.cmd);
        params.addBodyParameter("mobile", phoneNum);
        params.addBodyParameter("verify_code", verCode);
        //如果有邀请码
        if (isYqr){
            // yqm is sent only when an earlier lookup confirmed it; otherwise the code is empty
            // even if yqm holds text.
            params.addBodyParameter("invite_code", yqm);
        }else {
            params.addBodyParameter("invite_code","");
        }
        params.addBodyParameter("nickName", nickName);
        // instId travels from RegisterActivity2 as extra_id and is submitted here as bankId.
        params.addBodyParameter("bankId", instId);
        params.addBodyParameter("password", pwd);

        Utils.verInfo(context, params, new Utils.RegisterCallBack() {
            @Override
            public void onCallBack(boolean isScuucess) {
                // isScuucess is not consulted; the route depends only on isYqr.
                if (isYqr){
                    Intent intent = new Intent(RegisterActivity4.this,RegisterActivity5.class);
                    intent.putExtra("userName", phoneNum);
                    intent.putExtra("pwd", pwd);
                    startActivity(intent);
                    // Closing this screen takes the password form off the back stack in either
                    // branch.
                    finish();
                }else {
                    startActivity(new Intent(RegisterActivity4.this, LoginActivity.class).putExtra("userName", phoneNum).putExtra("pwd",pwd));
                    finish();
                }
            }
        });
    }


    @Override
    public void initData() {

    }

}
