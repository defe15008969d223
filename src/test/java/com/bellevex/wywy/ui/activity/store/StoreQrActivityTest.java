/*
 * Checks that a certified store's QR screen, opened from the store home, shows the store name made
 * of "小店" and the user id and loads a QR image. The image is polled because it is set only some
 * time after the screen starts.
 */
package com.bellevex.wywy.ui.activity.store;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreQrActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void storeQrShowsTheStoreNameAndItsPayCode() throws Exception {
        String me = Shop.logIn("13800003001");
        Shop.store(me, "6");
        MyStoreActivity store = Robolectric.buildActivity(MyStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyStoreActivity.class)).setup().get();
        // Waiting for the certified label makes sure the store has loaded before its QR row is
        // tapped.
        Shop.await(store, "认证通过");
        store.findViewById(R.id.tv_storeqr).performClick();
        StoreQrActivity a = Shop.open(StoreQrActivity.class);
        assertNotNull(Shop.await(a, "小店" + me));
        ImageView qr = a.findViewById(R.id.iv_qr);
        assertTrue(Stubs.await(() -> qr.getDrawable() != null, 10000));
    }
}
