/*
 * Drives the nearby-posts tab of MainActivity against the stub server. Another user gets a
 * reviewed store and three posts in two cities, and the logged-in user opens the want tab in 附近
 * mode. The test then checks list order, the store discount on a row, the detail and store-page
 * intents, and the row menu's like and report actions. menu and text read rows by building fresh
 * row views from the adapter, not from the views on screen.
 */
package com.bellevex.wywy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevex.stub.CardHandlers;
import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.PostLists;
import com.bellevex.wywy.testing.A2;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.base.domain.WebViewNeedMsg;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.activity.want.WantDeatilActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;

@RunWith(RobolectricTestRunner.class)
public class WantFragmentTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void nearbyPostsOfOthersAreListedNearestFirstAndOpenTheirDetail() throws Exception {
        String other = A2.other("13800000192");
        Intent login = Accounts.registerAndLogIn("13800000191", "secret");
        // The store is reviewed first and then edited in place in the stores table, so the list
        // and store page later read this discount, summary and logo.
        CardHandlers.reviewStore(other, "6");
        StubServer.table("stores").get(0).addProperty("discount_rate", "0.15");
        StubServer.table("stores").get(0).addProperty("store_summary", "专业修车二十年");
        StubServer.table("stores").get(0).addProperty("logo", StubServer.baseUrl() + "files/logo.png");
        A2.post(other, "北京修自行车", "北京市");
        JsonObject post = A2.post(other, "人民广场修自行车", "上海市");
        // This post's latitude is set apart from the other Shanghai post, which fixes their
        // distance order; the assertions expect it after 人民广场.
        A2.post(other, "浦东送桶装水", "上海市").addProperty("latitude", "31.2900");
        // MainActivity.type is static and is set before start, so the app opens in 附近 mode.
        MainActivity.type = "附近";
        // no search before: the position is the one the app takes at its start
        MainActivity main = A2.start(login).get();
        main.findViewById(R.id.btn_want).performClick();

        ListView list = MainActivity.fragments[2].getView().findViewById(R.id.listview);
        // Waits until more than two rows have loaded, then expects exactly four, with the two
        // Shanghai posts at positions 1 and 2 in distance order.
        assertTrue(Stubs.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2, 10000));
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("人民广场修自行车", text(list, 1));
        assertEquals("浦东送桶装水", text(list, 2));
        // the author's store goes with his post
        assertEquals("全单8.5折", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_store_discount)).getText().toString());
        // Clicking position 1 opens the first Shanghai post, whose detail intent carries the post
        // as a serialized PostLists under have_detail_url.
        list.performItemClick(null, 1, 0);
        Intent detail = Stubs.nextActivity(1000);
        assertEquals(WantDeatilActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("人民广场修自行车", ((PostLists) detail.getSerializableExtra("have_detail_url")).content);
        // the detail's store link opens the store's page with the store's share fields
        Robolectric.buildActivity(WantDeatilActivity.class, detail).setup().get().findViewById(R.id.ll_store).performClick();
        WebViewNeedMsg page = (WebViewNeedMsg) Stubs.nextActivity(1000).getSerializableExtra(WebViewActivity.WEBVIEWNEEDINFO);
        JsonObject store = StubServer.table("stores").get(0);
        assertEquals(store.get("store_url").getAsString(), page.url);
        assertEquals("专业修车二十年", page.share_content);
        assertEquals(store.get("logo").getAsString(), page.share_img_url);

        // The like count is polled on the JsonObject that A2.post returned, so the stub has to
        // change that same object.
        menu(list, R.id.tv_zan); // the row menu's 赞 and 举报
        assertTrue(Stubs.await(() -> post.has("support_count") && "1".equals(post.get("support_count").getAsString()), 10000));
        // The report action shows a new dialog. The dialog that was latest before the click is
        // kept so that the wait can tell the new one from it.
        AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
        menu(list, R.id.tv_jubao);
        assertTrue(Stubs.await(() -> ShadowDialog.getLatestDialog() != before, 10000));
        ((ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).performItemClick(null, 1, 1);
        assertTrue(Stubs.await(() -> !StubServer.table("reports").isEmpty(), 10000));
        assertEquals(post.get("post_id").getAsString(), StubServer.table("reports").get(0).get("post_id").getAsString());
    }

    /**
     * Builds a new row view for position 1 on each call, clicks its menu icon, then clicks the
     * given item in the application's latest popup window.
     */
    private static void menu(ListView list, int item) {
        list.getAdapter().getView(1, null, list).findViewById(R.id.iv_want_item_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    /**
     * Returns the content text of the row at position, built with no convertView.
     */
    private static String text(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_content)).getText().toString();
    }
}
