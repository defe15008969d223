/*
 * Runs the shake-for-coins screen. A device shake reported by ShakeListener and a horizontal fling
 * of more than 50 pixels both call getCoins, but only when UIUtils.isBackground is false and the
 * activity is not finishing. getCoins keeps a shake counter in SPUtils and uses it to choose
 * between a server request (startShake) and a local-only result (startNoApiShake). initView binds
 * the views and the gesture detection; initData loads the tip banner and the coin total, then
 * registers the shake callback. Both shake paths fade out rl while flag blocks re-entry, then end
 * in startAnim, which fades rl back in and restarts the listener. Network work runs off the main
 * thread and posts its view changes through UIUtils.runInMainThread.
 */
package com.bellevex.wywy.ui.activity.coins;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.adapter.ShakeListener;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.activity.have.ReleaseInformationActivity;
import com.bellevex.wywy.ui.activity.store.MyStoreActivity;
import com.bellevex.wywy.ui.activity.store.SettingMyStore;
import com.bellevex.wywy.ui.activity.user.MyselfInforActivity;
import com.bellevex.wywy.ui.activity.want.SearchActivity;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.DateUtils;
import com.bellevex.wywy.utils.LogUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.SPUtils;
import com.bellevex.wywy.utils.UIUtils;
import com.bellevex.wywy.utils.volley.StatusBarUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * function: 摇一摇类
 */
public class ShakeCoinsActivity extends MyBaseActivity implements View.OnClickListener{
    /**
     * Shows icon_drawed after a server shake whose coin_num is non-zero, and icon_nodraw after a
     * zero result or a local-only shake.
     */
    @ViewInject(R.id.activity_getcoins_isdraw)
    ImageView isDrawIcon;
    private Vibrator mVibrator;
    @ViewInject(R.id.rl)
    private RelativeLayout rl;                        //跳动的布局
    /**
     * Created lazily in setShake. Stopped while a shake result is being shown, restarted by
     * startAnim, and stopped again in finish and onDestroy.
     */
    private ShakeListener mShakeListener = null;      //振动监听类
    @ViewInject(R.id.tv_coin_num)
    private TextView tv_coin_num;          //金币个数
    @ViewInject(R.id.tv_get_num)
    private TextView tv_get_num;
    @ViewInject(R.id.sharkcoins_advise)
    private TextView tv_advise;          //提示
    @ViewInject(R.id.activity_getcoins_rl)
    private RelativeLayout rl_getcoions;                   // 如何获得金币
    @ViewInject(R.id.activity_getcoins_audio_control)
    ImageView mAudioConBtn;              //关闭音效
    @ViewInject(R.id.title)
    View mTitleBox;                      //title
    private boolean isCloseAudio;        //是否关闭音效
    /**
     * Coin total parsed from the intent extra or from the getCoinsSum response; a non-numeric
     * value makes Integer.parseInt throw.
     */
    int num=0;                    //当前金币数量
    /**
     * Re-entry guard. startShake and startNoApiShake do their work only while it is true, and they
     * set it to false before starting.
     */
    private boolean flag = true;
    /**
     * Compared with the difference of two MotionEvent.getX values, so the unit is pixels;
     * horizontal travel of more than 50 px counts as a fling.
     */
    private static final float FLIP_DISTANCE = 50;      //甩手时手指最小滑动距离
    private GestureDetector mDetector;
    private GifImageView shakeGif;
    private Animation scaleAnim;
    private GifDrawable gifDrawable;
    /**
     * Held as a field so that onDestroy can clear every delayed runnable posted by startAnim with
     * one removeCallbacksAndMessages call.
     */
    private final Handler mAnimHandler = new Handler();
    @Override
    public View getView() {
        return View.inflate(context, R.layout.activity_getcoins, null);
    }
    @Override
    public void initView() {
        //设置沉浸式状态栏
        StatusBarUtil.setColor(ShakeCoinsActivity.this, getResources().getColor(R.color.color_primary), 0);
        // ViewUtils.inject fills the @ViewInject fields, so it must run before any of them
        // (mAudioConBtn, mTitleBox, rl and the rest) is used below.
        ViewUtils.inject(this);
        shakeGif= (GifImageView) findViewById(R.id.activity_shake_gif);
        iv_back.setOnClickListener(backListener);
        tv_title.setText("摇一摇");
        mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
        mTitleBox.setBackgroundColor(getResources().getColor(R.color.color_primary));
        // When the cached flag is true the open-audio icon is shown, and startAutio plays sound;
        // onClick keeps the same pairing when it toggles.
        isCloseAudio = CacheUtils.getBoolean(context, "is_close_audio");
        mAudioConBtn.setOnClickListener(this);
        if (isCloseAudio) {
            mAudioConBtn.setImageResource(R.drawable.icon_open_aduio);
        } else {
            mAudioConBtn.setImageResource(R.drawable.icon_close_audio);
        }
        // onTouchEvent checks mDetector for null, so touches that arrive before this call are
        // ignored instead of throwing.
        setDetector();
        showAnimation();
    }

    /**
     * function: 展示动画
     */
    private void showAnimation(){
        try {
            // 加载GIF动画
            gifDrawable = new GifDrawable(getResources(),R.drawable.shake_gif);
            // The GIF plays 1000 loops and then stops; after that, isRunning in onDestroy decides
            // whether it gets recycled.
            gifDrawable.setLoopCount(1000);
            shakeGif.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * function: 设置手势检测
     */
    private void setDetector() {
        // Only onFling acts; the other callbacks either return false or do nothing.
        mDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Guards against a missing start or end event, which would otherwise throw on
                // getX.
                if (e1 != null && e2 != null) {
                    // Example: a down event at x=300 and an up event at x=200 give 100 > 50, a
                    // left fling; 200 to 300 is a right fling. A mostly vertical fling with 30 px
                    // of horizontal travel returns false and asks for no coins.
                    if (e1.getX() - e2.getX() > FLIP_DISTANCE) {
                        //左滑
                        if (!UIUtils.isBackground(context) && !isFinishing()) {
                            getCoins();
                        }
                        // Returns true for a long enough horizontal fling even when getCoins was
                        // skipped because the app is in the background or finishing.
                        return true;
                    } else if (e2.getX() - e1.getX() > FLIP_DISTANCE) {
                        //右滑
                        if (!UIUtils.isBackground(context) && !isFinishing()) {
                            getCoins();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only touches that no child view consumed, so flings that
        // start on a clickable view are not seen here.
        return mDetector == null ? false : mDetector.onTouchEvent(event);
    }

    @Override
    public void initData() {
        // The tip request is queued first and runs independently of the coin total lookup below.
        acquireAdvise();
        try {
            String coin_num = getIntent().getStringExtra("coin_num");

            // Example: an extra of "120" is shown and sets num to 120 with no network call. A
            // missing or empty extra triggers the getCoinsSum request instead. A non-numeric extra
            // makes parseInt throw into the catch below, so setShake is never reached.
            if (!TextUtils.isEmpty(coin_num)) {
                tv_coin_num.setText(coin_num);
                num = Integer.parseInt(coin_num);
            } else {
                BaseApplication.addRequest(new Runnable() {
                    @Override
                    public void run() {
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        MyHttpUtils.addParams(params, "cmd", "getCoinsSum");
                        // Runs inside the Runnable handed to BaseApplication.addRequest; only the
                        // Runnable posted through UIUtils.runInMainThread touches views.
                        String str=MyHttpUtils.getJsonString(context, params, "api/", "coins", "perfectUserDetail", false, false, false, false);
                        // Only result_code "0" changes anything; any other reply leaves the coin
                        // text as it was.
                        if ("0".equals(MyHttpUtils.getStringByStr(str, "result_code"))) {
                            final String stringByObj=MyHttpUtils.getStringByObj(MyHttpUtils.getObjectByStr(str, "coin_info"), "coin_sum");
                            final String mall_url=MyHttpUtils.getStringByStr(str, "mall_url");
                            UIUtils.runInMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // gold_count and mall_url are cached only when coin_sum is
                                    // non-empty. The cached gold_count is what startShake shows
                                    // after a 4021 reply.
                                    if(!TextUtils.isEmpty(stringByObj)) {
                                        tv_coin_num.setText(stringByObj);
                                        num = Integer.parseInt(stringByObj);
                                        CacheUtils.saveConstantsCache(context, "gold_count", stringByObj);
                                        CacheUtils.saveConstantsCache(context,"mall_url",mall_url);
                                    }
                                }
                            });
                        }
                    }
                });
            }

            // The shake callback is registered right away, so shaking works before the getCoinsSum
            // reply arrives.
            setShake();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * function: 获取提示
     */
    private void acquireAdvise(){
        BaseApplication.addRequest(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                MyHttpUtils.addParams(params, "cmd", "getTipInfo");
                final String str = MyHttpUtils.getJsonString(context, params, "api/", "coins", "", false, false, false, false);
                Log.d("main", "aaaaastr" + str);
                // On any result other than "0", the tip text and the banner visibility are left as
                // the layout defines them.
                if ("0".equals(MyHttpUtils.getStringByStr(str, "result_code"))) {
                    final String skip_method=MyHttpUtils.getStringByStr(str, "skip_method");
                    final String skip_path=MyHttpUtils.getStringByStr(str, "skip_path");
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // tip_info is rendered as HTML. An empty tip hides the banner with
                            // INVISIBLE, which still keeps its space in the layout.
                            tv_advise.setText(Html.fromHtml(MyHttpUtils.getStringByStr(str, "tip_info")));
                            if(MyHttpUtils.getStringByStr(str, "tip_info").length()==0){
                                rl_getcoions.setVisibility(View.INVISIBLE);
                            }else{
                                rl_getcoions.setVisibility(View.VISIBLE);
                            }
                            rl_getcoions.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // When skip_method is "1", skip_path is an in-app
                                            // screen code from 1 to 6; "4" and "5" both open
                                            // MyStoreActivity, and any other code does nothing.
                                            // Otherwise skip_path is passed to
                                            // WebViewActivity.StartWebBrowse.
                                            if ("1".equals(skip_method)) {
                                                switch (skip_path) {
                                                    case "1":
                                                        Intent intent2 = new Intent(context, MyselfInforActivity.class);
                                                        startActivity(intent2);
                                                        break;
                                                    case "2":
                                                        startActivity(new Intent(context, ReleaseInformationActivity.class));
                                                        break;
                                                    case "3":
                                                        startActivity(new Intent(context, SearchActivity.class));
                                                        break;
                                                    case "4":
                                                        Intent intent = new Intent(context, MyStoreActivity.class);
                                                        startActivity(intent);
                                                        break;
                                                    case "5":
                                                        Intent intent3 = new Intent(context, MyStoreActivity.class);
                                                        startActivity(intent3);
                                                        break;
                                                    case "6":
                                                        startActivity(new Intent(context, SettingMyStore.class));
                                                        break;
                                                }
                                            } else {
                                                WebViewActivity.StartWebBrowse(context, skip_path);
                                            }
                                        }
                                    }
                            );

                        }
                    });
                }
            }
        });
    }

    /**
     * function: 摇一摇活动
     */
    private void setShake() {
        // Reuses an existing listener, so calling setShake again does not create a second
        // ShakeListener instance.
        if (mShakeListener == null) {
            mShakeListener = new ShakeListener();
        }
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {

                // Uses the same foreground and finishing check as the fling path.
                if (!UIUtils.isBackground(context) && !isFinishing()) {
                    getCoins();
                }
            }
        });
    }

    /**
     * 开始动画
     */
    private void startAnimation() {
        // Rotates rl 20 degrees counter-clockwise about its centre over 300 ms; ra's end listener
        // then starts ra2.
        AnimationSet animup = new AnimationSet(true);
        final RotateAnimation ra = new RotateAnimation(0, -20, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(300);
        final RotateAnimation ra2 = new RotateAnimation(0, 20, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(300);
        ra.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ra2.start();
            }
        });
        ra2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        animup.addAnimation(ra);
        rl.startAnimation(animup);
    }

    /**
     * function:获取金币个数    ------只要是不满足规定，都执行第一个动画
     */
    private void getCoins() {

        long currentTime = System.currentTimeMillis();
        // The "config_anim" preferences hold a window: the time of the shake that opened it and
        // the number of shakes inside it.
        long firstTime = SPUtils.getLong(this, "config_anim", SPUtils.ConfigXml.KEY_SHAKE_COINS_TIME.key, 0);
        long timeDiff=currentTime-firstTime;
        int shakeNum = SPUtils.getInt(this, "config_anim", SPUtils.ConfigXml.KEY_SHAKE_COINS_NUM.key, 0);
        LogUtils.e("time-----"+currentTime+"firsttiem---"+firstTime+"timeDiff------"+timeDiff+"shakeNum"+shakeNum);
        //第一次摇，直接走正式流程！
        if (firstTime == 0 && shakeNum == 0) {
            SPUtils.setLong(this,"config_anim",SPUtils.ConfigXml.KEY_SHAKE_COINS_TIME.key,currentTime);
            SPUtils.setInt(this, "config_anim", SPUtils.ConfigXml.KEY_SHAKE_COINS_NUM.key, ++shakeNum);
            startShake();
            return;
        }

        // Once the time since the window start reaches DateUtils.getMin2Ms(60), the window
        // restarts at this shake with a count of 1 and again calls the server.
        if(timeDiff>=DateUtils.getMin2Ms(60)){
            SPUtils.setLong(this,"config_anim",SPUtils.ConfigXml.KEY_SHAKE_COINS_TIME.key,currentTime);
            SPUtils.setInt(this,"config_anim",SPUtils.ConfigXml.KEY_SHAKE_COINS_NUM.key,1);
            startShake();
            return;
        }

        // Example: a stored count of 9 becomes 10 and calls startShake; a stored 10 becomes 11 and
        // calls startNoApiShake. Within one window only shakes 1, 10, 20, 30 and 50 reach the
        // server. From 51 on, every shake is local until the window resets.
        shakeNum++;
                 //次数达到10,20,30,50时才发请求。
        if (shakeNum==10||shakeNum==20||shakeNum==30||shakeNum==50){
            startShake();
        }else{
            startNoApiShake();
        }
        // The count is stored even when flag was false and the shake produced no result, so
        // ignored shakes still advance it.
        SPUtils.setInt(this, "config_anim", SPUtils.ConfigXml.KEY_SHAKE_COINS_NUM.key, shakeNum);
    }

    /**
     * function: 没有请求网络的摇一摇
     */
    private void startNoApiShake() {
        // The sound plays before the flag check, so a shake during a running result still plays
        // it.
        startAutio();
        if (flag) {
            mShakeListener.stop();
            mTitleBox.setBackgroundColor(getResources().getColor(R.color.color_primary));
            flag = false;
                // Posting through UIUtils.runInMainThread keeps the view updates on the main
                // thread, whichever thread delivered the shake.
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_get_num.setText("越摇越幸运...");
                        AlphaAnimation animation = new AlphaAnimation(1, 0);
                        animation.setDuration(1500);
                        animation.setFillAfter(true);
                        rl.startAnimation(animation);
                        // A local result always shows the no-win icon and the fixed hint, with no
                        // vibration and no change to the coin total.
                        isDrawIcon.setImageResource(R.drawable.icon_nodraw);
                        startAnim();
                    }
                });

            flag = true;
        }
    }

    /**
     * function: 请求网络-摇金币
     */
    private void startShake() {
        startAutio();
        if (flag) {
            // Shake detection stays off until the delayed runnable in startAnim calls start again.
            mShakeListener.stop();
            mTitleBox.setBackgroundColor(getResources().getColor(R.color.color_primary));
            flag = false;
            // The request runs on a new thread, and only the Runnable posted back touches views.
            new Thread() {  //线程1
                @Override
                public void run() {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    MyHttpUtils.addParams(params, "cmd", "shake_coins");
                    final String str = MyHttpUtils.getJsonString(context, params, "api/", "coins", "coins", false, false);
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            AlphaAnimation animation = new AlphaAnimation(1, 0);
                            animation.setDuration(1500);
                            animation.setFillAfter(true);
                            rl.startAnimation(animation);
                            try {
                                // Two replies are handled: "0" shows the win and the new total,
                                // and "4021" shows the server message and the cached total. An
                                // empty string or any other code only fades rl out and back in.
                                if (!TextUtils.isEmpty(str) && "0".equals(MyHttpUtils.getStringByStr(str, "result_code"))) {
                                    String coin_num = MyHttpUtils.getStringByStr(str, "coin_num");
                                    String coin_sum = MyHttpUtils.getStringByStr(str, "coin_sum");
                                    // Integer.valueOf throws on a non-numeric coin_num. The catch
                                    // below absorbs it, and startAnim still runs because it
                                    // follows the try.
                                    if (Integer.valueOf(coin_num) != 0) { //摇到结果后震动
                                        startVibrato();
                                        // The cached gold_count changes only on a non-zero win; a
                                        // zero result still shows coin_sum but leaves the cache
                                        // alone.
                                        CacheUtils.saveConstantsCache(context, "gold_count", coin_sum);
                                        isDrawIcon.setImageResource(R.drawable.icon_drawed);
                                    } else {
                                        isDrawIcon.setImageResource(R.drawable.icon_nodraw);
                                    }
                                    tv_get_num.setText(MyHttpUtils.getStringByStr(str, "tip"));
                                    tv_coin_num.setText(coin_sum);
                                } else if (!TextUtils.isEmpty(str) && "4021".equals(MyHttpUtils.getStringByStr(str, "result_code"))) {
                                    tv_get_num.setText(MyHttpUtils.getStringByStr(str, "message"));
                                    tv_coin_num.setText(CacheUtils.getConstantsCache(context, "gold_count"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Called outside the try, so the layout reappears and shake detection
                            // resumes even when the reply could not be parsed.
                            startAnim();
                        }
                    });
                    flag = true;
                }
            }.start();
        }
    }

    /**
     * function: 动画
     */
    private void startAnim() {
        // The handler is bound to the main thread's looper; both callers run on the main
        // thread. After 3000 ms the layout fades back in over 1500 ms, vibration stops and shake
        // detection resumes.
        mAnimHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation animation = new AlphaAnimation(0, 1);
                animation.setDuration(1500);
                animation.setFillAfter(true);
                rl.startAnimation(animation);
                mVibrator.cancel();
                mShakeListener.start();
                mTitleBox.setBackgroundColor(getResources().getColor(R.color.color_primary));
            }
        }, 3000);
    }

    /**
     * function:摇动震动效果
     */
    public void startVibrato() {
        // Standard Vibrator pattern: off 500 ms, on 200 ms, off 500 ms, on 200 ms. A repeat index
        // of -1 plays it once, about 1.4 s, well before startAnim cancels at 3000 ms.
        mVibrator.vibrate(new long[]{500, 200, 500, 200}, -1);
    }

    /**
     * function:摇动得到金币的声音
     */
    private void startAutio() {
        // The cached flag is read on every shake, so a toggle in onClick applies to the next
        // shake. Sound plays only when the flag is true.
        isCloseAudio = CacheUtils.getBoolean(context, "is_close_audio");
        if (isCloseAudio) {
            // MediaPlayer.create returns null when it fails, hence the check. Each shake gets its
            // own player, which is released in onCompletion once playback ends.
            final MediaPlayer player = MediaPlayer.create(this, R.raw.shake_sound_male);
            if (player != null) {
                player.setLooping(false);
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                player.start();
            }
        }
    }

    /**
     * function:音效控制器
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_getcoins_audio_control:
                // Flips the cached flag: true becomes false and shows the close icon, false
                // becomes true and shows the open icon, matching the pairing set in initView.
                isCloseAudio = CacheUtils.getBoolean(context, "is_close_audio");
                if (isCloseAudio) {
                    mAudioConBtn.setImageResource(R.drawable.icon_close_audio);
                    CacheUtils.saveBoolean(context, "is_close_audio", false);
                } else {
                    mAudioConBtn.setImageResource(R.drawable.icon_open_aduio);
                    CacheUtils.saveBoolean(context, "is_close_audio", true);
                }
                break;
        }
    }
    @Override
    public void finish() {
        // Stops vibration and the shake listener as soon as the activity starts closing, without
        // waiting for onDestroy.
        mVibrator.cancel();
        if (mShakeListener != null) {
           mShakeListener.stop();
        }
        super.finish();
    }
    @Override
    protected void onDestroy() {
        // Drops any pending startAnim runnable, so it cannot touch rl, the vibrator or the
        // listener after destruction.
        mAnimHandler.removeCallbacksAndMessages(null);
        mVibrator.cancel();
        if (mShakeListener != null) {
            LogUtils.myI("震动监听停止");
            mShakeListener.stop();
        }
        //停止并释放GIF动画占用的资源
        if(gifDrawable!=null&&gifDrawable.isRunning()) {
            gifDrawable.stop();
            if(!gifDrawable.isRecycled()){
                gifDrawable.recycle();
            }
        }
        super.onDestroy();
    }
}
