/*
 * Fetches location-based promotions and shows them as a looping image banner, sometimes with a
 * welcome dialog. setToastAdvert first gets a one-shot location fix through BDGetLocation. It then
 * runs the HTTP request in a job handed to BaseApplication.addRequest and switches back to the UI
 * thread to render. toShowAdvert fills the CycleViewPager inside parentView and schedules it to
 * hide after the number of seconds the server gives. Every call to toShowAdvert clears and refills
 * the static views list.
 */
package com.bellevex.wywy.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.AdvertBean;
import com.bellevex.wywy.base.domain.WebViewNeedMsg;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.view.dialog.MainactivityDialogs;
import com.bellevex.wywy.ui.view.scollerview.CycleViewPager;
import com.bellevex.wywy.ui.view.scollerview.ViewFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class AdvertUtils {

    /**
     * Pager pages built by toShowAdvert; being static, each call replaces the pages of the
     * previous call, whichever activity made it.
     */
    private static List<ImageView> views = new ArrayList<>();

//设定view

    public static void setToastAdvert(final Activity activity, final View parentView) {
        // The map SDK is initialised with the application context before BDGetLocation creates its
        // LocationClient.
        SDKInitializer.initialize(activity.getApplicationContext());
        BDGetLocation bdGetLocation = new BDGetLocation(activity);
        // Anonymous inner listener bound to this bdGetLocation instance, so it shares that
        // instance's timer and client and stops them on the first fix; doThis runs only for a
        // non-null location.
        bdGetLocation.startLocation(bdGetLocation.new CustomerLocationListener() {
            @Override
            public void doThis(final BDLocation location) {
                BaseApplication.addRequest(new Runnable() {
                    @Override
                    public void run() {
                        List<NameValuePair> params = new ArrayList<>();
                        MyHttpUtils.addParams(params, "cmd", "get_activity_list");
                        MyHttpUtils.addParams(params, "province", location.getProvince());
                        MyHttpUtils.addParams(params, "city", location.getCity());
                        MyHttpUtils.addParams(params, "country", location.getDistrict());
                        // The network call runs inside the queued job rather than on the UI
                        // thread; a null result skips all rendering below.
                        final AdvertBean data = (AdvertBean) MyHttpUtils.getJsonBean(activity, params, "api/", "activity", "", AdvertBean.class, false, false);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Rendering needs a "0" result code and a non-empty activity list;
                                // the non-empty check also keeps toShowAdvert's get(0) and
                                // get(size - 1) in range.
                                if (data != null && "0".equals(data.Response.result_code) && !CommonUtils.isEmpty(data.Response.activity_list)) {
                                    try {
                                        //设置toast条
                                        AdvertUtils.toShowAdvert(activity, parentView, data);
                                        // Runs only if toShowAdvert did not throw, since both
                                        // share this try. The first entry with show_model "1"
                                        // opens the welcome dialog, if the showWelcomeDialog cache
                                        // flag allows it, and the break limits this to one dialog.
                                        for (AdvertBean.PostLists info : data.Response.activity_list) {
                                            //设置弹出dialog
                                            if (info.show_model.equals("1") && CacheUtils.getConstantsBooleanCacheTrue(activity, "showWelcomeDialog", false)) {
                                                MainactivityDialogs mainactivityDialogs = new MainactivityDialogs(activity);
                                                mainactivityDialogs.showWelcomeDialog(info.h5_url);
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Any failure here, including a non-numeric show_time
                                        // thrown from toShowAdvert, is only printed; the banner
                                        // stays as far as it got.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });


    }


    /**
     * Precondition: data.Response.activity_list holds at least one entry. An empty show_time
     * leaves the banner untouched; otherwise the banner is shown, filled, set to cycle and hidden
     * again after show_time seconds.
     */
    public static void toShowAdvert(final Activity activity, final View parentView, final AdvertBean data) throws Exception {
        views.clear();
        ImageLoader imageLoader = BaseApplication.getInstance().getImageLoader(false);
        String show_time = data.Response.show_time;
        if (!TextUtils.isEmpty(show_time)) {
            final CycleViewPager advertViewPager = (CycleViewPager) parentView.findViewById(R.id.toastAdvert);
            LinearLayout ll_advert = (LinearLayout) parentView.findViewById(R.id.ll_advert);
            advertViewPager.setVisiable(true);
            ll_advert.setVisibility(View.VISIBLE);
            final ArrayList<AdvertBean.PostLists> infos = new ArrayList<>();
            infos.addAll(data.Response.activity_list);
            // Views are padded for looping: the last item goes in front and the first item at the
            // end. For items A, B, C the pages are C, A, B, C, A, so n infos give n + 2 views.
            views.add(ViewFactory.getImageView(activity, infos.get(infos.size() - 1).adver_pic, imageLoader));
            for (int i = 0; i < infos.size(); i++) {
                views.add(ViewFactory.getImageView(activity, infos.get(i).adver_pic, imageLoader));
            }
            views.add(ViewFactory.getImageView(activity, infos.get(0).adver_pic, imageLoader));
            advertViewPager.setCycle(true);
            advertViewPager.setData(views, infos, new CycleViewPager.ImageCycleViewListener() {
                @Override
                public void onImageClick(AdvertBean.PostLists info, int position, View imageView) {
                    // show_model "0" opens the H5 page in WebViewActivity with its share fields;
                    // "1" opens it in the welcome dialog; any other value does nothing.
                    if ("0".equals(info.show_model)) {
                        WebViewNeedMsg webInfo = new WebViewNeedMsg(info.h5_url, info.title_transmit,
                                    info.content_transmit, info.url_transmit, info.img_url_transmit);
                            WebViewActivity.StartWebBrowse(activity, webInfo);
                    } else if ("1".equals(info.show_model)) {
                            MainactivityDialogs mainactivityDialogs = new MainactivityDialogs(activity);
                            mainactivityDialogs.showWelcomeDialog(info.h5_url);
                    }
                }
            });
            advertViewPager.setWheel(true);
            // With a single item swiping is turned off, though the padded list still holds three
            // views.
            advertViewPager.setScrollable(infos.size() > 1);
            advertViewPager.setTime(5000);
            advertViewPager.setIndicatorCenter();


            // The delay is show_time seconds turned into milliseconds, e.g. "8" gives 8000 ms.
            // Only the pager is hidden; ll_advert stays visible. A non-numeric show_time makes
            // parseLong throw out of this method.
            MyHandler<Activity> myHandler = new MyHandler<>(activity);
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    advertViewPager.setVisiable(false);
                }
            }, Long.parseLong(show_time) * 1000);
        }
    }


}
