/*
 * Lazily created single instance that resolves resource ids at run time.
 */
package com.pelvodex.paymentcenter.util;

import android.content.Context;

/**
 * Looks up the app's resources by type and name, so the SDK code needs no R class.
 */
public class ResourceHelper {
	private static ResourceHelper instance = null;

	private ResourceHelper() {
	}

	public static ResourceHelper getInstance() {
		if (instance == null) {
			instance = new ResourceHelper();
		}
		return instance;
	}

	/**
	 * 获取资源id，找不到时返回0
	 */
	public int getResourceId(Context context, String type, String name) {
		// Searches the context's own package, so the resources must be packaged in the host app
		// under these type and name pairs.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
