/*
 * Gets a single device location fix through the Baidu location SDK, with a countdown of about one
 * minute as a timeout. startLocation configures and starts a LocationClient, registers the given
 * listener and starts a one-second countdown timer. The first callback to a
 * CustomerLocationListener stops the timer and client, then calls its doThis. The default
 * MyLocationListener stores the fix in PhoneInfo and CacheUtils and broadcasts "mybdlocation"
 * through sendReceiver. progressDialog, timer, mLocationClient and flag are shared by the outer
 * object, the countdown task and the inner listeners.
 */
package com.bellevex.wywy.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bellevex.wywy.base.domain.PhoneInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.ui.view.dialog.Dialog;

import java.util.Timer;
import java.util.TimerTask;

public class BDGetLocation {


    private BDLocation blocation;
    private ProgressDialog progressDialog;
    private Context context;
    private LocationClient mLocationClient;
    private BDLocationListener mMyLocationListener;
    private Timer timer;
    /**
     * Countdown counted in one-second timer ticks; nothing resets it between startLocation calls.
     */
    private int time = 60;

    public BDGetLocation(Context c) {
        this.context = c;
    }



    /**
     * Uses MyLocationListener, which caches the fix and broadcasts it.
     */
    public void startLocation() {
        startLocation(new MyLocationListener(), false);
    }

    public void startLocation(BDLocationListener MyLocationListener) {
        startLocation(MyLocationListener, false);
    }

    /**
     * 启动定位
     */
    public void startLocation(BDLocationListener MyLocationListener, boolean isShowdialog) {
        try {
            if (isShowdialog) {
                progressDialog = Dialog.progressDialog(context, "正在获取位置信息...");
                progressDialog.show();
            }
            // Stored so the timeout, onReceiveLocation and sendReceiver all unregister or call
            // back this same listener.
            mMyLocationListener = MyLocationListener;
            mLocationClient = new LocationClient(context);
            initLocation(mLocationClient);
            mLocationClient.registerLocationListener(mMyLocationListener);
            mLocationClient.start();
            startTimer();
            LogUtils.myI("启动定位--->" + context.getClass().getName());
        } catch (Exception e) {
            // Setup failures are only printed; no listener callback follows.
            e.printStackTrace();
        }
    }

    private void startTimer() {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                time--;
                // The first run happens at once and takes 60 to 59, so zero is reached on the
                // sixtieth run, about 59 seconds after the start.
                if (time == 0) {
                    if (flag) {//数据成功，但是时间到了
                        LogUtils.myI("定位成功，计时器时间到，发送广播");
                        sendReceiver();
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    LogUtils.myI("定位失败，计时器时间到");
                    // On timeout the client and listener are released whether or not a fix came
                    // in.
                    destoryBD();
                    timer.cancel();
                }
            }
        };

        // 21 * 1000 / 21 evaluates to 1000, so the task runs every second with no initial delay.
        timer.schedule(timerTask, 0, 21 * 1000 / 21);

    }


    /**
     * Set once a location callback arrives; the countdown task reads it.
     */
    private boolean flag = false;

    private class MyLocationListener extends CustomerLocationListener {

        @Override
        public void doThis(BDLocation location) {
            blocation = location;
            PhoneInfo baseInfo = BaseApplication.getInstance().getPhoneInfo();
            // Without PhoneInfo or a fix nothing is cached and no broadcast is sent.
            if (baseInfo != null && blocation != null) {
                baseInfo.setLatitude(blocation.getLatitude() + "");
                baseInfo.setLongitude(blocation.getLongitude() + "");
                CacheUtils.saveConstantsCache(context, "latitude", blocation.getLatitude() + "");
                CacheUtils.saveConstantsCache(context, "longitude", blocation.getLongitude() + "");
                // City, province and district are overwritten only when non-empty, so earlier
                // cached values survive a fix that lacks them.
                if (!TextUtils.isEmpty(blocation.getCity())) {
                    CacheUtils.saveConstantsCache(context, "city", blocation.getCity());
                }
                if (!TextUtils.isEmpty(blocation.getProvince())) {
                    CacheUtils.saveConstantsCache(context, "province", blocation.getProvince());
                }
                if (!TextUtils.isEmpty(blocation.getDistrict())) {
                    CacheUtils.saveConstantsCache(context, "district", blocation.getDistrict());
                }
                Address address = blocation.getAddress();
                if (!TextUtils.isEmpty(address.street)) {
                    LogUtils.myI(blocation.getAddrStr() + "=" + blocation.getStreet());
                    if (!TextUtils.isEmpty(address.streetNumber)) {
                        // Street and number are joined with no separator, e.g. street "Main Rd"
                        // and number "12" give "Main Rd12".
                        CacheUtils.saveConstantsCache(context, "address", address.street + address.streetNumber);
                    } else {
                        CacheUtils.saveConstantsCache(context, "address", address.street);
                    }
                }
                sendReceiver();
            }
        }
    }

    /**
     * 配置定位SDK参数
     */
    public void initLocation(LocationClient mLocationClient) {
        try {
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式，高精度，低功耗，仅设备
            option.setCoorType("gcj02");// 设置返回的定位结果坐标系
            option.disableCache(true);// 禁止启用缓存定位
            option.setAddrType("all");
            option.setScanSpan(1000);// 设置发起定位请求的间隔
            option.setIsNeedAddress(true);// 设置是否需要地址信息
            option.setOpenGps(true);// 设置是否使用gps
            option.setLocationNotify(true);// 设置是否当gps有效时按照1S/1次频率输出GPS结果
            option.setIgnoreKillProcess(true);// 设置是否在stop的时候杀死定位SDK的进程
            option.setEnableSimulateGps(false);// 设置是否需要过滤gps仿真结果
            option.setIsNeedLocationDescribe(true);
            option.setIsNeedLocationPoiList(true);

            mLocationClient.setLocOption(option);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until startLocation has set both the client and the listener; the client is
     * stopped but kept.
     */
    public void destoryBD() {
        try {
            if (mLocationClient != null && mMyLocationListener != null) {
                mLocationClient.unRegisterLocationListener(mMyLocationListener);
                mLocationClient.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner class, so instances are made as bdGetLocation.new CustomerLocationListener() and
     * act on that BDGetLocation's dialog, timer and client. Subclasses implement doThis for a
     * non-null fix and may override failed, which is empty by default.
     */
    public abstract class CustomerLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                // The timer is cancelled and the client stopped before doThis, so only the first
                // fix is delivered even though the scan span asks for repeated results. If this
                // teardown throws, the client is still stopped in the catch.
                timer.cancel();
                flag = true;
                mLocationClient.unRegisterLocationListener(mMyLocationListener);
                mLocationClient.stop();
            } catch (Exception e) {
                e.printStackTrace();
                mLocationClient.stop();
                LogUtils.myI("定位成功,出现异常-->" + context.getClass().getName());

            }
            if (location != null) {
                try {
                    // Exceptions from doThis are printed so the log line after it still runs.
                    doThis(location);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.myI("定位成功,获取到数据，计时器停止-->" + context.getClass().getName() + "====" + location.getAddrStr() + location.getLatitude());
            } else {
                // A null fix goes to failed() instead of doThis.
                failed();
                LogUtils.myI("定位成功，数据为空-->" + context.getClass().getName());
            }
        }

        public abstract void doThis(BDLocation location);

        public void failed() {

        }

    }

    /**
     * Sends the "mybdlocation" broadcast, closes the progress dialog, then calls the listener's
     * failed() hook. A listener that is not a CustomerLocationListener makes the cast throw, which
     * is caught and printed.
     */
    private void sendReceiver() {
        Intent intent = new Intent();
        intent.setAction("mybdlocation");
        context.sendBroadcast(intent);
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ((CustomerLocationListener) mMyLocationListener).failed();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

}
