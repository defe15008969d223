/*
 * Shows short on-screen messages through two cached Toast instances, so a new message replaces the
 * text of the last one instead of stacking toasts. The context-based showToast owns toast1. The
 * application-context overloads and showResultToast share the toast field, so a centred long toast
 * made by showResultToast is reused by later showToast(msg) calls. showResMsg reads the message
 * and result code from a server response string, picks which text to show, and reports whether the
 * code was "0".
 */
package com.bellevex.wywy.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.bellevex.wywy.base.myBase.BaseApplication;

public class ToastUtils {
    private static Toast toast, toast1;

    /**
     * Adding 0.5f before the int cast rounds positive results to the nearest pixel, e.g. 10dp at
     * density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 显示吐司
     *
     * @param msg
     */
    public static Toast showToast(final Context context, final String msg) {
        try {
            // The thread name decides the path. Off the main thread the context is cast to
            // Activity, so a non-Activity context throws, is caught below, and yields null.
            if ("main".equals(Thread.currentThread().getName())) {
                // The toast is created once and later calls only swap its text, so a fast series
                // of messages updates one toast rather than queueing several.
                if (toast1 == null) {
                    toast1 = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                } else {
                    toast1.setText(msg);
                }
                toast1.show();
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (toast1 == null) {
                            toast1 = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                        } else {
                            toast1.setText(msg);
                        }
                        toast1.show();
                    }
                });
            }
            return toast1;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static Toast showToast(final String msg) {
        return showToast(msg, android.widget.Toast.LENGTH_SHORT);
    }

    /**
     * Building and showing the toast is posted to the main looper, so this overload can be called
     * from any thread; it always uses the application context from BaseApplication.
     */
    public static Toast showToast(final String msg, final int duration) {
        try {
            Handler ha = new Handler(Looper.getMainLooper());
            ha.post(new Runnable() {
                @Override
                public void run() {
                    if (toast == null) {
                        toast = Toast.makeText(BaseApplication.getContext(), msg, duration);
                    } else {
                        toast.setText(msg);
                    }
                    toast.show();
                }
            });
            return toast;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Toast showToast(Context context, final String msg, boolean isShow) {
        if (!isShow)
            return null;
        return showToast(msg);
    }

    /**
     * Replaces the shared toast with a new long, centred one. Later showToast(msg) calls reuse it
     * through setText, so they inherit this gravity.
     */
    public static void showResultToast(String message) {
        Context context = BaseApplication.getContext();
        toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static boolean showResMsg(Context context, String result) {
        boolean flag = false;
        try {
            // Both fields are pulled from the raw result through MyHttpUtils.getStringByStr; any
            // parse exception is caught, and the method then returns false.
            String dec = MyHttpUtils.getStringByStr(result, "message");
            String result_code = MyHttpUtils.getStringByStr(result, "result_code");
            // Only the exact string "0" counts as success. For example, result_code "1001" with
            // message "expired" shows "1001：expired" and returns false.
            if ("0".equals(result_code)) {
                if (!TextUtils.isEmpty(dec)) {
                    ToastUtils.showToast(dec);
                }
                flag = true;
            } else {
                // When either the code or the message is empty, a fixed fallback text is shown
                // instead.
                if (!TextUtils.isEmpty(result_code) && !TextUtils.isEmpty(dec))
                    ToastUtils.showToast(result_code + "：" + dec);
                else
                    ToastUtils.showToast("未知错误");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    public static boolean showResMsg(Context context, String result, boolean isShow) {
        if (isShow)
            return showResMsg(context, result);
        return false;
    }
}
