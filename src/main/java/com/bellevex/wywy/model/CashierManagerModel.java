/*
 * Fetches cashier and store-branch data for one activity and delivers the results to one listener.
 * Each public method queues a Runnable with BaseApplication.addRequest that builds a cmd parameter
 * list and calls MyHttpUtils.getJsonString. On success the JSON is wrapped in the matching bean;
 * on error the raw string is kept. Both outcomes go through runUIThread to reach the listener on
 * the activity's UI thread. The activity and listener are fixed at construction and shared by
 * every request.
 */
package com.bellevex.wywy.model;

import android.app.Activity;

import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.storemanager.bean.CashierBean;
import com.bellevex.wywy.storemanager.bean.CashierBeanList;
import com.bellevex.wywy.storemanager.bean.StoreBranchBean;
import com.bellevex.wywy.storemanager.bean.StoreBranchList;
import com.bellevex.wywy.utils.MyHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 收银员管理
 */
public class CashierManagerModel {
    private Activity mActivity;
    /**
     * Raw-typed, so onSuccess receives whichever bean the request produced, and callers must cast
     * according to the request they made.
     */
    private OnResultListener mOnResultListener;

    public CashierManagerModel(Activity activity, OnResultListener onResultListener) {
        this.mActivity = activity;
        this.mOnResultListener = onResultListener;
    }

    public static interface OnResultListener<T> {
        void onSuccess(T object);

        void onFailure(String msg);
    }

    // 获取收银员列表
    public void getCashierList(final String param, final String storeBranchId) {
        BaseApplication.addRequest(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                MyHttpUtils.addParams(params, "cmd", param);
                MyHttpUtils.addParams(params, "storeBranchId", storeBranchId);

                // Here the fixed string "storeCashier" is passed where the other methods pass
                // param.
                MyHttpUtils.getJsonString(mActivity, params, "api/", "storeCashier",
                        "storeCashier", false, false, false, false, new MyHttpUtils.MyRequestCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        // Parsing happens before the hop to the UI thread, so only the finished
                        // bean is posted.
                        CashierBeanList cashierBeanList = new CashierBeanList(json);
                        runUIThread(true, cashierBeanList);
                    }
                    @Override
                    public void onError(String json) {
                        runUIThread(false, json);
                    }
                });
            }
        });
    }

    //收银员详情和修改
    public void getCashierDeatail(final String param, final String id) {
        BaseApplication.addRequest(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> list = new ArrayList<>();
                MyHttpUtils.addParams(list, "cmd", param);
                MyHttpUtils.addParams(list, "id", id);
                // One call serves both the detail and the modify commands, and a successful reply
                // is parsed as a CashierBean either way.
                MyHttpUtils.getJsonString(mActivity, list, "api/", "storeCashier",
                        param, false, false, false, false, new MyHttpUtils.MyRequestCallBack() {
                    @Override
                    public void onSuccess(String json) {//收银员详情或修改信息
                        CashierBean cashierBean = new CashierBean(json);
                        runUIThread(true, cashierBean);
                    }

                    @Override
                    public void onError(String json) {
                        runUIThread(false, json);
                    }
                });


            }
        });
    }

    //获取门店分组列表
    public void getStoreBranchList(final String param) {
        BaseApplication.addRequest(new Runnable() { //分组列表
            @Override
            public void run() {
                List<NameValuePair> list = new ArrayList<>();
                MyHttpUtils.addParams(list, "cmd", param);
                MyHttpUtils.getJsonString(mActivity, list, "api/", "storeBranch",
                        param, false, false, false, false, new MyHttpUtils.MyRequestCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        //分组列表
                        StoreBranchList list1 = new StoreBranchList(json);
                        // A successful reply becomes a StoreBranchList; an error passes the raw
                        // string on unchanged.
                        runUIThread(true, list1);
                    }

                    @Override
                    public void onError(String json) {
                        runUIThread(false, json);
                    }
                });


            }
        });
    }
    //分组详情和保存
    public void getStoreBranchDetail(final String param, final String id) {
        BaseApplication.addRequest(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> list = new ArrayList<>();
                MyHttpUtils.addParams(list, "cmd", param);
                MyHttpUtils.addParams(list, "id", id);
                MyHttpUtils.getJsonString(mActivity, list, "api/", "storeBranch",
                        param, false, false, false, false, new MyHttpUtils.MyRequestCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        // The reply is parsed as a StoreBranchBean whether param asked for the
                        // detail or for a save.
                        StoreBranchBean storeBranchBean = new StoreBranchBean(json);//分组详情
                        runUIThread(true, storeBranchBean);
                    }

                    @Override
                    public void onError(String json) {
                        runUIThread(false, json);
                    }
                });

            }
        });
    }

    /**
     * Runs on the UI thread so listeners may touch views. Success passes the bean. Failure casts
     * object to String, which holds because every onError path passes its json string. With a null
     * listener the result is dropped.
     */
    private void runUIThread(final boolean isSuccess, final Object object) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {
                    if (mOnResultListener != null)
                        mOnResultListener.onSuccess(object);
                } else {
                    if (mOnResultListener != null)
                        mOnResultListener.onFailure((String) object);
                }
            }
        });
    }
}
