/*
 * Shows short toasts through a lazily created single instance. Callers must be on a thread with a
 * Looper, normally the UI thread.
 */
package com.pelvodex.paymentcenter.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	private static ToastUtil instance = null;

	private ToastUtil() {
	}

	public static ToastUtil getInstance() {
		if (instance == null) {
			instance = new ToastUtil();
		}
		return instance;
	}

	public void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
