/*
 * Lazily created single instance whose finishActivity ends an activity at most once.
 */
package com.pelvodex.paymentcenter.util;

import android.app.Activity;

public class ActivityStack {
	private static ActivityStack instance = null;

	private ActivityStack() {
	}

	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public void finishActivity(Activity activity) {
		// Skips null and activities that are already finishing, so repeated calls do nothing more.
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}
}
