/*
 * Changes a registered account's phone through the settings screen. The current password and new
 * number are typed, an SMS code is requested for the new number and read back from the stub
 * server, and submitting must finish the screen. The new number must then be on the server's user
 * and pre-filled on a fresh login screen.
 */
package com.bellevex.wywy.ui.activity.setting;

import static com.bellevex.wywy.ui.activity.loginreg.RegisterSteps.open;
import static com.bellevex.wywy.ui.activity.loginreg.RegisterSteps.tap;
import static com.bellevex.wywy.ui.activity.loginreg.RegisterSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.loginreg.LoginActivity;
import com.bellevex.wywy.utils.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChangePhoneActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void newPhoneIsVerifiedAndBecomesTheLoginName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Accounts.registerAndLogIn("13800000060", "secret60");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // For an account registered with a phone, this row opens ChangePhoneActivity;
        // SelectBankActivityTest shows the same row leading to registration for a device account.
        ChangePhoneActivity change = open(ChangePhoneActivity.class, tap(settings, R.id.tv_changePhone));

        type(change, R.id.et_pwd, "secret60");
        type(change, R.id.et_newPhone, "13800000061");
        change.findViewById(R.id.tv_security_code).performClick();
        // The code exists only once the request has reached the stub server, so the test waits for
        // it before reading it.
        assertTrue(Stubs.await(() -> StubServer.smsCode("13800000061") != null, 10000));
        type(change, R.id.et_security, StubServer.smsCode("13800000061"));
        change.findViewById(R.id.tv_reg).performClick();
        // Finishing the screen is the success signal the test waits on; the server record and the
        // login screen are checked only afterwards.
        assertTrue(Stubs.await(change::isFinishing, 10000));

        assertEquals("13800000061", StubServer.findUser(CacheUtils.getUserId(app)).get("mobile").getAsString());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A freshly built login screen shows the new number in its user name field, so the change
        // was stored on the device as well as on the server.
        assertEquals("13800000061", ((EditText) login.findViewById(R.id.et_userName)).getText().toString());
    }
}
