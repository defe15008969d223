package com.bellevex.wywy.utils;

import android.content.Context;
import android.view.View;

import com.bellevex.wywy.ui.view.photo.BadgeView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * 角标数值管理控制类
 */
public class BadgeViewNum {
    /**
     * One BadgeView per target view. It is created on first use and reused after that, and the
     * LinkedHashMap keeps insertion order.
     */
    private Context context;
    private LinkedHashMap<View, BadgeView> viewMap;
    // @formatter:off
    // 数据持久化存储 KEY 值
    public final static String WALLET = "wallet";//我的钱包
    public final static String WALLET_TIXIAN_UNREAD = "wallet_tixian_unread";//钱包—提现即角标提示
    public final static String WALLET_SHOUZHI_UNREAD = "wallet_shouzhi_unread";//钱包-筛选记账管理即角标提示
    public final static String COINS = "coins";//我的折扣币
    public final static String COINS_SHOUZHI_UNREAD = "coins_shouzhi_unread";//折扣币—筛选记账即角标提示
    public final static String CARDS = "cards";//我的会员卡
    public final static String CARDS_XIAOQUAN_UNREAD = "cards_xiaoquan_unread";//会员卡-我的小圈角标提示
    public final static String SETTING = "setting";//设置（总）
    public final static String SETTING_STORE_SHENHE_UNREAD = "setting_store_shenhe_unread";//设置-申请店铺/设置-我的店铺-我的信息审核状态
    public final static String UPDATE_RED_UNREAD = "update_red_unread";//设置-更新小红点
    public final static String ABOUT = "about";//关于（总）
    public final static String ABOUT_UPDATE_APP_UNREAD = "about_update_app_unread";//关于-更新app
    public final static String QR = "qr";//我的二维码（总）
    public final static String STORE = "store";//店铺管理（总）
    public final static String STORE_LIPIN_SHENHE_UNREAD = "store_lipin_shenhe_unread";//店铺管理-超市礼品-审核通过状态
    public final static String STORE_RENZHENG_UNREAD = "store_renzheng_unread";//店铺管理-店铺认证-认证状态 / 店铺管理-联盟会员-判断身份认证状态
    public final static String DBSX = "dbsx";//我的待办事项（总）
    public final static String ADDRESS = "address";//地址管理
    // @formatter:on
    public static ArrayList<String> MainActivityKeys = new ArrayList<String>();
    static {
        // This list is static and shared by every instance. It is filled once at class load with
        // the sub-item unread keys, not the top-level keys such as WALLET or SETTING.
        MainActivityKeys.add(STORE_LIPIN_SHENHE_UNREAD);
        MainActivityKeys.add(STORE_RENZHENG_UNREAD);
        MainActivityKeys.add(COINS_SHOUZHI_UNREAD);
        MainActivityKeys.add(CARDS_XIAOQUAN_UNREAD);
        MainActivityKeys.add(WALLET_SHOUZHI_UNREAD);
        MainActivityKeys.add(WALLET_TIXIAN_UNREAD);
        MainActivityKeys.add(SETTING_STORE_SHENHE_UNREAD);
        MainActivityKeys.add(ABOUT_UPDATE_APP_UNREAD);
    }
    public BadgeViewNum(Context context) {
        viewMap = new LinkedHashMap<>();
        this.context = context;
    }

    /**
     * 存入未读消息数量
     *
     */
    public static void setUnreadNum(Context context, String key, int unReadNum) {
        // The count is persisted under key and stays until overwritten. getUnreadNum reads it back
        // from the same store.
        CacheUtils.saveConstantsIntCache(context , key,
                unReadNum);
    }

    /**
     * 获取未读消息数量
     *
     */
    public static int getUnreadNum(Context context, String key) {
        int unReadNum = CacheUtils.getConstantsIntCache(context , key);
        return unReadNum;
    }
    /**
     * 设置界面气泡角标是否显示，并返回结果
     *
     * @param key
     *            据此key获取未读消息数量
     */
    public boolean setBadgeViewShow(View view, String key) {
        // -1 is only a fallback for an empty key, where it hides the badge. 9 and 25 dp are the
        // default position and margin.
        return setBadgeViewShow(view, key, -1, 9, 25);
    }
    /**
     * 设置界面气泡角标是否显示，并返回结果
     *
     * @param unReadNum
     *            未读消息数量
     */
    public boolean setBadgeViewShow(View view, int unReadNum) {
        // A null key selects the count path in the general overload.
        return setBadgeViewShow(view, null, unReadNum, 9, 25);
    }

    /**
     * 设置界面气泡角标是否显示，并返回结果
     *
     * @param key
     *            据此key获取未读消息数量，为空时使用unReadNum
     * @param gravity
     *            设置重心位置
     * @param margin
     *            水平偏移 单位：dp
     */
    public boolean setBadgeViewShow(View view, String key, int unReadNum, int gravity,
                                    int margin) {
        // For a view that already has a badge, only show or hide is updated. Gravity and margin
        // apply only when the badge is first created.
        Set<View> allKey = viewMap.keySet();
        boolean needCreate = true;
        boolean showed = false;
        for (View view2 : allKey) {
            if (view2.equals(view)) {
                if (TextUtils.isEmpty(key)) {
                    showed = setShow(viewMap.get(view2), unReadNum);
                } else {
                    showed = setShow(viewMap.get(view2), key);
                }
                needCreate = false;
                break;
            }
        }
        if (needCreate) {
            // No badge is made for a null or non-visible view. Nothing is stored and false is
            // returned, so a later call tries again.
            if (view != null && view.getVisibility() == View.VISIBLE) {
                BadgeView badgeView = new BadgeView(context, view);
                // The count itself never reaches the badge. Only show or hide depends on it, shown
                // for any value of 1 or more.
                badgeView.setNoText(true);
                badgeView.setBadgePosition(gravity);
                badgeView.setBadgeMarginH(DensityUtil.dip2px(context, margin));
                // The map keeps a strong reference to each view for as long as this object lives.
                viewMap.put(view, badgeView);
                if (TextUtils.isEmpty(key)) {
                    showed = setShow(badgeView, unReadNum);
                } else {
                    showed = setShow(badgeView, key);
                }
            }
        }
        return showed;
    }

    private boolean setShow(BadgeView badgeView, String key) {
        boolean showed = true;
        // The count is read fresh on every call, so a new setUnreadNum value takes effect the next
        // time this runs.
        int unReadNum = getUnreadNum(context, key);
        if (unReadNum >= 1) {
            badgeView.show();
        } else {
            badgeView.hide();
            showed = false;
        }
        return showed;
    }

    private boolean setShow(BadgeView badgeView, int unReadNum) {
        boolean showed = true;
        if (unReadNum >= 1) {
            badgeView.show();
        } else {
            badgeView.hide();
            showed = false;
        }
        return showed;
    }
}
