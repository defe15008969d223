/*
 * Uploads one or more files as a multipart POST body on an AsyncTask background thread, and sends
 * every request parameter in the URL query string rather than in the body. The caller's parameters
 * are merged with device and session values from PhoneInfo and CacheUtils, URL-encoded in map
 * order, and closed with a sign value computed from that same map. onPreExecute may show a
 * blocking progress dialog. doInBackground sends the request and returns the body only on HTTP
 * 200, and onProgressUpdate feeds upload percentages to the dialog. onPostExecute dismisses the
 * dialog, checks result_code, and then either hands the response to OnSuccessCallBack or runs an
 * action chosen by flag.
 */
package com.bellevex.wywy.utils.imageUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.bellevex.applib.utils.HTTPSTrustManager;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.PhoneInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.sdk.alipay.SignUtils;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.activity.have.ReleaseInformationActivity;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.LogUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ShareUtils;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpMultipartPost extends AsyncTask<String, Integer, String> {
    private Context context;
    /**
     * Maps each file to upload to the multipart part name it is sent under. Iteration order gives
     * the part order, since the constructors take a LinkedHashMap.
     */
    private Map<File, String> fileMaps;
    private Map<String,String> params;
    private String resultText;
    /**
     * Byte length of the whole multipart entity. It is set in doInBackground just before the
     * request is sent and is the divisor for progress percentages.
     */
    private long totalSize;
    private ProgressDialog pd;
    private String uri;
    private String action;
    private int code;
    /**
     * Error text passed to onError when no response body arrives. It is set only for non-200
     * statuses, so it stays null after an exception or when there is no network.
     */
    private String reasonPhrase;
    private String cmd;
    private String fileType;
    private long rTime;
    /**
     * Selects what onPostExecute does after a successful upload when no callback is set. It also
     * makes setToast act only for "updatehave".
     */
    private String flag = "";
    private boolean showDialog = true;
    private OnSuccessCallBack callBack;
    private String dialogMsg;
    /**
     * Records whether the first query pair has been written, so that pair gets no leading &. It is
     * never reset, which fits AsyncTask allowing one execute per instance.
     */
    private int position = 0;
    /**
     * Leaves dialogMsg and callBack null, so the dialog uses the default message and results go
     * only through the flag actions.
     */
    public HttpMultipartPost(Context context, LinkedHashMap<File, String> fileMaps, LinkedHashMap<String,String> params, String action, String cmd, String uri, String type, String flag, boolean showDialog){
        this.context = context;
        this.action = action;
        this.cmd = cmd;
        this.fileMaps = fileMaps;
        this.fileType = type;
        this.uri = uri;
        this.params = params;
        this.flag = flag;
        this.showDialog = showDialog;
    }
    /**
     * Like the first constructor, but showDialog keeps its default of true.
     */
    public HttpMultipartPost(Context context, LinkedHashMap<File, String> fileMaps, LinkedHashMap<String,String> params, String action, String cmd, String uri, String type, String flag){
        this.context = context;
        this.action = action;
        this.cmd = cmd;
        this.fileMaps = fileMaps;
        this.fileType = type;
        this.uri = uri;
        this.params = params;
        this.flag = flag;
    }
    /**
     * The only constructor that sets a callback. With a non-null callBack, a successful response
     * goes to callBack and the flag actions are skipped.
     */
    public HttpMultipartPost(Context context, LinkedHashMap<File, String> fileMaps, LinkedHashMap<String,String> params, String action, String cmd, String uri, String type, String flag,String dialogMsg,boolean showDialog,OnSuccessCallBack callBack){
        this.context = context;
        this.action = action;
        this.cmd = cmd;
        this.fileMaps = fileMaps;
        this.fileType = type;
        this.uri = uri;
        this.dialogMsg = dialogMsg;
        this.flag = flag;
        this.params = params;
        this.showDialog = showDialog;
        this.callBack = callBack;
    }
    /**
     * callBack receives the response text with result-code renamed to result_code. onError
     * receives the server's message, the server_error string, or an empty string.
     */
    public interface OnSuccessCallBack{
        void callBack(String result);
        void onError(String result);
    }
    /**
     * The dialog is shown only when a network is connected, showDialog is true, and the context is
     * not the application context, which cannot host a dialog window. pd is assigned inside the
     * posted runnable, so it can still be null when progress or completion arrives; both later
     * steps check for that.
     */
    @Override
    protected void onPreExecute() {

        if (CommonUtils.isNetWorkConnected(context) && showDialog) {
            try {
                if(BaseApplication.getContext() != context){

                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                pd = new ProgressDialog(context);
                                if (TextUtils.isEmpty(dialogMsg)) {
                                    dialogMsg = "正在上传...";
                                }
                                pd.setMessage(dialogMsg);
                                pd.setCancelable(false);
                                pd.show();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }catch (Exception e){

            }

        }
    }

    /**
     * The body always uses the field this.params, because the argument shares its name. Any
     * exception is caught and yields a null result, including a NullPointerException from
     * URLEncoder on a null value such as a null action.
     */
    @Override
    protected String doInBackground(String... params) {
        String serverResponse = null;
        PhoneInfo phoneInfo = BaseApplication.getInstance().getPhoneInfo();
        try {
            HttpPost request = null;

            CustomMultipartEntity multipartEntity = new CustomMultipartEntity(
                    new CustomMultipartEntity.ProgressListener() {

                        @Override
                        public void transferred(long num) {
                            // Percentage of bytes written so far, truncated by the int cast: 1000
                            // of 3000 bytes gives 33.
                            publishProgress((int) ((num / (float) totalSize) * 100));
                        }
                    });

            Set<File> files = fileMaps.keySet();
            for (File file : files) {
                    // Each file is sent as a FileBody with fileType as its MIME type. Several
                    // files may share one part name, but each file appears once because it is a
                    // map key.
                    multipartEntity.addPart(fileMaps.get(file), new FileBody(file,fileType));
                LogUtils.myI(true,"文件大小："+file.getName()+"="+CacheUtils.getFormatSize(file.length()));
            }

            StringBuffer picUrl = new StringBuffer();
            rTime = System.currentTimeMillis();
            // The query starts right after ?, which is why the first pair below is written without
            // &.
            picUrl.append(BaseApplication.getBaseUrl()+uri+"?");
            LogUtils.myI(true, "Rtime_Files:" + rTime);
            String Longitude= phoneInfo.getLongitude();
            String Latitude= phoneInfo.getLatitude();
            // The caller's own map is filled here, so after execution it also holds the keys added
            // below. Putting a key the caller already set replaces its value but keeps its
            // original place in the LinkedHashMap order.
            if(this.params==null){
                this.params = new LinkedHashMap<>();
            }
            this.params.put("Action", action);
            this.params.put("cmd", cmd);
            this.params.put("APIVersion", phoneInfo.getApiversion());
            this.params.put("Client-Agent", phoneInfo.getClient_agent());
            this.params.put("Client-Type", phoneInfo.getClient_type());
            this.params.put("Client-Version-Type", phoneInfo.getClient_version_type());
            this.params.put("device_id", phoneInfo.getDevice_id());
            this.params.put("copyRightId", phoneInfo.getCopyRightId());
            this.params.put("sessionId", CacheUtils.getSessionId(context));
            this.params.put("Rtime", rTime+"");
            // Empty or null coordinates are sent as "0" and a missing IP as an empty string, so
            // none of these fields hands URLEncoder a null value.
            this.params.put("Longitude", TextUtils.isEmpty(Longitude)?"0":Longitude);
            this.params.put("Latitude", TextUtils.isEmpty(Latitude)?"0":Latitude);
            if(TextUtils.isEmpty(phoneInfo.getDeviceIp())){
                this.params.put("ip", "");
            }else{
                this.params.put("ip", phoneInfo.getDeviceIp());
            }
            if(this.params!= null&&!this.params.isEmpty()){
                Set<String> keySet = this.params.keySet();
                for (String key : keySet) {
                    String value = this.params.get(key);
                    // Example: with Action=upload then cmd=photo, the URL becomes
                    // base+uri?Action=upload&cmd=photo and so on. Each value is UTF-8 URL-encoded
                    // while keys are appended as they are.
                    if(position == 0){
                        picUrl.append(key+"="+ URLEncoder.encode(value,"UTF-8"));
                        position++;
                    }else{
                        picUrl.append("&"+key+"="+ URLEncoder.encode(value,"UTF-8"));
                    }
                }
            }

            // sign is always the last pair and is computed from the same map just written into the
            // query. A new parameter must be put into this.params before this line to be both sent
            // and signed.
            picUrl.append("&sign="+ SignUtils.getSign(this.params));
            // Read after all parts are added and before execute, because the progress listener
            // divides by it while the entity is being written.
            totalSize = multipartEntity.getContentLength();
            // the query carries the session id and signature, so only the endpoint is logged
            LogUtils.myE(true,"上传文件："+BaseApplication.getBaseUrl()+uri);
            request = new HttpPost(new String(picUrl));
            request.setEntity(multipartEntity);
            HttpClient httpClient = HTTPSTrustManager.getInstance().getSslSocketFactoryHttp(context, 443);
            // Connectivity is checked again here because it may have changed since onPreExecute.
            // With no network the request is never sent and the result stays null.
            if (CommonUtils.isNetWorkConnected(context)) {
                HttpResponse response = httpClient.execute(request);
                 code = response.getStatusLine().getStatusCode();
                // Any status other than 200 leaves serverResponse null. onPostExecute then
                // dismisses the dialog and reports onError to a callback, if one is set.
                if(code==HttpStatus.SC_OK){
                    serverResponse = EntityUtils.toString(response.getEntity());
                }else{
                    // setToast is called on each failure path, but it only does something when
                    // flag is "updatehave".
                    setToast();
                    reasonPhrase = context.getString(R.string.server_error);
                    LogUtils.myI(true,"联网失败:"+code+"="+response.getStatusLine().getReasonPhrase());
                }
            }else{
                setToast();
                ToastUtils.showToast(context.getString(R.string.connect_failuer_toast));
            }


        } catch (Exception e) {
            setToast();
            e.printStackTrace();
        }
        // Null unless the status was 200. onPostExecute treats null and an empty body alike.
        return serverResponse;
    }

    /**
     * Values come from publishProgress in the entity's listener and reach the dialog only while it
     * is showing.
     */
    @Override
    protected void onProgressUpdate(Integer... progress) {

        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                if (pd != null && pd.isShowing()) {
                    try {
                        pd.setProgress(progress[0]);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    @Override
    protected void onPostExecute(final String result) {
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {

                // The dialog is dismissed first, whatever the result turns out to be.
                if (pd != null && pd.isShowing()) {
                    try {
                        pd.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(result)) {
                    // The hyphenated key is renamed so MyHttpUtils.getStringByStr can look it up
                    // as result_code. resultText keeps the renamed form for the log, callBack and
                    // onError.
                    resultText = result.replace("result-code", "result_code");
                    LogUtils.myE(true, "CMD:" + cmd  + "--->图片上传响应结果：" + resultText);
                    String result_code = MyHttpUtils.getStringByStr(resultText,"result_code");
                    // Only "0" counts as success. Any other value goes to the add_donate branch or
                    // the generic error branch below.
                    if ("0".equals(result_code)) {
                        if (!"updateheader".equals(flag)) {
                            try {
                                Set<File> filelist = fileMaps.keySet();
                                for (File file : filelist) {
                                    if (file.exists()) {
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // A callback takes over completely: none of the flag actions below run
                        // when callBack is set.
                        if(callBack!=null){
                            callBack.callBack(resultText);
                        }else{
                        // The flag actions that call finish() cast context to Activity. Those
                        // flags need an Activity context, or a ClassCastException is thrown on the
                        // main thread.
                        if ("updateheader".equals(flag)) {//修改头像
                            CacheUtils.saveUserAvatar(context, CacheUtils.getUserId(context), MyHttpUtils.getStringByStr(resultText, "avatar"));
                            context.sendBroadcast(new Intent().setAction("updateheader"));
                        }else if("updatehave".equals(flag)) {//保存我有
                            ((Activity)context).finish();//加载分享
                            ShareUtils shareUtils=new ShareUtils(context,MyHttpUtils.getStringByStr(resultText, "title_transmit"),
                                    MyHttpUtils.getStringByStr(resultText, "content_transmit"),
                                    MyHttpUtils.getStringByStr(resultText, "img_url_transmit"),
                                    MyHttpUtils.getStringByStr(resultText, "url_transmit"),
                                    "");
                            // Only the first set flag among qq, wb and wx is used, and only that
                            // one is reset. A second set flag stays true for a later upload.
                            if (ReleaseInformationActivity.qq) {
                                shareUtils.showShare(true, "QZone", true,null);
                                ReleaseInformationActivity.qq = false;
                            } else if (ReleaseInformationActivity.wb) {
                                shareUtils.showShare(true, "SinaWeibo", true,null);
                                ReleaseInformationActivity.wb = false;
                            } else if (ReleaseInformationActivity.wx) {
                                shareUtils.showShare(true, "WechatMoments", true,null);
                                ReleaseInformationActivity.wx = false;
                            }
                            // Called on success too, so for "updatehave" MainActivity's toast
                            // state is reset on both outcomes.
                            setToast();
                            ToastUtils.showToast("我有信息发布成功,待审核后展示。");
                            context.sendBroadcast(new Intent().setAction("updatehave"));
                        }else if("add_gift".equals(flag)){//赠送礼物
                            context.sendBroadcast(new Intent().setAction("add_gift"));
                            ((Activity) context).finish();
                        }else if("add_cardModel".equals(flag)){//添加模型
                            context.sendBroadcast(new Intent().setAction("add_cardModel"));
                            ((Activity) context).finish();
                        }else if("updateAlbum".equals(flag)) {
                            context.sendBroadcast(new Intent().setAction("updateAlbum"));
                            ((Activity)context).finish();
                        }else if("decorate_store1".equals(flag)) {
                            // Read from the raw result rather than resultText. This still finds
                            // store_url because only result-code is renamed.
                            String store_url=MyHttpUtils.getStringByStr(result, "store_url");
                            if (!TextUtils.isEmpty(store_url)) {
                                WebViewActivity.StartWebBrowse(context, store_url);
                            }
                        }else if("decorate_store2".equals(flag)) {
                            ((Activity)context).finish();
                        }else if ("upload_bug".equals(flag)) {
                            ((Activity) context).finish();
                        } else if("decorate_store3".equals(flag)) {
                            String title_transmit=MyHttpUtils.getStringByStr(result, "title_transmit");
                            String content_transmit=MyHttpUtils.getStringByStr(result, "content_transmit");
                            String url_transmit=MyHttpUtils.getStringByStr(result, "url_transmit");
                            String img_url_transmit=MyHttpUtils.getStringByStr(result, "img_url_transmit");
                            // All four share fields must be present. Otherwise a toast is shown
                            // and the runnable returns.
                            if (TextUtils.isEmpty(img_url_transmit) || TextUtils.isEmpty(url_transmit) || TextUtils.isEmpty(content_transmit) || TextUtils.isEmpty(title_transmit)) {
                                ToastUtils.showToast("分享失败，参数错误");
                                return;
                            }
                        }
                        }
                    }else if("add_donate".equals(flag)){//添加捐赠
                        System.out.println("新增新增新增新增新增" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getJSONObject throws JSONException instead of returning null when
                            // Response is missing, and the catch below absorbs it.
                            JSONObject json = jsonObject.getJSONObject("Response");
                            if(json != null){
                                String resultCode = json.getString("result-code");
                                if("0".equals(resultCode)){
                                    ToastUtils.showToast(context, "提交成功");
                                }else{
                                    Toast.makeText(context, json.getString("message"),Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        // The toast is shown even when a callback also receives the message
                        // through onError.
                        setToast();
                        if(callBack!=null){
                            callBack.onError(MyHttpUtils.getStringByStr(resultText,"message"));
                        }
                        ToastUtils.showToast("操作失败:" + MyHttpUtils.getStringByStr(resultText,"message"));
                    }
                } else if (callBack != null) {
                    // Ends here when the body is null or empty after a non-200 status, a lost
                    // connection or an exception. Callers without a callback get no notice from
                    // this method.
                    callBack.onError(reasonPhrase == null ? "" : reasonPhrase);
                }
            }
        });

    }
    /**
     * Acts only for the "updatehave" flag. It clears MainActivity.isVisible and, when a
     * MainActivity instance is held, calls its setToastVisible; exceptions are printed and
     * swallowed.
     */
    public void setToast(){
        if("updatehave".equals(flag)) {
            try {
                MainActivity.isVisible = false;
                if(MainActivity.mainActivity!=null){
                    MainActivity.mainActivity.setToastVisible();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * After cancel(), AsyncTask calls this instead of onPostExecute, so the dialog dismissal and
     * callbacks there do not run.
     */
    @Override
    protected void onCancelled() {

    }

}
