/*
 * Runs a repeating heartbeat for push. After the service is created, a handler posts message 1 to
 * itself every TIME_INTERVAL milliseconds, and each time it is handled it calls
 * PushService.actionKeepalive with this service as the context. actionStart and actionStop send
 * KEEPALIVE or STOP intents through startService; STOP removes the pending heartbeat and stops the
 * service. onDestroy broadcasts android.intent.action.STARTGUARD, and START_REDELIVER_INTENT asks
 * the system to recreate the service with its last intent if it is killed.
 */
package com.bellevex.wywy.adapter.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

public class ProcessGuardService extends Service {
    // 设定守护进程每隔多久时间检查一次。
    public static final int TIME_INTERVAL = 180000; // 3分钟

    // 进程名称
    private static final String Process_Name = "com.bellevex.wywy";

    /**
     * Static, so every instance shares the time of the last heartbeat; it is written each time
     * message 1 is handled.
     */
    private static long currentTimeMillis;

    private boolean wakeuped;

    private boolean libraryLoaded = false;

    @Override
    public IBinder onBind(Intent paramIntent) {
        return mBinder;
    }

    // Binder定义
    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        ProcessGuardService getService() {
            return ProcessGuardService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The first heartbeat fires one full interval (180000 ms, three minutes) after creation,
        // not at once.
        Message message = handler.obtainMessage(1);
        handler.sendMessageDelayed(message, TIME_INTERVAL);
    }

    /**
     * Message 1 is the only code this handler acts on, and handling it queues the next one, so the
     * loop runs until removeMessages(1) clears it.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    Log.i("wywyPushService", "ProcessGuardService-------->推送守护进程发起心跳");
                    PushService.actionKeepalive(ProcessGuardService.this);
                    currentTimeMillis = System.currentTimeMillis();
                    // Queuing again after the keepalive call keeps the gap between heartbeats at
                    // TIME_INTERVAL.
                    Message message = handler.obtainMessage(1);
                    handler.sendMessageDelayed(message, TIME_INTERVAL);
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (action.equals("KEEPALIVE")) {
            Log.i("wywyPushService", "ProcessGuardService-------->推送守护进程启动");
        } else if (action.equals("STOP")) {
            Log.i("wywyPushService", "ProcessGuardService-------->推送守护进程停止");

            // Clearing the queued message first matters: left in place, message 1 would still be
            // delivered and would queue itself again after the stop.
            handler.removeMessages(1);
            this.stopSelf();
        }
        // Asks the system to recreate the service after a kill and deliver the last intent again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true means the system calls onRebind for later clients instead of onBind.
        return true;
    }

    @Override
    public void onDestroy() {
        // Sent on every destruction, including one caused by a STOP intent.
        sendBroadcast(new Intent("android.intent.action.STARTGUARD"));
        super.onDestroy();
    }

    /**
     * onCreate runs only once per service instance, so starting a running service again with
     * KEEPALIVE only logs and does not add a second heartbeat.
     */
    public static void actionStart(Context ctx) {
        Intent i = new Intent(ctx, ProcessGuardService.class);
        i.setAction("KEEPALIVE");
        ctx.startService(i);
    }

    /**
     * Uses startService rather than stopService so the STOP intent reaches onStartCommand, which
     * clears the heartbeat before stopSelf.
     */
    public static void actionStop(Context ctx) {
        Intent i = new Intent(ctx, ProcessGuardService.class);
        i.setAction("STOP");
        ctx.startService(i);
    }
}
