/*
 * Tests a store's coupon redemption log. Only coupons with status "1" used at the store are
 * listed, each with the buyer's display name. Paging through more entries than one page shows each
 * entry once, and does so again after the screen is paused and resumed. Coupons are seeded
 * directly into the stub server's coupons table through Shop.coupon.
 */
package com.bellevex.wywy.ui.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class XiaoQuanActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void redemptionLogListsCouponsUsedAtMyStore() throws Exception {
        // The buyer is only registered, so the merchant logged in next is the current user who
        // opens the log.
        Accounts.register("13800005002", "secret1");
        String buyer = StubServer.findUser("13800005002").get("target_user_id").getAsString();
        Shop.logIn("13800005001");
        String storeId = Shop.store("13800005001", "6");
        Shop.coupon("301", buyer, "1", "g1", storeId, "");
        // Coupon 302 has status "0" and must not appear in the log.
        Shop.coupon("302", buyer, "0", "g1", storeId, "");
        MyStoreActivity store = Robolectric.buildActivity(MyStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyStoreActivity.class)).setup().get();
        store.findViewById(R.id.tv_xiaoquan).performClick();
        XiaoQuanActivity a = Shop.open(XiaoQuanActivity.class);
        View row = Shop.await(a, "NO301");
        assertNotNull(row);
        // The buyer is shown as "用户" followed by the last four digits of the phone number, here
        // 5002.
        assertNotNull(Shop.withText(a.getWindow().getDecorView(), "用户：用户5002"));
        assertNull(Shop.withText(a.getWindow().getDecorView(), "NO302"));
    }
    @Test
    public void loadingMoreShowsEachRedemptionOnce() throws Exception {
        Shop.logIn("13800005003");
        String storeId = Shop.store("13800005003", "6");
        // Twelve used coupons, numbered 310 to 321 and with no holder, make a first page of ten
        // and a second page of two.
        for (int i = 10; i <= 21; i++) Shop.coupon("3" + i, "", "1", "g1", storeId, "");
        MyStoreActivity store = Robolectric.buildActivity(MyStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyStoreActivity.class)).setup().get();
        store.findViewById(R.id.tv_xiaoquan).performClick();
        // The controller is kept so the screen can be paused and resumed later in the test.
        ActivityController<XiaoQuanActivity> screen = Robolectric.buildActivity(XiaoQuanActivity.class, Stubs.nextActivity(10000)).setup();
        XiaoQuanActivity a = screen.get();
        // Waiting for NO321 makes sure the first page has loaded before the rows are counted.
        Shop.await(a, "NO321");
        android.widget.ListView lv = a.findViewById(R.id.lv_youhuiquan);
        assertEquals(10, Shop.rows(lv));
        assertEquals(12, Shop.loadMoreTwice(a, lv));
        // back on the screen the log starts again from its first page
        screen.pause().resume();
        assertTrue(Stubs.await(() -> Shop.rows(lv) == 10, 10000));
        // After the restart, two more load-more calls must again reach exactly 12 without
        // repeating rows.
        assertEquals(12, Shop.loadMoreTwice(a, lv));
    }
}
