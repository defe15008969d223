package com.bellevex.wywy.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class SetSystemTint {

    /**
     * 状态栏染色: colorRes (0 = keep the current colour) tints the status bar; returns its height in px.
     */
    public static int initSystemBar(Activity activity, int colorRes) {
        if (colorRes != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
        }
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
