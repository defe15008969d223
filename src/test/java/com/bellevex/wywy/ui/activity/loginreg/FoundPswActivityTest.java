/*
 * Checks password reset. fill() reaches FoundPswActivity from the login screen, requests a code
 * and types phone, code and new password, and the tests then submit. A correct code leads back to
 * the login screen with the new credentials in the intent, and that login succeeds. A wrong code
 * shows an error, closes any progress dialog and leaves the old password working. Passwords are
 * checked by sending a login command through Accounts.send and comparing the returned code.
 */
package com.bellevex.wywy.ui.activity.loginreg;

import static com.bellevex.wywy.ui.activity.loginreg.RegisterSteps.open;
import static com.bellevex.wywy.ui.activity.loginreg.RegisterSteps.tap;
import static com.bellevex.wywy.ui.activity.loginreg.RegisterSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.utils.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FoundPswActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens the screen from the login screen's "忘记密码", requests the code and types phone, code (null: the
     *  code sent; sent codes are 100000..999999) and the new password. */
    private FoundPswActivity fill(String mobile, String code, String pwd) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // As used here, tap returns the intent started by the click and open builds that activity
        // from it.
        FoundPswActivity found = open(FoundPswActivity.class, tap(login, R.id.tv_forgetPsw));
        type(found, R.id.et_phoneNum, mobile);
        found.findViewById(R.id.tv_security).performClick();
        // The code is read only after the stub has recorded one for this phone, once the
        // tv_security click has gone through.
        assertTrue(Stubs.await(() -> StubServer.smsCode(mobile) != null, 10000));
        // With code null the recorded code is typed. The wrong-code test passes 000000, which lies
        // outside the range of sent codes.
        type(found, R.id.et_security, code == null ? StubServer.smsCode(mobile) : code);
        type(found, R.id.et_passwd, pwd);
        return found;
    }

    @Test
    public void resetPasswordThenLogsInWithIt() throws Exception {
        Accounts.register("13800000030", "old30");
        // bnReg submits on this screen; its click must start the login screen with the phone and
        // new password as extras.
        Intent login = tap(fill("13800000030", null, "new30"), R.id.bnReg);
        assertEquals("13800000030", login.getStringExtra("userName"));
        assertEquals("new30", login.getStringExtra("pwd"));
        // Building LoginActivity from that intent must log in with those extras and end at
        // MainActivity.
        open(LoginActivity.class, login);
        assertEquals(MainActivity.class.getName(), Stubs.nextActivity(10000).getComponent().getClassName());
        assertTrue(CacheUtils.getIsLogin(app));
        // The old password must now be refused with "2001".
        assertEquals("2001", Accounts.send(app, "login", "username", "13800000030", "password", "old30"));
    }

    @Test
    public void wrongCodeKeepsThePasswordAndClosesTheProgress() throws Exception {
        Accounts.register("13800000031", "old31");
        fill("13800000031", "000000", "new31").findViewById(R.id.bnReg).performClick();
        // The error dialog is awaited first; after it, every shown ProgressDialog must have
        // closed.
        assertTrue(Stubs.await(() -> "验证码错误".equals(Stubs.dialogMessage()), 10000));
        assertTrue(Stubs.await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return false;
            return true;
        }, 5000));
        // No activity may start within 200 ms, so the screen stays where it is.
        assertNull(Stubs.nextActivity(200));
        // The old password still logs in, answering "0".
        assertEquals("0", Accounts.send(app, "login", "username", "13800000031", "password", "old31"));
    }
}
