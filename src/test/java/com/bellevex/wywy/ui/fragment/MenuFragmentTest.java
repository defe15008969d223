/*
 * Logs a user in to the main screen and checks the drawer. The user's name is shown, the store
 * entry is hidden for a user without a store, and each of four entries starts its page. Every
 * click is followed by nextActivity, so each started intent is checked against the entry just
 * tapped.
 */
package com.bellevex.wywy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.A2;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.BackActivity;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.ui.activity.address.AddressListsActivity;
import com.bellevex.wywy.ui.activity.setting.SettingsActivity;
import com.bellevex.wywy.ui.activity.user.MyselfInforActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void drawerShowsTheUserHidesTheStoreWithoutOneAndOpensItsEntries() throws Exception {
        MainActivity main = A2.main("13800000141").get();
        assertEquals("用户0141", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        // The store entry is polled for up to five seconds, since it may still be visible right
        // after start.
        assertTrue(Stubs.await(() -> main.findViewById(R.id.tv_myDianpu).getVisibility() == View.GONE, 5000));

        main.findViewById(R.id.tv_setting).performClick();
        assertEquals(SettingsActivity.class.getName(), Stubs.nextActivity(1000).getComponent().getClassName());
        main.findViewById(R.id.tv_myAddress).performClick();
        assertEquals(AddressListsActivity.class.getName(), Stubs.nextActivity(1000).getComponent().getClassName());
        main.findViewById(R.id.tv_qr).performClick();
        Intent qr = Stubs.nextActivity(1000);
        assertEquals(BackActivity.class.getName(), qr.getComponent().getClassName());
        // The QR entry opens the generic BackActivity, so the page it holds is checked through the
        // QRFragment passed in the fragment extra.
        assertTrue(qr.getSerializableExtra("fragment") instanceof QRFragment);
        main.findViewById(R.id.iv_menu_tx).performClick();
        assertEquals(MyselfInforActivity.class.getName(), Stubs.nextActivity(1000).getComponent().getClassName());
    }
}
