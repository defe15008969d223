/*
 * Changes the password from the settings screen in two attempts on the same screen instance. A
 * wrong original password must be refused with a dialog and leave the screen open; the right one
 * must finish it. The new password must then be cached on the device and accepted by a login
 * request to the server.
 */
package com.bellevex.wywy.ui.activity.setting;

import static com.bellevex.wywy.ui.activity.loginreg.RegisterSteps.open;
import static com.bellevex.wywy.ui.activity.loginreg.RegisterSteps.tap;
import static com.bellevex.wywy.ui.activity.loginreg.RegisterSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.utils.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void wrongOriginalIsRefusedThenTheNewPasswordIsSetAndKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Accounts.registerAndLogIn("13800000050", "old50");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ChangePwdActivity change = open(ChangePwdActivity.class, tap(settings, R.id.tv_changePwd));

        type(change, R.id.et_pwd, "wrong");
        type(change, R.id.et_newPwd, "new50");
        change.findViewById(R.id.tv_reg).performClick();
        // The refusal is read from the dialog message the app shows; isFinishing still being false
        // means the screen did not treat the attempt as a success.
        assertTrue(Stubs.await(() -> "原密码错误".equals(Stubs.dialogMessage()), 10000));
        assertFalse(change.isFinishing());

        // Only the original password is retyped; the new one typed for the first attempt is still
        // in its field.
        type(change, R.id.et_pwd, "old50");
        change.findViewById(R.id.tv_reg).performClick();
        assertTrue(Stubs.await(change::isFinishing, 10000));
        assertEquals("new50", CacheUtils.getUserPwd(app));
        // A direct login request with the new password must return "0", so the server holds the
        // new password and not only the local cache.
        assertEquals("0", Accounts.send(app, "login", "username", "13800000050", "password", "new50"));
    }
}
