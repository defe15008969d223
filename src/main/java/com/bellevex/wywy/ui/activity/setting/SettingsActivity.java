/*
 * Runs the account settings screen: cache size with a clear action, bank-card and store status,
 * phone and password entries, blacklist, message and privacy settings, and logout. initView reads
 * cached flags and wires the listeners. initData measures the cache size on a worker thread.
 * onResume re-reads store and bank status each time the screen returns. Most account rows first
 * pass GoToDo.isMobileCheck, then branch on isLogin, sending logged-out users to LoginActivity and
 * finishing this screen. The static logout clears the saved password and login flag and finishes
 * the main activity.
 */
package com.bellevex.wywy.ui.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.ResponseCallBack;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.chat.obser.ChatManager;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.ui.activity.bank.AddBankActivity;
import com.bellevex.wywy.ui.activity.loginreg.LoginActivity;
import com.bellevex.wywy.ui.activity.loginreg.SelectBankActivity;
import com.bellevex.wywy.ui.activity.store.FastApplyStoreActivity;
import com.bellevex.wywy.ui.activity.store.MyStoreActivity;
import com.bellevex.wywy.ui.activity.user.BlacklistActivity;
import com.bellevex.wywy.ui.view.dialog.GoToDo;
import com.bellevex.wywy.utils.BadgeViewNum;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.MyHttpUtilsHelp;

/**
 * 设置页面
 */
public class SettingsActivity extends MyBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_changePhone)
    private TextView tv_changePhone;

    @ViewInject(R.id.tv_changePwd)
    private TextView tv_changePwd;

    @ViewInject(R.id.vi)
    private View vi;

    @ViewInject(R.id.tv_msgSets)
    private TextView tv_msgSets;

    @ViewInject(R.id.tv_clearCache)
    private TextView tv_clearCache;

    @ViewInject(R.id.btn_logout)
    private Button logoutBtn;
    /**
     * Shared by several click branches; it only holds the last intent that was started.
     */
    private Intent intent;
    /**
     * Written on the worker thread in initData and read in the runnable that posts back to the UI
     * thread.
     */
    private String cacheSize;
    /**
     * Read once in initView and not refreshed in onResume, so a login made elsewhere is seen only
     * when this activity is created again.
     */
    private boolean isLogin = false;
    @ViewInject(R.id.tv_stroe_status)
    private TextView tv_stroe_status;
    @ViewInject(R.id.tv_kaitongshop)
    private LinearLayout tv_kaitongshop;
    @ViewInject(R.id.tv_blacklist)
    private TextView tv_blacklist;
    @ViewInject(R.id.ll_addBankCard)
    private LinearLayout ll_addBankCard;

    @ViewInject(R.id.tv_privateSets)
    private TextView tv_privateSets;

    @ViewInject(R.id.tv_bank_status)
    private TextView tv_bank_status;
    /**
     * Raw status code from the cache. setStoreStatus decodes it, and onClick uses it to choose the
     * store screen.
     */
    private String store_status;
    /**
     * Loaded only in initView; neither onResume nor the setShopShow callback reloads it.
     */
    private String store_status_msg;
    @ViewInject(R.id.tv_msg)
    private TextView tv_msg;

    /**
     * The handler is created as a field, so it is bound to the main thread's looper. Only message
     * 99, sent by the clear-cache row, is handled: clearing and re-measuring run on a new thread,
     * and the label is updated through runOnUiThread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 99:
                    new Thread() {
                        @Override
                        public void run() {
                            CacheUtils.cleanCache(context, false);
                            final String cacheSizeNow = CacheUtils.getCacheSize(SettingsActivity.this);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_clearCache.setText("清空本地数据(" + cacheSizeNow + ")");
                                }
                            });
                        }
                    }.start();

                    break;
            }
        }
    };

    @Override
    public View getView() {
        return View.inflate(context, R.layout.activity_settings, null);
    }

    @Override
    public void initData() {
        // Measuring the cache can touch the disk, so it runs on a worker thread and posts the
        // label text back to the UI thread.
        new Thread() {
            @Override
            public void run() {
                cacheSize = CacheUtils.getCacheSize(SettingsActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SettingsActivity.this.tv_clearCache.setText("清空本地数据(" + cacheSize + ")");
                    }
                });
            }
        }.start();

    }

    @Override
    public void initView() {
        // Read before any listener is attached, since every account row checks this flag on click.
        isLogin = CacheUtils.getIsLogin(context);
        // This must come before the listeners below, because the injected views are null until
        // then.
        ViewUtils.inject(this);
        tv_title.setText("设置");
        iv_back.setOnClickListener(backListener);

        tv_changePhone.setOnClickListener(this);
        tv_changePwd.setOnClickListener(this);
        tv_blacklist.setOnClickListener(this);
        tv_msgSets.setOnClickListener(this);
        tv_clearCache.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        ll_addBankCard.setOnClickListener(this);
        tv_kaitongshop.setOnClickListener(this);
        tv_privateSets.setOnClickListener(this);
        setBankStatus();
        store_status = CacheUtils.getConstantsCache(context, "store_status");
        store_status_msg = CacheUtils.getConstantsCache(context, "store_status_msg");
        setStoreStatus();

        // The label becomes the logout text followed by the user id in parentheses.
        logoutBtn.setText(getResources().getString(R.string.button_logout) + "(" + CacheUtils.getUserId
                (context) + ")");
        // The callback waits 100 ms, re-reads store_status from the cache, then redraws the status
        // on the UI thread.
        MyHttpUtilsHelp.setShopShow(context, new ResponseCallBack<String>() {
            @Override
            public void callback(String result) throws Exception {
                Thread.sleep(100);
                store_status = CacheUtils.getConstantsCache(context, "store_status");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setStoreStatus();
                    }
                });

            }
        });
        // Replaces the listener set to this activity above. From now on, taps on this row go to
        // the listener below instead of onClick.
        if ("1".equals(CacheUtils.getConstantsCache(context, "mobile_check"))) {
            tv_changePhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLogin) {
                        intent = new Intent(context, ChangePhoneActivity.class);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(context, LoginActivity.class));
                        finish();
                    }
                }
            });
        } else {
            tv_changePhone.setText("绑定手机号");
            tv_changePwd.setVisibility(View.GONE);
            vi.setVisibility(View.GONE);
            tv_changePhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, SelectBankActivity.class).putExtra("cmd",
                            "mobile_check"));
                }
            });

        }

    }

    /**
     * Only the cached value "1" shows the card as linked; null, empty or any other value shows it
     * as not linked.
     */
    private void setBankStatus() {
        if ("1".equals(CacheUtils.getConstantsCache(context, "bind_bank")))
            tv_bank_status.setText("已关联");
        else
            tv_bank_status.setText("未关联");

    }

    /**
     * Status map: -2 closed, -1 rejected, 0 and 3 under review, 1, 4, 5 and 6 opened, 2 not
     * opened. Empty or unknown values blank the label. tv_msg is hidden first and shown again
     * only for a rejection with a cached reason.
     */
    private void setStoreStatus() {
        tv_msg.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(store_status)) {
            if ("-2".equals(store_status) ) {
                tv_stroe_status.setText("已关闭");
            } else if ("-1".equals(store_status)) {
                tv_stroe_status.setText("已拒绝");
                if (!TextUtils.isEmpty(store_status_msg)) {
                    tv_msg.setText(store_status_msg);
                    tv_msg.setVisibility(View.VISIBLE);
                }
            } else if ("0".equals(store_status)) {
                tv_stroe_status.setText("审核中");
            } else if ("1".equals(store_status)) {
                tv_stroe_status.setText("已开通");
            } else if ("2".equals(store_status)) {//去开店
                tv_stroe_status.setText("未开通");
            } else if ("3".equals(store_status)) {
                tv_stroe_status.setText("审核中");
            } else if ("4".equals(store_status)) {
                tv_stroe_status.setText("已开通");
            } else if ("5".equals(store_status)) {
                tv_stroe_status.setText("已开通");
            } else if ("6".equals(store_status)) {
                tv_stroe_status.setText("已开通");
            } else {
                tv_stroe_status.setText("");
            }
        } else {
            tv_stroe_status.setText("");
        }
    }

    @Override
    protected void onResume() {
        // Only store_status is re-read here; store_status_msg keeps its value from initView.
        store_status = CacheUtils.getConstantsCache(context, "store_status");
        setStoreStatus();
        setBankStatus();
        super.onResume();
        // Runs after super.onResume and uses the unread counter kept under the same key that
        // onClick resets.
        badgeViewNum.setBadgeViewShow(tv_kaitongshop, "setting_store_shenhe_unread");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_addBankCard://关联银行卡
                // Each account row runs only when GoToDo.isMobileCheck returns true. If it returns
                // false, nothing happens here.
                if (GoToDo.isMobileCheck(context)) {
                    if (isLogin) {
                        intent = new Intent(context, AddBankActivity.class);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(context, LoginActivity.class));
                        finish();
                    }
                }
                break;
            case R.id.tv_kaitongshop:
                // The unread count is reset before the checks below, so even a tap by a logged-out
                // user clears the badge.
                BadgeViewNum.setUnreadNum(context, "setting_store_shenhe_unread", 0);
                // This if has no braces; it governs the whole if/else that follows.
                if (GoToDo.isMobileCheck(context))
                    if (isLogin) {
                        // Statuses 2, -1 and -2 (not opened, rejected, closed) lead to the apply
                        // screen. For example, "0" or "4" opens MyStoreActivity instead.
                        if ("2".equals(store_status) || "-1".equals(store_status) || "-2".equals(store_status))
                            startActivity(new Intent(this, FastApplyStoreActivity.class));
                        else
                            startActivity(new Intent(this, MyStoreActivity.class));
                    } else {
                        startActivity(new Intent(context, LoginActivity.class));
                        finish();
                    }
                break;

            case R.id.tv_changePhone:
                if (GoToDo.isMobileCheck(context)) {
                    if (isLogin) {
                        intent = new Intent(context, ChangePhoneActivity.class);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(context, LoginActivity.class));
                        finish();
                    }
                }
                break;

            case R.id.tv_changePwd:
                if (GoToDo.isMobileCheck(context)) {
                    if (isLogin) {
                        intent = new Intent(context, ChangePwdActivity.class);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(context, LoginActivity.class));
                        finish();
                    }
                }
                break;

            case R.id.tv_blacklist://黑名单
                startActivity(new Intent(this, BlacklistActivity.class));

                break;

            case R.id.tv_msgSets://消息设置
                startActivity(new Intent(this, SettingsMsgActivity.class));
                break;

            case R.id.tv_privateSets:
                startActivity(new Intent(this, SettingsPrivateActivity.class));
                break;

            case R.id.tv_clearCache:

                handler.sendEmptyMessage(99);

                break;

            case R.id.btn_logout://退出登陆
                // Order matters: the chat link is dropped first, then the session is cleared and
                // screens are finished, then finishActivity runs.
                ChatManager.getInstance().disconnect();
                logout(this);
                finishActivity();
                break;
        }
    }

    /**
     * Both branches open the login screen, sign off analytics, clear the saved password and the
     * login flag, and finish the screens.
     */
    public static void logout(Context context) {

        // The two branches differ only in whether this context or the main activity is finished
        // first.
        if (CacheUtils.getIsLogin(context)) {
            context.startActivity(new Intent(context, LoginActivity.class));
            MobclickAgent.onProfileSignOff();
            CacheUtils.saveUserPwd(context, "");
            CacheUtils.saveIsLogin(context, false);
            // The cast sits inside the try, so a Context that is not an Activity throws
            // ClassCastException, which is caught and printed. The login screen has already been
            // started by then.
            try {
                if (!(context instanceof LoginActivity))
                    ((Activity) context).finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Finishes the main activity through its static reference, if that reference is set.
            if (MainActivity.mainActivity != null)
                MainActivity.mainActivity.finish();

        } else {
            context.startActivity(new Intent(context, LoginActivity.class));
            MobclickAgent.onProfileSignOff();
            CacheUtils.saveUserPwd(context, "");
            CacheUtils.saveIsLogin(context, false);
            if (MainActivity.mainActivity != null)
                MainActivity.mainActivity.finish();
            try {
                if (!(context instanceof LoginActivity))
                    ((Activity) context).finish();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
