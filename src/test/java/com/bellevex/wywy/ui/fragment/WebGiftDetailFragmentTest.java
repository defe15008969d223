/*
 * Follows a store owner's draft coupon from the gift grid into its web detail screen. The coupon
 * is submitted, then deleted, and each step is checked in the gifts table of the stub server.
 * Last, the grid count is checked. The grid is built before the deletion and stays alive so it can
 * react to it.
 */
package com.bellevex.wywy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.bellevex.stub.GiftStubs;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.activity.gift.GiftListActivity;
import com.bellevex.wywy.ui.gridviewpulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebGiftDetailFragmentTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void ownerSubmitsADraftCouponForReviewThenDeletesIt() throws Exception {
        Accounts.registerAndLogIn("13900000091", "secret1");
        // The store and the coupon are seeded for the same mobile that logged in; coupon returns
        // the id used later to look up the row.
        GiftStubs.certifiedStore("13900000091");
        String coupon = GiftStubs.coupon("13900000091", "满100减20", "1");
        final GiftListActivity list = Robolectric.buildActivity(GiftListActivity.class, new Intent(app, GiftListActivity.class)).setup().get();
        // The pull-to-refresh wrapper holds the real GridView, so adapter counts come from
        // getRefreshableView.
        final GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.gv_lipin)).getRefreshableView();
        assertTrue(Stubs.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1, 10000));
        grid.performItemClick(null, 0, 0);
        // Waits up to 5 seconds for the detail screen's intent.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, Stubs.nextActivity(5000)).setup().get();
        final View submit = web.findViewById(R.id.tv_submit);
        submit.performClick();
        // The submit button hides itself once the request succeeds, and the coupon's status is
        // then expected to be "0".
        assertTrue(Stubs.await(() -> submit.getVisibility() == View.GONE, 10000));
        assertEquals("0", GiftStubs.row("gifts", "id", coupon).get("status").getAsString());
        web.findViewById(R.id.tv_del).performClick();
        assertTrue(Stubs.await(web::isFinishing, 10000));
        // The row lookup returns null once the coupon is deleted.
        assertNull(GiftStubs.row("gifts", "id", coupon));
        // the list hears "add_gift" and reloads without the coupon
        assertTrue(Stubs.await(() -> grid.getAdapter().getCount() == 0, 10000));
    }
}
