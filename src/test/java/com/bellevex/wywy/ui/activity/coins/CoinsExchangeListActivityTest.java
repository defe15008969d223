/*
 * Checks the list of coin-to-cash exchanges. One row is put straight into the stub's coin_changes
 * table: a description, 500 coins at rate "100:1" and 5.00 of cash. The list is opened from
 * MyCoinsActivity's tv_duihuan, and it must show the row's description, cash and date.
 */
package com.bellevex.wywy.ui.activity.coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.wallet.WalletKit;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoinsExchangeListActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void listsTheUsersCoinToCashExchanges() throws Exception {
        String me = WalletKit.logIn("13800000303");
        JsonObject row = new JsonObject();
        row.addProperty("user_id", me);
        row.addProperty("operate_time", "2026-12-01 10:00:00");
        row.addProperty("description", "兑换到中国工商银行(0123)");
        row.addProperty("coin_count", "500");
        row.addProperty("rate", "100:1");
        row.addProperty("cash", "5.00");
        StubServer.table("coin_changes").add(row);
        MyCoinsActivity coins = Robolectric.buildActivity(MyCoinsActivity.class).setup().get();
        coins.findViewById(R.id.tv_duihuan).performClick();
        // Built from the intent MyCoinsActivity started, which must arrive within 1 s.
        CoinsExchangeListActivity list = Robolectric.buildActivity(CoinsExchangeListActivity.class,
                Stubs.nextActivity(1000)).setup().get();
        assertTrue(Stubs.await(() -> WalletKit.shows(list, "兑换到中国工商银行(0123)"), 10000));
        assertTrue(WalletKit.shows(list, "5.00"));
        // Only the date part of operate_time is expected on screen.
        assertEquals(true, WalletKit.shows(list, "2026-12-01"));
    }
}
