package com.bellevex.wywy.utils.volley;

import android.content.Context;
import android.os.Build;

import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.utils.GetPhoneInfo;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Request helpers for the Volley calls.
 */
public class RequestUtils {

	/** The wallet endpoint. Every wallet call posts here; its "service" field names the operation. */
	public static String uri = BaseApplication.getBaseUrl() + "wallet/";

	/** The key RequestCallback decodes answers with; requests are encrypted with it too. */
	private static final String AES_KEY = "AES256_KEY_PLACEHOLDER";

	/** The params as one JSON object, encrypted with RequestDataSign.Aes256Encode. */
	public static String encrypt(Context context, LinkedHashMap<String, String> params) throws Exception {
		return RequestDataSign.Aes256Encode(new JSONObject(params).toString(), AES_KEY);
	}

	/** The device and app version, e.g. "Xiaomi MI 6;Android 9;3.4.3". */
	public static String getPhoneInfo(Context context) {
		return Build.MANUFACTURER + " " + Build.MODEL + ";Android " + Build.VERSION.RELEASE + ";"
				+ GetPhoneInfo.getVersion(context, false);
	}

	/** The entries sorted by key. */
	public static LinkedHashMap<String, String> getOrder(Map<String, String> params) {
		return new LinkedHashMap<String, String>(new TreeMap<String, String>(params));
	}
}
