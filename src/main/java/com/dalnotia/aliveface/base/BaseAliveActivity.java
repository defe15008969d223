/*
 * Base activity that records every live instance in one static stack shared by all subclasses and
 * has each instance listen for an "activity_finish" broadcast. onCreate pushes the instance,
 * caches itself as context and activity, derives coreW and coreH from the screen density, and
 * registers the receiver. onDestroy undoes the push and the registration. sendBroad, finishAll and
 * the receiver all end up in finish, which keeps the stack in step when the closing activity is on
 * top.
 */
package com.dalnotia.aliveface.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import java.util.Stack;

public class BaseAliveActivity extends FragmentActivity {
    protected Context mContext;
    protected static final int ABSX = 30;
    protected static final int ABSY = 100;
    protected static final int FACERECT_W = 100;
    protected static final String TAG = "iMagPay";
    protected int coreW;
    protected int coreH;
    protected Activity mActivity;
    /**
     * Static, so one stack holds instances of every subclass in creation order, and the top is the
     * most recently created one still alive.
     */
    private static final Stack<BaseAliveActivity> _stack = new Stack<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _stack.push(this);
        mContext = this;
        mActivity = this;
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The cast binds before the division here but after it for coreH: an xdpi of 420.5 gives
        // 420 / 2 = 210, and a ydpi of 420.5 gives (int) 210.25 = 210.
        coreW = (int) metric.xdpi / 2;
        coreH = (int) (metric.ydpi / 2);
        registerBroadcastAndIntentFilter();
    }


    @Override
    public void finish() {
        // Only pops when this is the top; a lower activity is removed from the stack in onDestroy.
        if (!_stack.isEmpty() && _stack.peek() == this) {
            _stack.pop();
        }
        super.finish();
    }

    /**
     * 关闭所有页面
     */
    public void finishAll() {
        // Each entry is popped before its finish() runs, so finish's peek sees the next entry
        // instead and does not pop a second time.
        while (!_stack.isEmpty()) {
            BaseAliveActivity activity = _stack.pop();
            activity.finish();
        }
    }

    /**
     * 注册广播和intentfilter
     */
    private void registerBroadcastAndIntentFilter() {
        mIntentFilter.addAction("activity_finish");
        // Every instance registers its own receiver, so one "activity_finish" broadcast reaches
        // and finishes all of them.
        registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    /**
     * 取消注册的广播和intentfilter
     */
    private void unregisterBroadcastAndIntentFilter() {
        // The exception is swallowed so onDestroy still reaches super.onDestroy if unregistering
        // fails.
        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听广播
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("activity_finish")) {
                finish();
            }
        }
    };
    /**
     * 传递的时候， intent action 的抬头
     */
    IntentFilter mIntentFilter = new IntentFilter();
    public Intent intentBroad;

    @Override
    protected void onDestroy() {
        // Removes by identity wherever the entry sits, which covers activities that finished while
        // not on top.
        _stack.remove(this);
        unregisterBroadcastAndIntentFilter();
        super.onDestroy();
    }

    /**
     * 发送结束本界面的广播，并关闭界面的一简单处理
     */
    protected void sendBroad() {
        // Every registered instance, this one included, receives the broadcast, and this activity
        // also finishes directly.
        intentBroad = new Intent("activity_finish");
        sendBroadcast(intentBroad);
        finish();
    }
}
