/*
 * Builds a Volley request's parameters, headers and body, and turns its raw replies into typed
 * callbacks. getParams adds device, time, location, session and sign fields to the shared params
 * map. getBody encrypts and URL-encodes that map without calling getParams, and getHeaders adds
 * token, version and position. The listeners from loadingListener and errorListener decode the
 * reply and route it by result_code, first to an optional RequestCallbackAgain and then to the
 * overridable onMySuccess, onMyFailed or onMyError. They then close the progress dialog and end
 * with onMyFinally.
 */
package com.bellevex.wywy.utils.volley;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.bellevex.wywy.base.domain.PhoneInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.sdk.alipay.SignUtils;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.GetPhoneInfo;
import com.bellevex.wywy.utils.TextUtils;

import java.net.ConnectException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestCallback<T> {
	
	public static final String LOG_TAG = "VolleyInterface";
	public static final String TAG_KEY_WORD_NAME = "service";
	
	public static final int FAIL_TOAST_TYPE_TOAST = 0;
	public static final int FAIL_TOAST_TYPE_DIALOG = 1;
	public static final int FAIL_TOAST_TYPE_NULL = -1;

	public static final String ERROR_DESC1 = "参数错误，请稍候重试!";
	public static final String FAILED_DESC1 = "数据解析异常,请稍候重试!";
	public static final String FAILED_DESC2 = "获取数据失败，请稍候重试!";
	public static final String FAILED_DESC3 = "未知错误，请稍候重试!";

	public Context context;
	private Response.Listener<String> listener;
	private Response.ErrorListener errorListener;
	private ProgressDialog progressDialog;
	private DialogInterface.OnDismissListener errorDialogDismissListener;

	/**
	 * Cleared when body params are null, when the body cannot be built or when headers fail;
	 * nothing in this class sets it back to true.
	 */
	private boolean isSafe = true;
	private boolean allowCache = false;
	private boolean useCache = false;
	private String tag;
	private boolean showDialog = false;
	/**
	 * Only stored and returned here; no code in this class reads it.
	 */
	private long expirationTime = 1440000L; // 缓存有效时间
	/**
	 * Chooses how onMyError and onMyFailed report problems: TOAST shows a toast, DIALOG an alert,
	 * NULL nothing.
	 */
	private int failToastType = FAIL_TOAST_TYPE_TOAST;
	/**
	 * Passed to CacheUtils.saveCache together with tag when a successful reply is cached.
	 */
	private boolean useUserId = true; // 使用userId做缓存关键字
	/**
	 * Target type for successful replies: String.class passes the decoded text through, and any
	 * other class goes through Gson.
	 */
	private Class<T> clazz;

	/**
	 * setParams replaces this field with the caller's map by reference, so getParams and putParams
	 * then write into the caller's map.
	 */
	private LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
	private LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();


	/**
	 * A null body map keeps the default empty map and clears isSafe; a null header map keeps the
	 * default empty one.
	 */
	public RequestCallback(Context context, LinkedHashMap<String, String> bodyParams,
			LinkedHashMap<String, String> headerParams, Class<T> clazz) {
		super();
		this.context = context;
		this.clazz = clazz;
		setParams(bodyParams);
		setHeaders(headerParams);
	}

	public RequestCallback(Context context,
			LinkedHashMap<String, String> bodyParams, Class<T> clazz) {
		this(context, bodyParams, null, clazz);
	}

	public RequestCallback(Context context, Class<T> clazz) {
		this(context, new LinkedHashMap<String, String>(), null, clazz);
	}

	/******************************************************************
	 * 获取失败和成功的回调
	 ******************************************************************/
	// 成功返回
	public void onMySuccess(T result) {
	}

	// 错误返回
	public void onMyError(VolleyError error) {

		if(failToastType!=FAIL_TOAST_TYPE_NULL){
			String errorText = error.getMessage();
			Throwable cause = error.getCause();
			// A refused connection replaces Volley's message with a network hint; if the message
			// is still empty, FAILED_DESC2 is shown instead.
			if (cause instanceof ConnectException) {
				errorText = "请检查网络或稍后重试!";
			}
			if (TextUtils.isEmpty(errorText)) {
				errorText = FAILED_DESC2;
			}
			// Every failToastType other than TOAST and NULL takes the dialog branch, not just
			// DIALOG.
			if(failToastType==FAIL_TOAST_TYPE_TOAST){
				Toast.makeText(context, errorText, Toast.LENGTH_SHORT).show();
			}else{
				showToastDialog("", errorText);
			}
		}
	}

	// 失败返回
	public void onMyFailed(String result) {
		
		if(failToastType!=FAIL_TOAST_TYPE_NULL){
			try {
				String errorDesc = FAILED_DESC3;

				// If the text is not valid JSON, nothing is shown and only a stack trace is
				// printed; a missing or empty desc falls back to FAILED_DESC3.
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.has("desc")) {
					errorDesc = jsonObject.getString("desc");
					if (TextUtils.isEmpty(errorDesc)) {
						errorDesc = FAILED_DESC3;
					}
				}
				// Unlike onMyError, only the TOAST and DIALOG values show anything here.
				if (failToastType == FAIL_TOAST_TYPE_TOAST) {
					Toast.makeText(context, errorDesc, Toast.LENGTH_SHORT).show();
				} else if (failToastType == FAIL_TOAST_TYPE_DIALOG) {
					showToastDialog("", errorDesc);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};

	/******************************************************************
	 * 设置请求参数
	 ******************************************************************/
	// 设置请求参数
	public void setParams(LinkedHashMap<String, String> bodyParams) {
		// The exception is caught at once, so callers see no error; the only trace is isSafe()
		// returning false.
		if (bodyParams == null) {
			Toast.makeText(context, ERROR_DESC1, Toast.LENGTH_SHORT).show();
			try {
				throw new Exception(ERROR_DESC1);
			} catch (Exception e) {
				isSafe = false;
				e.printStackTrace();
			}
		} else {
			this.params = bodyParams;
		}
	}

	public LinkedHashMap<String, String> getParams() {
		try {

			// Entries go into the shared map, so repeated calls overwrite the same keys and
			// LinkedHashMap keeps their first insertion order.
			PhoneInfo phoneInfo = BaseApplication.getInstance().getPhoneInfo();

			params.put("APIVersion", phoneInfo.getApiversion());
			params.put("Client-Agent", phoneInfo.getClient_agent());
			params.put("Client-Type", phoneInfo.getClient_type());
			params.put("Client-Version-Type", phoneInfo.getClient_version_type());
			params.put("device_id", phoneInfo.getDevice_id());
			
			long rTime = System.currentTimeMillis();
			params.put("Rtime", rTime+"");
			params.put("copyRightId", phoneInfo.getCopyRightId());
			params.put("ip", phoneInfo.getDeviceIp());
			params.put("IMEI", phoneInfo.getImei());

			String lat = CacheUtils.getConstantsCache(context, "latitude");
			String lon = CacheUtils.getConstantsCache(context, "longitude");
			// If either coordinate is missing, both are sent as "0".
			if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
				params.put("Longitude", "0");
				params.put("Latitude", "0");
			}else{
				params.put("Longitude", lon);
				params.put("Latitude", lat);
			}

			// Without a session id the method stops here, and the map is returned without
			// sessionId and sign.
			String sessionId = CacheUtils.getSessionId(context);
			if(TextUtils.isEmpty(sessionId)){
				Toast.makeText(context, ERROR_DESC1, Toast.LENGTH_SHORT).show();
				throw new Exception(ERROR_DESC1);
			}
			params.put("sessionId", sessionId);
			
			// sessionId has already been added, so the sign is taken with every field above in
			// place.
			String sign = SignUtils.getSign(params);
			
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}

	/**
	 * Uses whatever params holds now, so getParams must run first for the signed fields to be
	 * included; on any failure it returns null and clears isSafe.
	 */
	public String getBody() {
		String body = null;
		try {
			body = RequestUtils.encrypt(context, params);
			body = URLEncoder.encode(body, "UTF-8");
		} catch (Exception e) {
			isSafe = false;
			e.printStackTrace();
		}

		return body;
	}

	/******************************************************************
	 * 设置请求头
	 ******************************************************************/
	// 设置请求头
	public void setHeaders(LinkedHashMap<String, String> headersParams) {
		if (headersParams != null) {
			this.headers = headersParams;
		}
	}

	public Map<String, String> getHeaders() {

		try {

			// A missing session id skips every header below, returns only the caller's headers and
			// clears isSafe.
			String sessionId = CacheUtils.getSessionId(context);
			if (TextUtils.isEmpty(sessionId)) {
				Toast.makeText(context, ERROR_DESC1, Toast.LENGTH_SHORT).show();
				throw new Exception("参数错误，请稍候重试!");
			}
			headers.put("token", sessionId);
			
			String version = GetPhoneInfo.getVersion(context, false);
			headers.put("version", version); 
			
			// Sent as longitude|latitude: lon "116.4" and lat "39.9" give "116.4|39.9", and either
			// one missing gives "0|0".
			String position = "0|0";
			
			String lat = CacheUtils.getConstantsCache(context, "latitude");
			String lon = CacheUtils.getConstantsCache(context, "longitude");
			if(!TextUtils.isEmpty(lat)&&!TextUtils.isEmpty(lon)){
				position = lon + "|" + lat;
			}
			
			headers.put("position", position); // 定位的经度|纬度
			headers.put("oUa", RequestUtils.getPhoneInfo(context));
			headers.put("Charset", "UTF-8");
			headers.put("Content-Type", "text/xml");
		} catch (Exception e) {
			isSafe = false;
			e.printStackTrace();
		}

		return headers;
	}

	/******************************************************************
	 * 设置Volley提供的回调
	 ******************************************************************/
	public Response.Listener<String> loadingListener(final boolean isDecode,
			final RequestCallbackAgain<T> rCallbackAgain) {
		listener = new MyResponse.MyListener<String>() {
			@Override
			public void onResponse(String response) {

				// An empty reply is reported only if errorListener(...) was called earlier, since
				// that call sets the field.
				if (TextUtils.isEmpty(response)) {
					if (errorListener != null) {
						errorListener.onErrorResponse(new VolleyError("响应数据为空!"));
					}
				} else {
					try {
						// Decrypting comes before URL-decoding, the reverse of getBody, which
						// encrypts and then URL-encodes.
						if (isDecode) {
							response = RequestDataSign.Aes256Decode(response,
									"AES256_KEY_PLACEHOLDER");
						}

						response = URLDecoder.decode(response, "UTF-8");
						// The server's hyphenated key is renamed so result_code is found.
						response = response.replace("result-code", "result_code");

						Log.i(LOG_TAG, "请求响应解析后---->" + response);

						// The reply must hold a Response object; without it, a JSONException
						// reaches the catch below and FAILED_DESC1 is toasted.
						JSONObject jsonObject = new JSONObject(response);// 默认键
						JSONObject responseJsonObject = jsonObject
								.getJSONObject("Response");// 数据的键
						if (responseJsonObject.has("result_code")) {

							String errInfo = responseJsonObject
									.getString("result_code");
							// Only "0" counts as success. Every other code takes the failed path,
							// which gets the text, so only a success body is converted.
							if ("0".equals(errInfo)) {
								T d = null;
								// The whole decoded text, not just the Response object, is given
								// to Gson, so clazz must model the outer object.
								if (clazz.equals(String.class)) {
									d = (T) response;
								} else {
									d = new Gson().fromJson(response, clazz);
								}
								// The second receiver runs first; if it throws, the catch shows
								// FAILED_DESC1 and both the cache write and onMySuccess are
								// skipped.
								if (rCallbackAgain != null) {
									rCallbackAgain.onMySuccess(d);
								}

								// Only success bodies are cached, keyed by tag, which stays null
								// unless setTag was called.
								if (allowCache) {
									CacheUtils.saveCache(context, tag,
											response, useUserId);
								}
								
								onMySuccess(d);
							} else {
								if (rCallbackAgain != null) {
									rCallbackAgain.onMyFailed(response);
								}
								onMyFailed(response);
							}

						} else {
							// A reply without result_code reaches neither receiver; only a toast
							// is shown.
							Toast.makeText(context, FAILED_DESC1,
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, FAILED_DESC1,
								Toast.LENGTH_SHORT).show();
					}
				}

				// Runs after every branch, caught exceptions included, so each reply closes the
				// dialog and calls onMyFinally once.
				if (showDialog && progressDialog != null
						&& progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				onMyFinally();
			}
		};

		return listener;
	}

	public void onMyFinally() {
		
	};

	/**
	 * Takes a raw RequestCallbackAgain, and the listener it builds is the one the empty-reply path
	 * in loadingListener uses.
	 */
	public Response.ErrorListener errorListener(
			final RequestCallbackAgain rCallbackAgain) {
		errorListener = new MyResponse.MyErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				// A null error shows FAILED_DESC3 and skips both onMyError calls.
				if (error == null) {
					Toast.makeText(context, FAILED_DESC3, Toast.LENGTH_SHORT).show();
				} else {

					if(rCallbackAgain!=null){
						rCallbackAgain.onMyError(error);
					}
				    onMyError(error);
				}

				if (showDialog && progressDialog != null
						&& progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				onMyFinally();
			}

		};

		return errorListener;
	}

	/******************************************************************
	 * 获得其他的状态
	 ******************************************************************/
	// 获取参数验证状态
	public boolean isSafe() {
		return isSafe;
	}

	// 获取缓存开关
	public boolean isAllowCache() {
		return allowCache;
	}

	// 设置缓存开关
	public RequestCallback setAllowCache(boolean allowCache) {
		this.allowCache = allowCache;
		return this;
	}

	// 获取加载状态
	public boolean isUseCache() {
		return useCache;
	}

	public RequestCallback setUseCache(boolean useCache) {
		this.useCache = useCache;
		return this;
	}

	// 加载框开关
	public boolean isShowDialog() {
		return showDialog;
	}

	public RequestCallback showDialog() {
		return setShowDialog(true,"","正在加载中...",true);
	}

	
	
	public RequestCallback setShowDialog(boolean showDialog, String title,
			String message, boolean cacleAble) {

		// A new dialog opens only when none is showing. Passing false leaves a showing dialog
		// open, and the listeners then do not dismiss it.
		if (showDialog
				&& (progressDialog == null || (progressDialog != null && !progressDialog
						.isShowing()))) {
			progressDialog = ProgressDialog.show(context, title, message,
					false, cacleAble);
		}
		this.showDialog = showDialog;

		return this;
	}

	public RequestCallback setErrorDialogDismissListener(
			DialogInterface.OnDismissListener errorDialogDismissListener) {
		this.errorDialogDismissListener = errorDialogDismissListener;
		return this;
	}

	/**
	 * Back and outside taps cannot close the alert; only its button dismisses it, which fires
	 * errorDialogDismissListener if one is set.
	 */
	private void showToastDialog(String title, String errorText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(errorText);
		builder.setCancelable(false);
		
		if(errorDialogDismissListener!=null){
			builder.setOnDismissListener(errorDialogDismissListener);
		}
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		builder.create().show();
	}

	
	public long getExpirationTime() {
		return expirationTime;
	}

	public RequestCallback setExpirationTime(long expirationTime) {
		this.expirationTime = expirationTime;
		return this;
	}

	public String getTag() {
		return tag;
	}

	public RequestCallback setTag(String tag) {
		this.tag = tag;
		return this;
	}

	public boolean isUseUserId() {
		return useUserId;
	}

	public RequestCallback setUseUserId(boolean useUserId) {
		this.useUserId = useUserId;
		return this;
	}

	/**
	 * Params added before getParams runs are included when the sign is taken.
	 */
	public RequestCallback putParams(String key,String value) {
		
		if(params!=null){
			params.put(key, value);
		}
		
		return this;
	}

	public RequestCallback setFailToastType(int failToastType) {
		this.failToastType = failToastType;
		return this;
	}
	
	
}
