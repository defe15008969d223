/*
 * Checks setting a first pay password. The screen is opened directly for a freshly logged-in user.
 * The password is typed and then confirmed, which must reveal the ID card field. Submitting with a
 * card number must finish the screen and store the password in the user's wallet.
 */
package com.bellevex.wywy.ui.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetPayPwdActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void passwordTypedTwiceWithIdCardIsSet() throws Exception {
        String me = WalletKit.logIn("13800000102");
        SetPayPwdActivity set = Robolectric.buildActivity(SetPayPwdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SetPayPwdActivity.class)).setup().get();
        EditText pad = set.findViewById(R.id.et_passwd);
        // Entering the same password twice counts as entry plus confirmation. The card field must
        // be visible after the second entry.
        pad.setText("135790");
        pad.setText("135790");
        EditText card = set.findViewById(R.id.et_card);
        assertEquals(View.VISIBLE, card.getVisibility());
        card.setText("110101199001011234");
        set.findViewById(R.id.tv_menu).performClick();
        // Submission is asynchronous, and finishing the screen marks its success.
        assertTrue(Stubs.await(set::isFinishing, 10000));
        assertEquals("135790", WalletKit.wallet(me).get("password").getAsString());
    }
}
