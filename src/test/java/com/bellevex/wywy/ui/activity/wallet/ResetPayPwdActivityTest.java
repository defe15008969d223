/*
 * Checks the forgotten-pay-password reset. A wallet with an existing password is set up, and the
 * reset screen is reached from the change-password screen. The test requests an SMS code and waits
 * for the stub server to record it. It then enters the new password twice, the ID card number and
 * that code. Submitting must finish the screen and replace the stored password.
 */
package com.bellevex.wywy.ui.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResetPayPwdActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void forgottenPasswordResetWithIdCardAndSmsCode() throws Exception {
        String me = WalletKit.logIn("13800000104");
        // The wallet gets a zero balance and the password "111111", so there is an existing
        // password to reset.
        WalletKit.fund(me, 0, "111111");
        // the change-password screen's "忘记" link opens the reset screen
        UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        update.findViewById(R.id.tv_wangji).performClick();
        Intent next = Stubs.nextActivity(1000);
        assertEquals(ResetPayPwdActivity.class.getName(), next.getComponent().getClassName());
        ResetPayPwdActivity reset = Robolectric.buildActivity(ResetPayPwdActivity.class, next).setup().get();
        // Requesting the code is asynchronous, so the test waits until the server has recorded one
        // for this mobile number.
        reset.findViewById(R.id.tv_security).performClick();
        assertTrue(Stubs.await(() -> StubServer.smsCode("13800000104") != null, 10000));
        EditText pad = reset.findViewById(R.id.et_passwd);
        // The password is entered twice, once to set it and once to confirm it.
        pad.setText("333333");
        pad.setText("333333");
        ((EditText) reset.findViewById(R.id.et_card)).setText("110101199001011234");
        ((EditText) reset.findViewById(R.id.et_security)).setText(StubServer.smsCode("13800000104"));
        reset.findViewById(R.id.tv_menu).performClick();
        assertTrue(Stubs.await(reset::isFinishing, 10000));
        // After the screen finishes, the wallet must hold the new password "333333".
        assertEquals("333333", WalletKit.wallet(me).get("password").getAsString());
    }
}
