/*
 * Has another user post two offers, stores a saved search for the logged-in user on the backend,
 * and checks that the want tab announces the matches and lists them. Only one of the two posts
 * contains the keyword, so the banner reports one new supply message. The listed match then opens
 * its detail page.
 */
package com.bellevex.wywy.ui.activity.want;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.A2;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatchMyWantActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void offersMatchingMySearchAreAnnouncedOnTheWantTabAndListed() throws Exception {
        String other = A2.other("13800000212");
        Intent login = Accounts.registerAndLogIn("13800000211", "secret");
        A2.post(other, "出售二手自行车", "上海市");
        A2.post(other, "浦东送桶装水", "上海市");
        JsonObject need = new JsonObject();
        // The saved search is keyed by the user's target_user_id from the backend's user record,
        // not by the mobile number.
        need.addProperty("user_id", StubServer.findUser("13800000211").get("target_user_id").getAsString());
        need.addProperty("key_word", "自行车");
        StubServer.table("searches").add(need);
        MainActivity main = A2.start(login).get();
        main.findViewById(R.id.btn_want).performClick();

        // The want tab is read from MainActivity's static fragments array at index 2, after the
        // btn_want click.
        View want = MainActivity.fragments[2].getView();
        TextView banner = want.findViewById(R.id.tv_new_num);
        assertTrue(Stubs.await(() -> "您搜索的自行车有1条新供应消息".equals(banner.getText().toString()), 10000));
        want.findViewById(R.id.rl).performClick();
        Intent open = Stubs.nextActivity(1000);
        assertEquals(MatchMyWantActivity.class.getName(), open.getComponent().getClassName());

        MatchMyWantActivity matches = Robolectric.buildActivity(MatchMyWantActivity.class, open).setup().get();
        ListView list = matches.findViewById(R.id.listview);
        // The match is read at adapter position 1, so the wait requires more than one row before
        // indexing.
        assertTrue(Stubs.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 10000));
        assertEquals("出售二手自行车", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_content)).getText().toString());
        list.performItemClick(null, 1, 0);
        assertEquals(WantDeatilActivity.class.getName(), Stubs.nextActivity(1000).getComponent().getClassName());
    }
}
