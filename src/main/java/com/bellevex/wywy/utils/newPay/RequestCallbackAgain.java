package com.bellevex.wywy.utils.newPay;

import com.android.volley.VolleyError;

/**
 * Volley 请求回调
 */
public abstract class RequestCallbackAgain<T> {
    /**
     * 请求成功并且根据请求结果正常返回
     *
     * @param result
     */
    public  void onMySuccess(T result)throws Exception{};
    /**
     * 返回错误信息
     *
     * @param error
     */
    public  void onMyError(VolleyError error){};
    /**
     * 请求成功但是返回结果有误时的回调方法
     *
     * @param result
     */
    public  void onMyFailed(String result)throws Exception{};

}
