/*
 * Sends form-encoded POST requests to the app's base URL and turns the JSON replies into strings,
 * Gson beans or lists. The main path is the full getJsonString overload. It may show a progress
 * dialog and may answer from the file cache. Otherwise it checks the network, posts through
 * requestHttpClient (which appends device fields and a signature via addParams), reads the reply's
 * "result_code" under "Response", and chooses between saving the cache, callbacks, toasts, dialogs
 * and a forced re-login. The bean helpers call it and parse with Gson, and getJsonArrBean can also
 * read and write pages through a local database. Static state (one progress dialog, the last
 * request time, the last offline-toast time) is shared by every call.
 */
package com.bellevex.wywy.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.bellevex.applib.utils.HTTPSTrustManager;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.db.service.imp.DBUtilsService;
import com.bellevex.wywy.base.domain.PhoneInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.sdk.alipay.SHA1;
import com.bellevex.wywy.sdk.alipay.SignUtils;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.ui.activity.loginreg.LoginActivity;
import com.bellevex.wywy.ui.activity.setting.SettingsActivity;
import com.bellevex.wywy.ui.activity.wallet.SetPayPwdActivity;
import com.bellevex.wywy.ui.view.dialog.Dialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHttpUtils {
	public static List<NameValuePair> bodyParams;
	/**
	 * The single progress dialog for all requests: showDialog replaces it and dismissDialog closes
	 * whatever is in it, so overlapping requests share one dialog.
	 */
	private static ProgressDialog dialog;
	/**
	 * Global cache switch: when false, getJsonString neither reads nor saves cached replies, and
	 * the offline fallback returns null instead of cached text.
	 */
	private static boolean userCacheAll = true;
	/**
	 * Appended to the sorted parameter string before hashing in getSign.
	 */
	private static final String KEY = "YOUR_SIGN_KEY";
	/**
	 * Overwritten with the current time in milliseconds by each addParams and post call, then sent
	 * as "Rtime".
	 */
	private static long rTime = 0;
	/**
	 * Time of the last "check network" toast, used to show that toast at most once per 20 seconds.
	 */
	private static long time1 = 0;

	/**
	 * getJsonString calls these directly on its own thread; onSuccess gets the raw reply text
	 * (with "result-code" already renamed), onError gets a display message.
	 */
	public interface MyRequestCallBack {
		public void onSuccess(String response);

		public void onError(String msg);
	}

	/**
	 * Sends requestParams as an asynchronous xUtils POST to the base URL plus "api/" and hands the
	 * outcome to requestCallBack.
	 */
	public static void getJsonString(final Context context, RequestParams requestParams, String uri, String action,
			String saveCacheUrl, boolean useCache, boolean saveCache, boolean isShowDialog, boolean userId,
			RequestCallBack<Object> requestCallBack) {
		new HttpUtils().send(HttpRequest.HttpMethod.POST, BaseApplication.getBaseUrl() + "api/", requestParams,
				requestCallBack);
	}

	/**
	 * Shortcut with useDb false and no callback, so the caller works only with the returned
	 * string.
	 */
	public static String getJsonString(Context context, List<NameValuePair> values, String uri, String action,
			String saveCacheUrl, boolean useCache, boolean saveCache, boolean isShowDialog, boolean userId) {
		return getJsonString(context, values, uri, action, saveCacheUrl, useCache, saveCache, isShowDialog, userId,
				false, null);
	}

	/**
	 * Same as the overload above but reports to myRequestCallBack as well as returning the string.
	 */
	public static String getJsonString(Context context, List<NameValuePair> values, String uri, String action,
			String saveCacheUrl, boolean useCache, boolean saveCache, boolean isShowDialog, boolean userId,
			MyRequestCallBack myRequestCallBack) {
		return getJsonString(context, values, uri, action, saveCacheUrl, useCache, saveCache, isShowDialog, userId,
				false, myRequestCallBack);
	}

	/**
	 * Runs the request synchronously and returns the reply body whenever HTTP status is 200, even
	 * for error result codes, or cached text on a cache hit or offline fallback, or null on server
	 * failure or exception. UI work is posted through UIUtils.runInMainThread.
	 */
	public static String getJsonString(final Context c, List<NameValuePair> values, String uri, final String action,
			final String saveCacheUrl, final boolean useCache, final boolean saveCache, boolean isShowDialog,
			final boolean userId, final boolean useDb, final MyRequestCallBack myRequestCallBack) {
		// The dialog is posted to the main thread, so it may appear after the request has already
		// started.
		showDialog(c, isShowDialog);
		int statusCode = -1;
		String result = "";

		// cmd is taken from the first "cmd" pair and is used only in log lines.
		String cmd = "";
		Iterator<NameValuePair> iterator = values.iterator();
		while (iterator.hasNext()) {
			NameValuePair next = iterator.next();
			if ("cmd".equals(next.getName())) {
				cmd = next.getValue();
				break;
			}
		}

		System.out.println("测试测试" + uri + action);

		// The cache key is saveCacheUrl, with the user id appended when userId is true so
		// different users keep separate entries; useDb requests skip the file cache entirely.
		if (useCache && userCacheAll && !useDb) {
			if (userId) {
				result = CacheUtils.getCache(c, saveCacheUrl + CacheUtils.getUserId(c)).trim();
			} else {
				result = CacheUtils.getCache(c, saveCacheUrl).trim();
			}
			LogUtils.myD(true, "CMD:" + cmd + "--->读取了缓存:" + result);
		}
		// A non-empty cached reply ends the call here with no network access, and the cached text
		// is also the return value.
		if (useCache && userCacheAll && !useDb && !TextUtils.isEmpty(result)) {
			LogUtils.myD(true, "CMD:" + cmd + "--->使用了缓存");
			dismissDialog(isShowDialog);
			if (myRequestCallBack != null)
				myRequestCallBack.onSuccess(result);
		} else {// 无缓存或使用数据库请求
			try {
				if (CommonUtils.isNetWorkConnected(c)) {
					// requestHttpClient returns null when no client is available or the post
					// fails; statusCode then stays -1 and control reaches the server-error branch.
					HttpResponse execute = requestHttpClient(c, values, action, uri);
					if (execute != null) {
						statusCode = execute.getStatusLine().getStatusCode();
						result = EntityUtils.toString(execute.getEntity(), "UTF-8");
						// Renaming the key lets getStringByStr find "result_code"; the renamed
						// text is also what gets cached, passed to callbacks and returned.
						result = result.replace("result-code", "result_code");
					}
					if (statusCode == HttpStatus.SC_OK) {
						LogUtils.myI(true, "CMD:" + cmd + "--->响应数据为：" + result);
						// Both values come from the "Response" object and are null when the body
						// is not JSON or lacks the key.
						final String result_code = getStringByStr(result, "result_code");
						final String message = getStringByStr(result, "message");
						// Only "0" and "4084" count as success, and only these replies are written
						// to the cache.
						if ("0".equals(result_code) || "4084".equals(result_code)) {
							if (userCacheAll && saveCache && !useDb) {
								LogUtils.myD(true, "CMD:" + cmd + "--->储存了缓存");
								if (userId) {
									CacheUtils.saveCache(c, saveCacheUrl + CacheUtils.getUserId(c), result);
								} else {
									CacheUtils.saveCache(c, saveCacheUrl, result);
								}
							}
							if (myRequestCallBack != null)
								myRequestCallBack.onSuccess(result);
						} else if ("2030".equals(result_code)) {
							ToastUtils.showToast(message);
							if (myRequestCallBack != null)
								myRequestCallBack.onError(message);
						} else if ("3155".equals(result_code)) {
							overdueSessionId(c, isShowDialog);// 退出重新登录
							if (myRequestCallBack != null)
								myRequestCallBack.onError(message);
						} else if ("3156".equals(result_code)) {
							if (myRequestCallBack != null) {
								myRequestCallBack.onError(message);
							}
							UIUtils.runInMainThread(new Runnable() {
								@Override
								public void run() {
									String msg = message;
									if (TextUtils.isEmpty(msg)) {
										msg = "未知异常!";
									}
									Dialog.commonOKDialog(c, msg, "确定", new OnClickListener() {
										@Override
										public void onClick(View v) {
											SettingsActivity.logout(c);
										}
									});
								}
							});
						} else if ("4021".equals(result_code)) {
							if (myRequestCallBack != null) {
								myRequestCallBack.onError(message);
							}
						} else if ("3277".equals(result_code)) {
							if (myRequestCallBack != null) {
								myRequestCallBack.onError("您尚未设置支付密码");
							}

							UIUtils.runInMainThread(new Runnable() {
								@Override
								public void run() {
									Dialog.commonOKCancelDialog(c, "您尚未设置支付密码", "去设置", new OnClickListener() {
										@Override
										public void onClick(View v) {
											c.startActivity(new Intent(c, SetPayPwdActivity.class));
										}
									});
								}
							});
						} else {
							if (myRequestCallBack != null) {
								myRequestCallBack.onError(message);
							}
							LogUtils.myI(true, result_code + "=" + message);
							UIUtils.runInMainThread(new Runnable() {
								@Override
								public void run() {
									String msg = message;
									if (TextUtils.isEmpty(msg)) {
										msg = "未知异常!";
									}
									Dialog.commonOKDialog(c, msg, "确定", new OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									});
								}
							});
						}
						// The returned result is still the body for error codes, so callers that
						// use the return value must check result_code themselves.
						dismissDialog(isShowDialog);
					} else {// 服务器连接失败
						if (myRequestCallBack != null) {
							myRequestCallBack.onError(c.getResources().getString(R.string.server_error));
						}
						dismissDialog(isShowDialog);
						ToastUtils.showToast(c, c.getResources().getString(R.string.server_error), false);

						result = null;
						ToastUtils.showToast("正在连接服务器,请稍等!");
					}
				} else {// 无网络连接
					if (myRequestCallBack != null) {
						myRequestCallBack.onError("请检查网络或稍后重试!");
					}
					dismissDialog(isShowDialog);
					// time1 starts at 0, so the first offline call always toasts; later ones
					// within 20000 ms stay silent.
					if (System.currentTimeMillis() - time1 > 20000L) {
						ToastUtils.showToast("请检查网络或稍后重试!");
						time1 = System.currentTimeMillis();
					}
					// This fallback reads the same cache key regardless of useCache or useDb and
					// is not trimmed.
					if (TextUtils.isEmpty(result)) {
						if (userId) {
							result = CacheUtils.getCache(c, saveCacheUrl + CacheUtils.getUserId(c));
						} else {
							result = CacheUtils.getCache(c, saveCacheUrl);
						}
					}
					LogUtils.myI(true, "CMD:" + cmd + "--->网络不通读取了缓存:" + result);
					// Cached text is returned only while the global switch is on; note onError has
					// already been called even when it is.
					if (userCacheAll && !TextUtils.isEmpty(result)) {
						LogUtils.myI(true, "CMD:" + cmd + "--->网络不通使用了缓存");
					} else {
						result = null;
					}
				}
			} catch (ConnectTimeoutException e) {
				if (myRequestCallBack != null) {
					myRequestCallBack.onError("正在连接服务器,请稍等!");
				}
				ToastUtils.showToast("正在连接服务器,请稍等!");
				dismissDialog(isShowDialog);
				result = null;
			} catch (Exception e) {
				if (myRequestCallBack != null) {
					myRequestCallBack.onError("正在连接服务器,请稍等!");
				}
				ToastUtils.showToast("正在连接服务器,请稍等!");
				e.printStackTrace();
				dismissDialog(isShowDialog);
				result = null;
			}
		}
		return result;
	}

	/**
	 * Posts UTF-8 form-encoded parameters to the base URL plus uri, using a client that
	 * HTTPSTrustManager builds for port 443. addParams appends to the caller's list in place, so
	 * reusing one list for a second request repeats every added field.
	 */
	private static HttpResponse requestHttpClient(Context c, List<NameValuePair> values, String action, String uri) {
		HttpClient httpClient = HTTPSTrustManager.getInstance().getSslSocketFactoryHttp(c, 443);
		HttpResponse httpResponse = null;
		if (httpClient == null) {
			return null;
		} else {
			try {
				values = addParams(c, values, action, CacheUtils.getSessionId(c));
				HttpEntity httpEntity = new UrlEncodedFormEntity(values, "utf-8");
				HttpPost httpPost = new HttpPost(BaseApplication.getBaseUrl() + uri);
				httpPost.setEntity(httpEntity);
				httpResponse = httpClient.execute(httpPost);
				LogUtils.myI(true, "request-------" + BaseApplication.getBaseUrl()
						+ values.toString().replace(", ", "&").trim());
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				httpResponse = null;
			} catch (IOException e) {
				e.printStackTrace();
				httpResponse = null;
			}
			return httpResponse;
		}
	}

	/**
	 * Posts the signed parameters as a raw name=value&... body over an HttpURLConnection to the
	 * base URL plus "api?" and returns the reply, or null on IOException.
	 */
	private static String requestHttpURLConnection(Context c, List<NameValuePair> values, String uri, String action) {
		HttpURLConnection urlConnection = HTTPSTrustManager.getInstance()
				.getHttpsURLConnection(c, BaseApplication.getBaseUrl() + "api?", "POST");
		DataOutputStream os = null;
		InputStream is = null;
		BufferedReader reader = null;
		String result = "";
		try {
			os = new DataOutputStream(urlConnection.getOutputStream());
			values = addParams(c, values, action, CacheUtils.getSessionId(c));
			// With a non-empty list paramsCastUrl returns only the joined pairs, so the body holds
			// just the parameters, without URL encoding.
			String url = paramsCastUrl(BaseApplication.getBaseUrl(), values);
			os.writeBytes(url);
			is = urlConnection.getInputStream();
			reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder temp = new StringBuilder();
			String line = null;
			// readLine drops line breaks, so the lines are joined with no separator.
			while ((line = reader.readLine()) != null) {
				temp.append(line);
			}
			result = temp.toString();
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			try {
				if (is != null)
					is.close();
				if (reader != null)
					reader.close();
				if (os != null) {
					os.flush();
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Builds a JSON object from the pairs; a later pair with the same name replaces an earlier
	 * one.
	 */
	private static String getParams(List<NameValuePair> values) {
		JSONObject params = new JSONObject();
		if (values != null && !values.isEmpty()) {
			for (NameValuePair nameValuePair : values) {
				try {
					params.put(nameValuePair.getName(), nameValuePair.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return params.toString();
	}

	/**
	 * Joins pairs without encoding, e.g. [a=1, b=2] gives "a=1&b=2". A null or empty list returns
	 * url unchanged, while a non-empty one returns only the joined pairs and ignores url.
	 */
	public static String paramsCastUrl(String url, List<NameValuePair> values) {
		if (values != null && !values.isEmpty()) {
			String result = "";
			for (NameValuePair nameValuePair : values) {
				result += nameValuePair.getName() + "=" + nameValuePair.getValue() + "&";
			}
			// Drops the trailing '&' left by the loop.
			url = result.substring(0, result.length() - 1);
		}
		return url;
	}

	/**
	 * Reads the whole reply into one string with line breaks removed, returns "" on IOException,
	 * and always disconnects.
	 */
	private static String getResultForHttpURLConn(HttpURLConnection urlConnection) {
		InputStream is = null;
		BufferedReader reader = null;
		try {
			is = urlConnection.getInputStream();
			reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder temp = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				temp.append(line);
			}
			return temp.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			try {
				if (is != null)
					is.close();
				if (reader != null)
					reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shortcut with the dialog hidden.
	 */
	public static String getJsonString(final Context c, List<NameValuePair> values, String uri, String action,
			final String saveCacheUrl, final boolean useCache, final boolean saveCache, boolean userId) {
		return getJsonString(c, values, uri, action, saveCacheUrl, useCache, saveCache, false, userId);
	}

	/**
	 * Shortcut with the dialog hidden and the cache key tied to the current user.
	 */
	public static String getJsonString(final Context c, List<NameValuePair> values, String uri, String action,
			final String saveCacheUrl, final boolean useCache, final boolean saveCache) {
		return getJsonString(c, values, uri, action, saveCacheUrl, useCache, saveCache, false, true);
	}

	/**
	 * Shortcut with the dialog hidden and the cache key tied to the current user.
	 */
	public static <T> Object getJsonBean(Context c, List<NameValuePair> values, String uri, String action,
			final String saveCacheUrl, Class<T> clazz, final boolean useCache, final boolean saveCache) {
		return getJsonBean(c, values, uri, action, saveCacheUrl, clazz, useCache, saveCache, false, true);
	}

	public static <T> Object getJsonBean(Context c, List<NameValuePair> values, String uri, String action,
			final String saveCacheUrl, Class<T> clazz, final boolean useCache, final boolean saveCache, boolean userId) {
		return getJsonBean(c, values, uri, action, saveCacheUrl, clazz, useCache, saveCache, false, userId);
	}

	/**
	 * Parses the entire reply into clazz with Gson. A null or empty reply gives null without a
	 * toast, and a syntax error gives a toast and null. Error-code replies with HTTP 200 are still
	 * parsed.
	 */
	public static <T> Object getJsonBean(Context c, List<NameValuePair> values, String uri, String action,
			final String saveCacheUrl, Class<T> clazz, final boolean useCache, final boolean saveCache,
			boolean isShowDialog, boolean userId) {
		String jsonString = getJsonString(c, values, uri, action, saveCacheUrl, useCache, saveCache, isShowDialog,
				userId);
		if (TextUtils.isEmpty(jsonString))
			return null;
		Gson gson = new Gson();
		try {
			return gson.fromJson(jsonString, clazz);
		} catch (JsonSyntaxException e) {
			ToastUtils.showToast("数据解析出错");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Parses only the object under "Response" whose key equals clazz's simple name, e.g. a class
	 * UserInfo reads Response.UserInfo. A missing key gives null silently, while a missing
	 * "Response" or a malformed body gives a toast and null.
	 */
	public static <T> Object getJsonObjBean(Context c, List<NameValuePair> values, String uri, String action,
			final String saveCacheUrl, Class<T> clazz, final boolean useCache, final boolean saveCache,
			boolean isShowDialog, boolean userId) {
		String jsonString = getJsonString(c, values, uri, action, saveCacheUrl, useCache, saveCache, isShowDialog,
				userId);

		if (TextUtils.isEmpty(jsonString))
			return null;
		try {
			Gson gson = new Gson();
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject jsonObject2 = jsonObject.getJSONObject("Response");
			if (jsonObject2.has(clazz.getSimpleName())) {
				JSONObject jsonObject3 = jsonObject2.getJSONObject(clazz.getSimpleName());
				String arrString = jsonObject3.toString();
				Object t = gson.fromJson(arrString, clazz);
				return t;
			} else {
				return null;
			}
		} catch (Exception e) {
			ToastUtils.showToast("数据解析出错");
			e.printStackTrace();
			return null;
		}
	}

	// 使用GOSN解析JSON数组
	public static <T> List<T> getJsonArrBean(Context c, List<NameValuePair> values, String uri, String action,
			final String saveCacheUrl, Class<T> clazz, String arrayName, SQLiteOpenHelper dbHelper, String tableName,
			final boolean useCache, final boolean saveCache, boolean isShowDialog, boolean userId, boolean useDb) {
		// Returns a list that is never null; any failure leaves it empty, or holding the items
		// parsed before the failure.
		List<T> tList = new ArrayList<T>();
		try {
			T t = null;

			DBUtilsService dbUtilsService = null;

			String page = "";
			String cmd = "";
			// 按照page进行请求，共10条分页
			Iterator<NameValuePair> iterator = values.iterator();
			// Stops scanning once both "page" and "cmd" are found; either stays "" if absent.
			while (iterator.hasNext()) {
				NameValuePair next = iterator.next();
				if ("page".equals(next.getName())) {
					page = next.getValue();
					if (TextUtils.isEmpty(cmd)) {
						continue;
					} else {
						break;
					}
				}
				if ("cmd".equals(next.getName())) {
					cmd = next.getValue();
					if (TextUtils.isEmpty(page)) {
						continue;
					} else {
						break;
					}
				}
			}

			try {
				// A null dbHelper throws here, is logged, and leaves dbUtilsService null so every
				// database step is skipped.
				dbUtilsService = new DBUtilsService(dbHelper.getWritableDatabase());
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// Reads page number page at 10 rows per page; a missing page makes parseInt throw,
			// which ends in the outer catch with a toast and an empty list.
			if (useCache && useDb && dbUtilsService != null) {
				tList = dbUtilsService.getAllDbDataByPage(tableName, clazz, Integer.parseInt(page), 10);
			}

			// The network is used only when the database gave nothing; useDb is passed on so
			// getJsonString skips the file cache.
			if (CommonUtils.isEmpty(tList)) {
				String jsonString = getJsonString(c, values, uri, action, saveCacheUrl, useCache, saveCache,
						isShowDialog, userId, useDb, null);
				if (!TextUtils.isEmpty(jsonString)) {
					Gson gson = new Gson();
					JSONObject jsonObject = new JSONObject(jsonString);
					JSONObject jsonObject2 = jsonObject.getJSONObject("Response");
					// Each element of Response.arrayName becomes one clazz instance; a missing
					// array yields an empty list.
					if (jsonObject2.has(arrayName)) {
						JSONArray jsonArray = jsonObject2.getJSONArray(arrayName);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject3 = jsonArray.getJSONObject(i);
							String objectString = jsonObject3.toString();
							t = gson.fromJson(objectString, clazz);
							tList.add(t);
						}
					}
				}
				// 从网络获取的列表数据存入数据库
				if (saveCache && useDb && dbUtilsService != null
						&& (cmd.equals("get") || cmd.equals("get_range_post"))) {
					// Network results are stored only for cmd "get" or "get_range_post" with both
					// saveCache and useDb set.
					for (T t1 : tList) {
						dbUtilsService.addDbData(tableName, t1);
					}
				}
			}
		} catch (Exception e) {
			ToastUtils.showToast("数据解析出错");
			e.printStackTrace();
		} finally {
			// The caller's helper is closed after every call, whether or not it was used.
			if (dbHelper != null)
				dbHelper.close();
		}
		return tList;
	}

	/**
	 * Posts to the main thread and closes the shared dialog, whichever call opened it.
	 */
	private static void dismissDialog(final boolean isShowDialog) {
		if (isShowDialog) {
			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * c is cast to Activity; any other context throws inside the runnable, is logged, and no
	 * dialog is shown.
	 */
	private static void showDialog(final Context c, final boolean isShowDialog) {
		if (c != null && isShowDialog) {
			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (dialog != null && dialog.isShowing()) {
							dismissDialog(isShowDialog);
						}
						// No dialog is created for an activity that is destroyed or finishing.
						if (!((Activity) c).isDestroyed() && !((Activity) c).isFinishing()) {
							dialog = Dialog.getDialog(c);
							dialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	private static void overdueSessionId(final Context context, boolean isShowDialog) {
		dismissDialog(isShowDialog);
		resetSession(context);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets c be a non-Activity context when starting LoginActivity.
	 */
	private static void resetSession(Context c) {
		LogUtils.myI("=====================已注册用户sessionId初始化===========================");
		CacheUtils.saveIsLogin(c, false);
		CacheUtils.saveUserPwd(c, "");
		c.startActivity(new Intent(c, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		if (MainActivity.mainActivity != null)
			MainActivity.mainActivity.finish();
	}

	/**
	 * Returns the trimmed value of code under the top-level "Response" object, with numbers
	 * converted to text (e.g. 0 becomes "0"). Empty input, invalid JSON, a missing "Response" or a
	 * missing key all give null.
	 */
	public static String getStringByStr(String result, String code) {
		String j_str = null;

		try {
			if (TextUtils.isEmpty(result)) {
				LogUtils.myI("getStringByStr---->json数据为空");
				return null;
			}
			JSONObject jsonObject = new JSONObject(result);
			JSONObject response_jsonObject = jsonObject.getJSONObject("Response");
			if (response_jsonObject.has(code)) {
				j_str = response_jsonObject.getString(code).trim();
			}
		} catch (Exception e) {
			j_str = null;
			e.printStackTrace();
			return null;
		}
		return j_str;
	}

	/**
	 * Same lookup as getStringByStr, but one level deeper under Response.share_info.
	 */
	public static String getStringByStr1(String result, String code) {
		String j_str = null;

		try {
			if (TextUtils.isEmpty(result)) {
				LogUtils.myI("getStringByStr---->json数据为空");
				return null;
			}
			JSONObject jsonObject = new JSONObject(result);
			JSONObject response_jsonObject = jsonObject.getJSONObject("Response").getJSONObject("share_info");
			if (response_jsonObject.has(code)) {
				j_str = response_jsonObject.getString(code).trim();
			}
		} catch (Exception e) {
			j_str = null;
			e.printStackTrace();
			return null;
		}
		return j_str;
	}

	/**
	 * Same as getStringByStr but reads code directly from the top-level object.
	 */
	public static String getStringByStr2(String result, String code) {
		String j_str = null;

		try {
			if (TextUtils.isEmpty(result)) {
				LogUtils.myI("getStringByStr2---->json数据为空");
				return null;
			}
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has(code)) {
				j_str = jsonObject.getString(code).trim();
			}
		} catch (Exception e) {
			j_str = null;
			e.printStackTrace();
			return null;
		}
		return j_str;
	}

	/**
	 * Reads code from an already parsed object; null when the object or key is missing.
	 */
	public static String getStringByObj(JSONObject jsonObject, String code) {
		String j_str = null;
		try {
			if (jsonObject == null) {
				LogUtils.myI("getStringByObj---->json对象为空");
				return null;
			}
			if (jsonObject.has(code)) {
				j_str = jsonObject.getString(code).trim();
			}
		} catch (Exception e) {
			j_str = null;
			e.printStackTrace();
			return null;
		}
		return j_str;
	}

	/**
	 * Returns the object at Response.code, or null if it is missing or not an object.
	 */
	public static JSONObject getObjectByStr(String result, String code) {
		JSONObject j_obj = null;

		try {
			if (TextUtils.isEmpty(result)) {
				LogUtils.myI("getObjectByStr---->json数据为空");
				return null;
			}
			JSONObject jsonObject = new JSONObject(result);
			JSONObject response_jsonObject = jsonObject.getJSONObject("Response");
			j_obj = response_jsonObject.getJSONObject(code);
		} catch (Exception e) {
			j_obj = null;
			e.printStackTrace();
			return null;
		}
		return j_obj;
	}

	/**
	 * Reads a top-level array, not one under "Response"; null on any failure.
	 */
	public static JSONArray getArrByStr(String result, String code) {
		JSONArray j_ary = null;

		try {
			if (TextUtils.isEmpty(result)) {
				LogUtils.myI("getArrByStr---->json数据为空");
				return null;
			}
			JSONObject jsonObject = new JSONObject(result);
			j_ary = jsonObject.getJSONArray(code);

		} catch (Exception e) {
			j_ary = null;
			e.printStackTrace();
		}
		return j_ary;
	}

	/**
	 * Returns the array at code, or null when the object is null or the key is missing or not an
	 * array.
	 */
	public static JSONArray getArrByJsonObject(JSONObject jsonObject, String code) {
		JSONArray j_ary = null;

		try {
			if (jsonObject == null) {
				LogUtils.myI("getArrByStr---->json对象为空");
				return null;
			}
			j_ary = jsonObject.getJSONArray(code);

		} catch (Exception e) {
			j_ary = null;
			e.printStackTrace();
		}
		return j_ary;
	}

	/**
	 * Scans every element and keeps the last match; a non-object element throws, and the match
	 * found up to then is returned.
	 */
	public static String getStringByArr(JSONArray jsonArray, String code) {
		String j_str = null;

		try {
			if (jsonArray == null) {
				LogUtils.myI("getStringByArr---->jsonArray对象为空");
				return null;
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (jsonObject.has(code)) {
					j_str = jsonObject.getString(code).trim();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return j_str;
	}

	/**
	 * Appends one pair to values in place; a failure such as an unmodifiable list is logged and
	 * the list is returned unchanged.
	 */
	public static List<NameValuePair> addParams(List<NameValuePair> values, String actionName, String action) {
		try {
			values.add(new BasicNameValuePair(actionName, action));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return values;
	}

	/**
	 * Appends the common device fields in a fixed order, then the signature over everything in the
	 * list, so "sign" must stay last.
	 */
	public static List<NameValuePair> addParams(Context context, List<NameValuePair> values, String action,
			String sessionId) {
		PhoneInfo phoneInfo = BaseApplication.getInstance().getPhoneInfo();

		values.add(new BasicNameValuePair("Action", action));
		values.add(new BasicNameValuePair("APIVersion", phoneInfo.getApiversion()));
		values.add(new BasicNameValuePair("Client-Agent", phoneInfo.getClient_agent()));
		values.add(new BasicNameValuePair("Client-Type", phoneInfo.getClient_type()));
		values.add(new BasicNameValuePair("Client-Version-Type", phoneInfo.getClient_version_type()));
		values.add(new BasicNameValuePair("device_id", phoneInfo.getDevice_id()));
		rTime = System.currentTimeMillis();
		values.add(new BasicNameValuePair("Rtime", rTime + ""));
		values.add(new BasicNameValuePair("copyRightId", phoneInfo.getCopyRightId()));
		// Counts Longitude and Latitude names; if the caller gave only one of them, both defaults
		// are added and that name appears twice.
		int isExist = 0;
		for (NameValuePair nameValuePair : values) {
			if (nameValuePair.getName().equals("Longitude")) {
				isExist++;
			} else if (nameValuePair.getName().equals("Latitude")) {
				isExist++;
			}
			if (isExist == 2)
				break;
		}
		if (isExist != 2) {
			String longitude = phoneInfo.getLongitude();
			// An empty coordinate is sent as "0".
			values.add(new BasicNameValuePair("Longitude", TextUtils.isEmpty(longitude) ? "0" : longitude));
			String latitude = phoneInfo.getLatitude();
			values.add(new BasicNameValuePair("Latitude", TextUtils.isEmpty(latitude) ? "0" : latitude));
		}
		values.add(new BasicNameValuePair("IMEI", phoneInfo.getImei()));
		values.add(new BasicNameValuePair("sessionId", sessionId));
		values.add(new BasicNameValuePair("ip", phoneInfo.getDeviceIp()));
		values.add(new BasicNameValuePair("sign", SignUtils.getSign(values)));

		return values;
	}

	/**
	 * Sends an asynchronous OkHttp GET with params as query fields when non-null; no device fields
	 * or signature are added.
	 */
	public static void get(String url, Map params, StringCallback stringCallback) {
		GetBuilder getBuilder = OkHttpUtils.get();
		getBuilder.url(url);
		if (params != null) {
			getBuilder.params(params);
		}
		getBuilder.build().execute(stringCallback);

	}

	/**
	 * Sends an asynchronous multipart OkHttp POST. The caller's params map is filled in place with
	 * the device fields and signature, so it must be non-null and writable. Unlike addParams, no
	 * "Action" field is added.
	 */
	public static void post(Context context, String url, Map params, boolean haveFile, ArrayList<String> fileList,
			String fileKey, StringCallback stringCallback) {
		PostFormBuilder postFormBuilder = OkHttpUtils.post();
		postFormBuilder.url(url);
		if (haveFile) {
			for (int i = 0; i < fileList.size(); i++) {
				// Each path in fileList is added under fileKey, with the full path as the file
				// name.
				postFormBuilder.addFile(fileKey, fileList.get(i), new File(fileList.get(i)));
			}
		}
		PhoneInfo phoneInfo = BaseApplication.getInstance().getPhoneInfo();

		params.put("APIVersion", phoneInfo.getApiversion());
		params.put("Client-Agent", phoneInfo.getClient_agent());
		params.put("Client-Type", phoneInfo.getClient_type());
		params.put("Client-Version-Type", phoneInfo.getClient_version_type());
		params.put("device_id", phoneInfo.getDevice_id());
		rTime = System.currentTimeMillis();
		params.put("Rtime", rTime + "");
		String longitude = phoneInfo.getLongitude();
		if (TextUtils.isEmpty(longitude))
			longitude = "0";
		String latitude = phoneInfo.getLatitude();
		if (TextUtils.isEmpty(latitude))
			latitude = "0";
		params.put("copyRightId", phoneInfo.getCopyRightId());
		params.put("Longitude", longitude);
		params.put("Latitude", latitude);
		params.put("IMEI", phoneInfo.getImei());
		params.put("sessionId", CacheUtils.getSessionId(context));
		params.put("ip", phoneInfo.getDeviceIp());
		try {
			// The signature covers every entry already in params, including a "sign" left from an
			// earlier call, so pass a fresh map; if hashing throws, the request is sent without
			// "sign".
			params.put("sign", "" + getSign(params));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		postFormBuilder.params(params);
		System.out.println("请求请求请求请求" + params);
		postFormBuilder.build().execute(stringCallback);
	}

	/**
	 * Same fields as the list version, added to xUtils body parameters, with the signature
	 * computed by SignUtils over those body parameters.
	 */
	public static RequestParams addParams(Context context, RequestParams params, String action, String sessionId) {
		PhoneInfo phoneInfo = BaseApplication.getInstance().getPhoneInfo();
		params.addBodyParameter("Action", action);
		params.addBodyParameter("APIVersion", phoneInfo.getApiversion());
		params.addBodyParameter("Client-Agent", phoneInfo.getClient_agent());
		params.addBodyParameter("Client-Type", phoneInfo.getClient_type());
		params.addBodyParameter("Client-Version-Type", phoneInfo.getClient_version_type());
		params.addBodyParameter("device_id", phoneInfo.getDevice_id());
		rTime = System.currentTimeMillis();
		params.addBodyParameter("Rtime", rTime + "");
		String longitude = phoneInfo.getLongitude();
		if (TextUtils.isEmpty(longitude))
			longitude = "0";
		String latitude = phoneInfo.getLatitude();
		if (TextUtils.isEmpty(latitude))
			latitude = "0";
		params.addBodyParameter("copyRightId", phoneInfo.getCopyRightId());
		params.addBodyParameter("Longitude", longitude);
		params.addBodyParameter("Latitude", latitude);
		params.addBodyParameter("IMEI", phoneInfo.getImei());
		params.addBodyParameter("sessionId", sessionId);
		params.addBodyParameter("ip", phoneInfo.getDeviceIp());
		params.addBodyParameter("sign", SignUtils.getSign(params.getBodyParams()));
		return params;
	}

	/**
	 * Sorts keys, joins them as k=v&k=v, appends KEY and returns the SHA-1 digest from
	 * SHA1.mydigest. For example {b=2, A=1} hashes "A=1&b=2" plus KEY, and a null value is written
	 * as "null".
	 */
	public static String getSign(Map<String, String> parameterMap)
			throws NoSuchAlgorithmException, UnsupportedEncodingException {
		/* 所有查询的参数都应该在这里 */
		Set<String> keys = parameterMap.keySet();
		String[] keysArray = new String[keys.size()];
		Iterator<String> it = keys.iterator();
		int i = 0;
		while (it.hasNext()) {
			keysArray[i] = it.next();
			i++;
		}
		// Sorting ignores case, so "A" comes before "b".
		Arrays.sort(keysArray, String.CASE_INSENSITIVE_ORDER);
		StringBuilder sb = new StringBuilder();
		for (String k : keysArray) {
			String v = parameterMap.get(k);
			// 拼接时，不包括最后一个&字符
			sb.append(k.toString()).append("=").append(v).append("&");
		}
		// Removes the trailing '&'; an empty map makes this index -1 and throws, so the map must
		// not be empty.
		sb.deleteCharAt(sb.length() - 1);
		System.out.println(sb.toString());
		SHA1 sha = new SHA1();
		String sign = sha.mydigest(sb.toString() + KEY);
		return sign;
	}

}
