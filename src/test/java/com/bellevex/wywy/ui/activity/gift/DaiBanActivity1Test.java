package com.bellevex.wywy.ui.activity.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.bellevex.stub.GiftStubs;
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
        GiftStubs.schedule("13900000071", "4", "0", "邀请好友奖励10金币").addProperty("coins", "10");
        final DaiBanActivity1 a = Robolectric.buildActivity(DaiBanActivity1.class, new Intent(app, DaiBanActivity1.class)).setup().get();
        assertTrue(Stubs.await(() -> GiftStubs.withText(a.getWindow().getDecorView(), "邀请好友奖励10金币") != null, 10000));
        View row = GiftStubs.withText(a.getWindow().getDecorView(), "邀请好友奖励10金币");
        while (row.getId() != R.id.list_item_layout) row = (View) row.getParent();
        row.performClick();
        assertTrue(Stubs.await(() -> GiftStubs.coins("13900000071") == 10, 10000));
        assertTrue(Stubs.await(() -> GiftStubs.withText(a.getWindow().getDecorView(), "邀请好友奖励10金币") == null, 10000));
        assertNull(GiftStubs.row("schedules", "schedule_type", "4"));
    }
}
