/*
 * Click handler that cancels the service's latest download. It needs downService to be bound
 * already.
 */
package com.welrerio.ge.down;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
	private final MainActivity activity;

	public CancelClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.downService.cancel();
	}
}
