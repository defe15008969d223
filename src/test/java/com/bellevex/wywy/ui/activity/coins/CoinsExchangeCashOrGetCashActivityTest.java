/*
 * Checks the one screen used both to withdraw pocket money to a bound bank card and to exchange
 * coins for cash. setUp logs one user in and binds one card, so each test starts with exactly one
 * card to choose. submit drives the shared form, and each test then reads the stub's withdrawals
 * or coin_changes table and the wallet's cents.
 */
package com.bellevex.wywy.ui.activity.coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.wallet.MyWalletAcivity;
import com.bellevex.wywy.ui.activity.wallet.WalletKit;
import com.bellevex.wywy.utils.CacheUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CoinsExchangeCashOrGetCashActivityTest {

    /**
     * The logged-in user's id, set afresh in setUp for each test.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        me = WalletKit.logIn("13800000305");
        WalletKit.card(me, "6222021234567890123");
    }

    /** Fills the screen: waits for the bound card and picks it, types the amount, submits and types the password. */
    private static void submit(CoinsExchangeCashOrGetCashActivity screen, String amount, String password) throws Exception {
        ListView cards = screen.findViewById(R.id.listView);
        // The card list loads asynchronously. Clicking row 0 before the adapter holds the one
        // bound card would select nothing.
        assertTrue(Stubs.await(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1, 10000));
        cards.performItemClick(null, 0, 0);
        ((EditText) screen.findViewById(R.id.et_num)).setText(amount);
        screen.findViewById(R.id.tv_menu).performClick();
        // The password is typed only after clicking tv_menu, which brings up the pay-password
        // entry.
        WalletKit.typePayPassword(password);
    }

    @Test
    public void pocketMoneyIsWithdrawnToTheBoundCard() throws Exception {
        JsonObject wallet = WalletKit.fund(me, 20000, "246810");
        MyWalletAcivity home = Robolectric.buildActivity(MyWalletAcivity.class).setup().get();
        // 20000 cents shows as "200.00" on the wallet home, which proves the stub's balance has
        // loaded before the withdrawal starts.
        assertTrue(Stubs.await(() -> "200.00".equals(((TextView) home.findViewById(R.id.tv_coinNum)).getText().toString()), 10000));
        home.findViewById(R.id.tv_tixian).performClick();
        CoinsExchangeCashOrGetCashActivity screen = Robolectric.buildActivity(CoinsExchangeCashOrGetCashActivity.class,
                Stubs.nextActivity(1000)).setup().get();
        submit(screen, "50", "246810");
        assertTrue(Stubs.await(() -> Stubs.dialogMessage() != null && Stubs.dialogMessage().startsWith("您的申请已经提交"), 10000));
        // Withdrawing 50 takes 5000 cents, leaving 20000 - 5000 = 15000, and the stub records the
        // amount as "50.00".
        assertEquals(15000, wallet.get("cents").getAsLong());
        assertEquals("50.00", StubServer.table("withdrawals").get(0).get("amount").getAsString());
    }

    @Test
    public void withdrawalAboveTheBalanceIsRefusedOnTheScreen() throws Exception {
        WalletKit.fund(me, 2000, "246810");
        // The intent is built by hand with "20.00" as the num extra, so the screen compares the
        // typed 30 against 20.
        CoinsExchangeCashOrGetCashActivity screen = Robolectric.buildActivity(CoinsExchangeCashOrGetCashActivity.class,
                new Intent().putExtra("title", "提现").putExtra("num", "20.00")).setup().get();
        ((EditText) screen.findViewById(R.id.et_num)).setText("30");
        screen.findViewById(R.id.tv_menu).performClick();
        assertTrue(Stubs.await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()), 2000));
        // No withdrawal row reaches the stub after the refusal.
        assertTrue(StubServer.table("withdrawals").isEmpty());
    }

    @Test
    public void coinsOfACertifiedStoreAreExchangedForCash() throws Exception {
        // The wallet is funded with zero cents only to set the pay password; the cash here comes
        // from the 500 coins.
        WalletKit.fund(me, 0, "246810");
        WalletKit.coins(me, 500);
        MyCoinsActivity coins = Robolectric.buildActivity(MyCoinsActivity.class).setup().get();
        assertTrue(Stubs.await(() -> "500".equals(((TextView) coins.findViewById(R.id.tv_coinNum)).getText().toString()), 10000));
        // store_status "6" is written both to the app's constants cache and to the stub for this
        // user, so the local value and the backend agree.
        CacheUtils.saveConstantsCache(coins, "store_status", "6");
        WalletKit.storeStatus(me, "6");
        coins.findViewById(R.id.tv_exchange).performClick();
        CoinsExchangeCashOrGetCashActivity screen = Robolectric.buildActivity(CoinsExchangeCashOrGetCashActivity.class,
                Stubs.nextActivity(1000)).setup().get();
        TextView ratio = screen.findViewById(R.id.tv_ratio);
        // The ratio text must end in "0.01" before submitting. 200 coins at 0.01 each give the
        // "2.00" of cash checked below.
        assertTrue(Stubs.await(() -> ratio.getText().toString().endsWith("0.01"), 10000));
        submit(screen, "200", "246810");
        assertTrue(Stubs.await(() -> Stubs.dialogMessage() != null && Stubs.dialogMessage().startsWith("您的申请已经提交"), 10000));
        JsonObject change = StubServer.table("coin_changes").get(0);
        assertEquals("2.00", change.get("cash").getAsString());
        assertEquals("200", change.get("coin_count").getAsString());
    }
}
