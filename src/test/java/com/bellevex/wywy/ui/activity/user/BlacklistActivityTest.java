/*
 * Checks the blacklist screen end to end. A second account is registered and blocked through the
 * same userRelation command that the profile menu sends. The screen is then opened from settings
 * and must list exactly that user. A row tap must open the user's profile with the blocked id, and
 * a confirmed long press must empty both the list and the server's blacklist. relation builds the
 * command's parameter list and returns the raw JSON answer.
 */
package com.bellevex.wywy.ui.activity.user;

import static com.bellevex.wywy.ui.activity.loginreg.RegisterSteps.open;
import static com.bellevex.wywy.ui.activity.loginreg.RegisterSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.ContactsList;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.setting.SettingsActivity;
import com.bellevex.wywy.utils.MyHttpUtils;

import org.apache.http.NameValuePair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlacklistActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    /** A command of Action userRelation, as the profile menu (UserInfoMenuPop) sends it; returns the answer. */
    private static String relation(Application app, String cmd, String target) {
        // The target parameter is always sent; getBlackList passes an empty string.
        List<NameValuePair> params = new ArrayList<>();
        MyHttpUtils.addParams(params, "cmd", cmd);
        MyHttpUtils.addParams(params, "target_user_id", target);
        return MyHttpUtils.getJsonString(app, params, "api/", "userRelation", "", false, false, false, false);
    }

    @Test
    public void blockedUserIsListedOpensItsProfileAndIsRemovedOnLongPress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Accounts.register("13800000091", "secret91");
        // The blocked user's id is read before the second account logs in, and it is used both to
        // block and to check the profile intent.
        String blocked = StubServer.findUser("13800000091").get("target_user_id").getAsString();
        Accounts.registerAndLogIn("13800000090", "secret90");
        // The block must succeed with result_code "0" before settings is opened, or the list would
        // have nothing to show.
        assertEquals("0", MyHttpUtils.getStringByStr(relation(app, "pushBlackUser", blocked), "result_code"));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The screen is reached the way a user reaches it, from the settings entry.
        Intent black = tap(settings, R.id.tv_blacklist);
        BlacklistActivity screen = open(BlacklistActivity.class, black);
        ListView list = screen.findViewById(R.id.list);
        // Rows load asynchronously, so the test waits for exactly one row.
        assertTrue(Stubs.await(() -> list.getAdapter().getCount() == 1, 10000));
        // Items are ContactsList.Info. The nick name is "用户" plus the last four digits of the
        // mobile number, so 13800000091 gives "用户0091".
        assertEquals("用户0091", ((ContactsList.Info) list.getAdapter().getItem(0)).nick_name);

        // A click at position 0 must start TargetUserInforActivity with the blocked id under
        // "user_id".
        list.performItemClick(null, 0, 0);
        Intent profile = Stubs.nextActivity(1000);
        assertEquals(TargetUserInforActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(blocked, profile.getStringExtra("user_id"));

        // The long-click listener is called directly for position 0, and it must ask for
        // confirmation before removing anything.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals("是否将用户0091移出黑名单", Stubs.dialogMessage());
        // Confirming with tv_ok sends the removal, after which the list must empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(Stubs.await(() -> list.getAdapter().getCount() == 0, 10000));
        // The server side is checked with the same raw command: an empty user_list means the user
        // was removed.
        assertTrue(relation(app, "getBlackList", "").contains("\"user_list\":[]"));
    }
}
