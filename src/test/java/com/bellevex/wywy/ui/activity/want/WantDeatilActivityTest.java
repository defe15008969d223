/*
 * Opens the detail page for another user's post, likes it twice, and then starts a chat with its
 * author. The first like shows the like row and raises the backend row's support_count to 1, while
 * the second only brings the already-liked toast.
 */
package com.bellevex.wywy.ui.activity.want;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.PostMessageInfo;
import com.bellevex.wywy.chat.activity.ChatActivity;
import com.bellevex.wywy.chat.bean.MessageForHistory;
import com.bellevex.wywy.testing.A2;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WantDeatilActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void someonesPostCanBeLikedOnceAndItsAuthorChattedWith() throws Exception {
        String other = A2.other("13800000232");
        JsonObject post = A2.post(other, "人民广场修自行车", "上海市");
        MainActivity main = A2.main("13800000231").get();
        // The post object comes from a get_range_post request (page 0, type 2) parsed into
        // PostMessageInfo. Its first entry is passed under the have_detail_url extra.
        PostMessageInfo info = new Gson().fromJson(A2.send("post", "get_range_post", "page", "0", "type", "2"), PostMessageInfo.class);
        Intent open = new Intent(main, WantDeatilActivity.class).putExtra("have_detail_url", info.Response.post_list.get(0));

        WantDeatilActivity detail = Robolectric.buildActivity(WantDeatilActivity.class, open).setup().get();
        assertEquals("人民广场修自行车", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        detail.findViewById(R.id.iv_zan).performClick();
        assertTrue(Stubs.await(() -> detail.findViewById(R.id.ll_zan).getVisibility() == View.VISIBLE, 10000));
        // The count is read from the JsonObject that A2.post returned, which the test expects the
        // like to update.
        assertEquals("1", post.get("support_count").getAsString());
        detail.findViewById(R.id.iv_zan).performClick();
        assertTrue(Stubs.await(() -> "您已点过赞!".equals(ShadowToast.getTextOfLatestToast()), 2000));

        detail.findViewById(R.id.iv_have_deatil_refresh).performClick();
        // The chat intent gets a ten-second wait, and its extra_bean must carry the author's id.
        Intent chat = Stubs.nextActivity(10000);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(other, ((MessageForHistory) chat.getSerializableExtra("extra_bean")).id);
    }
}
