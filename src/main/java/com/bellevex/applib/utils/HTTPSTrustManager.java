package com.bellevex.applib.utils;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Builds the HTTP clients the app talks to its server with. https uses the system's trusted
 * certificates and checks host names; nothing is trusted blindly.
 */
@SuppressWarnings("deprecation")
public class HTTPSTrustManager {

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	private static HTTPSTrustManager instance;

	public static synchronized HTTPSTrustManager getInstance() {
		if (instance == null) {
			instance = new HTTPSTrustManager();
		}
		return instance;
	}

	/**
	 * An HttpClient for http and for https on the given port, with connect and read timeouts.
	 * Returns null when it cannot be built.
	 */
	public HttpClient getSslSocketFactoryHttp(Context context, int port) {
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpParams params = client.getParams();
			HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);
			if (port != 443) {
				SchemeRegistry registry = client.getConnectionManager().getSchemeRegistry();
				registry.register(new Scheme("https", port, registry.getScheme("https").getSchemeSocketFactory()));
			}
			return client;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * An unopened connection to url with the given method; output is enabled for POST. Returns
	 * null when the url cannot be opened.
	 */
	public HttpURLConnection getHttpsURLConnection(Context context, String url, String method) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setDoInput(true);
			connection.setDoOutput("POST".equalsIgnoreCase(method));
			connection.setUseCaches(false);
			return connection;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
