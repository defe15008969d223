/*
 * Robolectric test of linking a bank and an identity document. AddBankActivity starts
 * ChooseBankActivity for a result, and the second entry is picked and shown on the form. The
 * ID-card type is chosen in a dialog, and submitting writes a bank_links row for the user with
 * bank_id 2 and card_type 0. Submitting also stores 1 under bind_bank in the constants cache.
 */
package com.bellevex.wywy.ui.activity.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.wallet.WalletKit;
import com.bellevex.wywy.utils.CacheUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AddBankActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void chosenBankAndIdentityAreLinked() throws Exception {
        String me = WalletKit.logIn("13800000203");
        AddBankActivity add = Robolectric.buildActivity(AddBankActivity.class).setup().get();
        add.findViewById(R.id.tv_bank).performClick();
        Intent choose = shadowOf(add).getNextStartedActivityForResult().intent;
        ChooseBankActivity banks = Robolectric.buildActivity(ChooseBankActivity.class, choose).setup().get();
        // The bank list is found as the first child of fl_content, not by id. Its adapter is set
        // only once the banks load, hence the wait.
        ListView list = (ListView) ((android.widget.FrameLayout) banks.findViewById(R.id.fl_content)).getChildAt(0);
        assertTrue(Stubs.await(() -> list.getAdapter() != null, 10000));
        // Position 1 is the second entry, which the saved link records as bank_id "2".
        list.performItemClick(null, 1, 1);
        // RESULT_FIRST_USER is 1, so the chooser is expected to set result code 0, the value of
        // RESULT_CANCELED. The form still takes the bank from the result Intent when that same 0
        // is passed to receiveResult.
        assertEquals(Activity.RESULT_FIRST_USER - 1, shadowOf(banks).getResultCode());
        shadowOf(add).receiveResult(choose, 0, shadowOf(banks).getResultIntent());
        assertEquals("中国农业银行", ((TextView) add.findViewById(R.id.tv_bank)).getText().toString());
        add.findViewById(R.id.tv_bank_type).performClick();
        // Choosing tv_shenfenzheng in the type dialog is what the saved link records as card_type
        // "0".
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_shenfenzheng).performClick();
        ((EditText) add.findViewById(R.id.et_card_num)).setText("110101199001011234");
        ((EditText) add.findViewById(R.id.et_real_name)).setText("张三");
        ((EditText) add.findViewById(R.id.et_pre_phone)).setText("13800000203");
        add.findViewById(R.id.bnReg).performClick();
        assertTrue(Stubs.await(add::isFinishing, 10000));
        // The wait on isFinishing comes first, so this row is read only after the submit has
        // ended.
        JsonObject link = StubServer.table("bank_links").get(0);
        assertEquals(me, link.get("user_id").getAsString());
        assertEquals("2", link.get("bank_id").getAsString());
        assertEquals("0", link.get("card_type").getAsString());
        assertEquals("1", CacheUtils.getConstantsCache(add, "bind_bank"));
    }
}
