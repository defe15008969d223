/*
 * Checks that an invite reward can be claimed from the to-do list. The logged-in account's invite
 * code is read from the stub store and used to register a second account through raw requests,
 * which should give the inviter a reward to-do. The list is then opened and the matching row is
 * clicked. The test waits for the inviter's balance to reach 10 and for the row to disappear, and
 * finally checks that no schedules row is left under the user's target id.
 */
package com.bellevex.wywy.ui.activity.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.bellevex.stub.GiftStubs;
import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaiBanActivity1Test {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void tappingACoinToDoClaimsTheCoinsAndEmptiesTheList() throws Exception {
        Accounts.registerAndLogIn("13900000071", "secret1");
        // a friend registers with the user's invite code: each gets a to-do to claim the invite page's 10 coins
        String code = StubServer.findUser("13900000071").get("invite_code").getAsString();
        // Accounts.send returns the response status, and "0" is expected both for the verify-code
        // request and for registration; the SMS code is read back from the stub server instead of
        // being received.
        assertEquals("0", Accounts.send(app, "verify_code", "mobile", "13900000072", "operate", "0"));
        assertEquals("0", Accounts.send(app, "register_account", "mobile", "13900000072", "verify_code", StubServer.smsCode("13900000072"),
                "password", "secret2", "nickName", "小王", "invite_code", code));
        // The friend's balance is still 0 right after registering, so coins arrive only when a
        // to-do is claimed.
        assertEquals(0, GiftStubs.coins("13900000072"));
        final DaiBanActivity1 a = Robolectric.buildActivity(DaiBanActivity1.class, new Intent(app, DaiBanActivity1.class)).setup().get();
        assertTrue(Stubs.await(() -> GiftStubs.withText(a.getWindow().getDecorView(), "邀请好友小王奖励10金币") != null, 10000));
        View row = GiftStubs.withText(a.getWindow().getDecorView(), "邀请好友小王奖励10金币");
        while (row.getId() != R.id.list_item_layout) row = (View) row.getParent();
        // The loop above climbs from the label to its list_item_layout row, the view whose click
        // claims the reward.
        row.performClick();
        // An exact 10 relies on the inviter starting from a zero balance.
        assertTrue(Stubs.await(() -> GiftStubs.coins("13900000071") == 10, 10000));
        assertTrue(Stubs.await(() -> GiftStubs.withText(a.getWindow().getDecorView(), "邀请好友小王奖励10金币") == null, 10000));
        // A claimed to-do must be removed from the store, not just hidden: no schedules row may
        // remain whose user_id is the inviter's target_user_id.
        assertNull(GiftStubs.row("schedules", "user_id", StubServer.findUser("13900000071").get("target_user_id").getAsString()));
    }
}
