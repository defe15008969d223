// Stand-in for okhttputils' StringCallback: gets the answer body, or the error, on the main thread.
package com.zhy.http.okhttp.callback;

public abstract class StringCallback {

    public abstract void onError(Exception e, int id);

    public abstract void onResponse(String response, int id);
}
