/*
 * Launch screen that decides where the app goes next while staying visible for at least splashTime
 * milliseconds. It captures any "gift_change_url=" value from the launching data into the static
 * url. It then routes by first-run flag, network state and cached login data to the guide, login
 * or main screen, each time through go, which sleeps on a worker thread for whatever part of the
 * 3.5 s remains. When the user id or session id is missing, it waits the same way and asks
 * MyHttpUtilsHelp to initialise a session instead. A broadcast receiver, registered in initView
 * and removed in onDestroy, swaps in a skinned splash image when a skin finishes loading.
 */
package com.bellevex.wywy.ui.activity.loginreg;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.sdk.skin.ISkinUpdate;
import com.bellevex.wywy.sdk.skin.SkinGetResouceId;
import com.bellevex.wywy.sdk.skin.SkinPackageManager;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.GetLauncherIconUtils;
import com.bellevex.wywy.utils.LogUtils;
import com.bellevex.wywy.utils.MyHttpUtilsHelp;
import com.bellevex.wywy.utils.SPUtils;

public class SplashActivity extends Activity implements ISkinUpdate{
    /**
     * Minimum time in milliseconds the splash stays up, measured from startTime.
     */
    public static final int splashTime = 3500;
    /**
     * Static, so it keeps its value after this activity finishes; it stays empty unless the
     * launching data held "gift_change_url=".
     */
    public static String url = "";

    private long startTime;//应用开始时的时间
    private Context context;
    /**
     * Read from SPUtils; defaults to true when the key has never been written.
     */
    private boolean isFirstStart = true;
    private ImageView iv_splash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_splash);

        Uri uri = getIntent().getData();

        System.out.println("唤起APP" + uri);
        // Takes everything after the first "gift_change_url=" up to the end of the data string.
        // For example, data ending in "?gift_change_url=abc&x=1" yields "abc&x=1", so later
        // parameters are not cut off.
        if (uri != null && uri.toString().indexOf("gift_change_url=") >= 0) {
            url = uri.toString().substring(uri.toString().indexOf("gift_change_url=") + "gift_change_url=".length(), uri.toString().length());
        }
        // Start of the splash period; go and the session thread measure elapsed time from here.
        startTime = System.currentTimeMillis();

        initView();

        //判断是不是第一次启动
        isFirstStart = SPUtils.getBoolean(context, "config_anim", SPUtils.ConfigXml.KEY_IS_FIRST_START.key, true);
        //判断当前设备网络的可用性，对于不可用的设备，直接进入主界面
        //判断用户信息
        //如果是第一次使用应用，那么进入引导界面，否则进入主界面

        getWindow().setBackgroundDrawableResource(R.drawable.splash_3);

        // Routing: a first run goes to the guide and clears the flag. Otherwise, no network goes
        // to main with "isNetWork" cached as true. With a network, a cached user id and session id
        // are needed; phone-login users also need the login state, name and password, or they are
        // sent to login.
        if (!isFirstStart) {
            //不是第一次开启
            if (CommonUtils.isNetWorkConnected(context)) {
                LogUtils.myI("网络连接正常");
                String userId = CacheUtils.getUserId(context);
                String sessionId = CacheUtils.getSessionId(context);
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(sessionId)) {
                    if (CacheUtils.getConstantsBooleanCache(context, "login_by_phone")) {
                        LogUtils.myI("用户已用手机登录过");
                        boolean isLogin = CacheUtils.getIsLogin(context);
                        String userName = CacheUtils.getUserName(context);
                        String userPwd = CacheUtils.getUserPwd(context);
                        if (!isLogin || TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPwd)) {
                            LogUtils.myI("用户状态不正常，进入登录页面");
                            go(new Intent(context, LoginActivity.class));
                        } else {
                            go(new Intent(context, MainActivity.class));
                        }
                    } else {
                        LogUtils.myI("用户为宿主用户，进入主页面");
                        go(new Intent(context, MainActivity.class));
                    }
                } else {
                    // Without a user id or session id no screen is started here: after the
                    // remaining splash time, the thread calls initSessionId(false, true) and
                    // finishes this activity.
                    new Thread() {
                        @Override
                        public void run() {
                            LogUtils.myI("user_id或seesionId为空，将进行初始sessionId");
                            long passTime = System.currentTimeMillis() - startTime;
                            if (passTime < splashTime) {
                                try {
                                    // If the sleep is interrupted, neither the session call nor
                                    // finish runs.
                                    Thread.sleep(splashTime - passTime);
                                    new MyHttpUtilsHelp(context).initSessionId(false, true);
                                    finish();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                new MyHttpUtilsHelp(context).initSessionId(false, true);
                                finish();
                            }
                        }
                    }.start();
                }
            } else {
                LogUtils.myI("网络不通，进入主界面");
                CacheUtils.saveConstantsCache(context, "isNetWork", true, false);
                go(new Intent(context, MainActivity.class));
            }
        } else {
            LogUtils.myI("第一次启动应用，进入引导页面");
            SPUtils.setBoolean(context, "config_anim", SPUtils.ConfigXml.KEY_IS_FIRST_START.key, false);
            go(new Intent(context, GuideActivity.class));
        }

    }

    /**
     * Broadcasts the launcher's install-shortcut action carrying the app name, the notification
     * large icon and an intent for the action "com.bellevex.wywy.launcher.SplashActivity".
     * "duplicate" set to false asks the launcher not to add a second copy.
     */
    public void creatShorCut() {
        //创建快捷方式的Intent
        Intent shortcutinent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        Intent doIntent = new Intent("com.bellevex.wywy.launcher.SplashActivity");
        shortcutinent.putExtra("android.intent.extra.shortcut.INTENT", doIntent);

        shortcutinent.putExtra("android.intent.extra.shortcut.NAME", getResources().getString(R.string.app_name));

        android.os.Parcelable icon = BitmapFactory.decodeResource(getResources(), GetLauncherIconUtils.getNotifiLargeIconId());

        shortcutinent.putExtra("android.intent.extra.shortcut.ICON", icon);

        //不允许重复创建
        shortcutinent.putExtra("duplicate", false);

        sendBroadcast(shortcutinent);
    }


    /**
     * 时间到且缓冲完成后执行，进入下一个界面
     *
     * @param intent
     */
    private void go(final Intent intent) {
        // Waits on a background thread rather than the UI thread. For example, if 1000 ms have
        // passed it sleeps 2500 ms before starting the intent and finishing; if 3500 ms or more
        // have passed, it goes at once.
        new Thread() {
            public void run() {
                long passTime = System.currentTimeMillis() - startTime;
                if (passTime < splashTime) {
                    try {
                        Thread.sleep(splashTime - passTime);
                        startActivity(intent);
                        finish();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    startActivity(intent);
                    finish();
                }
            }
        }.start();
    }

    private void initView() {
        // Registered here and unregistered in onDestroy, so skin-loaded broadcasts are handled
        // only while this activity exists.
        registerReceiver(receiver, new IntentFilter("success_loader_skin_action"));
        iv_splash = (ImageView) findViewById(R.id.iv_splash);
        ImageView iv_splash_bottom = (ImageView) findViewById(R.id.iv_splash_bottom);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("success_loader_skin_action")) {
                //加载换肤数据成功
                updateSkin();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public void updateSkin() {
        // Looks up "splash_1" among the skin package's drawables, sets it as the splash background
        // and fades it in over 2000 ms. A missing drawable or any lookup exception is only logged.
        Drawable drawable;
        try {
            Resources resources = SkinPackageManager.getInstance().getmResources();
            drawable = resources.getDrawable(SkinGetResouceId.getDrawable("splash_1", "drawable", resources));
            if (drawable != null) {
                iv_splash.setBackground(drawable);
                AlphaAnimation animation = new AlphaAnimation(0, 1);
                animation.setDuration(2000);
                iv_splash.startAnimation(animation);
            } else {
                LogUtils.myE("图片为空");
            }
        } catch (Exception e) {
            LogUtils.myE("出现异常");
            e.printStackTrace();
        }
    }
}
