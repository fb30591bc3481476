package com.example.dadawork.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Sends one request to the server and returns the reply's body. The session cookie is kept in
 * the static cookie manager and sent back on every later request.
 */
public class HttpSender {
	/**
	 * Static, so a cookie stored from one request's reply is sent by every HttpSender afterwards.
	 */
	public static CookieManager cookieManager = new CookieManager();
	public static HttpCookie cookie;

	private String url;
	private String method;
	private String protocol;

	public HttpSender(Context context, String url, String method, String protocol) {
		this.url = url;
		this.method = method;
		this.protocol = protocol;
	}

	/**
	 * @param params JSON text sent as the UTF-8 body, or null for none
	 * @throws Exception when the server can't be reached or answers with an error status
	 */
	public String request(String params) throws Exception {
		URI uri = new URI(url);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod(method);
		conn.setUseCaches(false);
		// Stored cookies for this URI become request headers; this must come before the body is
		// written, since headers can't change once output starts.
		for (Map.Entry<String, List<String>> header : cookieManager.get(uri, conn.getRequestProperties()).entrySet()) {
			for (String value : header.getValue()) {
				conn.addRequestProperty(header.getKey(), value);
			}
		}
		if (null != params) {
			byte[] body = params.getBytes("UTF-8");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
		}
		int status = conn.getResponseCode();
		// Cookies are stored even from error replies, before the status check can throw.
		cookieManager.put(uri, conn.getHeaderFields());
		// Any status of 400 or above throws, with protocol, method, URL and status in the message.
		if (status >= 400) {
			conn.disconnect();
			throw new Exception(protocol + " " + method + " " + url + ": " + status);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		conn.disconnect();
		// The body is decoded as UTF-8 whatever charset the reply declares.
		return bytes.toString("UTF-8");
	}
}
