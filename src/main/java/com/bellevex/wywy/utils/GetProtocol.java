package com.bellevex.wywy.utils;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class GetProtocol {


    private Context context;

    public GetProtocol(Context context) {
        this.context = context;
    }

    public void get(final String uri, final String action, final String cmd, final String method, final Intent intent) {
        // Every call starts a new thread, and the result is not returned to the caller.
        new Thread() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                MyHttpUtils.addParams(params, "cmd", cmd);
                MyHttpUtils.addParams(params, "user_id", CacheUtils.getUserId(context));
                String result = MyHttpUtils.getJsonString(context, params, uri, action, cmd, false, false, true, true);

                if (android.text.TextUtils.isEmpty(result)) {
                    return;
                }
                String result_code = MyHttpUtils.getStringByStr(result, "result_code");
                // Only result_code "0" starts the activity; an empty response or any other code
                // does nothing. method names the response field that holds the URL.
                if ("0".equals(result_code)) {
                    String url = MyHttpUtils.getStringByStr(result, method);
                    if (!android.text.TextUtils.isEmpty(url)) {
                        // This runs on the background thread. A non-Activity context needs
                        // FLAG_ACTIVITY_NEW_TASK on the intent.
                        context.startActivity(intent.putExtra(Constants.DETAILURL, url));
                    } else {
                        context.startActivity(intent.putExtra(Constants.DETAILURL, url));
                    }
                }
            }
        }.start();


    }
}
