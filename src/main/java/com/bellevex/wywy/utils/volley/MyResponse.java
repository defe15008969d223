package com.bellevex.wywy.utils.volley;

import com.android.volley.Response;

/**
 * Response回调的监听二次封装类
 */
public class MyResponse<T> {

	// 自定义BaseResponseListener
	public interface MyListener<T> extends Response.Listener<T> {
	}

	// 自定义BaseErrorListener
	public interface MyErrorListener extends Response.ErrorListener {
	}

}
