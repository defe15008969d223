package com.bellevex.wywy.utils;

import android.util.Log;

/**
 * 日志工具: the boolean forms log only when their flag is true; all go through the switch below.
 */
public class LogUtils {

    private static final String TAG = "wywy";
    /** 总开关 */
    public static boolean showLog = true;

    public static void i(String msg) {
        myI(true, msg);
    }

    public static void e(String msg) {
        myE(true, msg);
    }

    public static void myI(String msg) {
        myI(true, msg);
    }

    public static void myI(boolean show, String msg) {
        if (show && showLog) Log.i(TAG, String.valueOf(msg));
    }

    public static void myD(boolean show, String msg) {
        if (show && showLog) Log.d(TAG, String.valueOf(msg));
    }

    public static void myE(String msg) {
        myE(true, msg);
    }

    public static void myE(boolean show, String msg) {
        if (show && showLog) Log.e(TAG, String.valueOf(msg));
    }
}
