package com.bellevex.wywy.sdk.alipay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * The "sign" field of every request: the parameters sorted by name (case ignored), joined as
 * "k=v&k=v", the key appended, then SHA-1 hex. A "sign" entry already present is left out, so a
 * map can be signed again.
 */
public class SignUtils {

	private static final String KEY = "YOUR_SIGN_KEY";

	public static String getSign(List<NameValuePair> values) {
		List<String[]> pairs = new ArrayList<String[]>();
		for (NameValuePair pair : values) {
			pairs.add(new String[] { pair.getName(), pair.getValue() });
		}
		return sign(pairs);
	}

	public static String getSign(Map<String, String> params) {
		List<String[]> pairs = new ArrayList<String[]>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			pairs.add(new String[] { entry.getKey(), entry.getValue() });
		}
		return sign(pairs);
	}

	private static String sign(List<String[]> pairs) {
		// a stable sort, so pairs with the same name keep their order
		Collections.sort(pairs, new Comparator<String[]>() {
			@Override
			public int compare(String[] a, String[] b) {
				return String.CASE_INSENSITIVE_ORDER.compare(a[0], b[0]);
			}
		});
		StringBuilder sb = new StringBuilder();
		for (String[] pair : pairs) {
			if ("sign".equals(pair[0])) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(pair[0]).append('=').append(pair[1]);
		}
		return new SHA1().mydigest(sb.toString() + KEY);
	}
}
