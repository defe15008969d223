/*
 * Reads the app's own version from the package manager, as its name or, when asked, its version
 * code as text; any failure is printed and yields an empty string.
 */
package com.bellevex.wywy.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class GetPhoneInfo {

    /** 当前应用版本: versionName, or versionCode when isCode; "" if unknown */
    public static String getVersion(Context context, boolean isCode) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return isCode ? String.valueOf(info.versionCode) : info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
