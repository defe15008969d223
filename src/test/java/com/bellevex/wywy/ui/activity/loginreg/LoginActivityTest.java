/*
 * Checks login outcomes against the stub server. A registered phone user signs in, and the cached
 * session must match the stub's user. The default-user button signs in a different account tied to
 * the device id. A wrong password shows an error without starting an activity or caching a login.
 * After each successful sign-in, Accounts.send issues a command under the cached session and
 * expects "0".
 */
package com.bellevex.wywy.ui.activity.loginreg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.BaseApplication;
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

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void registeredUserLogsInAndTheSessionIsKept() throws Exception {
        // Returns the intent of the activity started after login, which must be MainActivity.
        Intent main = Accounts.registerAndLogIn("13800000001", "secret1");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        String userId = CacheUtils.getUserId(app);
        // The cached user id must equal the stub's target_user_id for that phone.
        assertEquals(userId, StubServer.findUser("13800000001").get("target_user_id").getAsString());
        assertTrue(CacheUtils.getIsLogin(app));
        assertEquals("13800000001", CacheUtils.getUserName(app));
        // the kept session is the one the server signed in: a command under it answers as that user
        assertEquals("0", Accounts.send(app, "get", "target_user_id", userId));
    }

    @Test
    public void backToTheDefaultUserSignsInTheDeviceAccount() throws Exception {
        Accounts.registerAndLogIn("13800000004", "secret4");
        String phoneUser = CacheUtils.getUserId(app);
        // the login screen as "退出登录" opens it; it asks for the device's account as it opens
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // defaultUser is private and read by reflection. Polling until it is set ensures the
        // device account was fetched before tv_close is clicked.
        java.lang.reflect.Field asked = LoginActivity.class.getDeclaredField("defaultUser");
        asked.setAccessible(true);
        assertTrue(Stubs.await(() -> asked.get(login) != null, 10000));
        login.findViewById(R.id.tv_close).performClick(); // "返回默认用户"
        assertEquals(MainActivity.class.getName(), Stubs.nextActivity(1000).getComponent().getClassName());
        String me = CacheUtils.getUserId(app);
        // The default user must be a different account from the phone user signed in just before.
        assertTrue(!phoneUser.equals(me));
        // That account's stub record must carry the device_id the application reports.
        assertEquals(BaseApplication.getInstance().getPhoneInfo().getDevice_id(), StubServer.findUser(me).get("device_id").getAsString());
        // After a default-user sign-in, the cached login_by_phone flag must be false.
        assertTrue(!CacheUtils.getConstantsBooleanCache(app, "login_by_phone"));
        assertEquals("0", Accounts.send(app, "get", "target_user_id", me));
    }

    @Test
    public void wrongPasswordIsRefusedAndStaysOnLogin() throws Exception {
        Accounts.register("13800000002", "secret2");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_userName)).setText("13800000002");
        ((EditText) login.findViewById(R.id.et_passwd)).setText("wrong");
        login.findViewById(R.id.bnLogin).performClick();
        // The refusal appears as a dialog message.
        assertTrue(Stubs.await(() -> "用户名或密码错误".equals(Stubs.dialogMessage()), 10000));
        // 200 ms without a started activity means the screen stays on login.
        assertNull(Stubs.nextActivity(200));
        assertTrue(!CacheUtils.getIsLogin(app));
    }
}
