/*
 * Seeds one withdrawal row for a new user, opens the withdrawal records from the wallet home, and
 * checks the row's text, paging and details link. The row's create_time is expected to appear as
 * its date part alone. Loading the next page must not duplicate the single record, and tapping the
 * row must start WebViewActivity with the row's details_url.
 */
package com.bellevex.wywy.ui.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WithdrawRecordActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void theUsersWithdrawalsAreListed() throws Exception {
        String me = WalletKit.logIn("13800000109");
        JsonObject w = new JsonObject();
        w.addProperty("user_id", me);
        w.addProperty("cents", 5000L);
        w.addProperty("create_time", "2026-12-01 10:00:00");
        w.addProperty("desc", "提现到中国工商银行(0123)");
        w.addProperty("amount", "50.00");
        w.addProperty("id", "W1");
        w.addProperty("details_url", StubServer.baseUrl() + "wallet/withdraw/W1");
        StubServer.table("withdrawals").add(w);
        MyWalletAcivity home = Robolectric.buildActivity(MyWalletAcivity.class).setup().get();
        home.findViewById(R.id.tv_jilu).performClick();
        WithdrawRecordActivity records = Robolectric.buildActivity(WithdrawRecordActivity.class, Stubs.nextActivity(1000)).setup().get();
        assertTrue(Stubs.await(() -> WalletKit.shows(records, "提现到中国工商银行(0123)"), 10000));
        assertTrue(WalletKit.shows(records, "2026-12-01"));
        // pulling up for more asks for the next page: the one record is not repeated
        records.findViewById(R.id.xlistview_footer_content).performClick();
        android.widget.ListView list = records.findViewById(R.id.xListView);
        // An always-false condition turns await into a plain 1.5-second pause for the next page's
        // answer, and its result is ignored.
        Stubs.await(() -> false, 1500); // the next page's answer
        // The list's adapter wraps header and footer views, so the record count is read from the
        // wrapped adapter. A count of 1 means the second page added nothing.
        assertEquals(1, ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        // a row opens the withdrawal's details page
        records.findViewById(R.id.item_rootview_record).performClick();
        Intent page = Stubs.nextActivity(1000);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The details URL travels under the extra key deatilUrl.
        assertEquals(StubServer.baseUrl() + "wallet/withdraw/W1", page.getStringExtra("deatilUrl"));
    }
}
