/*
 * Checks buying a coin pack on BuyCoinActivity with three outcomes: pocket money with the right
 * pay password, pocket money with a wrong one, and a UnionPay answer that reports no payment. Each
 * test logs in through WalletKit, orders the first pack in the lv_coin list and picks a payment
 * method by index. It then reads the result screen's intent, the wallet's cents and the stub's
 * orders table.
 */
package com.bellevex.wywy.ui.activity.coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.wallet.ShowPayResultActivity;
import com.bellevex.wywy.ui.activity.wallet.WalletKit;
import com.unionpay.uppay.PayActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BuyCoinActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void aCoinPackIsPaidWithPocketMoney() throws Exception {
        String me = WalletKit.logIn("13800000306");
        // The wallet starts with 1000 cents and must hold 900 after paying, so the first pack
        // costs 100 cents.
        JsonObject wallet = WalletKit.fund(me, 1000, "246810");
        MyCoinsActivity coins = Robolectric.buildActivity(MyCoinsActivity.class).setup().get();
        coins.findViewById(R.id.tv_getcoin).performClick();
        // Stubs.nextActivity returns the intent MyCoinsActivity started, so BuyCoinActivity is
        // built with the extras it would get from that screen.
        BuyCoinActivity buy = Robolectric.buildActivity(BuyCoinActivity.class, Stubs.nextActivity(1000)).setup().get();
        WalletKit.order(buy, buy.findViewById(R.id.lv_coin), 0);
        // Index 0 is the pocket-money choice here; the last test uses index 2 for UnionPay.
        WalletKit.payWith(0);
        WalletKit.typePayPassword("246810");
        Intent result = Stubs.nextActivity(10000);
        assertEquals(ShowPayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(ShowPayResultActivity.PAY_RESULT_CODE_SUCCESS, result.getIntExtra("result_code", -1));
        assertEquals(900, wallet.get("cents").getAsLong());
        assertEquals("paid", StubServer.table("orders").get(0).get("status").getAsString());
        CoinDetailActivity detail = Robolectric.buildActivity(CoinDetailActivity.class).setup().get();
        // The bought coins must appear as a "+100" line in the coin detail, polled for up to 10 s.
        assertTrue(Stubs.await(() -> WalletKit.shows(detail, "+100"), 10000));
    }

    @Test
    public void aWrongPayPasswordIsRefusedAndNothingIsPaid() throws Exception {
        String me = WalletKit.logIn("13800000307");
        JsonObject wallet = WalletKit.fund(me, 1000, "246810");
        BuyCoinActivity buy = Robolectric.buildActivity(BuyCoinActivity.class).setup().get();
        WalletKit.order(buy, buy.findViewById(R.id.lv_coin), 0);
        WalletKit.payWith(0);
        WalletKit.typePayPassword("111111");
        // Waits until an alert exists and carries "支付密码错误". The null check stops the lambda from
        // throwing while no alert is up yet.
        assertTrue(Stubs.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "支付密码错误".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 10000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The result screen starts only after the alert's positive button is pressed, and it must
        // carry the failure code.
        Intent result = Stubs.nextActivity(5000);
        assertEquals(ShowPayResultActivity.PAY_RESULT_CODE_FAILD, result.getIntExtra("result_code", -1));
        // Nothing was taken: the balance stays 1000, the order stays unpaid and no coin_details
        // row exists.
        assertEquals(1000, wallet.get("cents").getAsLong());
        assertEquals("unpaid", StubServer.table("orders").get(0).get("status").getAsString());
        assertTrue(StubServer.table("coin_details").isEmpty());
    }

    @Test
    public void anUnpaidUnionPayAnswerShowsItsResultAsAlipaysDoes() throws Exception {
        WalletKit.logIn("13800000308");
        BuyCoinActivity buy = Robolectric.buildActivity(BuyCoinActivity.class).setup().get();
        WalletKit.order(buy, buy.findViewById(R.id.lv_coin), 0);
        WalletKit.payWith(2);
        // A one-slot array lets the lambda hand back the captured intent, because locals used in a
        // lambda must be effectively final.
        ShadowActivity.IntentForResult[] up = new ShadowActivity.IntentForResult[1];
        assertTrue(Stubs.await(() -> (up[0] = shadowOf(buy).getNextStartedActivityForResult()) != null, 10000));
        // The UnionPay PayActivity is run from the app's own intent. Its result code and intent
        // are then passed back to BuyCoinActivity through receiveResult.
        PayActivity unionPay = Robolectric.buildActivity(PayActivity.class, up[0].intent).setup().get();
        shadowOf(buy).receiveResult(up[0].intent, shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
        Intent result = Stubs.nextActivity(5000);
        // That answer must end on the cancel code, and the order must stay unpaid.
        assertEquals(ShowPayResultActivity.PAY_RESULT_CODE_CANCLE, result.getIntExtra("result_code", -1));
        assertEquals("unpaid", StubServer.table("orders").get(0).get("status").getAsString());
    }
}
