/*
 * Mirrors the given-away case for coupons received. Coupon 122 is held by the logged-in user, with
 * the friend as the last argument to Shop.coupon. The "获赠记录" popup entry opens MyCouponActivity2,
 * whose row must show the coupon and its store name, and tapping the QR icon must open a dialog.
 */
package com.bellevex.wywy.ui.activity.cardpackage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.store.Shop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyCouponActivity2Test {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void couponsIReceivedShowTheirStoreAndGift() throws Exception {
        Accounts.register("13800012002", "secret1");
        String friend = StubServer.findUser("13800012002").get("target_user_id").getAsString();
        String me = Shop.logIn("13800012001");
        Shop.coupon("122", me, "0", "", "", friend);
        MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class)).setup().get();
        coupons.findViewById(R.id.iv_menu).performClick();
        Shop.withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "获赠记录").performClick();
        MyCouponActivity2 a = Shop.open(MyCouponActivity2.class);
        assertNotNull(Shop.await(a, "兑换券122"));
        assertNotNull(Shop.withText(a.getWindow().getDecorView(), "店122"));
        // iv_qr is looked up on the whole activity, so the first matching view in the loaded list
        // is the one clicked.
        a.findViewById(R.id.iv_qr).performClick();
        // ShadowDialog.getLatestDialog returns null if no dialog was ever shown, so in that case
        // this line fails with an exception instead of a false assertion.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
