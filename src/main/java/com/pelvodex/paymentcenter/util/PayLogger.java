/*
 * Writes messages and exceptions to the Android log through a lazily created single instance.
 */
package com.pelvodex.paymentcenter.util;

import android.util.Log;

/**
 * 支付日志，写入 Android 日志
 */
public class PayLogger {
	private static final String TAG = "PayCenter";
	private static PayLogger instance = null;

	private PayLogger() {
	}

	public static PayLogger getInstance() {
		if (instance == null) {
			instance = new PayLogger();
		}
		return instance;
	}

	public void log(String msg) {
		// String.valueOf turns a null message into the text null, because Log.i throws on a null
		// message.
		Log.i(TAG, String.valueOf(msg));
	}

	public void logException(String tag, Throwable e) {
		// Uses the caller's tag rather than TAG, and passes the throwable so its stack trace is
		// logged.
		Log.e(tag, String.valueOf(e), e);
	}
}
