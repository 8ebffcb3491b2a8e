/*
 * Click handler that starts a download from the URL field and the title field. It needs the
 * service to be bound already.
 */
package com.welrerio.ge.down;

import android.view.View;

public class DownloadClickListener implements View.OnClickListener {
	private final MainActivity activity;

	public DownloadClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.downService.download(activity.edit.getText().toString(), activity.title.getText().toString());
	}
}
