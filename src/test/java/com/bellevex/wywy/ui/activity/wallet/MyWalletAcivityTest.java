/*
 * Checks the wallet home screen. A balance stored in cents must be shown in yuan. Because the user
 * has no pay password, the password entry must lead to the set-password screen. The click is
 * retried until it starts an activity, so the result does not depend on when the wallet data
 * finishes loading.
 */
package com.bellevex.wywy.ui.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyWalletAcivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void showsTheBalanceAndLeadsToSettingAPayPassword() throws Exception {
        String me = WalletKit.logIn("13800000101");
        // The balance is stored as 12345 cents, which must be shown as "123.45" (12345 / 100).
        WalletKit.wallet(me).addProperty("cents", 12345L);
        MyWalletAcivity wallet = Robolectric.buildActivity(MyWalletAcivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyWalletAcivity.class)).setup().get();
        TextView balance = wallet.findViewById(R.id.tv_coinNum);
        assertTrue(Stubs.await(() -> "123.45".equals(balance.getText().toString()), 10000));
        // no pay password yet: the entry opens the set-password screen
        assertTrue(Stubs.await(() -> {
            wallet.findViewById(R.id.tv_pwd).performClick();
            // peekNextStartedActivity only looks at the next started activity without consuming
            // it, so Stubs.nextActivity can still take that intent afterwards.
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        }, 10000));
        Intent next = Stubs.nextActivity(100);
        assertEquals(SetPayPwdActivity.class.getName(), next.getComponent().getClassName());
    }
}
