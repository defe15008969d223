/*
 * Declares marker interfaces extending Volley's success and error listeners, adding no methods.
 */
package com.bellevex.wywy.utils.newPay;

import com.android.volley.Response;

public class MyResponse<T> {
    public interface MyListener<T> extends Response.Listener<T> {
    }
    public interface MyErrorListener extends Response.ErrorListener {
    }
}
