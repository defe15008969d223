/*
 * Checks the actions on another user's profile. The other user is found by searching for their id,
 * and the result row opens the profile, which first shows the stranger label. The test then
 * follows and unfollows, sets a remark name and reports through the overflow menu. Next it checks
 * that chat starts ChatActivity and that blocking closes the profile. Each step is checked against
 * the stub server's tables or the userRelation command. menu opens the overflow popup and taps one
 * of its items.
 */
package com.bellevex.wywy.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.chat.activity.ChatActivity;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TargetUserInforActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    private static void menu(TargetUserInforActivity profile, int item) {
        profile.findViewById(R.id.iv_menu).performClick();
        // The item is looked up in the newest popup, which is the one the menu tap just opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    @Test
    public void otherUserIsFollowedRemarkedReportedChattedAndBlocked() throws Exception {
        Accounts.register("13900002702", "secret");
        String other = StubServer.findUser("13900002702").get("target_user_id").getAsString();
        UserTests.logIn("13900002701");
        // found through the user search, whose row opens the profile
        AddContactSearchActivity search = Robolectric.buildActivity(AddContactSearchActivity.class).setup().get();
        EditText query = search.findViewById(R.id.query);
        // The search is run on the user id, not on the mobile number.
        query.setText(other);
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Stubs.await(() -> "用户2702".equals(((TextView) search.findViewById(R.id.name)).getText().toString()), 10000));
        search.findViewById(R.id.ll).performClick();
        TargetUserInforActivity profile = Robolectric.buildActivity(TargetUserInforActivity.class, Stubs.nextActivity(1000)).setup().get();
        // tv_guangxi shows the relation, and tv_quxiao is the follow toggle whose label changes.
        TextView relation = profile.findViewById(R.id.tv_guangxi), follow = profile.findViewById(R.id.tv_quxiao);
        assertTrue(Stubs.await(() -> "陌生人".equals(relation.getText().toString()), 10000));
        assertEquals("用户2702", ((TextView) profile.findViewById(R.id.tv_name)).getText().toString());

        follow.performClick();
        // After one tap the toggle reads "取消关注" and the follow list holds the id. A second tap
        // returns the relation to "陌生人" and removes the id.
        assertTrue(Stubs.await(() -> "取消关注".equals(follow.getText().toString()), 10000));
        assertTrue(UserTests.call("userRelation", "getFollowList").contains("\"user_id\":\"" + other + "\""));
        follow.performClick();
        assertTrue(Stubs.await(() -> "陌生人".equals(relation.getText().toString()), 10000));
        assertTrue(!UserTests.call("userRelation", "getFollowList").contains(other));

        profile.findViewById(R.id.tv_mark).performClick();
        AlertDialog remark = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.et)).setText("老同学");
        // The remark must show on tv_mark and be stored as the first user_marks row.
        remark.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView mark = profile.findViewById(R.id.tv_mark);
        assertTrue(Stubs.await(() -> "老同学".equals(mark.getText().toString()), 10000));
        assertEquals("老同学", StubServer.table("user_marks").get(0).get("mark_name").getAsString());

        menu(profile, R.id.tv_scan);
        // The report dialog is told apart from the earlier remark dialog by waiting until the
        // newest dialog is a different one.
        assertTrue(Stubs.await(() -> ShadowDialog.getLatestDialog() != remark, 10000));
        ((ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).performItemClick(null, 1, 1);
        assertTrue(Stubs.await(() -> !StubServer.table("reports").isEmpty(), 10000));
        assertTrue(StubServer.table("reports").get(0).get("report_text").getAsString().endsWith("举报用户" + other));

        profile.findViewById(R.id.tv_chat).performClick();
        // Opening chat may take a while, so the wait here is long.
        Intent chat = Stubs.nextActivity(10000);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());

        profile.findViewById(R.id.tv_lahei).performClick(); // "加入黑名单", as the menu's 拉黑
        // Blocking closes the profile, and the server's blacklist must then contain the other
        // user's id.
        assertTrue(Stubs.await(profile::isFinishing, 10000));
        assertTrue(UserTests.call("userRelation", "getBlackList").contains("\"user_id\":\"" + other + "\""));
    }
}
