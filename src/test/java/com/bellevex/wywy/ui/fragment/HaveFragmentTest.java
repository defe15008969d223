/*
 * Covers the have tab of the main screen for a user with posts of their own. The list shows only
 * the user's own posts and opens their detail. Other users' searches that match those posts raise
 * the tab's badge and a count row, which opens the matched posts. Posts and logins reach the
 * backend through A2 and Accounts before MainActivity is built, and the later searches are sent
 * while it runs.
 */
package com.bellevex.wywy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.PostLists;
import com.bellevex.wywy.testing.A2;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.ui.activity.have.HaveDeatilActivity;
import com.bellevex.wywy.ui.activity.have.HaveListActivity;
import com.bellevex.wywy.utils.MyHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HaveFragmentTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void myPostsAreListedAndOneOpensItsDetail() throws Exception {
        // Logging in first provides the target_user_id that A2.post needs for the user's own post.
        Intent login = Accounts.registerAndLogIn("13800000151", "secret");
        String me = StubServer.findUser("13800000151").get("target_user_id").getAsString();
        A2.post(me, "出售二手自行车", "上海市");
        // A post by another user is added so that the count check proves it is left out.
        A2.post(A2.other("13800000152"), "别人的信息", "上海市");
        MainActivity main = A2.start(login).get();

        ListView list = main.getHaveFragment().getView().findViewById(R.id.listview);
        // The adapter count includes header and footer views, so one own post gives 1 plus those.
        // Position 1 then holds that post.
        assertTrue(Stubs.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + list.getHeaderViewsCount()
                + list.getFooterViewsCount(), 10000));
        main.findViewById(R.id.btn_have).performClick();
        assertTrue(Stubs.await(() -> main.getHaveFragment().isVisible(), 2000));
        list.performItemClick(null, 1, 0);
        Intent detail = Stubs.nextActivity(1000);
        assertEquals(HaveDeatilActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("出售二手自行车", ((PostLists) detail.getSerializableExtra("have_detail_url")).content);
    }

    @Test
    public void anotherUsersSearchForMyPostRaisesTheBadgeAndTheHeaderWhichListsThePost() throws Exception {
        A2.other("13800000154");
        A2.other("13800000155");
        Intent login = Accounts.registerAndLogIn("13800000153", "secret");
        String me = StubServer.findUser("13800000153").get("target_user_id").getAsString();
        String pid = A2.post(me, "出售二手自行车", "上海市").get("post_id").getAsString();
        String pid2 = A2.post(me, "出售旧电脑", "上海市").get("post_id").getAsString();
        MainActivity main = A2.start(login).get();
        ListView list = main.getHaveFragment().getView().findViewById(R.id.listview);
        assertTrue(Stubs.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 10000));
        TextView badge = main.findViewById(R.id.unread_have_number);
        // The badge starts hidden, since no one has searched yet.
        assertEquals(View.GONE, badge.getVisibility());

        // The other user logs in through A2.send, and the sessionId taken from the answer makes
        // the search come from that user.
        String other = MyHttpUtils.getStringByStr(A2.send("user", "login", "username", "13800000154", "password", "secret"), "sessionId");
        A2.send("post", "search", "sessionId", other, "keyWord", "自行车");
        assertTrue(Stubs.await(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()), 10000));
        // Adapter position 1 is read for the count row once the badge shows 1.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("有1位用户正在寻找您提供的服务", ((TextView) row.findViewById(R.id.tv_new_num)).getText().toString());

        // a second user's search matches my other post: the push carries both matched posts
        String third = MyHttpUtils.getStringByStr(A2.send("user", "login", "username", "13800000155", "password", "secret"), "sessionId");
        A2.send("post", "search", "sessionId", third, "keyWord", "电脑");
        assertTrue(Stubs.await(() -> "2".equals(badge.getText().toString()), 10000));
        View header = list.getAdapter().getView(1, null, list);
        assertEquals("有2位用户正在寻找您提供的服务", ((TextView) header.findViewById(R.id.tv_new_num)).getText().toString());
        header.findViewById(R.id.rl_new_num).performClick();
        Intent open = Stubs.nextActivity(1000);
        assertEquals(HaveListActivity.class.getName(), open.getComponent().getClassName());
        // The list passed to HaveListActivity holds both matched post ids, in the order the posts
        // were made.
        assertEquals(Arrays.asList(pid, pid2), open.getSerializableExtra("have_data_list"));
    }
}
