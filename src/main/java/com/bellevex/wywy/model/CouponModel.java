/*
 * Loads coupon and card-package data in the background and returns results to one BaseCallBack on
 * the main thread. Each method hands a Runnable to MyTask.runInBackground, builds a cmd parameter
 * list and calls MyHttpUtils synchronously. It then posts the result through mHandler, which is
 * bound to the main Looper. The count and delete requests call back only when result_code is "0";
 * the list requests post whatever getJsonBean returned.
 */
package com.bellevex.wywy.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bellevex.wywy.base.domain.YouHuiQuanInfo;
import com.bellevex.wywy.base.myBase.BaseCallBack;
import com.bellevex.wywy.chat.task.MyTask;
import com.bellevex.wywy.utils.MyHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class CouponModel {
    private BaseCallBack callBack;
    private Context context;
    private Handler mHandler;

    public CouponModel(Context context, BaseCallBack callBack) {
        this.callBack = callBack;
        this.context = context;
        // Bound to the main Looper, so callbacks run on the UI thread even if the model is
        // constructed on another thread.
        mHandler =new Handler(Looper.getMainLooper());
    }

    //获取tbale的个数（数字）
    public void getTabText(final String giftId) {
        MyTask.runInBackground(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                // A non-empty giftId asks for counts for that gift. A null or empty giftId falls
                // back to per-user counts; for example, giftId "" sends only
                // cmd=get_coupon_count_byuser.
                if (!TextUtils.isEmpty(giftId)) {
                    MyHttpUtils.addParams(params, "cmd", "get_coupon_count_bygift");
                    MyHttpUtils.addParams(params, "gift_id", giftId);
                }else {
                    MyHttpUtils.addParams(params, "cmd", "get_coupon_count_byuser");
                }
                String jsonStr = MyHttpUtils.getJsonString(context, params, "api/", "coupon", "", false, false, false, false);
                // Any result_code other than "0" ends the task without calling back.
                if ("0".equals(MyHttpUtils.getStringByStr(jsonStr, "result_code"))) {
                    final String count_no_used= MyHttpUtils.getStringByStr(jsonStr,"count_no_used");
                    final String count_used= MyHttpUtils.getStringByStr(jsonStr,"count_used");
                    final String count_expired= MyHttpUtils.getStringByStr(jsonStr,"count_expired");
                    // The counts stay as the strings read from the JSON; no numeric parsing
                    // happens here.
                    final CouponCountBean bean=new CouponCountBean(count_no_used,count_used,count_expired);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(bean);
                        }
                    });
                }
            }
        }, true);
    }

     //获取页面数据(优惠券)
    public void getCouponData(final String cmd, final String giftId, final int page, final String status, final boolean saveCache) {
        MyTask.runInBackground(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                // gift_id is added only for the by-gift command; other commands are sent without
                // it.
                if (TextUtils.equals(cmd, "get_coupon_list_bygift")) {
                    MyHttpUtils.addParams(params, "gift_id", giftId);
                }
                MyHttpUtils.addParams(params, "cmd", cmd);
                MyHttpUtils.addParams(params, "page_no", String.valueOf(page));
                MyHttpUtils.addParams(params, "status", status);
                // The fifth argument joins cmd, page and status. For example, cmd
                // "get_coupon_list_bygift", page 2 and status "1" give
                // "get_coupon_list_bygift2_1". saveCache is passed as the second boolean.
                final YouHuiQuanInfo couponInfo = (YouHuiQuanInfo) MyHttpUtils.getJsonBean(context, params, "api/", "coupon", cmd + page+"_"+status, YouHuiQuanInfo.class, false, saveCache, false,true);
                // Posted without checking the result, so the callback receives whatever
                // getJsonBean returned.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(couponInfo);
                    }
                });
            }
        }, true);
    }

    //获取页面数据(卡包)
    public void getCouponData1(final String cmd, final String giftId, final int page, final String status, final boolean saveCache) {
        MyTask.runInBackground(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                if (TextUtils.equals(cmd, "get_coupon_list_bygift")) {
                    MyHttpUtils.addParams(params, "gift_id", giftId);
                }
                MyHttpUtils.addParams(params, "cmd", cmd);
                MyHttpUtils.addParams(params, "page_no", String.valueOf(page));
                MyHttpUtils.addParams(params, "status", status);
                // Same flow as getCouponData, but the request goes to the cardPackage module.
                final YouHuiQuanInfo couponInfo = (YouHuiQuanInfo) MyHttpUtils.getJsonBean(context, params, "api/", "cardPackage", cmd + page+"_"+status, YouHuiQuanInfo.class, false, saveCache, false,true);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(couponInfo);
                    }
                });
            }
        }, true);
    }

    //优惠券记录
    public void donateCouponLog(final String cmd, final String giftId, final int page, final String status, final boolean saveCache) {
        MyTask.runInBackground(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                // Also targets cardPackage, sending only cmd, page_no and status.
                MyHttpUtils.addParams(params, "cmd", cmd);
                MyHttpUtils.addParams(params, "page_no", String.valueOf(page));
                MyHttpUtils.addParams(params, "status", status);
                final YouHuiQuanInfo couponInfo = (YouHuiQuanInfo) MyHttpUtils.getJsonBean(context, params, "api/", "cardPackage", cmd + page+"_"+status, YouHuiQuanInfo.class, false, saveCache, false,true);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(couponInfo);
                    }
                });
            }
        }, true);
    }

    /**
     * position is not sent to the server; it is handed back through onSuccess so the caller can
     * tell which item was removed.
     */
    public void deleteCoupon(final String couponId,final int position){
        MyTask.runInBackground(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> pairs=new ArrayList<>();
                MyHttpUtils.addParams(pairs,"cmd","del");
                MyHttpUtils.addParams(pairs,"coupon_id",couponId);
                String jsonStr=MyHttpUtils.getJsonString(context,pairs, "api/", "coupon","",false,false,false);
                // Only result_code "0" posts position back; any other reply leaves the callback
                // uncalled.
                if ("0".equals(MyHttpUtils.getStringByStr(jsonStr, "result_code"))) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(position);
                        }
                    });
                }
            }
        }, true);
    }
}
