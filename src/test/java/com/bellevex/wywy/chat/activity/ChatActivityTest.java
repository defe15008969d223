package com.bellevex.wywy.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.A2;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.MainActivity;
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
        peer.subscribe("msg/p_1/u_" + peerId, 2, (t, m) -> got.add(new String(m.getPayload(), "UTF-8")));

        new ToChat().tochat(main, peerId);
        Intent chatIntent = Stubs.nextActivity(10000);
        assertEquals(ChatActivity.class.getName(), chatIntent.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好，在吗");
        chat.findViewById(R.id.btn_send).performClick();
        assertTrue(Stubs.await(() -> got.size() == 1, 10000));
        assertTrue(got.get(0).contains("你好，在吗") && got.get(0).contains("\"from\":\"" + me + "\""));

        peer.publish("msg/p_1/u_" + me, A2.chat(peerId, "用户0102", "在的").getBytes("UTF-8"), 2, false);
        RecyclerView list = chat.findViewById(R.id.activity_chat_new_xrecycleview);
        assertTrue(Stubs.await(() -> list.getAdapter().getItemCount() >= 2, 10000));
        peer.disconnect();
    }
}
