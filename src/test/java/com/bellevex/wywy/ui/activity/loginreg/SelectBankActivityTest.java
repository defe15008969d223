/*
 * Drives registration end to end through the real screens, with Stubs.start() run before each test
 * and RegisterSteps carrying each screen's intent to the next. One test starts from the login
 * screen's register link. The other starts from the settings screen while the device account from
 * the splash screen is signed in, so the same screens bind a phone to that account. Both finish by
 * logging in with the intent the last registration screen hands over, then compare what the stub
 * server stored for the user.
 */
package com.bellevex.wywy.ui.activity.loginreg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.ui.activity.setting.SettingsActivity;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectBankActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Logs in with the extras the last registration screen hands to LoginActivity; returns the user id. */
    private String logInWith(Intent login, String mobile, String pwd) throws Exception {
        // The last registration screen passes the new mobile and password as extras, so checking
        // them here makes a mismatch fail at this point rather than later as a failed login.
        assertEquals(mobile, login.getStringExtra("userName"));
        assertEquals(pwd, login.getStringExtra("pwd"));
        RegisterSteps.open(LoginActivity.class, login);
        // Opening LoginActivity with those extras must sign in without any tap and start
        // MainActivity; the user id is read only after the cached login flag turns true, because
        // the login completes asynchronously.
        Intent main = Stubs.nextActivity(10000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(Stubs.await(() -> CacheUtils.getIsLogin(app), 10000));
        return CacheUtils.getUserId(app);
    }

    @Test
    public void registerPicksTheInstitutionFirstAndLogsInTheNewAccount() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SelectBankActivity bank = RegisterSteps.open(SelectBankActivity.class, RegisterSteps.tap(login, R.id.tv_reg));
        Intent step1 = RegisterSteps.pickInstitution(bank, 2);
        // Row position 2 must produce extra_id "3", and the same "3" later appears as the stored
        // user's bank_id, so the picked row is what the server records.
        assertEquals("3", step1.getStringExtra("extra_id"));

        Intent next = RegisterSteps.withoutInviter(step1, "13800000011", "小明", "secret11");
        String userId = logInWith(next, "13800000011", "secret11");
        JsonObject user = StubServer.findUser("13800000011");
        assertEquals(userId, user.get("target_user_id").getAsString());
        assertEquals("3", user.get("bank_id").getAsString());
        assertEquals("小明", user.get("nick_name").getAsString());
    }

    @Test
    public void bindPhoneFromSettingsBindsTheDeviceAccount() throws Exception {
        // Marking the first start as done makes SplashActivity skip the guide and go straight to
        // MainActivity, which leaves the device account's id in the cache.
        SPUtils.setBoolean(app, "config_anim", SPUtils.ConfigXml.KEY_IS_FIRST_START.key, false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), Stubs.nextActivity(10000).getComponent().getClassName());
        String deviceUser = CacheUtils.getUserId(app);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Intent bind = RegisterSteps.tap(settings, R.id.tv_changePhone);
        // For this device account the settings row leads to SelectBankActivity with cmd
        // "mobile_check"; ChangePhoneActivityTest shows the same row opening ChangePhoneActivity
        // for an account registered with a phone.
        assertEquals("mobile_check", bind.getStringExtra("cmd"));
        SelectBankActivity bank = RegisterSteps.open(SelectBankActivity.class, bind);
        Intent next = RegisterSteps.withoutInviter(RegisterSteps.pickInstitution(bank, 0), "13800000012", "小红", "secret12");

        // Logging in with the new phone must return the device account's id, not a new one, so
        // registration bound the phone to the existing user; the stored mobile and a mobile_check
        // of "1" confirm it.
        assertEquals(deviceUser, logInWith(next, "13800000012", "secret12"));
        JsonObject user = StubServer.findUser(deviceUser);
        assertEquals("13800000012", user.get("mobile").getAsString());
        assertEquals("1", user.get("mobile_check").getAsString());
        assertEquals("小红", user.get("nick_name").getAsString());
    }
}
