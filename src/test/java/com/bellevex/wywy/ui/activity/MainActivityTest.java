/*
 * Robolectric tests that drive MainActivity through three flows, each after Stubs.start in setUp,
 * with asynchronous outcomes polled by Stubs.await under a time limit. The first flow publishes a
 * payment notice on an MQTT push topic. It then checks the system notification, the dialog its tap
 * opens and the spoken amount. The second flow starts the app offline, brings the network back and
 * checks that the session returns without a second MainActivity and that chat messages reach the
 * restored user. The third flow seeds three schedule rows and checks the to-do badge and where it
 * leads.
 */
package com.bellevex.wywy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bellevex.stub.StubBroker;
import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.chat.activity.ChatActivity;
import com.bellevex.wywy.chat.fragment.ChatHistoryFragmentTest;
import com.bellevex.wywy.testing.A2;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.gift.DaiBanActivity1;
import com.bellevex.wywy.ui.activity.loginreg.SplashActivity;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.SPUtils;
import com.google.gson.JsonObject;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    /**
     * One notice travels from an MQTT publish to a notification, then from the notification's tap
     * to a dialog and to spoken text. The dialog shows the notice's content field as it is, while
     * the spoken phrase is a different sentence built around the same 12.50 amount.
     */
    @Test
    public void paymentPushIsNotifiedAndItsTapShowsItAndAnnouncesTheAmount() throws Exception {
        ActivityController<MainActivity> main = A2.main("13800000131");
        MqttClient server = A2.peer("pushserver");
        // The payload is a response envelope with result_code "0" and a one-element notice_list.
        // It is published with QoS 2 and retained set to false, so only a client already
        // subscribed receives it.
        server.publish("push/p_1/c_1", ("{\"Response\":{\"result_code\":\"0\",\"notice_list\":[{\"id\":\"n1\",\"type\":\"20\","
                + "\"show_type\":\"1\",\"title\":\"收款通知\",\"content\":\"微信收款12.50元\",\"voice_tip\":\"1\","
                + "\"option\":{\"amount\":\"12.50\"}}]}}").getBytes("UTF-8"), 2, false);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Delivery happens on the MQTT callback, so the count is polled for up to 10000. A second
        // delivery of the same notice would make the count 2, and the wait would fail.
        assertTrue(Stubs.await(() -> shadowOf(nm).getAllNotifications().size() == 1, 10000));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("收款通知", shadowOf(n).getContentTitle().toString());

        // The tap is simulated by taking the Intent saved inside the notification's PendingIntent
        // and passing it to the running activity through newIntent, rather than building a new
        // activity.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        main.newIntent(tap);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("微信收款12.50元", shadowOf(dialog).getMessage().toString());
        // ShadowTextToSpeech never calls the init listener by itself, so the test fires onInit
        // with SUCCESS before it reads the last spoken text.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("微信到账12.50元", shadowOf(tts).getLastSpokenText());
        server.disconnect();
    }

    /**
     * The app starts with no active network, gets it back, and is expected to restore the session
     * in the MainActivity it already has. A peer's chat messages must then show in the Messages
     * tab and in the chat screen in the order they were sent.
     */
    @Test
    public void networkBackAfterAnOfflineStartRestoresTheSessionWithoutASecondMain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The first-start flag in the config_anim preferences is cleared so that SplashActivity
        // goes on to MainActivity, as the next assertion expects.
        SPUtils.setBoolean(app, "config_anim", SPUtils.ConfigXml.KEY_IS_FIRST_START.key, false);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online NetworkInfo is saved before it is nulled, so the same object can be put back
        // later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash screen hands over only after a delay, so the started Intent is awaited for up
        // to 6000. Robolectric does not launch started activities, so the MainActivity is then
        // built by hand from that Intent.
        Intent main = Stubs.nextActivity(6000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        shadowOf(cm).setActiveNetworkInfo(online);
        // Changing the shadow's network info notifies no receivers, so the connectivity broadcast
        // is sent explicitly.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Stubs.await(() -> !TextUtils.isEmpty(CacheUtils.getSessionId(app)), 10000));
        // A null here means no activity was started within 1000 of the reconnect, so the restored
        // session reused the existing MainActivity.
        assertNull(Stubs.nextActivity(1000));

        // the chat follows the restored user: a peer's messages show in the Messages tab and in the chat
        String me = CacheUtils.getUserId(app);
        // Messages are sent only after the broker lists the restored user id among its clients, so
        // that the app is connected before anything is published to it.
        assertTrue(Stubs.await(() -> StubBroker.clients().contains(me), 10000));
        String peerId = A2.other("13800000133");
        MqttClient peer = A2.peer("peer" + peerId);
        // Both messages go to the user's own msg topic. The Messages tab should count them as 2
        // unread, and the chat should list them in publish order.
        peer.publish("msg/p_1/u_" + me, A2.chat(peerId, "用户0133", "第一条").getBytes("UTF-8"), 2, false);
        peer.publish("msg/p_1/u_" + me, A2.chat(peerId, "用户0133", "第二条").getBytes("UTF-8"), 2, false);
        activity.findViewById(R.id.btn_msg).performClick();
        RecyclerView list = activity.findViewById(R.id.fragment_chat_history_recyclerview);
        // The wait is for exactly "2" rather than for any text, so the row is clicked only after
        // both messages have arrived.
        assertTrue(Stubs.await(() -> "2".equals(ChatHistoryFragmentTest.rowText(list, R.id.unread_msg_number)), 10000));
        ChatHistoryFragmentTest.row(list).findViewById(R.id.list_item_layout).performClick();
        // The row click starts ChatActivity; its Intent is captured within 2000 and built into a
        // live activity.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, Stubs.nextActivity(2000)).setup().get();
        RecyclerView messages = chat.findViewById(R.id.activity_chat_new_xrecycleview);
        assertTrue(Stubs.await(() -> ChatHistoryFragmentTest.texts(messages).equals(Arrays.asList("第一条", "第二条")), 10000));
        peer.disconnect();
    }

    /**
     * Three schedule rows are written straight into the schedules table before MainActivity
     * starts, so the badge must read 3. A click on the menu entry must then start DaiBanActivity1.
     */
    @Test
    public void toDoCountShowsOnTheBadgeWhichOpensTheList() throws Exception {
        Intent intent = Accounts.registerAndLogIn("13800000132", "secret");
        for (int i = 0; i < 3; i++) {
            JsonObject row = new JsonObject();
            // Each row is keyed by the account's target_user_id from its user record, not by the
            // phone number.
            row.addProperty("user_id", StubServer.findUser("13800000132").get("target_user_id").getAsString());
            StubServer.table("schedules").add(row);
        }
        MainActivity main = A2.start(intent).get();
        TextView badge = main.findViewById(R.id.number);
        // Visibility and text sit in one condition, so the wait ends only when the badge is shown
        // and reads 3.
        assertTrue(Stubs.await(() -> badge.getVisibility() == View.VISIBLE && "3".equals(badge.getText().toString()), 10000));
        main.findViewById(R.id.tv_main_menu).performClick();
        assertEquals(DaiBanActivity1.class.getName(), Stubs.nextActivity(1000).getComponent().getClassName());
    }
}
