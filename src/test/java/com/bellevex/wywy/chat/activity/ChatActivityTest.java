/*
 * Drives ChatActivity end to end under Robolectric, with MQTT clients acting as other users. The
 * first test opens a chat through ToChat and sends a typed message. It checks that the peer's
 * subscription receives it with the sender's id, then publishes a reply and waits for it in the
 * message list. The second test publishes an article notice before the chat is built, finds the
 * resulting card and opens its page. It then shares the page through the popup and checks the
 * recorded share, the shared URL and the coin balance. Both helpers lay out the RecyclerView so
 * its rows exist before they are searched.
 */
package com.bellevex.wywy.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import com.bellevex.stub.GiftStubs;
import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.chat.bean.MessageForHistory;
import com.bellevex.wywy.testing.A2;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.ToChat;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * Runs before each test. The two tests use different phone numbers, so neither reuses the
     * other's accounts.
     */
    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void messagesGoToThePeerAndTheirAnswerShowsInTheChat() throws Exception {
        String peerId = A2.other("13800000102");
        MainActivity main = A2.main("13800000101").get();
        String me = CacheUtils.getUserId(RuntimeEnvironment.getApplication());
        MqttClient peer = A2.peer("peer" + peerId);
        List<String> got = new CopyOnWriteArrayList<>();
        // Subscribing before sending ensures the outgoing message is not missed. The listener runs
        // on the MQTT client's thread, hence the CopyOnWriteArrayList that the test thread polls.
        peer.subscribe("msg/p_1/u_" + peerId, 2, (t, m) -> got.add(new String(m.getPayload(), "UTF-8")));

        new ToChat().tochat(main, peerId);
        // Robolectric does not launch started activities, so the intent ToChat starts is taken
        // from Stubs.nextActivity and built by hand.
        Intent chatIntent = Stubs.nextActivity(10000);
        assertEquals(ChatActivity.class.getName(), chatIntent.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好，在吗");
        chat.findViewById(R.id.btn_send).performClick();
        assertTrue(Stubs.await(() -> got.size() == 1, 10000));
        // The payload must carry both the typed text and a from field equal to this user's id.
        assertTrue(got.get(0).contains("你好，在吗") && got.get(0).contains("\"from\":\"" + me + "\""));

        // Topics end in u_ plus the recipient's id: the test listens on the peer's topic and
        // answers on this user's topic.
        peer.publish("msg/p_1/u_" + me, A2.chat(peerId, "用户0102", "在的").getBytes("UTF-8"), 2, false);
        RecyclerView list = chat.findViewById(R.id.activity_chat_new_xrecycleview);
        assertTrue(Stubs.await(() -> shows(list, "在的"), 10000));
        peer.disconnect();
    }

    @Test
    public void officialArticleCardOpensItsPageWhichSharesTheArticle() throws Exception {
        String account = A2.other("13800000104");
        A2.main("13800000103");
        String me = CacheUtils.getUserId(RuntimeEnvironment.getApplication());
        MqttClient bank = A2.peer("bank" + account);
        String base = StubServer.baseUrl();
        // The notice is published before ChatActivity is built, yet the test still expects its
        // card to appear. Its option carries the summary shown on the card and a share URL ending
        // in articles/123.html, which matches the article id 123 expected in the transmits table.
        bank.publish("msg/p_1/u_" + me, ("{\"Response\":{\"result_code\":\"0\",\"notice_list\":[{\"id\":\"a1\",\"from\":\"" + account
                + "\",\"content\":\"理财早知道\",\"user_name\":\"某银行\",\"type\":\"35\",\"option\":{\"title\":\"理财早知道\","
                + "\"summary\":\"本周理财要点\",\"h5Url\":\"" + base + "pages/user_help.html\",\"publish_time\":\"2026-01-01\","
                + "\"title_transmit\":\"理财早知道\",\"content_transmit\":\"本周理财要点\",\"url_transmit\":\"" + base
                + "articles/123.html\",\"img_url_transmit\":\"" + base + "files/a.png\",\"isShowGetCoin\":\"1\"}}]}}").getBytes("UTF-8"), 2, false);
        // The chat target is passed as extra_bean, the same extra the history list puts on its
        // chat intent.
        MessageForHistory peer = new MessageForHistory();
        peer.id = account;
        peer.current_uid = me;
        peer.user_name = "某银行";
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("extra_bean", peer)).setup().get();
        RecyclerView list = chat.findViewById(R.id.activity_chat_new_xrecycleview);
        assertTrue(Stubs.await(() -> card(list) != null, 10000));
        assertEquals("本周理财要点", ((TextView) card(list).findViewById(R.id.tv_content)).getText().toString());
        card(list).findViewById(R.id.rl_picture).performClick();

        Intent page = Stubs.nextActivity(1000);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        TextView share = web.findViewById(R.id.tv_menu);
        assertEquals("分享得金币", share.getText().toString());
        share.performClick();
        // Tapping the menu opens a PopupWindow, and its share_wx_zone button is reached through
        // the application's latest popup.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_wx_zone).performClick();
        // shared for coins: the backend records the article and credits the user
        assertTrue(Stubs.await(() -> !StubServer.table("transmits").isEmpty(), 10000));
        assertEquals("123", StubServer.table("transmits").get(0).get("article_id").getAsString());
        // startsWith lets the shared URL carry extra text after the article path.
        assertTrue(OnekeyShare.SHARED.get(OnekeyShare.SHARED.size() - 1).get("url").startsWith(base + "articles/123.html"));
        assertEquals(5, GiftStubs.coins("13800000103"));
        bank.disconnect();
    }

    /**
     * measure and layout with a fixed 480 by 1600 box make the RecyclerView create its child
     * views. Only rows that fit in that height are searched.
     */
    private static boolean shows(RecyclerView list, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_chatcontent);
            if (t != null && text.equals(t.getText().toString())) return true;
        }
        return false;
    }

    /**
     * Returns the first laid-out row holding rl_picture, the article card, or null while no such
     * row exists.
     */
    private static View card(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.rl_picture) != null) return list.getChildAt(i);
        }
        return null;
    }
}
