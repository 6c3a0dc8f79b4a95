package com.utils;

import java.net.ProxySelector;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

/**
 * The one HTTP client that every WebTask shares; its requests follow the system's proxy settings.
 */
public class SingleHttpClient {
	private static DefaultHttpClient httpClient = null;

	/**
	 * Synchronized so that concurrent first calls build only one client. Later calls return that
	 * same client.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = new DefaultHttpClient();
			httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(
					httpClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		}
		return httpClient;
	}
}
