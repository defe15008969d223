/*
 * Robolectric test that a card bound before the wallet opens is listed in BankCardListActivity,
 * reached from MyWalletAcivity, with its bank name. Confirming the delete dialog removes it from
 * the bank_cards table and from the screen.
 */
package com.bellevex.wywy.ui.activity.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.wallet.MyWalletAcivity;
import com.bellevex.wywy.ui.activity.wallet.WalletKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BankCardListActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void boundCardListedAndUnbound() throws Exception {
        String me = WalletKit.logIn("13800000201");
        // The card is added for the user before any screen opens, so the list must load it from
        // the server.
        WalletKit.card(me, "6222021234567890123");
        MyWalletAcivity wallet = Robolectric.buildActivity(MyWalletAcivity.class).setup().get();
        wallet.findViewById(R.id.tv_bank).performClick();
        Intent next = Stubs.nextActivity(1000);
        BankCardListActivity list = Robolectric.buildActivity(BankCardListActivity.class, next).setup().get();
        // tv_num exists only once a card row has been inflated, so waiting for it detects that
        // loading has finished.
        assertTrue(Stubs.await(() -> list.findViewById(R.id.tv_num) != null, 10000));
        assertEquals("中国工商银行", ((TextView) list.findViewById(R.id.tv_bankName)).getText().toString());
        list.findViewById(R.id.layout_delete_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(Stubs.await(() -> StubServer.table("bank_cards").isEmpty(), 10000));
        // The card counts as gone whether its view is removed or merely hidden, so the test does
        // not depend on which of the two the screen does.
        assertTrue(Stubs.await(() -> list.findViewById(R.id.tv_num) == null
                || list.findViewById(R.id.tv_num).getVisibility() != View.VISIBLE, 5000));
    }
}
