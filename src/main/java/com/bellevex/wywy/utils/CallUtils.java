/*
 * Opens the dialer with the number filled in through an ACTION_DIAL intent, which places no call
 * itself. An empty number shows a toast instead.
 */
package com.bellevex.wywy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class CallUtils {

    /** 打开拨号界面并填好号码 */
    public static void call(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("号码为空");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
