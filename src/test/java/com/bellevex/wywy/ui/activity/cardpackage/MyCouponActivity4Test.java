/*
 * Checks the exchange records of one gift. Four coupons are made in the logged-in user's store for
 * a registered buyer: three for gift "g14" and one for another gift. MyCouponActivity4, opened for
 * "g14", must list them and show per-status counts in its tab titles.
 */
package com.bellevex.wywy.ui.activity.cardpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;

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

@RunWith(RobolectricTestRunner.class)
public class MyCouponActivity4Test {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void exchangeRecordsOfAGiftShowCountsAndHolders() throws Exception {
        Accounts.register("13800014002", "secret1");
        String buyer = StubServer.findUser("13800014002").get("target_user_id").getAsString();
        Shop.logIn("13800014001");
        String storeId = Shop.store("13800014001", "6");
        // With statuses "0", "1" and "1" for g14, the expected tabs are 未使用1, 已使用2 and 已失效0.
        // Coupon 144 belongs to another gift and must not be counted.
        Shop.coupon("141", buyer, "0", "g14", storeId, "");
        Shop.coupon("142", buyer, "1", "g14", storeId, "");
        Shop.coupon("143", buyer, "1", "g14", storeId, "");
        Shop.coupon("144", buyer, "0", "other", storeId, "");
        // newInstance only needs a live Activity to start from, so a bare one is built for it;
        // Shop.open then yields the started MyCouponActivity4.
        MyCouponActivity4.newInstance(Robolectric.buildActivity(Activity.class).setup().get(), "g14");
        MyCouponActivity4 a = Shop.open(MyCouponActivity4.class);
        assertNotNull(Shop.await(a, "NO141"));
        assertNotNull(Shop.withText(a.getWindow().getDecorView(), "用户：用户4002"));
        TabLayout tabs = a.findViewById(R.id.activity_mycoupon_tablayout);
        // The counts can arrive after the list, so the second tab is polled for up to 10 s before
        // the other two are read directly.
        assertTrue(Stubs.await(() -> "已使用2".equals(String.valueOf(tabs.getTabAt(1).getText())), 10000));
        assertEquals("未使用1", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("已失效0", String.valueOf(tabs.getTabAt(2).getText()));
    }
}
