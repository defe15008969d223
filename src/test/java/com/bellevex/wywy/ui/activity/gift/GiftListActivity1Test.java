/*
 * Checks that a user's own giveaway shows in GiftListActivity1 and can be taken off the shelf from
 * its detail page. One donation is seeded, and the test waits until the grid holds exactly that
 * entry. Clicking the entry must launch WebViewActivity, and on that page tv_xiajia is clicked.
 * Once the page finishes, the stored donation's status must read "3".
 */
package com.bellevex.wywy.ui.activity.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.GridView;

import com.bellevex.stub.GiftStubs;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.gridviewpulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GiftListActivity1Test {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void myGiveawayOpensItsDetailWhereItIsTakenOffTheShelf() throws Exception {
        Accounts.registerAndLogIn("13900000081", "secret1");
        String donation = GiftStubs.donation("13900000081", "手工香皂", 5, "3");
        GiftListActivity1 list = Robolectric.buildActivity(GiftListActivity1.class, new Intent(app, GiftListActivity1.class)).setup().get();
        final GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.gv_lipin)).getRefreshableView();
        // The null check keeps the poll from throwing while the grid has no adapter yet.
        assertTrue(Stubs.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1, 10000));
        // A null view is passed with position and id 0, so only the first entry's position reaches
        // the listener.
        grid.performItemClick(null, 0, 0);
        Intent detail = Stubs.nextActivity(5000);
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, detail).setup().get();
        web.findViewById(R.id.tv_xiajia).performClick();
        // The page finishing is taken as the sign that the take-down request returned.
        assertTrue(Stubs.await(web::isFinishing, 10000));
        // The status is read from the stored donation row as a string, not as a number.
        assertEquals("3", GiftStubs.row("donations", "id", donation).get("status").getAsString());
    }
}
