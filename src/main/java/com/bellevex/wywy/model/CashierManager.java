/*
 * Singleton that runs store-branch and cashier requests through BaseApplication's request queue
 * and reports each outcome to java.util.Observable observers. Each request method queues a
 * Runnable that calls MyHttpUtils.getJsonString. The callback records the result in the shared
 * mUpDateMap through notifyData and hands true, or the error text, to the caller's listener on the
 * activity's UI thread. Observers get the same map instance on every change.
 */
package com.bellevex.wywy.model;

import android.app.Activity;

import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.utils.LogUtils;
import com.bellevex.wywy.utils.MyHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.NameValuePair;

public class CashierManager extends Observable {
    /**
     * Holds exactly one entry after each notifyData call: the request name mapped to its success
     * flag. It stays null until the first call.
     */
    private Map<String, Boolean> mUpDateMap;
    private static class Instance {
        /**
         * Created lazily when the holder class first loads, that is on the first getInstance call.
         */
        static CashierManager INSTANCE = new CashierManager();
    }

    private CashierManager() {
    }

    public static CashierManager getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * On success the listener receives Boolean true; on failure it receives the error string from
     * the request callback.
     */
    public static interface OnResultListener<T>{
        void onSuccess(T object);
        void onFailure(String msg);
    }
    public void regObserver(Observer observer) {
        regObserver(observer, false);
    }

    private void regObserver(Observer observer, boolean first) {
        addObserver(observer);
        if (first)
            observer.update(this, mUpDateMap);
    }

    public void unRegObservier(Observer observer){
        deleteObserver(observer);
    }

    private void notifyStateChanged() {
        // setChanged is required before notifyObservers, or java.util.Observable skips the round.
        // A throwing observer stops the remaining ones, and the exception is only logged.
        setChanged();
        try {
            notifyObservers(mUpDateMap);// 自动调用所有观察者的update方法
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    // 切换门店
    public void changeCashier(final Activity activity, final List<NameValuePair> params, final OnResultListener onResultListener) {
        BaseApplication.addRequest(new Runnable() {
            @Override
            public void run() {
                //切换门店
                MyHttpUtils.getJsonString(activity, params, "api/", "storeBranch", "storeBranch", false, false, true, false, new MyHttpUtils.MyRequestCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        // Observers are notified here, before anything is posted to the UI thread,
                        // whether or not a listener was given.
                        notifyData("storeBranch",true);
                        if(onResultListener!=null){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onResultListener.onSuccess(true);
                                }
                            });
                        }
                    }
                    @Override
                    public void onError(final String json) {
                        notifyData("storeBranch",false);
                        if(onResultListener!=null){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                onResultListener.onFailure(json);
                                }
                            });
                        }
                    }
                });
            }
        });

    }

    //收银员详情和修改
    public void changeCashierDeatail(final Activity activity, final List<NameValuePair> params, final OnResultListener onResultListener) {
        BaseApplication.addRequest(new Runnable() {
            @Override
            public void run() {
                //收银员详情或修改收银员
                MyHttpUtils.getJsonString(activity, params, "api/", "storeCashier", "storeCashier", false,false,true,false, new MyHttpUtils.MyRequestCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        if (onResultListener != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // In this method the observer notification runs inside the
                                    // UI-thread runnable, so it happens only when a listener is
                                    // supplied.
                                    notifyData("storeCashier",true);
                                    onResultListener.onSuccess(true);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(final String json) {
                        if(onResultListener!=null){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    notifyData("storeCashier",false);
                                    onResultListener.onFailure(json);
                                }
                            });
                        }
                    }
                });}
        });
    }
    /**
     * Clears and reuses one map rather than allocating a new one each time, so an observer holding
     * the reference sees it overwritten by the next notification. For example,
     * notifyData("storeCashier", false) leaves {storeCashier=false}.
     */
    private void notifyData(String keyStr,boolean isSuccess){
        if(mUpDateMap==null){
            mUpDateMap=new HashMap<>();
        }else {
            mUpDateMap.clear();
        }
        mUpDateMap.put(keyStr,isSuccess);
        notifyStateChanged();
    }

}
