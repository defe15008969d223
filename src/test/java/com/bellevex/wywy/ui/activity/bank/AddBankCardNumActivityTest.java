/*
 * Robolectric test of binding a card in two steps, starting from BankCardListActivity.
 * AddBankCardNumActivity looks up the bank and card type for a card number, then moves on to
 * AddBankCardUserInfoActivity for the holder's details and an SMS code. A wrong code brings an
 * error dialog and writes nothing. The code StubServer recorded for the phone then binds the card
 * to the user, with the bank name that was looked up.
 */
package com.bellevex.wywy.ui.activity.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AddBankCardNumActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void cardNumberThenHolderDetailsBindTheCard() throws Exception {
        String me = WalletKit.logIn("13800000202");
        BankCardListActivity list = Robolectric.buildActivity(BankCardListActivity.class).setup().get();
        list.findViewById(R.id.tv_menu).performClick();
        Intent next = Stubs.nextActivity(1000);
        AddBankCardNumActivity num = Robolectric.buildActivity(AddBankCardNumActivity.class, next).setup().get();
        ((EditText) num.findViewById(R.id.et_card_num)).setText("6222021234567890123");
        num.findViewById(R.id.tv_menu).performClick();
        TextView bank = num.findViewById(R.id.et_card_bank);
        // The lookup is asynchronous, and its bank name is not fixed by the test. The shown text
        // is compared with the stored card at the end.
        assertTrue(Stubs.await(() -> bank.getText().length() > 0, 10000));
        assertEquals("借记卡", ((TextView) num.findViewById(R.id.et_card_type)).getText().toString());
        // Advancing the main looper by one second lets a delayed step run that starts the
        // holder-details screen; without it nextActivity would find no Intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        next = Stubs.nextActivity(1000);
        AddBankCardUserInfoActivity info = Robolectric.buildActivity(AddBankCardUserInfoActivity.class, next).setup().get();
        ((EditText) info.findViewById(R.id.et_card_user)).setText("张三");
        ((EditText) info.findViewById(R.id.et_user_id)).setText("110101199001011234");
        ((EditText) info.findViewById(R.id.et_card_phone)).setText("13800000202");
        info.findViewById(R.id.tv_security).performClick();
        // A non-null code shows that the request to send one reached the server for this phone
        // number.
        assertTrue(Stubs.await(() -> StubServer.smsCode("13800000202") != null, 10000));
        // a wrong code binds nothing
        ((EditText) info.findViewById(R.id.et_security)).setText("000000");
        info.findViewById(R.id.tv_menu).performClick();
        // The latest dialog may still be missing while the request runs, so both its presence and
        // its message are part of the poll.
        assertTrue(Stubs.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "验证码错误".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 10000));
        // The table is checked right after the error, so the failed attempt wrote no card.
        assertTrue(StubServer.table("bank_cards").isEmpty());
        ((EditText) info.findViewById(R.id.et_security)).setText(StubServer.smsCode("13800000202"));
        info.findViewById(R.id.tv_menu).performClick();
        assertTrue(Stubs.await(info::isFinishing, 10000));
        JsonObject card = StubServer.table("bank_cards").get(0);
        assertEquals(me, card.get("user_id").getAsString());
        assertEquals("6222021234567890123", card.get("card_no").getAsString());
        // The stored bank_name must equal the text shown on the first screen.
        assertEquals(bank.getText().toString(), card.get("bank_name").getAsString());
    }
}
