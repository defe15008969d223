package com.bellevex.wywy.utils.volley;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.bellevex.wywy.base.myBase.BaseApplication;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts a RequestCallback's signed, encrypted params to a URL on the app's Volley queue. Body,
 * headers and their checks are made on the calling thread (they may show toasts); a request that
 * fails them is not sent and goes to the callback's error path. Requests are not retried, so a
 * payment is never sent twice.
 */
public class VolleyRequest {

	private static final int TIMEOUT_MS = 20000;

	public static <T> void RequestPost(String url, RequestCallback<T> rCallback) {
		RequestPost(url, rCallback, false, null);
	}

	public static <T> void RequestPost(String url, RequestCallback<T> rCallback, RequestCallbackAgain<T> rCallbackAgain) {
		RequestPost(url, rCallback, false, rCallbackAgain);
	}

	/** isDecode: the answer is AES-encrypted and is decoded before it is read. */
	public static <T> void RequestPost(String url, RequestCallback<T> rCallback, boolean isDecode,
			RequestCallbackAgain<T> rCallbackAgain) {
		rCallback.getParams();
		final String body = rCallback.getBody();
		final Map<String, String> headers = new HashMap<String, String>(rCallback.getHeaders());
		// the content type goes out once, through getBodyContentType
		headers.remove("Content-Type");
		Response.ErrorListener errorListener = rCallback.errorListener(rCallbackAgain);
		if (!rCallback.isSafe() || body == null) {
			errorListener.onErrorResponse(new VolleyError(RequestCallback.ERROR_DESC1));
			return;
		}
		StringRequest request = new StringRequest(Request.Method.POST, url,
				rCallback.loadingListener(isDecode, rCallbackAgain), errorListener) {
			@Override
			public byte[] getBody() {
				return body.getBytes(StandardCharsets.UTF_8);
			}

			@Override
			public String getBodyContentType() {
				return "text/xml; charset=UTF-8";
			}

			@Override
			public Map<String, String> getHeaders() {
				return headers;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				try {
					String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
					return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					return Response.error(new VolleyError(e));
				}
			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
		request.setShouldCache(false);
		BaseApplication.getHttpQueues().add(request);
	}
}
