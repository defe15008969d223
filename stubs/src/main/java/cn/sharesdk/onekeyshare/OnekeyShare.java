// Stand-in for ShareSDK's OnekeyShare: show() records what is shared in SHARED (one map per share: platform, title,
// titleUrl, text, imagePath, url, site, siteUrl, silent) and then, on the main thread, tells the callback the share
// completed; without a platform nothing is shared and the callback hears onCancel.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class OnekeyShare {
    /** Every share made, oldest first. */
    public static final List<HashMap<String, String>> SHARED =
            Collections.synchronizedList(new ArrayList<HashMap<String, String>>());
    private static final int ACTION_SHARE = 9;

    private final HashMap<String, String> params = new HashMap<String, String>();
    private PlatformActionListener callback;

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setPlatform(String platform) {
        params.put("platform", platform);
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setSilent(boolean silent) {
        params.put("silent", String.valueOf(silent));
    }

    public void show(Context context) {
        final String name = params.get("platform");
        final Platform platform = ShareSDK.getPlatform(context, name);
        if (name != null) {
            SHARED.add(new HashMap<String, String>(params));
        }
        final PlatformActionListener listener = callback;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (name != null) {
                    listener.onComplete(platform, ACTION_SHARE, new HashMap<String, Object>());
                } else {
                    listener.onCancel(platform, ACTION_SHARE);
                }
            }
        });
    }
}
