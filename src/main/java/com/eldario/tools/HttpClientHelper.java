/*
 * Lazily builds one Apache HttpClient that all callers share. A pooling connection manager lets
 * concurrent requests reuse connections, and routes go through the JVM default ProxySelector.
 */
package com.eldario.tools;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

import java.net.ProxySelector;

/** 共用的 HttpClient（线程安全的连接池），走系统代理设置 */
public class HttpClientHelper {
	private static HttpClient httpClient;

	/**
	 * synchronized so two first callers cannot each build a client; every later call returns the
	 * same instance.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			DefaultHttpClient client = new DefaultHttpClient(new PoolingClientConnectionManager());
			client.setRoutePlanner(new ProxySelectorRoutePlanner(
					client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
			httpClient = client;
		}
		return httpClient;
	}
}
