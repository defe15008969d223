/*
 * Builds the side-menu fragment: it inflates the menu layout, injects its views and wires each
 * menu entry to open a screen. The store and cashier entries are shown or hidden from cached
 * values; when those are empty, it asks the server and passes the reply to the string overload of
 * setMenuShow on the main thread, which also sends the user to login on result code 3155. onCreate
 * must run first because it stores the activity as the context every later step uses, and initView
 * must run before initData because it sets userId. A receiver registered in initView and
 * unregistered in onDestroy refreshes the avatar, the verify prompt and the nickname.
 */
package com.bellevex.wywy.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.ResponseCallBack;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.BaseFragment;
import com.bellevex.wywy.storemanager.activity.CashierSingIn;
import com.bellevex.wywy.ui.activity.BackActivity;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.ui.activity.address.AddressListsActivity;
import com.bellevex.wywy.ui.activity.cardpackage.MyCouponActivity;
import com.bellevex.wywy.ui.activity.coins.MyCoinsActivity;
import com.bellevex.wywy.ui.activity.gift.GiftListActivity1;
import com.bellevex.wywy.ui.activity.gift.ZJBActivity;
import com.bellevex.wywy.ui.activity.gift.ZenPinDuiHuanJiLu;
import com.bellevex.wywy.ui.activity.loginreg.LoginActivity;
import com.bellevex.wywy.ui.activity.loginreg.SelectBankActivity;
import com.bellevex.wywy.ui.activity.setting.AboutActivty;
import com.bellevex.wywy.ui.activity.setting.SettingsActivity;
import com.bellevex.wywy.ui.activity.store.MyStoreActivity;
import com.bellevex.wywy.ui.activity.user.MyselfInforActivity;
import com.bellevex.wywy.ui.activity.wallet.MyWalletAcivity;
import com.bellevex.wywy.ui.view.dialog.SelectPhotoPop;
import com.bellevex.wywy.ui.view.myview.CircleImageView;
import com.bellevex.wywy.utils.BadgeViewNum;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.LogUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.MyHttpUtilsHelp;
import com.bellevex.wywy.utils.UIUtils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 左滑侧滑栏 fragment
 *
 */
public class MenuFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Avatar row container; tapping it opens the profile screen for a result, the same way tapping
     * the avatar image does.
     */
    @ViewInject(R.id.touxiang)
    private RelativeLayout touxiang;
    // 头像
    @ViewInject(R.id.iv_menu_tx)
    private CircleImageView iv_menu_tx;
    // 资产总额
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    private SelectPhotoPop photoPop;
    // 我的二维码
    @ViewInject(R.id.tv_qr)
    private TextView tv_qr;
    /**
     * Verify-phone prompt: it is shown with a click handler only when the cached mobile_check is
     * "0" and hidden for any other value. The register broadcast makes it INVISIBLE, so it keeps
     * its layout space.
     */
    @ViewInject(R.id.tv_menu)
    private TextView tv_menu;

    /**
     * Opens the gift list screen.
     */
    @ViewInject(R.id.tv_myzp)
    private TextView tv_myzp;
    /**
     * Opens the exchange-application record screen.
     */
    @ViewInject(R.id.tv_mydhsq)
    private TextView tv_mydhsq;
    /**
     * Opens the invite-friends screen.
     */
    @ViewInject(R.id.tv_myyqhy)
    private TextView tv_myyqhy;
    // 我的地址
    @ViewInject(R.id.tv_myAddress)
    private TextView tv_myAddress;
    // 我的积分
    @ViewInject(R.id.tv_myCoin)
    private TextView tv_myCoin;
    // 设置
    @ViewInject(R.id.tv_setting)
    private TextView tv_setting;
    /**
     * Gets a click listener in initData but is set to GONE right after, and onClick has no case
     * for its id.
     */
    @ViewInject(R.id.tv_test)
    private TextView tv_test;
    // 关于
    @ViewInject(R.id.tv_about)
    private TextView tv_about;
    // 用户名
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    // 收银员管理
    @ViewInject(R.id.tv_cashier_manager)
    private TextView tv_cashier_manager;
    // 卡包
    @ViewInject(R.id.tv_kabao)
    private TextView tv_kabao;
    /**
     * Holder that onClick reuses for the Intent it is about to start; each case overwrites it, so
     * it carries nothing from one click to the next.
     */
    private Intent intent;
    // 整个视图
    private View view;
    /**
     * Gates the server lookup of store status in setMenuShow(); it starts true.
     */
    private boolean flag = true;
    private boolean flag1 = true;
    /**
     * Current user's id, read from the cache in initView and again on every setMenuShow();
     * initData and the receiver use it to look up the avatar and nickname.
     */
    private String userId;
    // 我的店铺
    @ViewInject(R.id.tv_myDianpu)
    private TextView tv_myDianpu;
    /**
     * Set to mActivity in onCreate and used for every cache read, receiver registration and Intent
     * in this class.
     */
    private Context context;
    /**
     * Built in initView; onResume uses it to put badges on menu entries.
     */
    private BadgeViewNum badgeViewNum;

    /**
     * Inflates and injects the layout, then creates and registers the receiver for three actions
     * only if none exists yet, so a repeat call adds no second registration. Relies on context
     * having been set in onCreate.
     */
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 拿到用户ID
        userId = CacheUtils.getUserId(context);
        // 头像更换选择
        photoPop = new SelectPhotoPop(context, 854, MainActivity.class);
        view = inflater.inflate(R.layout.fragment_menu, container, false);
        // 注入控件
        ViewUtils.inject(this, view);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updateheader");
        intentFilter.addAction("register");
        intentFilter.addAction("have_deatil_position");
        if (updateHeaderReceiver == null) {
            updateHeaderReceiver = new UpdateHeaderReceiver();
            // 注册本类广播
            context.registerReceiver(updateHeaderReceiver, intentFilter);
        }
        badgeViewNum = new BadgeViewNum(context);
        return view;
    }

    /**
     * Runs initView, paints the menu background colour, then runs initData. This order is required
     * because initData reads userId and the injected views that initView sets up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container, savedInstanceState);
        view.setBackgroundResource(R.color.menufragment);
        initData();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Decides cashier and store entry visibility from the cache and falls back to the server.
     * Example: if cached flagCasher and store_status are both empty, two setShopShow requests are
     * sent, and each ends in setMenuShow(result). If store_status is "4", the store entry is shown
     * and no request is made for it. The method ends by refreshing the nickname from the cache.
     */
    private void setMenuShow() {
        // The cashier flag is cached per user, under the user id followed by flagCasher.
        String flagCasher = CacheUtils.getConstantsCache(context, CacheUtils.getUserId(context) + "flagCasher");
        //判断是不是已经的开通收银员或者开通过店铺的修改两个view
        if (TextUtils.isEmpty(flagCasher)) {
            // 访问网络获取这些信息
            MyHttpUtilsHelp.setShopShow(context, new ResponseCallBack<String>() {
                @Override
                public void callback(final String result) throws Exception {
                    // The reply is handed to the main thread before any view is touched.
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            setMenuShow(result);
                        }
                    });

                }
            });
        } else {
            if (TextUtils.equals(flagCasher, "true")) {
                tv_cashier_manager.setVisibility(View.GONE);
            } else {
                tv_cashier_manager.setVisibility(View.GONE);
            }
        }
        // Read again here so the nickname below uses the id cached now, not the one from initView.
        userId = CacheUtils.getUserId(context);

        // 有没有开店
        String status = CacheUtils.getConstantsCache(context, "store_status");
        // Status values 1, 4, 5 and 6 count as an open store; any other non-empty value, such as
        // "2", hides the entry without asking the server.
        if (!TextUtils.isEmpty(status) && (("1".equals(status)) || "4".equals(status) || "5".equals(status) || "6".equals(status))) {
            tv_myDianpu.setVisibility(View.VISIBLE);
        } else {
            // 跟后台交互，查询店铺的状态
            if (flag && TextUtils.isEmpty(status)) {
                MyHttpUtilsHelp.setShopShow(context, new ResponseCallBack<String>() {
                    @Override
                    public void callback(final String result) throws Exception {
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                setMenuShow(result);
                            }
                        });

                    }
                });
            } else {
                tv_myDianpu.setVisibility(View.GONE);
            }
        }
        tv_name.setText(CacheUtils.getUserNick(context, userId));
    }

    /**
     * 将从服务器获取的数据解析并设置显示
     *
     * @param result
     */
    private void setMenuShow(String result) {
        // An empty reply changes nothing, so visibilities stay as they were.
        if (!TextUtils.isEmpty(result)) {
            // Result code "0" means the reply carries flagCasher and status; the store entry
            // follows the same 1/4/5/6 rule as the cached path.
            if ("0".equals(MyHttpUtils.getStringByStr(result, "result_code"))) {
                String flagCasher = MyHttpUtils.getStringByStr(result, "flagCasher");
                String status = MyHttpUtils.getStringByStr(result, "status");
                if (TextUtils.equals(flagCasher, "true")) {
                    tv_cashier_manager.setVisibility(View.GONE);
                } else {
                    tv_cashier_manager.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(status)
                        && ("1".equals(status) || "4".equals(status) || "5".equals(status) || "6".equals(status))) {
                    // 说明已经开通店铺
                    tv_myDianpu.setVisibility(View.VISIBLE);
                } else {
                    tv_myDianpu.setVisibility(View.GONE);
                }
            }
            //token失效
            else if (TextUtils.equals("3155", MyHttpUtils.getStringByStr(result, "result_code"))) {
                // Result code 3155 marks the user logged out and clears the saved password, then
                // opens the login screen and finishes the main activity if a static reference to
                // it is set.
                CacheUtils.saveIsLogin(context, false);
                CacheUtils.saveUserPwd(context, "");
                mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                if (MainActivity.mainActivity != null) {
                    MainActivity.mainActivity.finish();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must be assigned here, before the view is built, because initView and everything after
        // it read context.
        context = mActivity;
        super.onCreate(savedInstanceState);

    }

    /**
     * Each resume refreshes menu visibility and the nickname, then sets badges. The loop walks
     * MainActivityKeys in order and matches each key by prefix. For each prefix, the first key
     * whose setBadgeViewShow returns true wins, and later keys with that prefix are skipped.
     * Example: with keys store_a then store_b, if store_a returns false then store_b is tried, but
     * if store_a returns true then store_b is ignored.
     */
    @Override
    public void onResume() {
        super.onResume();
        setMenuShow();
        // 设置是否需要显示角标
        boolean flag_1 = false;
        boolean flag_2 = false;
        boolean flag_3 = false;
        boolean flag_4 = false;
        boolean flag_5 = false;
        boolean flag_6 = false;
        boolean flag_7 = false;
        boolean flag_8 = false;
        for (String key : BadgeViewNum.MainActivityKeys) {
            if (!flag_1 && key.startsWith("store")) {
                flag_1 = badgeViewNum.setBadgeViewShow(tv_myDianpu, key);
                // Moves to the next key so that one key is never tried against later prefixes.
                continue;
            }
            if (!flag_2 && key.startsWith("coins")) {
                flag_2 = badgeViewNum.setBadgeViewShow(tv_myCoin, key);
                continue;
            }
            if (!flag_3 && key.startsWith("wallet")) {
                flag_3 = badgeViewNum.setBadgeViewShow(tv_money, key);
                continue;
            }
            if (!flag_4 && key.startsWith("cards")) {
                flag_4 = badgeViewNum.setBadgeViewShow(tv_kabao, key);
                continue;
            }
            if (!flag_5 && key.startsWith("qr")) {
                flag_5 = badgeViewNum.setBadgeViewShow(tv_qr, key);
                continue;
            }
            if (!flag_6 && key.startsWith("address")) {
                flag_6 = badgeViewNum.setBadgeViewShow(tv_myAddress, key);
                continue;
            }
            if (!flag_7 && key.startsWith("about")) {
                flag_7 = badgeViewNum.setBadgeViewShow(tv_about, key);
                continue;
            }
            if (!flag_8 && key.startsWith("setting")) {
                flag_8 = badgeViewNum.setBadgeViewShow(tv_setting, key);
                continue;
            }
        }

    }

    /**
     * Unregisters the receiver from initView, using the same context that registered it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateHeaderReceiver != null) {
            context.unregisterReceiver(updateHeaderReceiver);
        }
    }

    /**
     * 上下文菜单初始化数据
     */
    @Override
    public void initData() {
        // 获取本地头像的URL,判断是否为null, 若不是null 则联网SD卡获取
        String userAvatar = CacheUtils.getUserAvatar(context, userId, false);
        // An empty avatar URL falls back to the bundled default head image; otherwise the image
        // loader fetches the URL with the shared header display options.
        if (!TextUtils.isEmpty(userAvatar)) {
            BaseApplication.getInstance().getImageLoader(true)
                    .displayImage(userAvatar, iv_menu_tx, BaseApplication.getInstance().optionsHeader);
        } else {
            iv_menu_tx.setImageResource(R.drawable.menu_heard);
        }
        // 头像的监听器
        iv_menu_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(context, MyselfInforActivity.class);
                // Because it is started from the activity, the result for FRAGMENTHAVE goes to
                // the activity's onActivityResult, not to this fragment.
                mActivity.startActivityForResult(intent, MyselfInforActivity.FRAGMENTHAVE);
            }
        });
        // 手机没验证  设置界面显示红点
        setMobileCheck();
        // 显示名字
        tv_name.setText(CacheUtils.getUserNick(context, userId));
        tv_name.setVisibility(View.VISIBLE);

        // 领赠品
        tv_myzp.setOnClickListener(this);
        // 兑换申请
        tv_mydhsq.setOnClickListener(this);
        // 邀请好友
        tv_myyqhy.setOnClickListener(this);
        // 钱包
        tv_money.setOnClickListener(this);
        // 地址
        tv_myAddress.setOnClickListener(this);
        // 忠实粉丝
        tv_myCoin.setOnClickListener(this);
        // 设置
        tv_setting.setOnClickListener(this);
        // 关于
        tv_about.setOnClickListener(this);
        // 二维码
        tv_qr.setOnClickListener(this);
        // 我的店铺
        tv_myDianpu.setOnClickListener(this);

        // 卡包
        tv_kabao.setOnClickListener(this);
        tv_test.setOnClickListener(this);
        // 头像
        touxiang.setOnClickListener(this);
        tv_test.setVisibility(View.GONE);
        // 收银员管理
        tv_cashier_manager.setOnClickListener(this);
    }

    /**
     * 手机没验证  设置界面显示红点
     */
    private void setMobileCheck() {
        // Read from the general cache; "0" is the only value that shows the prompt.
        String mobile_check = CacheUtils.getConstantsCache(context, "mobile_check");
        LogUtils.myI("mobile_check---->" + mobile_check);
        if ("0".equals(mobile_check)) {
            tv_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, SelectBankActivity.class).putExtra("cmd", "mobile_check"));
                }
            });
            tv_menu.setVisibility(View.VISIBLE);
        } else if ("1".equals(mobile_check)) {
            tv_menu.setVisibility(View.GONE);
        } else {
            tv_menu.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the soft keyboard first, then routes by view id to the screen for that entry; ids with
     * no case, such as tv_test, do nothing.
     */
    @Override
    public void onClick(View v) {
        HideSoftKeyBoard.hideSoftKeyboard(context);
        switch (v.getId()) {
            // 点击余额
            case R.id.tv_money:
                intent = new Intent(context, MyWalletAcivity.class);
                startActivity(intent);
                break;
            case R.id.tv_myDianpu:
                intent = new Intent(context, MyStoreActivity.class);
                startActivity(intent);
                break;
            // 我的礼品
            case R.id.tv_myzp:
                startActivity(new Intent(context, GiftListActivity1.class));
                break;
            // 兑换申请记录
            case R.id.tv_mydhsq:
                startActivity(new Intent(context, ZenPinDuiHuanJiLu.class));
                break;
            // 点击忠实粉丝
            case R.id.tv_myCoin:
                intent = new Intent(context, MyCoinsActivity.class);
                startActivity(intent);
                break;
            // 卡包
            case R.id.tv_kabao:
                intent = new Intent(context, MyCouponActivity.class);
                startActivity(intent);
                break;
            // 邀请好友
            case R.id.tv_myyqhy:
                startActivity(new Intent(context, ZJBActivity.class));
                break;
            // 设置
            case R.id.tv_setting:
                intent = new Intent(context, SettingsActivity.class);
                startActivity(intent);
                break;
            // 关于
            case R.id.tv_about:
                intent = new Intent(context, AboutActivty.class);
                startActivity(intent);
                break;
            // 收银员管理
            case R.id.tv_cashier_manager:
                intent = new Intent(context, CashierSingIn.class);
                startActivity(intent);
                break;
            // 地址
            case R.id.tv_myAddress:
                startActivity(new Intent(context, AddressListsActivity.class));
                break;
            // 二维码
            case R.id.tv_qr:
                intent = new Intent(context, BackActivity.class);
                // BackActivity hosts the QR screen: a new QRFragment goes in as a Serializable
                // extra, along with its title and a frag_type of 7.
                intent.putExtra("fragment", new QRFragment());
                intent.putExtra("frag_title", "我的二维码");
                intent.putExtra("frag_type", 7);
                startActivity(intent);
                break;
            // 头像
            case R.id.touxiang:
                intent = new Intent(context, MyselfInforActivity.class);
                // Same request as the avatar image listener in initData, so the result also
                // reaches the activity.
                mActivity.startActivityForResult(intent, MyselfInforActivity.FRAGMENTHAVE);
                break;

            default:
                break;
        }
    }

    /**
     * Null until initView creates and registers the receiver; onDestroy unregisters it when it is
     * non-null.
     */
    private UpdateHeaderReceiver updateHeaderReceiver;

    // 广播接收器
    public class UpdateHeaderReceiver extends BroadcastReceiver {
        /**
         * Dispatches on the action. updateheader reloads the avatar the same way initData does,
         * register hides the verify prompt while keeping its space, and have_deatil_position
         * refreshes the nickname. The context parameter shadows the fragment's field, so cache
         * reads here use the receiver's context.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("updateheader")) {
                // 获取本地头像的URL,判断是否为null, 若不是null 则联网SD卡获取
                String userAvatar = CacheUtils.getUserAvatar(context, userId, false);
                if (!TextUtils.isEmpty(userAvatar)) {
                    BaseApplication.getInstance().getImageLoader(true)
                            .displayImage(userAvatar, iv_menu_tx, BaseApplication.getInstance().optionsHeader);
                } else {
                    iv_menu_tx.setImageResource(R.drawable.menu_heard);
                }
            } else if (intent.getAction().equals("register")) {
                tv_menu.setVisibility(View.INVISIBLE);
            } else if (intent.getAction().equals("have_deatil_position")) {
                // Only a broadcast for the current user refreshes the nickname.
                if (TextUtils.equals(intent.getStringExtra("user_id"), userId)) {
                    // 刷新用户名
                    tv_name.setText(CacheUtils.getUserNick(context, userId));
                }

            }
        }
    }

    /**
     * 解析签名证书信息
     *
     * @param signature
     * @return
     */
    public String parseSignature(byte[] signature) {
        // Stays empty if certificate parsing throws, because the exception is only printed.
        String result = "";
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
            String pubKey = cert.getPublicKey().toString();
            String signNumber = cert.getSerialNumber().toString();
            // Joins the signature algorithm, public key, serial number and subject DN of the
            // parsed X.509 certificate into newline-separated label:value lines.
            result = "signName:" + cert.getSigAlgName() + "\npubKey:" + pubKey + "\nsignNumber:" + signNumber + "\nsubjectDN:" + cert.getSubjectDN().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

}
