// Stand-in for the Baidu Map SDK's BaiduMapNavigation: the Baidu Map app is never installed here, so app navigation
// throws BaiduMapAppNotSupportNaviException; the "web" fallback hands the destination to whatever local app shows a
// geo: URI (no outside web page is opened).
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {
    public static void setSupportWebNavi(boolean support) {
    }

    public static void openBaiduMapNavi(NaviParaOption para, Context context) throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("Baidu Map app is not installed");
    }

    public static void openWebBaiduMapNavi(NaviParaOption para, Context context) {
        if (para == null || para.endPoint == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + para.endPoint.latitude + ","
                + para.endPoint.longitude + (para.endName != null ? "(" + Uri.encode(para.endName) + ")" : "")));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
