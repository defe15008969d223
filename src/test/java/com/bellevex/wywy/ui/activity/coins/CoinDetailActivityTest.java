/*
 * Checks that CoinDetailActivity lists the logged-in user's coin history. Two rows, an income of 3
 * coins and an expense of -100, are put straight into the stub's coin_details table, and both
 * operation names must appear within 10 s.
 */
package com.bellevex.wywy.ui.activity.coins;

import static org.junit.Assert.assertTrue;

import com.bellevex.stub.StubServer;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.wallet.WalletKit;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoinDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void listsTheUsersCoinIncomeAndExpense() throws Exception {
        String me = WalletKit.logIn("13800000302");
        for (String[] d : new String[][]{{"摇一摇", "3"}, {"兑换现金", "-100"}}) {
            JsonObject row = new JsonObject();
            row.addProperty("user_id", me);
            // Each row reuses its operation name as its id, which keeps the two ids distinct.
            row.addProperty("id", d[0]);
            row.addProperty("time", "2026-12-01 10:00:00");
            row.addProperty("operate", d[0]);
            row.addProperty("coin_num", d[1]);
            StubServer.table("coin_details").add(row);
        }
        CoinDetailActivity detail = Robolectric.buildActivity(CoinDetailActivity.class).setup().get();
        assertTrue(Stubs.await(() -> WalletKit.shows(detail, "兑换现金") && WalletKit.shows(detail, "摇一摇"), 10000));
    }
}
