/*
 * Checks that a user listed as a cashier can clock in. A store_cashiers row with onlineStatus 0 is
 * added for the logged-in user, CashierSingIn is opened, and tapping its button must set
 * onlineStatus to 1 and finish the screen. The settings screen is then opened, and the store
 * status it asks for must cache the flag that marks this user as a cashier.
 */
package com.bellevex.wywy.storemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.bellevex.stub.GiftStubs;
import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.setting.SettingsActivity;
import com.bellevex.wywy.utils.CacheUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CashierSingInTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void cashierClocksIn() throws Exception {
        Accounts.registerAndLogIn("13900000031", "secret1");
        JsonObject row = new JsonObject();
        row.addProperty("id", 901);
        row.addProperty("owner", "1");
        row.addProperty("userId", GiftStubs.userId("13900000031"));
        row.addProperty("realname", "李收银");
        row.addProperty("storeBranchId", "0");
        // Status 1 with onlineStatus 0 is an active cashier not yet clocked in; the tap below must
        // turn onlineStatus into 1.
        row.addProperty("status", "1");
        row.addProperty("onlineStatus", "0");
        StubServer.table("store_cashiers").add(row);

        CashierSingIn s = Robolectric.buildActivity(CashierSingIn.class, new Intent(app, CashierSingIn.class)).setup().get();
        final TextView sign = s.findViewById(R.id.btn_stop);
        // the layout already reads 签到, so wait for the status reply: before it, a tap only asks again
        assertTrue(Stubs.await(() -> "签到".equals(sign.getText().toString())
                && ReflectionHelpers.getField(s, "onlineStatus") != null, 10000));
        sign.performClick();
        assertTrue(Stubs.await(s::isFinishing, 10000));
        // The backend updates the row object added above, so it can be read here without a lookup.
        assertEquals("1", row.get("onlineStatus").getAsString());
        // the store status the app asks (settings) tells it that this user is a cashier
        Robolectric.buildActivity(SettingsActivity.class).setup();
        // The cache key is the user id followed by flagCasher, and the expected value is the
        // string true.
        assertTrue(Stubs.await(() -> "true".equals(CacheUtils.getConstantsCache(app, GiftStubs.userId("13900000031") + "flagCasher")), 10000));
    }
}
