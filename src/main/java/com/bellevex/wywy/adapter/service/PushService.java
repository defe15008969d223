/*
 * Keeps an MQTT connection to a broker open from an Android service that is driven by intents
 * whose action has the form "<id>.<command>". onStartCommand takes the client id from the prefix
 * of the action and sends the command to start, stop, keepAlive, reconnectIfNecessary or publish.
 * Connecting, subscribing, publishing and disconnecting are posted to one background
 * HandlerThread, so they run in the order they were posted. A successful connect subscribes to
 * four topics, makes the service the client's callback, marks it started, schedules a repeating
 * alarm that sends a KEEPALIVE intent back to the service, and registers a connectivity receiver.
 * Lost connections, failed heartbeats and network changes all lead to reconnectIfNecessary, which
 * retries after a growing delay.
 */
package com.bellevex.wywy.adapter.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.LogUtils;

import java.util.Locale;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;

/**
 * Implements MqttCallback, so the Paho client reports lost connections, arrived messages and
 * completed deliveries to this instance. The instance is also the lock used by the synchronized
 * methods and by the posted runnables that lock PushService.this.
 */
public class PushService extends Service implements MqttCallback {
    public static final String DEBUG_TAG = "wywyPushService"; // Log标签
    /**
     * Evaluated once, when the class is initialised, so a broker address that changes later in
     * BaseApplication is not picked up here.
     */
    public static final String MQTT_BROKER = BaseApplication.getMqttUrl();
    public static String MQTT_URL_FORMAT ="tcp://%s:%d";// 服务器地址（协议+地址+端口号）
    private final String MQTT_THREAD_NAME = "MqttService[" + DEBUG_TAG + "]"; // 线程名称
    public final int MQTT_QOS_0 = 0; // QOS Level 0 ( Delivery Once no confirmation
    // )
    public final int MQTT_QOS_1 = 1; // QOS Level 1 ( Delivery at least Once with
    // confirmation )
    public final int MQTT_QOS_2 = 2; // QOS Level 2 ( Delivery only once with
    // confirmation with handshake )
    private int MQTT_KEEP_ALIVE = 1000 * 60 * 4;// 客户端和服务器保持心跳联络的时间间隔
    /**
     * Passed to setKeepAliveInterval in seconds, so the Paho client pings every 60 s. This is
     * separate from the alarm-driven heartbeat, which uses MQTT_KEEP_ALIVE (240000 ms, 4 minutes).
     */
    private int MQTT_TIME_INTERVAL = 60;// 心跳间隔（秒）
    /**
     * String.format fills each %s. "+" is the MQTT single-level wildcard, so with id "42" the
     * pattern "notice/+/u_42" matches any one middle segment, e.g. "notice/x/u_42".
     */
    private String MQTT_TOPIC_1_FORAMT = "notice/+/u_%s";
    private String MQTT_TOPIC_3_FORAMT = "push/p_%s/c_%s";
    private String MQTT_TOPIC_FOR_MSG = "msg/p_%s/u_%s";
    private String MQTT_KEEP_ALIVE_TOPIC_FORAMT = "keepAlive/p_%s/u_%s";
    /**
     * The heartbeat payload is a single zero byte. sendKeepAlive publishes it at QoS 0.
     */
    private byte[] MQTT_KEEP_ALIVE_MESSAGE = { 0 };

    // 粘性心跳包，在数据通行基础上按照以上时间间隔发送，用来告诉服务器这个客户端还在线，以确保TCP/IP的超时不会出现问题

    // QOS心跳包发送级别，仅保证发送一次到达
    private int MQTT_KEEP_ALIVE_QOS = MQTT_QOS_0;
    /**
     * connect() builds its own conOptions and sets cleanSession to false there directly instead of
     * reading this field.
     */
    private boolean MQTT_CLEAN_SESSION = false;// 设置是否清空session,这里如果设置为false表示服务器会保留客户端的连接记录，
    /**
     * Overwritten by every command that reaches onStartCommand. It serves as the Paho client id,
     * as a topic segment and as the prefix of the alarm intent action.
     */
    private String MQTT_CLIENT_ID; // 客户端标识,
    private String DEVICE_ID_FORMAT = "an_%s";
    protected String TAG = " PushService";
    /**
     * startKeepAlives writes true under this key and stopKeepAlives writes false.
     */
    public String PREF_STARTED = "start"; // 心跳是否启动的存储键
    /**
     * Set to true only on the connection thread, after connect and subscribe have succeeded.
     * Cleared by the runnable that stop() posts.
     */
    private boolean mStarted = false; // 服务是否已经启动，判断服务是否开启
    private final IBinder mBinder = new LocalBinder();
    private MqttDefaultFilePersistence mDataStore; // 消息存储
    private MqttConnectOptions mOpts; // 连接参数设置
    private MqttTopic mKeepAliveTopic; // 主题
    /**
     * Backed by a single HandlerThread, so posted runnables run one at a time and in the order
     * they were posted.
     */
    private Handler mConnHandler; // 处理线程消息,确保连接的串行化
    private MqttClient mClient; // MQTT客户端
    private MqttConnectOptions conOptions; // 这是一个用于将参数设置包装在一起的类属性,即配置服务器连接参数（用户名、密码等）
    private AlarmManager mAlarmManager; // 警报管理器
    private SharedPreferences mPrefs; // 本地存贮
    private ConnectivityManager mConnectivityManager; // 网络连接管理
    private PushMsgDeal pushMsgDeal;
    /**
     * Delay in ms for the next reconnect attempt. Each attempt that runs adds stepLength until
     * maxStep is reached, and then the delay goes back to 0. The successive delays are 0, 180000,
     * 360000, 540000, 720000, then 0 again.
     */
    private int step = 0;
    private int stepLength = 3 * 60 * 1000;
    private int maxStep = 12 * 60 * 1000;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * 获得Service实例
     */
    public class LocalBinder extends Binder {
        /**
         * Package-private, so only callers that bind from the same package can reach the service
         * instance.
         */
        PushService getService() {
            return PushService.this;
        }
    }

    public static void actionStart(Context ctx) {
        Log.i(DEBUG_TAG, "收到启动推送命令---->准备启动推送服务");
    }

    /**
     * Sends "<userId>.STOP", so onStartCommand reads the user id as the client id. The
     * "isConnection" cache flag is set to false straight away, before the service has handled the
     * stop.
     */
    public static void actionStop(Context ctx) {
        Log.i(DEBUG_TAG, "收到停止推送命令---->准备停止推送服务");
        String user_id = CacheUtils.getUserId(ctx);
        Intent i1 = new Intent(ctx, PushService.class);
        i1.setAction(user_id + ".STOP");
        ctx.startService(i1);

        CacheUtils.saveConstantsCache(ctx, "isConnection", false);

    }

    /**
     * Same action scheme as actionStop. The service sends the heartbeat only if it is connected;
     * otherwise it schedules a reconnect.
     */
    public static void actionKeepalive(Context ctx) {
        Log.i(DEBUG_TAG, "收到发送心跳包命令---->准备发送心跳包服务");
        String user_id = CacheUtils.getUserId(ctx);
        Intent i1 = new Intent(ctx, PushService.class);
        i1.setAction(user_id + ".KEEPALIVE");
        ctx.startService(i1);
    }

    /**
     * The "topicId" and "msg" extras are read back under the same keys in onStartCommand's PUBLISH
     * branch.
     */
    public static void actionPublish(Context ctx,String topicId,String msg){
        Log.i(DEBUG_TAG, "收到推送消息命令---->准备推送消息");
        String user_id = CacheUtils.getUserId(ctx);
        Intent i1 = new Intent(ctx, PushService.class);
        i1.setAction(user_id + ".PUBLISH");
        i1.putExtra("topicId",topicId);
        i1.putExtra("msg",msg);
        ctx.startService(i1);
    }

    @Override
    public void onCreate() { // 创建
        super.onCreate();
        try {
            pushMsgDeal = new PushMsgDeal();

            // 启动后台线程
            HandlerThread thread = new HandlerThread(MQTT_THREAD_NAME);
            thread.start();
            // connect(), publish() and stop() post their network calls to this handler, so they
            // run off the main thread.
            mConnHandler = new Handler(thread.getLooper());
            // 获取缓存目录
            String path = this.getCacheDir().getAbsolutePath();
            // Falls back to the external cache dir only when the internal cache path is empty.
            if (TextUtils.isEmpty(path))
                path = this.getExternalCacheDir().getAbsolutePath();
            // If neither path is usable, mDataStore, mOpts, mPrefs, mAlarmManager and
            // mConnectivityManager are left null.
            if (!TextUtils.isEmpty(path)) {
                mDataStore = new MqttDefaultFilePersistence(path);
                mOpts = new MqttConnectOptions();
                // 这里可以设置会话是否清除连接记录
                mOpts.setCleanSession(MQTT_CLEAN_SESSION);
                mPrefs = getSharedPreferences(TAG, MODE_PRIVATE);
                mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean isRestricted() {
        return super.isRestricted();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A sticky restart delivers a null intent. The action is then null and the request does
        // nothing.
        String action = intent == null ? null : intent.getAction();
        Log.i(DEBUG_TAG, "推送服务接收到一个请求 " + action);
        if (action == null) {
            Log.i(DEBUG_TAG, "推送服务接收到的请求为null！推送服务不执行任何操作");
        } else {
            // 动作格式为 "<客户端标识>.<命令>"
            MQTT_CLIENT_ID=action.substring(0,action.indexOf("."));
            // The id is the text before the first dot, so action "42.START" gives id "42" and
            // matches this branch. An action without a dot makes indexOf return -1, and substring
            // then throws. Commands are compared exactly, including case.
            if (action.equals(MQTT_CLIENT_ID + ".START")) {
                Log.i(DEBUG_TAG, "接收到《启动》推送服务命令");
                start();
            } else if (action.equals(MQTT_CLIENT_ID + ".STOP")) {
                Log.i(DEBUG_TAG, "接收到《停止》推送服务命令");
                stop();
            } else if (action.equals(MQTT_CLIENT_ID + ".KEEPALIVE")) {
                Log.i(DEBUG_TAG, "接收到《发送心跳包》推送服务命令");
                keepAlive();
            } else if (action.equals(MQTT_CLIENT_ID + ".RECONNECT")) {
                Log.i(DEBUG_TAG, " 接收到《重启》推送服务命令");
                // RECONNECT and PUBLISH are dropped without retry when no network is active.
                if (isNetworkAvailable()) {
                    reconnectIfNecessary();
                }
            }else if (action.equals(MQTT_CLIENT_ID + ".PUBLISH")){
                Log.i(DEBUG_TAG, " 接收到《发送推送消息》推送服务命令");
                if (isNetworkAvailable()) {
                    try {
                        // Exceptions thrown by publish are printed and swallowed, so the service
                        // keeps running.
                        publish(intent.getStringExtra("topicId"),intent.getStringExtra("msg"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else {

                // Unknown commands are only logged, together with the id parsed from them.
                Log.i(DEBUG_TAG,action+"==="+MQTT_CLIENT_ID);

            }
        }
        // If the process is killed, the system restarts the service with a null intent, so no
        // earlier command (for example PUBLISH) runs a second time.
        return Service.START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind when clients bind again after all of them
        // have unbound.
        return true;
    }

    /**
     * 开启服务,连接服务器
     */
    private synchronized void start() {
        // Skips reconnecting only when the service is started and its current client reports a
        // live connection.
        if (mStarted && mClient != null && mClient.isConnected()) {
            // 已经连接上，不需要再次连接
            Log.i(DEBUG_TAG, "尝试启动推送服务，但推送服务已经启动");
        } else {
            // The PendingIntent is matched by the action "<id>.KEEPALIVE", so only the alarm for
            // the current client id is found and cancelled before connect() schedules a new one.
            if (hasScheduledKeepAlives()) {
                stopKeepAlives();
            }
            connect();
        }
    }

    /**
     * 停止服务
     */
    private synchronized void stop() {
        try {
            // 保证开启了实例化
            if (mClient == null) {
                // This client is created only so the steps below have a client, and it is not
                // connected, so no unsubscribe is issued for it. If an unsubscribe throws, the
                // outer catch ends stop() before the disconnect and the receiver removal below.
                String url = String.format(Locale.US, MQTT_URL_FORMAT, MQTT_BROKER, BaseApplication.getMqttPoint());
                mClient = new MqttClient(url, MQTT_CLIENT_ID,
                        mDataStore);
            }
            // Only the notice topic and the keep-alive topic are unsubscribed here, and only while
            // the client is connected. The push and msg topics stay subscribed.
            String topicForAgreement_1 = String.format(MQTT_TOPIC_1_FORAMT, MQTT_CLIENT_ID);

            String keepAliveTopic = String.format(MQTT_KEEP_ALIVE_TOPIC_FORAMT, BaseApplication.getPid(), MQTT_CLIENT_ID);

            if (!TextUtils.isEmpty(topicForAgreement_1) && mClient != null && mClient.isConnected()) {
                mClient.unsubscribe(topicForAgreement_1);
                mClient.unsubscribe(keepAliveTopic);
                Log.i(DEBUG_TAG, "已取消订阅--->" + topicForAgreement_1 + "===" + keepAliveTopic);
            }
            // The early return comes after the unsubscribe, so a service that was never started
            // still unsubscribes if its client happens to be connected.
            if (!mStarted) {
                Log.i(DEBUG_TAG, "试图停止推送服务器但是推送服务并没有运行");
                return;
            }
            // Recreates the connection thread if onCreate did not get as far as creating it.
            if (mConnHandler == null) {
                HandlerThread thread = new HandlerThread(MQTT_THREAD_NAME);
                thread.start();

                mConnHandler = new Handler(thread.getLooper());
            }
            if (mClient != null) {
                // Captures the client now, so the runnable disconnects the client that was current
                // when stop() ran.
                final MqttClient client = mClient;
                mConnHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (client.isConnected()) {
                                client.disconnect();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        synchronized (PushService.this) {
                            // Clears the field only if no newer client has replaced it in the
                            // meantime, e.g. one created by a connect() that ran after this stop.
                            if (mClient == client) {
                                mClient = null;
                            }
                            // mStarted and the alarm are reset on the connection thread after the
                            // disconnect, so this happens after any work that was queued earlier.
                            mStarted = false;
                            stopKeepAlives();
                        }
                    }
                });
            }
            // 服务停止，取消网络变化广播注册
            if (mConnectivityReceiver != null) {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered. That exception is caught by the outer catch.
                unregisterReceiver(mConnectivityReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // 服务停止，取消网络变化广播注册
        if (mConnectivityReceiver != null) {
            try {
                // The receiver may already have been unregistered by stop(), which is why this
                // call is wrapped in a try.
                unregisterReceiver(mConnectivityReceiver);
            } catch (IllegalArgumentException e) {
                // 广播未注册或已取消注册
                e.printStackTrace();
            }
        }

        sendBroadcast(new Intent("android.intent.action.STARTMQTT"));
        super.onDestroy();

    }

    /**
     * 向指定主题发送消息
     *
     * @param topicId
     * @param msg
     */
    public synchronized void publish(final String topicId, final String msg) {
        try {
            // If there is no client, or it is disconnected, connect() runs first. Its connect
            // runnable goes onto the same handler, so the publish runnable posted below runs after
            // that connection attempt.
            if (mClient == null) {
                // 保证开启了实例化
                String url = String.format(Locale.US, MQTT_URL_FORMAT, MQTT_BROKER, BaseApplication.getMqttPoint());
                Log.i(DEBUG_TAG, " 连接推送服务器 设备id：" + MQTT_CLIENT_ID + "with URL:" + url);
                // 在连接线程上连接，并设置回调和订阅
                connect();
            } else if (!mClient.isConnected()) {
                // 检查是否连接
                connect();
            }
            // 获取主题
            final String topicForAgreement_4 = String.format(MQTT_TOPIC_FOR_MSG, BaseApplication.getPid(), topicId);
            // The message is sent on the connection thread after any connect queued above.
            mConnHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Holds the service lock, so synchronized methods such as connect() or stop()
                    // cannot replace mClient while the message is built and sent.
                    synchronized (PushService.this) {
                        try {
                            MqttTopic topic = mClient.getTopic(topicForAgreement_4);
                            // The message is first built with the topic name's bytes, and
                            // setPayload below then replaces them. The bytes actually sent are msg
                            // encoded in the platform default charset.
                            MqttMessage message = new MqttMessage(topic.getName().getBytes());
                            // QoS 2 asks for exactly-once delivery. Send failures, such as those
                            // from a client that is still unconnected, are only logged.
                            message.setQos(MQTT_QOS_2);
                            message.setPayload(msg.getBytes());
                            topic.publish(message);
                        } catch (Exception e) {
                            Log.i(DEBUG_TAG, "推送消息发送失败");
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 连接服务器
     */
    private synchronized void connect() {
        // Every call builds a new client from the broker address and the port from
        // BaseApplication, and reuses the file persistence set up in onCreate.
        String url = String.format(Locale.US, MQTT_URL_FORMAT, MQTT_BROKER, BaseApplication.getMqttPoint());
        Log.i(DEBUG_TAG, " 连接推送服务器 设备id：" + MQTT_CLIENT_ID + "with URL:" + url);
        try {
            mClient = new MqttClient(url, MQTT_CLIENT_ID, this.mDataStore);
            // Reset so that sendKeepAlive fetches the keep-alive topic from the new client.
            mKeepAliveTopic = null;
            conOptions = new MqttConnectOptions();
//            设置会话状态，false表示服务器保留客户端的连接记录
            conOptions.setCleanSession(false);
//            心跳间隔
            conOptions.setKeepAliveInterval(MQTT_TIME_INTERVAL);
            conOptions.setUserName("admin");
            conOptions.setPassword("YOUR_MQTT_PASSWORD".toCharArray());
            // The runnable reads the mClient field at the time it runs, on the connection thread.
            mConnHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mClient.connect(conOptions);
                        // For example, with id "42", pid "7" and cid "3" the topics are
                        // notice/+/u_42, push/p_7/c_3, msg/p_7/u_42 and keepAlive/p_7/u_42.
                        String topicForAgreement_1 = String.format(MQTT_TOPIC_1_FORAMT, MQTT_CLIENT_ID);
                        String topicForAgreement_3 = String.format(MQTT_TOPIC_3_FORAMT, BaseApplication.getPid(),
                                BaseApplication.getCid());

                        String topicForAgreement_4 = String.format(MQTT_TOPIC_FOR_MSG, BaseApplication.getPid(), MQTT_CLIENT_ID);

                        String keepAliveTopic = String.format(MQTT_KEEP_ALIVE_TOPIC_FORAMT, BaseApplication.getPid(), MQTT_CLIENT_ID);
//                        订阅消息，QOS按照最可靠的方式，服务器与客户端确保仅能够传递一次
                        Log.i(DEBUG_TAG, "订阅主题1---->" + topicForAgreement_1 + "\n" + "订阅主题2---->" + topicForAgreement_3 + "\n" +
                                "订阅主题3---->" + keepAliveTopic+"\n"+"订阅主题msg---->"+topicForAgreement_4);
                        // The topic array and the QoS array are paired by index, and all four
                        // topics use QoS 2. The client also subscribes to its own keep-alive
                        // topic, so messageArrived sees the heartbeats coming back.
                        mClient.subscribe(new String[]{topicForAgreement_1, topicForAgreement_3, keepAliveTopic,topicForAgreement_4},
                                new int[]{MQTT_QOS_2, MQTT_QOS_2, MQTT_QOS_2,MQTT_QOS_2});
                        mClient.setCallback(PushService.this);
                        mStarted = true;
                        // 服务器已启动
                        Log.i(DEBUG_TAG, "成功连接推送服务器并启动心跳包闹钟");
                        // The alarm starts and the receiver is registered only after subscribing
                        // has succeeded, so a failed connect leaves neither of them active.
                        startKeepAlives();// 开启心跳机制。
                        // 注册广播来接收网络状态的改变
                        registerReceiver(mConnectivityReceiver, new IntentFilter(
                                ConnectivityManager.CONNECTIVITY_ACTION));
                    } catch (Exception e) {
                        // Any failure during connect, subscribe or registration schedules another
                        // delayed attempt.
                        reconnectIfNecessary();
                    }
                }
            });
        } catch (Exception e) {
            // 创建客户端失败，尝试重连
            reconnectIfNecessary();
        }
    }

    /**
     * 启动心跳机制
     */
    private void startKeepAlives() {
        Intent i = new Intent();
        i.setClass(this, PushService.class);
        i.setAction(MQTT_CLIENT_ID + ".KEEPALIVE");
        // Request code 0 with the same component and action identifies one PendingIntent per
        // client id. startKeepAlives, stopKeepAlives and hasScheduledKeepAlives therefore all
        // refer to the same alarm.
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        // 从现在起MQTT_KEEP_ALIVE(默认4分钟)毫秒后开始，之后每MQTT_KEEP_ALIVE毫秒执行一次
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + MQTT_KEEP_ALIVE, MQTT_KEEP_ALIVE, pi);
        // commit() writes the flag synchronously before the method returns.
        mPrefs.edit().putBoolean(PREF_STARTED, true).commit();
    }

    /**
     * 停止心跳机制
     */
    private void stopKeepAlives() {
        Intent i = new Intent();
        i.setClass(this, PushService.class);
        i.setAction(MQTT_CLIENT_ID + ".KEEPALIVE");
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        // AlarmManager.cancel removes every alarm whose PendingIntent matches this one.
        mAlarmManager.cancel(pi);
        mPrefs.edit().putBoolean(PREF_STARTED, false).commit();
        Log.i(DEBUG_TAG, "取消已存在的闹钟");

    }

    /**
     * 发送心跳
     */
    private synchronized void keepAlive() {
        // The heartbeat is sent only when isConnected() holds. Otherwise only a reconnect is
        // scheduled.
        if (isConnected()) {
            try {
                sendKeepAlive();
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.i(DEBUG_TAG, "发送心跳包异常,客户端准备重连");
                // stop() posts its disconnect to the connection thread, while reconnectIfNecessary
                // posts a delayed check to the main looper.
                stop();
                reconnectIfNecessary();
            }
        } else {
            reconnectIfNecessary();
        }
    }

    /**
     * 网络连接的应对，应对网络等原因暂停后重新连接
     */
    private synchronized void reconnectIfNecessary() {
        // Without an active network no attempt is scheduled. The connectivity receiver or a later
        // alarm triggers the next try.
        if (!isNetworkAvailable()) {
            Log.i(DEBUG_TAG, "网络不可用，重新连接失败");
        } else {
            // 延迟step毫秒后重连，每次延迟递增stepLength，超过maxStep后归零
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // step is read when the delay is posted and advanced only when the runnable
                    // runs. Calls made before the runnable runs therefore share the same delay.
                    if (step < maxStep) {
                        step += stepLength;
                    } else {
                        step = 0;
                    }
                    // isConnected() is false whenever the service is not started, so any state
                    // other than a live connection leads to connect().
                    if (mStarted && mClient == null) {
                        Log.i(DEBUG_TAG, "重新连接启动,mClient为null");
                        connect();
                    } else if (!isConnected()) {
                        Log.i(DEBUG_TAG, "重新连接启动,客户端未连接");
                        connect();
                    } else {
                        Log.i(DEBUG_TAG, "重新连接没有启动,客户端连接正常");
                    }
                }
            }, step);

        }
    }

    /**
     * 监听网络状态的广播
     */
    private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 监听网络变化，网络可用的话重新尝试连接
            if (isNetworkAvailable()) {
                Log.i(DEBUG_TAG, "网络连接发生了变化--网络连接");
                reconnectIfNecessary();
            } else {
                Log.i(DEBUG_TAG, "网络连接发生了变化--网络断开");
                stopKeepAlives();
                mClient = null;
            }
        }
    };

    /**
     * 判断网络是否可用
     *
     * @return
     */
    private boolean isNetworkAvailable() {
        // Available only when there is an active network that is both connected and available.
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected() || !info.isAvailable()) {
            return false;
        }
        return true;
    }

    /**
     * 通过客户端确定服务器已经在连接中
     *
     * @return boolean 返回客户端状态
     */
    private boolean isConnected() {
        // Logs only in the case where the service was started but the connection has since
        // dropped.
        if (mStarted && mClient != null && !mClient.isConnected()) {
            Log.i(DEBUG_TAG, "判断推送服务已经断开");
        }
        return mClient != null && mStarted && mClient.isConnected();
    }

    /**
     * 客户端未连接时抛出的异常
     */
    private class MqttConnectivityException extends Exception {
        /**
         * Thrown by sendKeepAlive when there is no live connection, and caught by keepAlive.
         */
        private static final long serialVersionUID = -7385866796799469420L;

    }

    /**
     * 发送心跳包
     */
    private synchronized MqttDeliveryToken sendKeepAlive() throws MqttConnectivityException, MqttPersistenceException,
            MqttException {

        // Schedules a reconnect before throwing, so the caller gets an exception and a retry is
        // already on its way.
        if (!isConnected()) {
            reconnectIfNecessary();
            throw new MqttConnectivityException();
        }
        // The topic is cached on first use and reset by connect() whenever a new client is
        // created, so heartbeats use a topic object obtained from the current client.
        if (mKeepAliveTopic == null) {
            String format = String.format(MQTT_KEEP_ALIVE_TOPIC_FORAMT, BaseApplication.getPid(), MQTT_CLIENT_ID);
            mKeepAliveTopic = mClient.getTopic(format);
            Log.i(DEBUG_TAG, "向服务器发送心跳包url：" + MQTT_BROKER + "==" + format);
        }
        //发送粘性心跳包，让服务器知道客户端还在线
        MqttMessage message = new MqttMessage(MQTT_KEEP_ALIVE_MESSAGE);
        // Logs success only if the token is already complete when publish returns. The token is
        // returned either way.
        message.setQos(MQTT_KEEP_ALIVE_QOS);
        MqttDeliveryToken token = mKeepAliveTopic.publish(message);
        if (token.isComplete()) {
            Log.i(DEBUG_TAG, "心跳包发送成功");
        }
        return token;
    }

    /**
     * 判断心跳闹钟是否已经启动
     *
     * @return boolean
     */
    private synchronized boolean hasScheduledKeepAlives() {
        Intent i = new Intent();
        i.setClass(this, PushService.class);
        i.setAction(MQTT_CLIENT_ID + ".KEEPALIVE");
        // With FLAG_NO_CREATE, getService returns null when no matching PendingIntent exists, so a
        // non-null result means one is registered.
        PendingIntent pi = PendingIntent.getService(this, 0, i,
                PendingIntent.FLAG_NO_CREATE);
        return pi != null;
    }

    @Override
    public void connectionLost(Throwable cause) {
        // 丢失连接，需要重连
        stopKeepAlives();
        // Dropping the client makes the next reconnect check build a new one through connect().
        mClient = null;
        if (isNetworkAvailable()) {
            Log.i(DEBUG_TAG, "推送回调函数连接丢失,重新连接方法执行\n" + cause.getMessage());
            reconnectIfNecessary();
        } else {
            Log.i(DEBUG_TAG, "推送回调函数连接丢失,网络不可用,重连没有执行\n" + cause.getMessage());
        }
        cause.printStackTrace();

    }

    @Override
    public void messageArrived(String topic, MqttMessage mqttMessage) {
        try {
            Log.i(DEBUG_TAG, "收到推送信息如下  Topic: " + topic + "Message:" + new String(mqttMessage.getPayload()) + "QoS:" + mqttMessage.getQos());

            if (!TextUtils.isEmpty(topic)) {
                //消息位于心跳包通道,做特殊处理
                if (topic.equals(String.format(MQTT_KEEP_ALIVE_TOPIC_FORAMT, BaseApplication.getPid(), MQTT_CLIENT_ID))) {
                    Log.i(DEBUG_TAG, "收到心跳响应信息");
                } else {
                    // 正常处理非心跳包信息
                    try {
                        // The payload is decoded with the platform default charset and passed,
                        // together with the topic, to PushMsgDeal. Failures there are caught so
                        // that the payload is still cleared.
                        pushMsgDeal.dealMsg(this, new String(mqttMessage.getPayload()), topic);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.i(DEBUG_TAG, "Topic为空");
            }
        } catch (Exception e) {
            LogUtils.myI("收到推送消息，出现异常\n" + e.getMessage() + e.getStackTrace().toString());
            e.printStackTrace();
        } finally {
            if (mqttMessage != null) {
                // Runs in finally, so the payload is cleared after every message, whether or not
                // handling failed.
                mqttMessage.clearPayload();
            }
        }
    }

 @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
        // Only logs. Publish results are not tracked anywhere else.
        Log.i(DEBUG_TAG, "推送回调函数deliveryComplete方法执行");
 }
}
