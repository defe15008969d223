/*
 * Checks the detail screen of a user's own post. It must list another user's matching search and
 * show the supporters area. A refresh without enough coins must lead to the coin-shaking screen,
 * and delete must remove the post. The post, its supporter and a search row are seeded in the stub
 * server, and the post is opened from the main screen's have list. Deletion is checked both in the
 * stub's posts table and in the have list falling back to its header and footer views.
 */
package com.bellevex.wywy.ui.activity.have;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.A2;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.ui.activity.coins.ShakeCoinsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HaveDeatilActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void detailShowsMatchesAndSupportersRefreshWithoutCoinsGoesToShakeAndDeleteRemovesIt() throws Exception {
        String other = A2.other("13800000162");
        Intent login = Accounts.registerAndLogIn("13800000161", "secret");
        JsonObject post = A2.post(StubServer.findUser("13800000161").get("target_user_id").getAsString(), "出售二手自行车", "上海市");
        JsonArray fans = new JsonArray();
        fans.add(other);
        // One supporter is attached so that the ll_zan area has something to show.
        post.add("supporters", fans);
        JsonObject need = new JsonObject();
        need.addProperty("user_id", other);
        need.addProperty("key_word", "自行车");
        // A search by the other user whose key_word appears in the post text; this is the single
        // entry expected in lv_comment.
        StubServer.table("searches").add(need);
        MainActivity main = A2.start(login).get();
        ListView list = main.getHaveFragment().getView().findViewById(R.id.listview);
        // More than one item is required because the click below uses position 1; the last check
        // shows that the list also holds header and footer views.
        assertTrue(Stubs.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 10000));
        list.performItemClick(null, 1, 0);

        HaveDeatilActivity detail = Robolectric.buildActivity(HaveDeatilActivity.class, Stubs.nextActivity(1000)).setup().get();
        ListView matches = detail.findViewById(R.id.lv_comment);
        assertTrue(Stubs.await(() -> matches.getAdapter().getCount() == 1, 10000));
        assertTrue(Stubs.await(() -> detail.findViewById(R.id.ll_zan).getVisibility() == View.VISIBLE, 5000));

        detail.findViewById(R.id.iv_have_deatil_refresh).performClick();
        // The refresh must fail with a dialog whose message contains 金币不足, and confirming it must
        // start ShakeCoinsActivity.
        assertTrue(Stubs.await(() -> Stubs.dialogMessage() != null && Stubs.dialogMessage().contains("金币不足"), 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals(ShakeCoinsActivity.class.getName(), Stubs.nextActivity(1000).getComponent().getClassName());

        detail.findViewById(R.id.tv_have_del).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation text must match exactly before tv_ok is clicked.
        assertEquals("确认删除这条信息吗?", Stubs.dialogMessage());
        confirm.findViewById(R.id.tv_ok).performClick();
        assertTrue(Stubs.await(detail::isFinishing, 10000));
        // The seeded post must no longer be in the stub's posts table.
        assertFalse(StubServer.table("posts").contains(post));
        // After deletion only header and footer views may remain, so no post rows are left in the
        // have list.
        assertTrue(Stubs.await(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount(), 5000));
    }
}
