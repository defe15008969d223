/*
 * Checks the receive-money QR screen. After login, the wallet home's receive entry opens the
 * screen, and the code image must appear. The menu then opens the amount screen for a result, and
 * the test enters an amount and a comment. Handing that result back must make the stub server
 * store a second short URL carrying the amount, comment and owner, and the menu label must switch
 * to clearing the amount.
 */
package com.bellevex.wywy.ui.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoneyQrActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void receiveQrShownThenMadeForAFixedAmount() throws Exception {
        String me = WalletKit.logIn("13800000110");
        MyWalletAcivity home = Robolectric.buildActivity(MyWalletAcivity.class).setup().get();
        home.findViewById(R.id.tv_shoukuan).performClick();
        MoneyQrActivity qr = Robolectric.buildActivity(MoneyQrActivity.class, Stubs.nextActivity(1000)).setup().get();
        ImageView code = qr.findViewById(R.id.iv_qr);
        // The QR image is drawn asynchronously, so the test waits for a drawable.
        assertTrue(Stubs.await(() -> code.getDrawable() != null, 10000));
        qr.findViewById(R.id.tv_menu).performClick();
        Intent set = shadowOf(qr).getNextStartedActivityForResult().intent;
        SetAmountOfMoneyActivity amount = Robolectric.buildActivity(SetAmountOfMoneyActivity.class, set).setup().get();
        ((EditText) amount.findViewById(R.id.et_num)).setText("88.5");
        ((EditText) amount.findViewById(R.id.et_comment)).setText("午饭");
        amount.findViewById(R.id.bnReg).performClick();
        // Confirming the amount finishes that screen at once, before any server work.
        assertTrue(amount.isFinishing());
        // The amount screen's result intent is handed back by hand, since Robolectric does not
        // deliver results between activities.
        shadowOf(qr).receiveResult(set, 0, shadowOf(amount).getResultIntent());
        // The test waits for a second short_urls row. The newest one, at index 1, must carry the
        // fixed amount, with if_set_money "1".
        assertTrue(Stubs.await(() -> StubServer.table("short_urls").size() == 2, 10000));
        JsonObject link = StubServer.table("short_urls").get(1);
        assertEquals(me, link.get("target_user_id").getAsString());
        assertEquals("1", link.get("if_set_money").getAsString());
        assertEquals("午饭", link.get("comments").getAsString());
        // The money is compared as a number within 0.001, so "88.5" and "88.50" both pass.
        assertEquals(88.5, Double.parseDouble(link.get("money").getAsString()), 0.001);
        assertEquals("清空金额", ((TextView) qr.findViewById(R.id.tv_menu)).getText().toString());
    }
}
