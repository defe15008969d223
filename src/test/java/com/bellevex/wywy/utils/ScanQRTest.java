package com.bellevex.wywy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.wallet.MoneyQrActivity;
import com.bellevex.wywy.ui.activity.wallet.PayMoneyFromQrActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A receive-money QR: the payee's short link, and a scan of it resolved to the payment screen. */
@RunWith(RobolectricTestRunner.class)
public class ScanQRTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void payeeShortLinkScannedOpensPaymentToThePayee() throws Exception {
        Accounts.registerAndLogIn("13800000040", "secret");
        String payee = StubServer.findUser("13800000040").get("target_user_id").getAsString();
        MoneyQrActivity qr = Robolectric.buildActivity(MoneyQrActivity.class).setup().get();
        ImageView code = qr.findViewById(R.id.iv_qr);
        assertTrue(Stubs.await(() -> code.getDrawable() != null, 10000));
        JsonObject link = StubServer.table("short_urls").get(0);
        assertEquals(payee, link.get("target_user_id").getAsString());
        assertEquals("0", link.get("if_set_money").getAsString());

        Accounts.registerAndLogIn("13800000041", "secret");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String url = link.get("short_url").getAsString();
        new ScanQR().showData(ScanQR.REQUEST_SCAN, Activity.RESULT_OK, new Intent().putExtra(ScanQR.EXTRA_RESULT, url), host);
        Intent pay = Stubs.nextActivity(10000);
        assertEquals(PayMoneyFromQrActivity.class.getName(), pay.getComponent().getClassName());
        PayMoneyFromQrActivity screen = Robolectric.buildActivity(PayMoneyFromQrActivity.class, pay).setup().get();
        TextView name = screen.findViewById(R.id.tv_name);
        assertTrue(Stubs.await(() -> "用户0040".equals(name.getText().toString()), 10000));

        // a link the server does not know is not a payment code
        PayMoneyFromQrActivity unknown = Robolectric.buildActivity(PayMoneyFromQrActivity.class,
                new Intent().putExtra("data", url + "x")).setup().get();
        assertTrue(Stubs.await(() -> "获取信息失败，请重试！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("", ((TextView) unknown.findViewById(R.id.tv_name)).getText().toString());
    }
}
