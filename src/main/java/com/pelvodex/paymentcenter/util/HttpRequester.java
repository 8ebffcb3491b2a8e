/*
 * Posts URL-encoded form fields with a timeout and returns the reply text. Every failure, every
 * status other than 200 and an empty body all become null, so callers check a single value.
 */
package com.pelvodex.paymentcenter.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 以表单方式 POST 数据到服务器
 */
public class HttpRequester {
	private static HttpRequester instance = null;

	private HttpRequester() {
	}

	public static HttpRequester getInstance() {
		if (instance == null) {
			instance = new HttpRequester();
		}
		return instance;
	}

	/**
	 * 返回服务器应答内容，无应答或失败时返回null
	 */
	public String request(Context context, String url, String[] keys, String[] values, int timeout) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			// keys and values are paired by index, so values must be at least as long as keys.
			// Example: keys {"a","b"} with values {"x y", null} gives a=x+y&b=.
			for (int i = 0; i < keys.length; i++) {
				if (i > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(keys[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(values[i] == null ? "" : values[i], "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The same timeout, in milliseconds, limits both connecting and each read.
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200, including other 2xx codes, counts as no reply.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				body.write(buffer, 0, n);
			}
			in.close();
			// An empty body returns null, the same as no reply.
			return body.size() == 0 ? null : body.toString("UTF-8");
		} catch (Exception e) {
			PayLogger.getInstance().logException("HttpRequester", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
