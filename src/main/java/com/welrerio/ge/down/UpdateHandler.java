/*
 * Redraws the progress bar, the byte counts and the speed from the latest DownBean that the
 * listener stored on the activity.
 */
package com.welrerio.ge.down;

import android.os.Handler;
import android.os.Message;

import com.welrerio.ge.bean.DownBean;

public class UpdateHandler extends Handler {
	private final MainActivity activity;

	public UpdateHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		DownBean bean = activity.downBean;
		if (msg.what != activity.UPDATE_DOWN_MESS || bean == null) {
			return;
		}
		// A failure shows only the message and leaves the last progress in place.
		if (bean.state == DownBean.STATE_FAIL) {
			activity.tv_down_mess.setText("下载失败");
			return;
		}
		// A total of -1 or 0 means the length is unknown. Skipping that case avoids division by
		// zero.
		if (bean.total > 0) {
			// The math is done in long before the cast. For example, done 512 of total 2048 gives
			// 25.
			activity.pb_downloadbar.setProgress((int) (bean.done * 100 / bean.total));
		}
		activity.tv_down_mess.setText(MainActivity.round(bean.done) + "/" + MainActivity.round(bean.total));
		activity.tv_downSpeed.setText(MainActivity.round(bean.speed) + "/s");
	}
}
