package com.bellevex.wywy.ui.activity.gift;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares a web page (title, text and link) to a platform's app through the system share intent;
 * without that app installed the system share chooser opens instead.
 */
public class ShareUtils1 {

    public static void shareWeb(Activity activity, String url, String title, String content, String imgUrl,
                                int iconRes, SHARE_MEDIA platform) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + content + "\n" + url);
        switch (platform) {
            case QQ:
            case QZONE:
                intent.setPackage("com.tencent.mobileqq");
                break;
            case WEIXIN:
            case WEIXIN_CIRCLE:
                intent.setPackage("com.tencent.mm");
                break;
            default:
                intent.setPackage("com.sina.weibo");
                break;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setPackage(null);
            activity.startActivity(Intent.createChooser(intent, title));
        }
    }
}
