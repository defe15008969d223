/*
 * Login screen that accepts typed credentials, or credentials passed in as "userName"/"pwd" extras
 * at launch, in onNewIntent, or in a result for request 11. The static serverLogin sends them on a
 * background thread. On result_code "0" it writes session, user and profile fields to CacheUtils,
 * creates the chat database and opens MainActivity. Meanwhile goBack fetches the user bound to
 * this device into defaultUser; the back and close paths call saveCache to store that user's
 * session before going to MainActivity. Two TextWatchers keep the clear icon and the login button
 * state in step with the input fields.
 */
package com.bellevex.wywy.ui.activity.loginreg;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.LoginInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.chat.obser.ChatManager;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.ui.view.dialog.Dialog;
import com.bellevex.wywy.utils.ActivityInstanceRef;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.LogUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.UIUtils;
import com.bellevex.wywy.utils.volley.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class LoginActivity extends MyBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_userName)
    private EditText et_userName;
    @ViewInject(R.id.et_passwd)
    private EditText et_passwd;
    @ViewInject(R.id.tv_reg)
    private TextView tv_reg;
    @ViewInject(R.id.tv_forgetPsw)
    private TextView tv_forgetPsw;
    @ViewInject(R.id.bnLogin)
    private TextView bnLogin;
    @ViewInject(R.id.iv_userName)
    private ImageView iv_userName;
    @ViewInject(R.id.tv_close)
    private TextView tv_close;
    @ViewInject(R.id.rl)
    private RelativeLayout rl;
    @ViewInject(R.id.iv_menu)
    private ImageView iv_menu;
    public static final int REQUEST_CODE_SETNICK = 1;

    /**
     * Seeded from the cached user name in initView and replaced with the trimmed input when login
     * is pressed.
     */
    private String currentUsername;
    private String currentPassword;

    // 判断是否显示lonin
    private boolean isShow = false;
    /**
     * Raw JSON from the device-user request, written on goBack's thread; until that request
     * returns it is null and saveCache does nothing.
     */
    private String defaultUser;
    /**
     * Static, so it outlives the activity; it is only assigned when the "yqr" extra is present, so
     * a previous true survives a launch without that extra.
     */
    public static boolean yqr = false;


    @Override
    public View getView() {
        // 带账号密码启动时自动登录
        Intent intent = getIntent();
        // Auto-login starts here, before the layout is inflated; serverLogin is static and needs
        // only the context, not the injected views.
        if (intent.hasExtra("userName") && intent.hasExtra("pwd")) {
            String userName = intent.getStringExtra("userName");
            String pwd = intent.getStringExtra("pwd");
            if (intent.hasExtra("yqr")) {
                yqr = intent.getBooleanExtra("yqr", false);
            }
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {
                serverLogin(context, userName, pwd);
            }
        }
        return View.inflate(context, R.layout.activity_login, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same auto-login as getView for an already running instance, except that "yqr" is not
        // read here.
        if (intent.hasExtra("userName") && intent.hasExtra("pwd")) {
            String userName = intent.getStringExtra("userName");
            String pwd = intent.getStringExtra("pwd");
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {
                serverLogin(context, userName, pwd);
            }
        }
    }

    // 判断x号是否出现
    private void isVisibility() {
        // Whitespace-only input counts as empty, so "  " hides the clear icon.
        if (!TextUtils.isEmpty(et_userName.getText().toString().trim())) {
            iv_userName.setVisibility(View.VISIBLE);
        } else {
            iv_userName.setVisibility(View.GONE);
        }
    }

    // 按钮是否可以交互
    private void isFocus() {
        // Both trimmed fields must be non-empty: user "a" with password " " trims to an empty
        // password, so the button is dimmed to 0.8 alpha, made unclickable and isShow becomes
        // false.
        if ((!TextUtils.isEmpty(et_passwd.getText().toString().trim()))
                && (!TextUtils.isEmpty(et_userName.getText().toString().trim()))) {
            bnLogin.setAlpha(1.0f);
            bnLogin.setFocusable(true);
            bnLogin.setClickable(true);
            isShow = true;
        } else {
            bnLogin.setAlpha(0.8f);
            isShow = false;
            bnLogin.setFocusable(false);
            bnLogin.setClickable(false);
        }
    }

    @Override
    public void initData() {
        et_userName.setFocusable(true);
        et_passwd.setFocusable(true);
        tv_reg.setOnClickListener(this);
        tv_forgetPsw.setOnClickListener(this);
        bnLogin.setOnClickListener(this);
    }


    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit to the user name wipes the password; that change fires watcher2, which
            // re-runs isFocus.
            et_passwd.setText(null);
            isVisibility();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            isFocus();
        }
    };
    private TextWatcher watcher2 = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            isFocus();
        }
    };

    @Override
    public void initView() {
        ViewUtils.inject(this);
        StatusBarUtil.setTranslucent(this, 0);
        //初始化时清空 (not when getView started an auto-login: its thread may already have stored the login)
        if (!getIntent().hasExtra("pwd")) {
            CacheUtils.saveIsLogin(context, false);
            CacheUtils.saveUserPwd(context, "");
        }
        tv_title.setText("返回默认用户");
        tv_title.setVisibility(View.VISIBLE);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);

        Drawable drawable = getResources().getDrawable(R.drawable.title_btn_back);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_close.setCompoundDrawables(drawable, null, null, null);
        tv_close.setPadding(20, 0, 0, 0);

        // Reads the cached name for currentUsername; the cache is read again below to fill the
        // field.
        currentUsername = CacheUtils.getUserName(context);
        // The watchers are attached before the cached name is put in the field, so that setText
        // already updates the clear icon and the button state.
        et_userName.addTextChangedListener(watcher);
        et_passwd.addTextChangedListener(watcher2);
        if (CacheUtils.getUserName(context) != null) {
            et_userName.setText(CacheUtils.getUserName(context));
        }

        iv_userName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                et_userName.setText("");
            }
        });
        // Explicit calls cover the case where no cached name exists and no watcher fired.
        isFocus();
        isVisibility();
        tv_close.setOnClickListener(this);
        // The device-user panel starts hidden, and goBack then starts the background fetch that
        // fills defaultUser.
        rl.setVisibility(View.GONE);
        goBack();
    }


    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any branch runs, including the early returns.
        HideSoftKeyBoard.hideSoftKeyboard(context);
        switch (v.getId()) {
            case R.id.tv_reg:
                //注册
                startActivity(new Intent(context, SelectBankActivity.class).putExtra("cmd", "register_account"));
                break;
            case R.id.bnLogin:
                // 网络检测
                if (!CommonUtils.isNetWorkConnected(this)) {
                    Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isShow) {
                    currentUsername = et_userName.getText().toString().trim();
                    currentPassword = et_passwd.getText().toString().trim();

                    // These empty checks repeat what isShow already guarantees, with their own
                    // error toasts.
                    if (TextUtils.isEmpty(currentUsername)) {
                        Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(currentPassword)) {
                        Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        serverLogin(context, currentUsername, currentPassword);
                    }
                }
                break;

            case R.id.tv_forgetPsw:
                //找回密码
                Intent intent = new Intent(context, FoundPswActivity.class);
                startActivity(intent);
                break;
            // iv_back has no break and falls through to tv_close, so both save the device user and
            // open MainActivity.
            case R.id.iv_back:

            case R.id.tv_close:

                saveCache();
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(context, MainActivity.class));
                        finish();
                    }
                });
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // When the device-user panel is visible, back behaves like close; otherwise every activity
        // tracked by ActivityInstanceRef is destroyed and this one finishes.
        if (rl.getVisibility() == View.VISIBLE) {
            saveCache();
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(context, MainActivity.class));
                    finish();
                }
            });
        } else {
            ActivityInstanceRef.destroyAllActivity();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void goBack() {
        // The request runs on its own thread and only the view update is posted back with
        // runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                MyHttpUtils.addParams(params, "cmd", "getUserByDeviceId");
                defaultUser = MyHttpUtils.getJsonString(context, params, "api/", "user", "getUserByDeviceId", false, true, false, false);
                // is_mobile_check is read from the nested "info" object of the response.
                final String is_mobile_check = MyHttpUtils.getStringByObj(
                        MyHttpUtils.getObjectByStr(defaultUser, "info"), "is_mobile_check");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!"0".equals(is_mobile_check)) {
                            rl.setVisibility(View.GONE);
                        } else {
                            rl.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }.start();
    }

    private void saveCache() {
        // An empty or missing response, meaning not yet returned or failed, leaves the cache
        // untouched.
        if (TextUtils.isEmpty(defaultUser)) return;
        // Only result_code "0" is stored; sessionId comes from the top level and user_id,
        // nick_name and is_mobile_check come from "info".
        if ("0".equals(MyHttpUtils.getStringByStr(defaultUser, "result_code"))) {
            String user_id = MyHttpUtils.getStringByObj(
                    MyHttpUtils.getObjectByStr(defaultUser, "info"), "user_id");
            String session_id = MyHttpUtils.getStringByStr(defaultUser, "sessionId");
            String nick_name = MyHttpUtils.getStringByObj(
                    MyHttpUtils.getObjectByStr(defaultUser, "info"), "nick_name");
            String is_mobile_check = MyHttpUtils.getStringByObj(
                    MyHttpUtils.getObjectByStr(defaultUser, "info"), "is_mobile_check");
            CacheUtils.saveSessionId(context, session_id);
            CacheUtils.saveUserId(context, user_id);
            CacheUtils.saveUserNick(context, user_id, nick_name);
            CacheUtils.saveConstantsCache(context, "mobile_check", is_mobile_check);
            // Marks the session as not phone-based; serverLogin writes true for the same key.
            CacheUtils.saveConstantsCache(context, "login_by_phone", false);
        }
    }

    /**
     * Shows the progress dialog on the calling thread, so every caller here is on the UI thread.
     * The context is later cast to Activity and finished, so it must be an Activity.
     */
    public static void serverLogin(final Context context, final String userName, final String pwd) {
        final ProgressDialog dialog = Dialog.getDialog(context);
        dialog.show();
        new Thread() {

            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                MyHttpUtils.addParams(params, "cmd", "login");
                MyHttpUtils.addParams(params, "username", userName);
                MyHttpUtils.addParams(params, "password", pwd);
                final LoginInfo loginInfo = (LoginInfo) MyHttpUtils.getJsonBean(context, params, "api/", "user", "loginInfo", LoginInfo.class, false, true, false, true);
                // A null bean or any other result_code skips all caching; the dialog is still
                // closed below and the screen stays open.
                if (loginInfo != null && "0".equals(loginInfo.Response.result_code)) {
                    String mUserId = CacheUtils.getUserId(context);
                    LogUtils.myI("原UserID:" + mUserId + "新UserID:" + loginInfo.Response.user_id);
                    // Switching accounts: cached id "12" and new id "34" wipe the cache, while
                    // "12" again or no cached id only overwrite the session and id. The
                    // tips_change_nike_name flag is read before the wipe and restored after it.
                    if (!TextUtils.isEmpty(mUserId) && !loginInfo.Response.user_id.equals(mUserId)) {
                        // 老用户切换不同用户
                        boolean constantsBooleanCache = CacheUtils.getConstantsBooleanCache(context, "tips_change_nike_name");
                        CacheUtils.cleanCache(context, true);
                        CacheUtils.saveSessionId(context, loginInfo.Response.sessionId);
                        CacheUtils.saveUserId(context, loginInfo.Response.user_id);
                        if (constantsBooleanCache) {
                            CacheUtils.saveConstantsCache(context, "tips_change_nike_name", true);
                        }
                    } else {
                        CacheUtils.saveSessionId(context, loginInfo.Response.sessionId);
                        CacheUtils.saveUserId(context, loginInfo.Response.user_id);
                    }

                    // Name and password are stored together with the profile fields before
                    // saveIsLogin marks the user as logged in.
                    CacheUtils.saveUserName(context, userName);
                    CacheUtils.saveUserPwd(context, pwd);

                    CacheUtils.saveUserNick(context, loginInfo.Response.user_id, loginInfo.Response.nick_name);
                    CacheUtils.saveUserAvatar(context, loginInfo.Response.user_id, loginInfo.Response.avatar);
                    CacheUtils.saveConstantsCache(context, "autograph", loginInfo.Response.autograph);
                    CacheUtils.saveConstantsCache(context, "gold_count", loginInfo.Response.gold_count);
                    CacheUtils.saveConstantsCache(context, "mobile_check", loginInfo.Response.is_mobile_check);
                    CacheUtils.saveConstantsCache(context, "bind_bank", loginInfo.Response.bind_bank);
                    BaseApplication.getInstance();
                    CacheUtils.saveConstantsCache(context, "login_by_phone", true);
                    CacheUtils.saveIsLogin(context, true);
                    // The dialog is closed before navigating; the check below then finds it
                    // already dismissed on success.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    /**
                     * 初始化聊天模块
                     */
                    ChatManager.getInstance().createDB(context);
                    // MainActivity is started from the background thread through the passed
                    // context, which is then finished as an Activity.
                    context.startActivity(new Intent(context, MainActivity.class));
                    ((Activity) context).finish();
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }.start();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 11 with RESULT_OK and both extras non-empty triggers an automatic login.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String userName = data.getStringExtra("userName");
                String pwd = data.getStringExtra("pwd");
                if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {
                    serverLogin(context, userName, pwd);
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the custom exit animation to every finish, including those from serverLogin and
        // onBackPressed.
        overridePendingTransition(R.anim.logreg, R.anim.logregexit);
    }
}
