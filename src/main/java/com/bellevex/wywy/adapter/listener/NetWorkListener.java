/*
 * Logs whether the device is online when a connectivity broadcast arrives. registerReceiver must
 * run first, because it stores the ConnectivityManager that the check reads. It registers whatever
 * receiver the caller passes for CONNECTIVITY_ACTION.
 */
package com.bellevex.wywy.adapter.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bellevex.wywy.utils.LogUtils;

/**
 * 监听网络是否连接的状态
 */
public class NetWorkListener {
    private ConnectivityManager mConnectivityManager;

    /**
     * 注册广播
     */
    public void registerReceiver(Context context, BroadcastReceiver mConnectivityReceiver) {
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        context.registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * 网络监听
     */
    private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The state is read from the ConnectivityManager when the broadcast arrives, not taken
            // from the intent.
            if (isNetworkAvailable()) {
                LogUtils.myE("网络连接发生了变化--网络连接");
            } else {
                LogUtils.myE("网络连接发生了变化--网络断开");
            }
        }
    };
    /**
     * 判断当前网络是否连接
     */
    private boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        //查询网络连接管理者获取到当前激活的网络
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
    }


}
