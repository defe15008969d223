/*
 * Screen that collects a phone number, SMS verification code, password and optional invite code,
 * then posts them to the server's api/ endpoint as either an account registration or a phone
 * binding, depending on the "cmd" extra. A shared TextWatcher keeps the clear icon and the
 * register button's enabled look in step with the phone and password fields, and records the
 * result in isShow. Tapping register checks the inputs in a fixed order, and only then does
 * isBangding send the request. Its callback hands the rewritten response text to register, which
 * either moves on to LoginActivity or shows the server's message. The verification-code countdown
 * lives in TimerTaskGetVerifyCode and is stopped after a register attempt and on destroy.
 */
package com.bellevex.wywy.ui.activity.loginreg;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.view.dialog.Dialog;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.LogUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.MyHttpUtilsHelp;
import com.bellevex.wywy.utils.TimerTaskGetVerifyCode;
import com.bellevex.wywy.utils.ToastUtils;

/**
 * 注册
 */
public class RegisterActivity extends MyBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_phoneNum)
    private EditText et_phoneNum;//手机号码
    @ViewInject(R.id.iv_userName)
    private ImageView iv_userName;//手机号码删除
    @ViewInject(R.id.et_security)
    private EditText et_security;//验证码
    @ViewInject(R.id.et_yaoqing)
    private EditText et_yaoqing;//邀请码
    @ViewInject(R.id.tv_security)
    private TextView tv_security;//获取短信验证码
    @ViewInject(R.id.et_passwd)
    private EditText et_passwd;//设置密码
    @ViewInject(R.id.cb_reg)
    private CheckBox cb_reg;//点选
    @ViewInject(R.id.tv_reg)
    private TextView tv_reg;//用户协议
    @ViewInject(R.id.bnReg)
    private TextView bnReg;//点击注册
    /**
     * Built anew on each submission in isBangding, so values from an earlier attempt never carry
     * over.
     */
    private RequestParams params;
    /**
     * Trimmed phone number and password, copied from the fields on each click; after a successful
     * registration both are passed as extras to LoginActivity.
     */
    private String username, password;
    private String security;
    /**
     * Raw response text with "result-code" renamed to "result_code"; reset to null before each
     * request and read by register.
     */
    private String response;
    private ProgressDialog pd;
    private TimerTaskGetVerifyCode timerTaskGetVerifyCode;
    /**
     * Request command taken from the launching intent's "cmd" extra; it picks the title and is
     * sent as the "cmd" body parameter. When it is empty or absent, the register button still
     * validates but sends nothing.
     */
    private String cmd = "";

    /**
     * Attached to the phone, code and password fields: each edit refreshes the clear icon and then
     * re-evaluates the button state. Edits to the code field trigger both but change neither
     * outcome.
     */
    private TextWatcher watcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            isVisibility();
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            isFocus();
        }
    };
    /**
     * True only while both phone and password are non-blank; the register click handler does
     * nothing while it is false.
     */
    private boolean isShow =false;

    @Override
    public View getView() {
        return View.inflate(context, R.layout.activity_reg, null);
    }

    /**
     * Shows the phone clear icon only when the trimmed phone text is non-empty; for example, "  "
     * counts as empty and hides it.
     */
    private void isVisibility() {

        if (!TextUtils.isEmpty(et_phoneNum.getText().toString().trim())) {
            iv_userName.setVisibility(View.VISIBLE);
        } else {
            iv_userName.setVisibility(View.GONE);
        }
    }

    /**
     * Enables the register button (full opacity, clickable, focusable) only when both trimmed
     * phone and password are non-empty; otherwise it dims the button to 0.8 alpha and disables it.
     * The verification code is not part of this test and is checked at click time.
     */
    private void isFocus(){

        if (!TextUtils.isEmpty(et_passwd.getText().toString().trim()) && !TextUtils.isEmpty(et_phoneNum.getText().toString().trim())) {

            bnReg.setAlpha(1.0f);
            bnReg.setFocusable(true);
            bnReg.setClickable(true);
            isShow=true;
        } else {
            bnReg.setAlpha(0.8f);
            isShow=false;
            bnReg.setFocusable(false);
            bnReg.setClickable(false);
        }

    }

    @Override
    public void initView() {

        // Binds the @ViewInject fields; it must run before any of them is touched below.
        ViewUtils.inject(this);
        tv_reg.setText("《" + getString(R.string.app_name) + "用户协议》");
        timerTaskGetVerifyCode = new TimerTaskGetVerifyCode(context);

        // Only "mobile_check" and "register_account" change the title; any other value leaves it
        // unchanged.
        cmd = getIntent().getStringExtra("cmd");

        if ("mobile_check".equals(cmd)) {

            tv_title.setText("绑定手机号");

        } else if ("register_account".equals(cmd)) {

            tv_title.setText("注册");

        }

        et_phoneNum.addTextChangedListener(watcher);
        et_security.addTextChangedListener(watcher);
        et_passwd.addTextChangedListener(watcher);

        iv_userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                et_phoneNum.setText("");

            }
        });

        // Applies the initial state once, since the watcher only fires on edits: with empty fields
        // the button starts dimmed and unclickable.
        isVisibility();
        isFocus();

        tv_security.setOnClickListener(this);
        tv_reg.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        bnReg.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

        // Runs for every click, before the view id is dispatched.
        HideSoftKeyBoard.hideSoftKeyboard(context);

        switch (v.getId()) {

            case R.id.bnReg://点击注册

                // Checks run in a fixed order: code, phone and password presence, then password
                // length 6 to 16, then the agreement box; the first failure shows a message and
                // stops. For example, the password "abc12" (5 chars) gives the too-short toast and
                // no request.
                if(isShow) {
                    username = et_phoneNum.getText().toString().trim();
                    password = et_passwd.getText().toString().trim();
                    security = et_security.getText().toString().trim();

                    if (TextUtils.isEmpty(security)) {

                        Toast.makeText(RegisterActivity.this, getResources().getString(R.string.Security_cannot_be_empty), Toast.LENGTH_SHORT).show();
                        et_security.requestFocus();
                        break;
                    }

                    if (TextUtils.isEmpty(username)) {
                        Toast.makeText(RegisterActivity.this, getResources().getString(R.string.User_name_cannot_be_empty), Toast.LENGTH_SHORT).show();
                        et_phoneNum.requestFocus();
                        break;
                    }

                    if (TextUtils.isEmpty(password)) {
                        Toast.makeText(RegisterActivity.this, getResources().getString(R.string.Password_cannot_be_empty), Toast.LENGTH_SHORT).show();
                        et_passwd.requestFocus();
                        break;
                    }

                    if (password.length() < 6) {
                        Toast.makeText(RegisterActivity.this, "密码长度不能低于6位", Toast.LENGTH_SHORT).show();
                    } else if (password.length() > 16) {
                        Toast.makeText(RegisterActivity.this, "密码长度不能超过16位", Toast.LENGTH_SHORT).show();
                    } else if (!cb_reg.isChecked()) {
                        AlertDialog dialog = new AlertDialog.Builder(context).create();
                        dialog.setTitle("提醒！");
                        dialog.setMessage("请勾选《用户协议》");
                        dialog.show();
                        break;
                    } else {

                        // A missing cmd means no request is sent even when every check passes.
                        if (!TextUtils.isEmpty(cmd)) {
                            isBangding();
                        }
                    }
                 // Reached after a length failure or after the request is started; the earlier
                 // break statements skip it, so a running countdown keeps going in those cases.
                 timerTaskGetVerifyCode.stopTimer(tv_security);
            }


                break;
            case R.id.tv_reg://点击用户协议
                // Uses the cached agreement page when present. Otherwise it queues a task that
                // calls getAbout and then reads the cache again to open the page.
                String user_protocol_html = CacheUtils.getConstantsCache(context, "user_protocol_html");
                if (TextUtils.isEmpty(user_protocol_html)) {
                    BaseApplication.addRequest(new Runnable() {
                        @Override
                        public void run() {
                            new MyHttpUtilsHelp(context).getAbout();
                            WebViewActivity.StartWebBrowse(context, CacheUtils.getConstantsCache(context, "user_protocol_html"));
                        }
                    });
                } else {
                    WebViewActivity.StartWebBrowse(context, user_protocol_html);
                }
                break;
            case R.id.tv_security://获取验证码
                username = et_phoneNum.getText().toString().trim();
                // Only emptiness is checked here; the number's format is not checked before the
                // code request and countdown start.
                if (TextUtils.isEmpty(username)) {
                    ToastUtils.showToast(RegisterActivity.this, "手机号码错误");
                } else {
                    timerTaskGetVerifyCode.timerTask(username, "0", tv_security, 120);
                }
                break;
            case R.id.iv_back://返回
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 注册帐号(可加入邀请码参数invite_code)
     */
    private void isBangding() {

        pd = Dialog.getDialog(context);
        pd.show();
        // Clearing response means register never sees the text of a previous request.
        response = null;
        params = null;
        params = new RequestParams();
        params.addBodyParameter("cmd", cmd);
        params.addBodyParameter("mobile", username);
        params.addBodyParameter("verify_code", security);
        params.addBodyParameter("password", password);
        // The invite code is optional but is always sent, as an empty string when blank.
        String invite_code = et_yaoqing.getText().toString().trim();
        if (TextUtils.isEmpty(invite_code)) {
            invite_code = "";
        }
        params.addBodyParameter("invite_code", invite_code);
        // addParams returns the params object that is actually posted, so its result replaces the
        // local one.
        params = MyHttpUtils.addParams(context, params, "user", CacheUtils.getSessionId(context));
        new HttpUtils().send(HttpRequest.HttpMethod.POST, BaseApplication.getBaseUrl() + "api/", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // The server's key contains a hyphen; renaming it lets register look up
                // "result_code". The cast assumes the result is a String.
                response = ((String) responseInfo.result).replace("result-code", "result_code");

                LogUtils.myI(true, response);

                register();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showError(error, msg);
            }
        });

    }


    /**
     * Runs after the HTTP call succeeds. On result code "0" it stores the nickname hint flag and
     * "mobile_check" = "1", broadcasts "register", finishes MainActivity.mainActivity when that
     * static reference is set, dismisses the progress dialog and opens LoginActivity with the
     * phone and password. On any other code the server's message is shown, and the progress dialog
     * stays up until OK is tapped.
     */
    private void register() {
        try {
            // The string "0" means success. Any exception while reading the response closes the
            // progress dialog and shows a short message.
            if ("0".equals(MyHttpUtils.getStringByStr(response, "result_code"))) {

                String tipsChangeNickname = MyHttpUtils.getStringByStr(response, "tips_change_nickname");
                if ("1".equals(tipsChangeNickname)) {
                    CacheUtils.saveConstantsCache(context, "tips_change_nike_name", true);
                }
                CacheUtils.saveConstantsCache(context, "mobile_check", "1");
                sendBroadcast(new Intent().setAction("register"));
                if (MainActivity.mainActivity != null) {
                    MainActivity.mainActivity.finish();
                }
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                startActivity(new Intent(context, LoginActivity.class).putExtra("userName", username).putExtra("pwd", password));
                finish();
            } else {
                Dialog.commonOKDialog(context, MyHttpUtils.getStringByStr(response, "message"), "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            ToastUtils.showToast(RegisterActivity.this, "注册失败");
        }
    }


    /**
     * Network failure path: dismisses the progress dialog if it is still showing and toasts the
     * message string from the library; the HttpException itself is not displayed.
     */
    private void showError(HttpException error, String msg) {

        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        ToastUtils.showToast(RegisterActivity.this, msg);
    }

    @Override
    protected void onDestroy() {
        // Ends any countdown started by the code button together with the screen.
        if (timerTaskGetVerifyCode != null && tv_security != null) {
            timerTaskGetVerifyCode.stopTimer(tv_security);
        }
        super.onDestroy();
    }
}
