/*
 * Small HTTP helper built on HttpURLConnection. sendPost sends a JSON body and returns the reply
 * text, downloadFile streams a URL into a file, and both use copy. Errors are logged and turned
 * into null or false instead of being thrown.
 */
package com.pelvodex.paymentcenter.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 安全支付服务版本检查与下载用的 HTTP 工具
 */
public class HttpClient {
	Context context = null;

	public HttpClient(Context context) {
		this.context = context;
	}

	/**
	 * POST 内容到 url，返回应答内容，失败时返回null
	 */
	public String sendPost(String content, String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(content.getBytes("UTF-8"));
			out.close();
			// For a status of 400 or above, getInputStream throws, so error replies end in the
			// catch block and return null.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			copy(in, body);
			// The body is decoded as UTF-8 whatever charset the server declares.
			return body.toString("UTF-8");
		} catch (Exception e) {
			PayLogger.getInstance().logException("HttpClient", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 下载 url 到 path，写成功时返回true
	 */
	public boolean downloadFile(Context context, String url, String path) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The target file is opened only after the connection gives a readable stream, so a
			// request that fails earlier leaves any existing file untouched.
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(path);
			copy(in, out);
			out.close();
			return true;
		} catch (Exception e) {
			PayLogger.getInstance().logException("HttpClient", e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Copies in 4096-byte chunks until read returns -1, then closes the input. The caller must
	 * close out.
	 */
	private void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
	}
}
