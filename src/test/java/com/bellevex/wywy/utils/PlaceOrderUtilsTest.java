/*
 * Checks an order placed from a fixed-amount receive-money code. A payee is registered and gets a
 * short_urls row with if_set_money 1 and money 12.5. A second user logs in, opens
 * PayMoneyFromQrActivity with the link and presses pay. The test expects the amount shown, a popup
 * offering three payment ways, one unpaid order in the orders table and the pay_info cache string.
 */
package com.bellevex.wywy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.wallet.PayMoneyFromQrActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Paying a scanned receive-money code with a fixed amount: the order is created and left unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderUtilsTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void orderForTheFixedAmountOpensThePaymentChoiceAndStaysUnpaid() throws Exception {
        // The payee is only registered, not logged in, so the later registerAndLogIn makes the
        // payer the current user.
        Accounts.register("13800000050", "secret");
        String payee = StubServer.findUser("13800000050").get("target_user_id").getAsString();
        JsonObject link = new JsonObject();
        link.addProperty("short_url", StubServer.baseUrl() + "p/fixed1");
        link.addProperty("target_user_id", payee);
        link.addProperty("operate_type", "p");
        // With if_set_money "1" the amount comes from money rather than from the payer's typing.
        link.addProperty("if_set_money", "1");
        link.addProperty("money", "12.5");
        link.addProperty("comments", "");
        StubServer.table("short_urls").add(link);
        Accounts.registerAndLogIn("13800000051", "secret");
        String payer = StubServer.findUser("13800000051").get("target_user_id").getAsString();

        PayMoneyFromQrActivity pay = Robolectric.buildActivity(PayMoneyFromQrActivity.class,
                new Intent().putExtra("data", StubServer.baseUrl() + "p/fixed1")).setup().get();
        TextView money = pay.findViewById(R.id.tv_money);
        // The amount arrives from the server lookup of the link, so it is polled.
        assertTrue(Stubs.await(() -> "12.5".equals(money.getText().toString()), 10000));
        pay.findViewById(R.id.bnReg).performClick();
        assertTrue(Stubs.await(() -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing();
        }, 10000));
        ListView ways = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_pay_way);
        // The payment-way list in the popup offers three choices.
        assertEquals(3, ways.getAdapter().getCount());

        JsonObject order = StubServer.table("orders").get(0);
        assertEquals(payer, order.get("user_id").getAsString());
        assertEquals(payee, order.get("other_id").getAsString());
        assertEquals("5", order.get("transaction_type").getAsString());
        // The order stores the amount with two decimals, 12.5 → "12.50", while the cache string
        // keeps "12.5".
        assertEquals("12.50", order.get("actualAmount").getAsString());
        assertEquals("unpaid", order.get("status").getAsString());
        // pay_info is one comma-joined string: the order id, two labels, the amount, four fixed
        // fields and, last, the payee id.
        assertEquals(order.get("orderId").getAsString() + ",消费,消费,12.5,0,0,true,0," + payee,
                CacheUtils.getConstantsCache(pay, "pay_info"));
    }
}
