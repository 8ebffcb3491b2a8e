/*
 * Links the activity to DownService. On connect it stores the service and registers the listener;
 * on disconnect it clears the reference.
 */
package com.welrerio.ge.down;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.welrerio.download.service.DownService;

public class DownServiceConnection implements ServiceConnection {
	private final MainActivity activity;

	public DownServiceConnection(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast works only for an in-process binding, where the IBinder is the service's own
		// DownBinder.
		activity.downService = ((DownService.DownBinder) service).getService();
		activity.setDownListener();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.downService = null;
	}
}
