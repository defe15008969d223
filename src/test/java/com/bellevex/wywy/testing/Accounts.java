package com.bellevex.wywy.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.ui.activity.loginreg.LoginActivity;
import com.bellevex.wywy.utils.MyHttpUtils;

import org.apache.http.NameValuePair;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Accounts for the tests: registered through the backend's commands, signed in through LoginActivity. */
public final class Accounts {

    private Accounts() {
    }

    /** Registers mobile/password with the backend's SMS code and register_account commands (signed by the app). */
    public static void register(String mobile, String password) {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("0", send(c, "verify_code", "mobile", mobile, "operate", "0"));
        assertEquals("0", send(c, "register_account", "mobile", mobile, "verify_code", StubServer.smsCode(mobile),
                "password", password, "nickName", "用户" + mobile.substring(7)));
    }

    /** Sends one command of Action user the way the app does and returns its result_code. */
    public static String send(Context c, String cmd, String... pairs) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        MyHttpUtils.addParams(params, "cmd", cmd);
        for (int i = 0; i < pairs.length; i += 2) {
            MyHttpUtils.addParams(params, pairs[i], pairs[i + 1]);
        }
        return MyHttpUtils.getStringByStr(MyHttpUtils.getJsonString(c, params, "api/", "user", "", false, false, false, false), "result_code");
    }

    /** Registers the account and logs in on LoginActivity; returns the MainActivity intent the login opens. */
    public static Intent registerAndLogIn(String mobile, String password) throws Exception {
        register(mobile, password);
        return logIn(mobile, password);
    }

    /** Logs in on LoginActivity; returns the MainActivity intent the login opens. */
    public static Intent logIn(String mobile, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_userName)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_passwd)).setText(password);
        login.findViewById(R.id.bnLogin).performClick();
        Intent main = Stubs.nextActivity(10000);
        assertNotNull("login opened no screen", main);
        return main;
    }
}
