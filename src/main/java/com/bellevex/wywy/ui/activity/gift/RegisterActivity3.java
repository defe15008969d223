/*
 * Registration step that collects a nickname. initView reads the bank id, phone number,
 * verification code, invite code and yqr flag from the intent. Next rejects a blank nickname with
 * a toast; otherwise it checks the nickname as a register_account request through Utils.verInfo,
 * and the callback opens RegisterActivity4 with the nickname and all the carried values.
 */
package com.bellevex.wywy.ui.activity.gift;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.video.util.Utils;

public class RegisterActivity3 extends MyBaseActivity {
    @ViewInject(R.id.et_nc)
    EditText  et_nc;
    @ViewInject(R.id.next)
    TextView next;

    public   String instId ;
    public   String phoneNum;
    public   String verCode;


    public   String yqm;
    /**
     * Whether an earlier step confirmed an inviter; false when the extra is absent.
     */
    boolean isYqr;
    public static RegisterActivity3 instance = null;
    @Override
    public View getView() {
        return View.inflate(context, R.layout.regist3, null);
    }

    @Override
    public void initView() {
        ViewUtils.inject(this);
        tv_title.setText("注册");
        instance = this;
        iv_back.setOnClickListener(backListener);

        isYqr = getIntent().getBooleanExtra("yqr",false);

        instId = getIntent().getStringExtra("extra_id");
        phoneNum = getIntent().getStringExtra("extra_phone_num"); //手机号
        verCode = getIntent().getStringExtra("extra_ver_code"); //验证码
        yqm =  getIntent().getStringExtra("yqm");

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so a nickname of only spaces counts as blank.
                if (et_nc.getText().toString().trim().equals("")){
                    Toast.makeText(context, "请填写昵称",Toast.LENGTH_SHORT).show();
                }else{
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("cmd", "register_account");
                    // Only the nickname goes out at this step; the full account with mobile, code
                    // and password is submitted by RegisterActivity4.
                    params.addBodyParameter("nickName", et_nc.getText().toString().trim());
                    Utils.verInfo(context, params, new Utils.RegisterCallBack() {
                        @Override
                        public void onCallBack(boolean isScuucess) {
                            Intent intent = new Intent(RegisterActivity3.this, RegisterActivity4.class);
                            // Read again from the field when the callback runs, trimmed the same
                            // way as the value that was checked.
                            intent.putExtra("nickName",et_nc.getText().toString().trim());
                            intent.putExtra("yqr",isYqr);
                            intent.putExtra(Utils.EXTRA_PHONE_NUM, phoneNum);
                            intent.putExtra(Utils.EXTRA_VERCODE, verCode);
                            intent.putExtra(Utils.EXTRA_IN_ID, instId);
                            intent.putExtra("yqm", yqm);
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void initData() {

    }

}
