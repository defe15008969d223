/*
 * Checks the pay-password change against a user whose wallet row holds password 111111 and an ID
 * card number. The old password must be confirmed before a new one is asked for, and a wrong one
 * raises an alert and keeps the first prompt.
 */
package com.bellevex.wywy.ui.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdatePasswordActivityTest {

    private String me;
    private UpdatePasswordActivity update;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        me = WalletKit.logIn("13800000103");
        // Funding with zero cents only sets the old pay password and the ID card number that the
        // first test later types in.
        WalletKit.fund(me, 0, "111111");
        update = Robolectric.buildActivity(UpdatePasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdatePasswordActivity.class)).setup().get();
    }

    @Test
    public void oldPasswordCheckedThenNewOneSet() throws Exception {
        EditText pad = update.findViewById(R.id.et_passwd);
        pad.setText("111111");
        TextView prompt = update.findViewById(R.id.pay_content);
        assertTrue(Stubs.await(() -> "请输入新的支付密码".equals(prompt.getText().toString()), 10000));
        // The same six digits are set twice, giving the pad a new password and its repeat before
        // the ID card number is filled.
        pad.setText("222222");
        pad.setText("222222");
        ((EditText) update.findViewById(R.id.et_card)).setText("110101199001011234");
        update.findViewById(R.id.tv_menu).performClick();
        assertTrue(Stubs.await(update::isFinishing, 10000));
        // Success is read from the backend's wallet row, not from the screen.
        assertEquals("222222", WalletKit.wallet(me).get("password").getAsString());
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        ((EditText) update.findViewById(R.id.et_passwd)).setText("999999");
        // The null check runs first, so shadowMessage is only called once an alert exists.
        assertTrue(Stubs.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "支付密码错误".equals(shadowMessage()), 10000));
        assertEquals("请输入支付密码", ((TextView) update.findViewById(R.id.pay_content)).getText().toString());
        assertFalse(update.isFinishing());
    }

    private static String shadowMessage() {
        return org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
