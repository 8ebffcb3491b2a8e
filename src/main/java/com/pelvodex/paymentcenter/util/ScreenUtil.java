/*
 * Reports display size from the context's current resources, through a lazily created single
 * instance.
 */
package com.pelvodex.paymentcenter.util;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtil {
	private static ScreenUtil instance = null;

	private ScreenUtil() {
	}

	public static ScreenUtil getInstance() {
		if (instance == null) {
			instance = new ScreenUtil();
		}
		return instance;
	}

	/**
	 * 屏幕宽度(像素)
	 */
	public int getScreenWidth(Context context) {
		// Reads the current display metrics, so the value changes when the orientation changes.
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
