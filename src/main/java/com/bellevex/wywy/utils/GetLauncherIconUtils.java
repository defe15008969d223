package com.bellevex.wywy.utils;

import com.bellevex.tzhdd.R;

/**
 * 应用图标类
 */
public class GetLauncherIconUtils {
    /**
     * 获取应用通知小图标ID
     */
    public static int getNotifiSmallIconId() {
        // These resources come from the com.bellevex.tzhdd R class, not this package's.
        return R.drawable.notifi_icon_small;
    }

    /**
     * 应用通知图标ID
     */
    public static int getNotifiIconId() {
        return R.drawable.notifi_icon;
    }

    /**
     * 获取应用通知大图标ID
     */
    public static int getNotifiLargeIconId() {
        return R.drawable.notifi_icon_large;
    }

}
