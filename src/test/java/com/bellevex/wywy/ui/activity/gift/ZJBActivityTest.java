/*
 * Checks ZJBActivity, the invite page, after a friend registers with the user's code and claims
 * the reward. Both steps go through raw requests before the page is built: Accounts.send for the
 * sign-up, and A2.send for the friend's login and for get_details on the friend's schedules row.
 * The test then waits for the invite count line, compares the shown code and waits for a ranking
 * entry of 10 coins. Finally it follows the fired button to YqedActivity, which must list the
 * friend's nickname.
 */
package com.bellevex.wywy.ui.activity.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.bellevex.stub.GiftStubs;
import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.A2;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.utils.MyHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZJBActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void invitePageShowsMyCodeAndTheFriendWhoRegisteredWithIt() throws Exception {
        Accounts.registerAndLogIn("13900000101", "secret1");
        String code = StubServer.findUser("13900000101").get("invite_code").getAsString();
        // Both requests must return status "0"; the SMS code comes from the stub server.
        assertEquals("0", Accounts.send(app, "verify_code", "mobile", "13900000102", "operate", "0"));
        assertEquals("0", Accounts.send(app, "register_account", "mobile", "13900000102", "verify_code", StubServer.smsCode("13900000102"),
                "password", "secret2", "nickName", "小王", "invite_code", code));
        // the friend claims the 10 coins of his to-do
        String friendSession = MyHttpUtils.getStringByStr(A2.send("user", "login", "username", "13900000102", "password", "secret2"), "sessionId");
        // The sessionId taken from the login response above is used to call get_details on the
        // schedules row found by its title, which claims the friend's reward before the page
        // loads.
        A2.send("donate", "get_details", "sessionId", friendSession, "id", GiftStubs.row("schedules", "title", "填写邀请码奖励10金币").get("id").getAsString());
        final ZJBActivity a = Robolectric.buildActivity(ZJBActivity.class, new Intent(app, ZJBActivity.class)).setup().get();
        final TextView friend = a.findViewById(R.id.friend);
        // startsWith is used because the count line carries more text after the invite count.
        assertTrue(Stubs.await(() -> friend.getText().toString().startsWith("您已成功邀请1位好友"), 10000));
        // The code shown must equal the invite_code stored for the account.
        assertEquals(code, ((TextView) a.findViewById(R.id.yqm1)).getText().toString());
        // the coins ranking shows the 10 coins the friend earned with the code
        assertTrue(Stubs.await(() -> GiftStubs.withText(a.getWindow().getDecorView(), "10 枚") != null, 10000));
        // The fired button launches YqedActivity, which is built from the captured intent.
        a.findViewById(R.id.fired).performClick();
        final YqedActivity invited = Robolectric.buildActivity(YqedActivity.class, Stubs.nextActivity(5000)).setup().get();
        // The invited list must show the nickname given at sign-up.
        assertTrue(Stubs.await(() -> GiftStubs.withText(invited.getWindow().getDecorView(), "小王") != null, 10000));
    }
}
