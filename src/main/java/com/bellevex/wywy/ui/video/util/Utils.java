/*
 * Helpers shared by the registration screens and the chat code. verInfo posts one step with the
 * session id and records the calling Activity in a static list of weak references, so that
 * closeActivity can later finish every recorded screen at once. Chat messages are written by
 * getSendMessage in the Response/notice_list envelope and read back field by field through
 * getNoticeValue, which looks only at the first notice. The rest are small stand-alone tools: a
 * one-second click throttle, a query-string lookup, screen metrics and a clipboard copy.
 */
package com.bellevex.wywy.ui.video.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Registration-step helpers, the server's {"Response":{...}} envelope and the chat message format
 * {"Response":{"notice_list":[{id,from,content,user_name,user_head_img,type,create_time}]}}.
 */
public class Utils {

    public static final String EXTRA_IN_ID = "extra_id";
    public static final String EXTRA_PHONE_NUM = "extra_phone_num";
    public static final String EXTRA_VERCODE = "extra_ver_code";
    public static final String EXTRA_NAME = "extra_name";
    public static final String EXTRA_INIV_CODE = "extra_iniv_code";
    public static final int EXTRA_RESULT_CODE = 0x101;

    /** 注册各步骤的界面，closeActivity() 时一并关闭 */
    private static final List<WeakReference<Activity>> registerActivities = new ArrayList<>();
    /**
     * Time in ms of the previous isFastClick call, whatever that call returned; it starts at 0, so
     * the first call passes.
     */
    private static long lastClickTime;

    /**
     * verInfo invokes this only with true, and only on success.
     */
    public interface RegisterCallBack {
        void onCallBack(boolean isScuucess);
    }

    /**
     * Posts one registration step (Action user) and calls back only when result_code is "0";
     * otherwise the server's message is shown and the flow stays on this screen.
     */
    public static void verInfo(final Context context, RequestParams params, final RegisterCallBack callBack) {
        // Only Activities are recorded, one entry per call, so a screen that sends twice appears
        // twice. Entries build up until closeActivity clears them.
        if (context instanceof Activity) {
            registerActivities.add(new WeakReference<>((Activity) context));
        }
        // The session id is added under the key "user" through MyHttpUtils.addParams, and the
        // params object that call returns is the one sent.
        params = MyHttpUtils.addParams(context, params, "user", CacheUtils.getSessionId(context));
        new HttpUtils().send(HttpRequest.HttpMethod.POST, BaseApplication.getBaseUrl() + "api/", params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        JSONObject response = null;
                        try {
                            // The body is rewritten from "result-code" to "result_code" so either
                            // spelling reads the same below. A body that does not parse leaves
                            // response null.
                            response = getResponse(new JSONObject(((String) responseInfo.result).replace("result-code", "result_code")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A null response (bad JSON or no "Response" object) shows the generic
                        // server error, and any code other than "0" shows the server's message. In
                        // neither case is the callback called.
                        if (response != null && "0".equals(response.optString("result_code"))) {
                            callBack.onCallBack(true);
                        } else {
                            ToastUtils.showToast(context, response == null ? "服务器异常" : response.optString("message"));
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On a network failure only the message is shown; the callback is not
                        // called.
                        ToastUtils.showToast(context, msg);
                    }
                });
    }

    /** 关闭注册流程中经 verInfo 记录的界面 */
    public static void closeActivity() {
        // A reference may already be cleared. The isFinishing check skips screens that are already
        // closing, and the list is emptied so the next flow starts fresh.
        for (WeakReference<Activity> ref : registerActivities) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        registerActivities.clear();
    }

    /** true when at least one second passed since the previous call, i.e. the click may go on */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Each call moves the mark, so rapid tapping stays blocked: calls at 5000, 5600 and 6400
        // give true, false (600), false (800), even though the third is 1400 after the first.
        boolean flag = now - lastClickTime >= 1000;
        lastClickTime = now;
        return flag;
    }

    /** The "Response" object of an answer, or null */
    public static JSONObject getResponse(JSONObject object) {
        // optJSONObject yields null when "Response" is missing or is not an object.
        return object == null ? null : object.optJSONObject("Response");
    }

    /** The text value of key in a "client://...?a=1&b=2" link, or "" */
    public static String getValueByName(String url, String name) {
        int q = url == null ? -1 : url.indexOf('?');
        if (q < 0) {
            return "";
        }
        for (String pair : url.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return pair.substring(eq + 1);
            }
        }
        return "";
    }

    public static int getFullScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // The height is looked up by name among the system dimen resources, giving 0 when the
        // resource is not found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        ToastUtils.showToast(context, "已复制");
    }

    /** Builds a one-to-one chat message (type "34") sent by fromUid */
    public static String getSendMessage(Context context, String content, String msgId, String fromUid, String time) {
        // The envelope mirrors the server format with result_code "0" and a one-element
        // notice_list, so getMessage and the other readers can parse it back. The nick and avatar
        // come from the local cache for fromUid.
        try {
            JSONObject notice = new JSONObject();
            notice.put("id", msgId);
            notice.put("from", fromUid);
            notice.put("content", content);
            notice.put("user_name", CacheUtils.getUserNick(context, fromUid));
            notice.put("user_head_img", CacheUtils.getUserAvatar(context, fromUid));
            notice.put("type", "34");
            notice.put("create_time", time);
            JSONObject response = new JSONObject();
            response.put("result_code", "0");
            response.put("notice_list", new JSONArray().put(notice));
            return new JSONObject().put("Response", response).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error yields "" rather than a partial message.
            return "";
        }
    }

    /**
     * A null or empty msg, bad JSON, a missing Response, or a missing or empty notice_list all
     * give "". Only index 0 is read, and a missing key also gives "" through optString.
     */
    private static String getNoticeValue(String msg, String key) {
        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        try {
            JSONObject response = getResponse(new JSONObject(msg));
            JSONArray list = response == null ? null : response.optJSONArray("notice_list");
            JSONObject notice = list == null ? null : list.optJSONObject(0);
            return notice == null ? "" : notice.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The text of the first notice in a message */
    public static String getMessage(String msg) {
        return getNoticeValue(msg, "content");
    }

    public static String getMessgId(String msg) {
        return getNoticeValue(msg, "id");
    }

    public static String getFromUser(String msg) {
        return getNoticeValue(msg, "from");
    }

    public static String getUserNameByMsg(String msg) {
        return getNoticeValue(msg, "user_name");
    }

    public static String getUserAvatarByMsg(String msg) {
        return getNoticeValue(msg, "user_head_img");
    }
}
