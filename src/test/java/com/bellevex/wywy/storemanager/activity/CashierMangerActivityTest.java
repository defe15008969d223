/*
 * Tests the cashier screens a store owner uses: adding a cashier by the mobile of an existing
 * account and stopping him from his detail screen, and deleting one from the list. Each test
 * registers the cashier's account first, then registers and logs in the owner, whose store
 * GiftStubs.certifiedStore sets up. The list is opened with storeBranchId 0 and kept alive so its
 * reload can be checked after other screens act. Results are read both on screen and in the
 * backend's store_cashiers table.
 */
package com.bellevex.wywy.storemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellevex.stub.GiftStubs;
import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CashierMangerActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void ownerAddsACashierByMobileAndStopsHim() throws Exception {
        // The cashier's account is only registered; the owner, logged in second, is the user the
        // app acts as.
        Accounts.register("13900000022", "secret2");
        Accounts.registerAndLogIn("13900000021", "secret1");
        GiftStubs.certifiedStore("13900000021");
        // The extra storeBranchId 0 matches the storeBranchId of the row the second test adds, so
        // that row is listed.
        final CashierMangerActivity list = Robolectric.buildActivity(CashierMangerActivity.class,
                new Intent(app, CashierMangerActivity.class).putExtra("storeBranchId", "0")).setup().get();
        list.findViewById(R.id.tv_menu).performClick();
        Intent add = Stubs.nextActivity(5000);
        AddCasherActvitiy form = Robolectric.buildActivity(AddCasherActvitiy.class, add).setup().get();
        ((TextView) form.findViewById(R.id.et_name)).setText("王收银");
        ((EditText) form.findViewById(R.id.et_id)).setText("13900000022");
        form.findViewById(R.id.tv_menu).performClick();
        // The form finishing shows the add request has completed.
        assertTrue(Stubs.await(form::isFinishing, 10000));
        // The cashier was entered by mobile, and the saved row's userId must be that account's
        // user id.
        assertEquals(GiftStubs.userId("13900000022"), GiftStubs.row("store_cashiers", "realname", "王收银").get("userId").getAsString());

        assertTrue(Stubs.await(() -> GiftStubs.withText(list.getWindow().getDecorView(), "王收银") != null, 10000));
        ((View) GiftStubs.withText(list.getWindow().getDecorView(), "王收银").getParent()).performClick();
        CasherDetailActivity d = Robolectric.buildActivity(CasherDetailActivity.class, Stubs.nextActivity(5000)).setup().get();
        final TextView onOff = d.findViewById(R.id.btn_stop);
        // 停用 on btn_stop means the cashier is active; waiting for it also waits for the detail to
        // load.
        assertTrue(Stubs.await(() -> "停用".equals(onOff.getText().toString()), 10000));
        assertEquals("13900000022", ((TextView) d.findViewById(R.id.et_phone)).getText().toString());
        onOff.performClick();
        assertTrue(Stubs.await(() -> "启用".equals(onOff.getText().toString()), 10000));
        // Stopping stores status 0, after the button has flipped to 启用.
        assertEquals("0", GiftStubs.row("store_cashiers", "realname", "王收银").get("status").getAsString());
    }

    @Test
    public void deletingACashierTakesHisRowOffTheList() throws Exception {
        Accounts.register("13900000024", "secret2");
        Accounts.registerAndLogIn("13900000023", "secret1");
        GiftStubs.certifiedStore("13900000023");
        // The row is put straight into the backend table with status 1, so the list shows it
        // without using the add form; owner holds the logged-in owner's user id.
        JsonObject row = new JsonObject();
        row.addProperty("id", 902);
        row.addProperty("owner", GiftStubs.userId("13900000023"));
        row.addProperty("userId", GiftStubs.userId("13900000024"));
        row.addProperty("realname", "赵收银");
        row.addProperty("storeBranchId", "0");
        row.addProperty("status", "1");
        row.addProperty("onlineStatus", "0");
        StubServer.table("store_cashiers").add(row);
        final CashierMangerActivity list = Robolectric.buildActivity(CashierMangerActivity.class,
                new Intent(app, CashierMangerActivity.class).putExtra("storeBranchId", "0")).setup().get();
        assertTrue(Stubs.await(() -> GiftStubs.withText(list.getWindow().getDecorView(), "赵收银") != null, 10000));
        View item = GiftStubs.withText(list.getWindow().getDecorView(), "赵收银");
        while (item.findViewById(R.id.listview_item_casher_button) == null) item = (View) item.getParent();
        item.findViewById(R.id.listview_item_casher_button).performClick();
        // The test reads the same JsonObject it put in the table, and waits for its status to
        // become 2.
        assertTrue(Stubs.await(() -> "2".equals(row.get("status").getAsString()), 10000));
        // The list then reloads and no longer shows the name.
        assertTrue(Stubs.await(() -> GiftStubs.withText(list.getWindow().getDecorView(), "赵收银") == null, 10000));
    }
}
