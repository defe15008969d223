package com.bellevex.wywy.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.ui.activity.baidumap.BDShowLocationByTypeActivity;
import com.bellevex.wywy.ui.view.dialog.Dialog;


public class BDNaviUtils extends Activity {

    public static void startRoute(final Context context, final double mLat2, final double mLon2, final String address2) {
        BDGetLocation bdGetLocation = new BDGetLocation(context);
        // This dialog is shown here because startLocation is called without its own dialog; the
        // finally block dismisses it once the route is launched.
        final ProgressDialog dialog = Dialog.progressDialog(context, "正在获取位置信息...");
        if (dialog != null) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bdGetLocation.startLocation(bdGetLocation.new CustomerLocationListener() {
            @Override
            public void doThis(BDLocation location) {
                LatLng latLng = BDShowLocationByTypeActivity.transformLocation(location.getLatitude(), location.getLongitude());
                String app_name = context.getResources().getString(R.string.app_name);
                double mLat1 = latLng.latitude;
                double mLon1 = latLng.longitude;
                String address1 = location.getAddrStr();
                String origin_city = location.getCity();
                try {
                    Intent intent = Intent.getIntent("intent://map/direction?" +
                                    "origin=latlng:" + mLat1 + "," + mLon1 + "|name:" + address1 +
                                    "&destination=latlng:" + mLat2 + "," + mLon2 + "|name:" + address2 +
                                    "&mode=driving" +
                                    "&src=" + app_name + "|" + app_name +
                                    "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"
                    );
                    context.startActivity(intent); // 启动调用
                } catch (Exception e) {
                    e.printStackTrace();
                    // destination_city is passed as an empty string.
                    startRouteWeb(context, mLat1, mLon1, address1, origin_city, mLat2, mLon2, address2, "", app_name);
                } finally {
                    try {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static void startRouteWeb(Context context, double mLat1, double mLon1, String address1, String origin_city, double mLat2, double mLon2, String address2, String destination_city, String app_name) {

        // output=html asks the direction service for a web page, and origin_region carries the
        // origin city from the fix; the ACTION_VIEW intent below lets the system choose the app
        // that opens it.
        String stringUrl = "http://api.map.baidu.com/direction?"
                + "origin=latlng:" + mLat1 + "," + mLon1 + "|name:" + address1
                + "&destination=latlng:" + mLat2 + "," + mLon2 + "|name:" + address2
                + "&mode=driving"
                + "&origin_region=" + origin_city
                + "&output=html"
                + "&src=" + app_name + "|" + app_name;
        Uri uri = Uri.parse(stringUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);


    }


    public static void startNavi(Context context, double mLat1, double mLon1, double mLat2, double mLon2) {
        // 构建 导航参数
        LatLng pt1 = new LatLng(mLat1, mLon1);
        LatLng pt2 = new LatLng(mLat2, mLon2);
        NaviParaOption para = new NaviParaOption();
        para.startPoint(pt1);
        para.startName("从这里开始");
        para.endName("从这里结束");
        para.endPoint(pt2);

        // 跳转到 导航页面，不支持时改用网页导航
        try {
            // Web navigation support is turned on before the app navigation is tried.
            BaiduMapNavigation.setSupportWebNavi(true);
            BaiduMapNavigation.openBaiduMapNavi(para, context);
        } catch (BaiduMapAppNotSupportNaviException e) {
            BaiduMapNavigation.openWebBaiduMapNavi(para, context);
            e.printStackTrace();
        }
    }
}
