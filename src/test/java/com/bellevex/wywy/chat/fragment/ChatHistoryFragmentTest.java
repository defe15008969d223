/*
 * Checks the chat history list on MainActivity's message tab as MQTT messages from another user
 * arrive. In one test the app is already on MainActivity. It waits for a row showing the sender's
 * name, the last text and an unread count of 1, checks the main badge, then taps the row and
 * inspects the ChatActivity intent. The other test starts from the splash with a stored login and
 * waits for the app's broker connection. It sends two messages and expects an unread count of 2,
 * with both texts shown in order in the opened chat. The static helpers lay out the list and read
 * its first row.
 */
package com.bellevex.wywy.chat.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bellevex.stub.StubBroker;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.chat.activity.ChatActivity;
import com.bellevex.wywy.chat.bean.MessageForHistory;
import com.bellevex.wywy.testing.A2;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.ui.activity.loginreg.SplashActivity;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.SPUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatHistoryFragmentTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void aReceivedMessageListsItsSenderWithUnreadCountAndOpensTheChat() throws Exception {
        String peerId = A2.other("13800000112");
        MainActivity main = A2.main("13800000111").get();
        String me = CacheUtils.getUserId(RuntimeEnvironment.getApplication());
        MqttClient peer = A2.peer("peer" + peerId);
        peer.publish("msg/p_1/u_" + me, A2.chat(peerId, "用户0112", "有空吗").getBytes("UTF-8"), 2, false);

        main.findViewById(R.id.btn_msg).performClick();
        RecyclerView list = main.findViewById(R.id.fragment_chat_history_recyclerview);
        // Delivery is asynchronous, so each check polls. rowText gives an empty string until a row
        // exists.
        assertTrue(Stubs.await(() -> rowText(list, R.id.message).equals("有空吗"), 10000));
        assertTrue(Stubs.await(() -> rowText(list, R.id.name).equals("用户0112"), 10000));
        assertEquals("1", rowText(list, R.id.unread_msg_number));
        TextView unread = main.findViewById(R.id.unread_msg_number);
        // This badge is looked up from MainActivity's whole view and must be visible and show 1.
        assertTrue(Stubs.await(() -> unread.getVisibility() == View.VISIBLE && unread.getText().toString().equals("1"), 5000));

        row(list).findViewById(R.id.list_item_layout).performClick();
        Intent chat = Stubs.nextActivity(2000);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries the sender as a MessageForHistory whose id is the peer's id.
        assertEquals(peerId, ((MessageForHistory) chat.getSerializableExtra("extra_bean")).id);
        peer.disconnect();
    }

    @Test
    public void afterAStartWithAStoredLoginAPeersMessagesShowInTheListAndTheChat() throws Exception {
        String peerId = A2.other("13800000114");
        Accounts.registerAndLogIn("13800000113", "secret");
        A2.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        // The test builds MainActivity from the splash's next intent, so the first-start flag in
        // config_anim is cleared beforehand.
        SPUtils.setBoolean(app, "config_anim", SPUtils.ConfigXml.KEY_IS_FIRST_START.key, false);
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Stubs.nextActivity(6000)).setup().get();
        String me = CacheUtils.getUserId(app);
        // Publishing waits until the broker lists this user's client id, because messages sent
        // before the app subscribes could be lost.
        assertTrue(Stubs.await(() -> StubBroker.clients().contains(me), 10000));
        MqttClient peer = A2.peer("peer" + peerId);
        peer.publish("msg/p_1/u_" + me, A2.chat(peerId, "用户0114", "第一条").getBytes("UTF-8"), 2, false);
        peer.publish("msg/p_1/u_" + me, A2.chat(peerId, "用户0114", "第二条").getBytes("UTF-8"), 2, false);

        main.findViewById(R.id.btn_msg).performClick();
        RecyclerView list = main.findViewById(R.id.fragment_chat_history_recyclerview);
        // Both conditions share one wait: after two messages, the row must show the later text,
        // 第二条, and an unread count of 2.
        assertTrue(Stubs.await(() -> rowText(list, R.id.message).equals("第二条") && rowText(list, R.id.unread_msg_number).equals("2"), 10000));
        row(list).findViewById(R.id.list_item_layout).performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, Stubs.nextActivity(2000)).setup().get();
        RecyclerView messages = chat.findViewById(R.id.activity_chat_new_xrecycleview);
        assertTrue(Stubs.await(() -> texts(messages).equals(Arrays.asList("第一条", "第二条")), 10000));
        peer.disconnect();
    }

    /**
     * Returns the tv_chatcontent texts of the laid-out rows in child order, skipping rows without
     * that view. For example, the two messages above give [第一条, 第二条].
     */
    public static List<String> texts(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_chatcontent);
            if (t != null) texts.add(t.getText().toString());
        }
        return texts;
    }

    /**
     * Returns the first laid-out child holding list_item_layout, or null when the list has none.
     */
    public static View row(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.list_item_layout) != null) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Returns an empty string while the list has no row, so await conditions can compare the
     * result without a null check.
     */
    public static String rowText(RecyclerView list, int id) {
        View row = row(list);
        return row == null ? "" : ((TextView) row.findViewById(id)).getText().toString();
    }
}
