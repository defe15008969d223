/*
 * Checks the pay-result screen's retry path. A coin order paid by Alipay is answered as unpaid, so
 * the result page must show the cancel text and the order stays "unpaid". Retrying from that page
 * with pocket money and the pay password must succeed. The retry must reuse the same order and
 * take the price from the wallet. The success page must show the bonus message, and its menu must
 * open the trade bill.
 */
package com.bellevex.wywy.ui.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.coins.BuyCoinActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowPayResultActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void anUnpaidAlipayOrderIsRetriedWithPocketMoney() throws Exception {
        String me = WalletKit.logIn("13800000106");
        // The wallet starts with 1000 cents and the pay password "246810", which is typed at the
        // retry.
        JsonObject wallet = WalletKit.fund(me, 1000, "246810");
        BuyCoinActivity buy = Robolectric.buildActivity(BuyCoinActivity.class).setup().get();
        // The first coin package in the list is ordered, and the payment method is chosen
        // afterwards.
        WalletKit.order(buy, buy.findViewById(R.id.lv_coin), 0);
        WalletKit.payWith(1); // Alipay: its stand-in answers unpaid
        Intent failed = Stubs.nextActivity(10000);
        ShowPayResultActivity page = Robolectric.buildActivity(ShowPayResultActivity.class, failed).setup().get();
        // The failure page must read "支付取消", and the server's only order must still be unpaid.
        assertEquals("支付取消", ((TextView) page.findViewById(R.id.tv_result)).getText().toString());
        assertEquals("unpaid", StubServer.table("orders").get(0).get("status").getAsString());
        // retry: the cached order is offered again
        page.findViewById(R.id.tv_pay).performClick();
        // Method 0 is wallet money, which needs the pay password.
        WalletKit.payWith(0);
        WalletKit.typePayPassword("246810");
        Intent paid = Stubs.nextActivity(10000);
        assertEquals(ShowPayResultActivity.PAY_RESULT_CODE_SUCCESS, paid.getIntExtra("result_code", -1));
        // 1000 cents less the package price leaves 900, so the first package costs 100 cents.
        assertEquals(900, wallet.get("cents").getAsLong());
        // Still one order row, so the retry paid the cached order instead of creating a new one.
        assertEquals(1, StubServer.table("orders").size());
        ShowPayResultActivity done = Robolectric.buildActivity(ShowPayResultActivity.class, paid).setup().get();
        assertEquals("恭喜您已获赠100枚金币", ((TextView) done.findViewById(R.id.tv_msg)).getText().toString());
        // The success page's menu must open TradeBillActivity.
        done.findViewById(R.id.tv_menu).performClick();
        assertEquals(TradeBillActivity.class.getName(), Stubs.nextActivity(1000).getComponent().getClassName());
    }
}
