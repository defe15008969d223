/*
 * Gives subclass activities two message queues: one on the main looper, made with the object, and
 * one on a worker HandlerThread that onCreate starts and names after the subclass. Subclasses
 * override handleUiMessage and handleBackgroundMessage and post through the send methods;
 * sendBackgroundMessage needs onCreate to have run, since the background handler is null before.
 * onDestroy drops waiting UI messages and stops the worker.
 */
package com.dalnotia.aliveface.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * 带一个后台工作线程（HandlerThread）和一个 UI 线程 Handler 的基类：
 * UI 消息交给 handleUiMessage，后台消息交给 handleBackgroundMessage。
 */
public class BaseWorkerActivity extends BaseAliveActivity {

    private HandlerThread mWorkerThread;
    private Handler mBackgroundHandler;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleUiMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The thread name carries the subclass name, e.g. "LoginActivity-worker", which tells the
        // threads apart in a trace.
        mWorkerThread = new HandlerThread(getClass().getSimpleName() + "-worker");
        mWorkerThread.start();
        mBackgroundHandler = new Handler(mWorkerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleBackgroundMessage(msg);
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Waiting UI messages are cleared so none reach handleUiMessage after destroy; quit also
        // discards messages the worker has not yet handled.
        mUiHandler.removeCallbacksAndMessages(null);
        mWorkerThread.quit();
        super.onDestroy();
    }

    /** 在 UI 线程处理消息 */
    public void handleUiMessage(Message msg) {
    }

    /** 在后台线程处理消息 */
    public void handleBackgroundMessage(Message msg) {
    }

    public void sendBackgroundMessage(Message msg) {
        mBackgroundHandler.sendMessage(msg);
    }

    public void sendUiMessage(Message msg) {
        mUiHandler.sendMessage(msg);
    }

    public void sendEmptyUiMessage(int what) {
        mUiHandler.sendEmptyMessage(what);
    }

    public void sendEmptyUiMessageDelayed(int what, long delayMillis) {
        mUiHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void removeUiMessages(int what) {
        mUiHandler.removeMessages(what);
    }
}
