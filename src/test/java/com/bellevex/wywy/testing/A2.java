package com.bellevex.wywy.testing;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.bellevex.stub.StubBroker;
import com.bellevex.stub.StubServer;
import com.bellevex.wywy.chat.bean.MessageForHistory;
import com.bellevex.wywy.chat.bean.MessageForPush;
import com.bellevex.wywy.chat.obser.ChatManager;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.google.gson.JsonObject;

import org.apache.http.NameValuePair;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the main-tab, post and chat tests: a signed-in MainActivity, commands of any Action, MQTT peers. */
public final class A2 {

    private A2() {
    }

    /** Registers and logs in, then starts the MainActivity the login opens and waits for its MQTT connection. */
    public static ActivityController<MainActivity> main(String mobile) throws Exception {
        return start(Accounts.registerAndLogIn(mobile, "secret"));
    }

    /** Starts MainActivity with the intent the login opened and waits for its MQTT connection. */
    public static ActivityController<MainActivity> start(Intent intent) throws Exception {
        // the chat client and chat DB are app-wide statics: close those an earlier test of this JVM left (a client
        // left reconnecting under the same user id would take this test's messages)
        closeChatClient();
        ChatManager.getDbUtils().delete(MessageForPush.class, null);
        ChatManager.getDbUtils().delete(MessageForHistory.class, null);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        String me = CacheUtils.getUserId(RuntimeEnvironment.getApplication());
        assertTrue(Stubs.await(() -> StubBroker.clients().contains(me), 10000));
        return c;
    }

    /** Closes the chat client and unsets the chat DB, as a new process starts without them. */
    public static void newProcess() throws Exception {
        closeChatClient();
        java.lang.reflect.Field db = ChatManager.class.getDeclaredField("dbUtils");
        db.setAccessible(true);
        db.set(null, null);
    }

    private static void closeChatClient() throws Exception {
        java.lang.reflect.Field f = ChatManager.class.getDeclaredField("mqttAndroidClient");
        f.setAccessible(true);
        Object android = f.get(ChatManager.getInstance());
        if (android == null) return;
        java.lang.reflect.Field c = android.getClass().getDeclaredField("client");
        c.setAccessible(true);
        org.eclipse.paho.client.mqttv3.MqttAsyncClient client = (org.eclipse.paho.client.mqttv3.MqttAsyncClient) c.get(android);
        try {
            client.disconnectForcibly(0, 100, false);
        } catch (Exception ignored) {
            // already disconnected
        }
        try {
            client.close(true);
        } catch (Exception ignored) {
            // already closed
        }
    }

    /** Registers another account and returns its user id. */
    public static String other(String mobile) {
        Accounts.register(mobile, "secret");
        return StubServer.findUser(mobile).get("target_user_id").getAsString();
    }

    /** Sends a command of any Action as the signed-in app user and returns the whole answer. */
    public static String send(String action, String cmd, String... pairs) {
        Context c = RuntimeEnvironment.getApplication();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        MyHttpUtils.addParams(params, "cmd", cmd);
        for (int i = 0; i < pairs.length; i += 2) {
            MyHttpUtils.addParams(params, pairs[i], pairs[i + 1]);
        }
        return MyHttpUtils.getJsonString(c, params, "api/", action, "", false, false, false, false);
    }

    /** A post row of another user, as the post commands keep it. */
    public static JsonObject post(String userId, String content, String city) {
        JsonObject p = new JsonObject();
        p.addProperty("post_id", String.valueOf(StubServer.table("posts").size() + 9001));
        p.addProperty("user_id", userId);
        p.addProperty("content", content);
        p.addProperty("city", city);
        p.addProperty("province", city);
        p.addProperty("area", "黄浦区");
        p.addProperty("address", city + "人民大道200号");
        p.addProperty("latitude", "31.2304");
        p.addProperty("longitude", "121.4737");
        p.addProperty("create_time", "2026-01-01 10:00:00");
        StubServer.table("posts").add(p);
        return p;
    }

    /** An MQTT client of the stand-in broker, with the app's user and password. */
    public static MqttClient peer(String clientId) throws Exception {
        MqttClient client = new MqttClient("tcp://127.0.0.1:" + port(), clientId, new MemoryPersistence());
        MqttConnectOptions o = new MqttConnectOptions();
        o.setUserName("admin");
        o.setPassword("MQTT_PASSWORD".toCharArray());
        client.connect(o);
        return client;
    }

    private static String port() throws Exception {
        java.util.Properties p = new java.util.Properties();
        try (java.io.InputStream in = new java.io.FileInputStream("src/main/assets/wywy.properties")) {
            p.load(in);
        }
        return p.getProperty("MQTT_PORT").trim();
    }

    /** A chat message as the app sends it (Utils.getSendMessage). */
    public static String chat(String from, String nick, String content) {
        return "{\"Response\":{\"result_code\":\"0\",\"notice_list\":[{\"id\":\"" + System.nanoTime()
                + "\",\"from\":\"" + from + "\",\"content\":\"" + content + "\",\"user_name\":\"" + nick
                + "\",\"user_head_img\":\"\",\"type\":\"34\",\"create_time\":\"2026-01-01 10:00:00\"}]}}";
    }

    /** Opens the chat with an official account the way the app's "chat" buttons do (ToChat), taps its menu entry
     *  name and then, when given, the entry sub of the list that opens; returns the screen the app starts. */
    public static Intent officialMenu(String accountId, String name, String sub) throws Exception {
        new com.bellevex.wywy.utils.ToChat().tochat(Robolectric.buildActivity(android.app.Activity.class).setup().get(), accountId);
        com.bellevex.wywy.chat.activity.ChatActivity chat = Robolectric.buildActivity(
                com.bellevex.wywy.chat.activity.ChatActivity.class, Stubs.nextActivity(10000)).setup().get();
        android.view.ViewGroup menu = chat.findViewById(com.bellevex.tzhdd.R.id.ll_menu);
        assertTrue(Stubs.await(() -> menu.getChildCount() > 0, 10000));
        for (int i = 0; i < menu.getChildCount(); i++) {
            android.widget.TextView t = menu.getChildAt(i).findViewById(com.bellevex.tzhdd.R.id.textView);
            if (name.equals(t.getText().toString())) menu.getChildAt(i).performClick();
        }
        if (sub != null) {
            android.widget.ListView list = (android.widget.ListView) org.robolectric.Shadows.shadowOf(
                    RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            for (int i = 0; i < list.getCount(); i++) if (sub.equals(list.getItemAtPosition(i))) list.performItemClick(null, i, i);
        }
        return Stubs.nextActivity(10000);
    }
}
