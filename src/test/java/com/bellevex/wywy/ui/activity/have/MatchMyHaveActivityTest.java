/*
 * Checks what happens when another user searches for a keyword found in the logged-in user's post.
 * The post's row in the have list must show a one-user notice, and tapping it opens the match
 * screen, which lists that user and opens a chat on click. The search row is seeded straight into
 * the stub server's searches table before the main screen starts, so the first load already sees
 * the match.
 */
package com.bellevex.wywy.ui.activity.have;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.chat.activity.ChatActivity;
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
public class MatchMyHaveActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void someoneNeedingWhatIOfferIsAnnouncedListedAndCanBeChattedWith() throws Exception {
        String other = A2.other("13800000202");
        Intent login = Accounts.registerAndLogIn("13800000201", "secret");
        A2.post(StubServer.findUser("13800000201").get("target_user_id").getAsString(), "出售二手自行车", "上海市");
        JsonObject need = new JsonObject();
        need.addProperty("user_id", other);
        need.addProperty("key_word", "自行车");
        // One searches row from the other user whose key_word is contained in the post text; this
        // one row is what gives the count of 1 in the notice.
        StubServer.table("searches").add(need);
        MainActivity main = A2.start(login).get();

        ListView list = main.getHaveFragment().getView().findViewById(R.id.listview);
        // Waits until position 1 exists, since that is the row inflated and checked below.
        assertTrue(Stubs.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 10000));
        // A fresh row with no convertView, so its notice reflects the adapter's current data.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_new_num).getVisibility());
        assertEquals("有1位用户正在寻找您提供的服务", ((TextView) row.findViewById(R.id.tv_new_num)).getText().toString());
        row.findViewById(R.id.rl_new_num).performClick();
        // The intent the notice click started; it is built into an activity below rather than
        // launched.
        Intent open = Stubs.nextActivity(1000);
        assertEquals(MatchMyHaveActivity.class.getName(), open.getComponent().getClassName());

        MatchMyHaveActivity matches = Robolectric.buildActivity(MatchMyHaveActivity.class, open).setup().get();
        ListView people = matches.findViewById(R.id.lv_same_peopel);
        // Position 1 again holds the first entry that is checked, so more than one item must be
        // present.
        assertTrue(Stubs.await(() -> people.getAdapter() != null && people.getAdapter().getCount() > 1, 10000));
        assertEquals("用户0202", ((TextView) people.getAdapter().getView(1, null, people).findViewById(R.id.tv_name)).getText().toString());
        people.performItemClick(null, 1, 0);
        // Clicking the listed person must start ChatActivity within 10 seconds.
        assertEquals(ChatActivity.class.getName(), Stubs.nextActivity(10000).getComponent().getClassName());
    }
}
