/*
 * Sends ID-card recognition and face-comparison requests to the app's backend and hands the
 * decoded reply back on the caller's UI thread. Each public method fills a NameValuePair list and
 * delegates to request. request queues a Runnable through BaseApplication.addRequest; that
 * Runnable calls MyHttpUtils.getJsonString and, on either outcome, posts back to the given
 * Activity with runOnUiThread. request unwraps the reply's Response object. ocrIDCard then maps it
 * into IdCardValueModel with Gson, whereas faceRequest passes its JSON text on for the caller to
 * read.
 */
package com.dalnotia.aliveface.utils;

import android.app.Activity;

import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.dalnotia.aliveface.model.IdCardValueModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 身份证识别和人脸比对，经应用自己的后台（Action face）：
 * cmd ocrIDCard（image 为 Base64，side 0 人像面 / 1 国徽面）→ Response 中的身份证字段；
 * cmd faceCompare（imageA、imageB）→ Response 中的 similarity、errorcode。
 * 回调在 UI 线程执行。
 */
public class FaceCompareUtil {

    /**
     * Created eagerly. The class keeps no other fields, so every caller shares one instance that
     * carries no per-request state.
     */
    private static final FaceCompareUtil instance = new FaceCompareUtil();

    public static FaceCompareUtil getInstance() {
        return instance;
    }

    /**
     * request calls onSuccess inside a try block, so an exception thrown from onSuccess also
     * triggers onFaliure. One request can therefore reach both methods.
     */
    public static abstract class FaceCallBack<T> {
        public abstract void onSuccess(T result);

        public abstract void onFaliure(String error);
    }

    public void ocrIDCard(final Activity activity, String imgBase64, int side, final FaceCallBack<IdCardValueModel> callBack) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        MyHttpUtils.addParams(params, "cmd", "ocrIDCard");
        MyHttpUtils.addParams(params, "image", imgBase64);
        MyHttpUtils.addParams(params, "side", String.valueOf(side));
        request(activity, params, "ocrIDCard", new FaceCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // A Gson mapping error thrown here is caught by request's try block and reported
                // as the parse-error message.
                callBack.onSuccess(new Gson().fromJson(response.toString(), IdCardValueModel.class));
            }

            @Override
            public void onFaliure(String error) {
                callBack.onFaliure(error);
            }
        });
    }

    public void faceRequest(final Activity activity, String imageA, String imageB, final FaceCallBack<String> callBack) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        MyHttpUtils.addParams(params, "cmd", "faceCompare");
        MyHttpUtils.addParams(params, "imageA", imageA);
        MyHttpUtils.addParams(params, "imageB", imageB);
        request(activity, params, "faceCompare", new FaceCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // The caller receives the whole Response object as text, holding fields such as
                // similarity and errorcode, and must parse it itself.
                callBack.onSuccess(response.toString());
            }

            @Override
            public void onFaliure(String error) {
                callBack.onFaliure(error);
            }
        });
    }

    private void request(final Activity activity, final List<NameValuePair> params, final String cmd,
                         final FaceCallBack<JSONObject> callBack) {
        BaseApplication.addRequest(new Runnable() {
            @Override
            public void run() {
                // The cmd travels twice: once as the "cmd" entry in params and once as this
                // argument.
                MyHttpUtils.getJsonString(activity, params, "api/", "face", cmd, false, false, false, true,
                        new MyHttpUtils.MyRequestCallBack() {
                            @Override
                            public void onSuccess(final String result) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // A reply that is not JSON, or that has no Response
                                            // object, throws JSONException here and ends in
                                            // onFaliure with the parse-error text instead of a
                                            // success.
                                            callBack.onSuccess(new JSONObject(result).getJSONObject("Response"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            callBack.onFaliure("数据解析出错");
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(final String error) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.onFaliure(error);
                                    }
                                });
                            }
                        });
            }
        });
    }
}
