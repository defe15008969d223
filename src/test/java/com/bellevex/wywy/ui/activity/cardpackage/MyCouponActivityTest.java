/*
 * Checks the main coupon screen across its tabs. An active coupon shows in the first tab, and one
 * whose end time has passed shows only in the third. A status change on the backend empties the
 * first tab after the screen is paused and resumed. The expired coupon's delete button then
 * removes it from the stub's table.
 */
package com.bellevex.wywy.ui.activity.cardpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.store.Shop;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void couponsShowByStatusAndAnExpiredOneIsDeleted() throws Exception {
        String me = Shop.logIn("13800001001");
        JsonObject used = Shop.coupon("101", me, "0", "", "", "");
        // The end_time set here lies in the past, which keeps coupon 102 out of the first tab.
        Shop.coupon("102", me, "0", "", "", "").addProperty("end_time", "2020-02-01 00:00:00");
        ActivityController<MyCouponActivity> screen = Robolectric.buildActivity(MyCouponActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class)).setup();
        MyCouponActivity a = screen.get();
        assertNotNull(Shop.await(a, "兑换券101"));
        // The coupon number is displayed in a spaced form, so the row for 101 is matched as "NO10
        // 1 ".
        assertNotNull(Shop.withText(a.getWindow().getDecorView(), "NO10 1 "));
        assertNull(Shop.withText(a.getWindow().getDecorView(), "兑换券102"));

        // used at the store meanwhile: back on the screen the unused tab is empty
        used.addProperty("status", "1");
        // Pausing then resuming the controller acts as leaving and returning to the screen, after
        // which the unused tab is expected to reload.
        screen.pause().resume();
        // Fragment 0 is taken as the unused tab's page. Only its view is searched, so rows in
        // other tabs do not count.
        View unused = a.getSupportFragmentManager().getFragments().get(0).getView();
        assertTrue(Stubs.await(() -> Shop.withText(unused, "兑换券101") == null, 10000));

        ((TabLayout) a.findViewById(R.id.activity_mycoupon_tablayout)).getTabAt(2).select();
        View row = Shop.await(a, "兑换券102");
        assertNotNull(row);
        ((View) row.getParent().getParent().getParent().getParent()).findViewById(R.id.layout_delete_button).performClick();
        // Of the two coupons, only 101 must remain in the stub's table.
        assertTrue(Stubs.await(() -> StubServer.table("coupons").size() == 1, 10000));
        assertEquals("101", StubServer.table("coupons").get(0).get("coupon_id").getAsString());
    }
}
