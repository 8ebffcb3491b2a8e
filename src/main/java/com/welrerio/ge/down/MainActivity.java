/*
 * Demo screen for a download service. onCreate inflates the layout, starts and binds DownService,
 * and wires the download and cancel buttons to listener classes that receive this activity. UI
 * updates go through UpdateHandler: sendMessage posts a bare what code such as UPDATE_DOWN_MESS,
 * and round formats byte counts. setDownListener needs downService, which starts null and is not
 * assigned in this class.
 */
package com.welrerio.ge.down;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrerio.ge.bean.DownBean;
import com.welrerio.download.service.DownService;
import com.welrerio.ge.util.MMYLog;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.cocos2dx.MobileClient.R;

public class MainActivity extends Activity {
	private Button button;
	private Button cancel = null;
	EditText edit = null;
	EditText title = null;
	DownService downService = null;
	TextView tv_down_mess = null;
	TextView tv_downSpeed = null;
	ProgressBar pb_downloadbar = null;
	/**
	 * what code posted through sendMessage for download-progress updates.
	 */
	final int UPDATE_DOWN_MESS = 0x01;
	StringBuilder sb = new StringBuilder();
	private void logInfo(String log) {
		MMYLog.i(this.getClass().toString(), log);
	}

	private void logError(Throwable e) {
		MMYLog.e(this.getClass().toString(), e);
	}
	
	private void binService() {
		// The service is started before binding, so it keeps running after the binding ends;
		// BIND_AUTO_CREATE creates it if it is not running.
		Intent intent = new Intent(this, DownService.class);
		startService(intent);
		ServiceConnection con = new DownServiceConnection(this);
		bindService(intent, con, Context.BIND_AUTO_CREATE);
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_welcome);
		button = (Button) findViewById(R.id.button);
		title = (EditText) findViewById(R.id.title);
		edit = (EditText) findViewById(R.id.edit);
		cancel = (Button) findViewById(R.id.cancel);
		pb_downloadbar = (ProgressBar) findViewById(R.id.pb_downloadbar);
		tv_down_mess = (TextView) findViewById(R.id.tv_down_mess);
		tv_downSpeed = (TextView) findViewById(R.id.tv_downSpeed);
		binService();
		cancel.setOnClickListener(new CancelClickListener(this));
		button.setOnClickListener(new DownloadClickListener(this));
	}





	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.demo_welcome, menu);
		return true;
	}

	DownBean downBean = null;

	/**
	 * Uses K up to 1024 KB and M above it. For example, 2097152 gives bk 2048, then "2.00M";
	 * 1048576 gives bk exactly 1024, then "1024.0K"; 512 gives ".5K", because "#" drops the
	 * leading zero. Zero or negative input gives "".
	 */
	public static String round(double bytes) {
		String rBytes = "";
		if (bytes > 0) {
			DecimalFormat dfk = new DecimalFormat("#.0");
			DecimalFormat dfm = new DecimalFormat("#.00");
			double bk = bytes / 1024;
			if (bk > 1024) {
				double bm = bk / 1024;
				rBytes = dfm.format(new BigDecimal(bm)) + "M";
			} else {
				rBytes = dfk.format(new BigDecimal(bk)) + "K";
			}
		}
		return rBytes;
	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there.
	 */
	Handler	handler = new UpdateHandler(this);
	final void sendMessage(int type) {
		Message message = handler.obtainMessage();
		message.what = type;
		handler.sendMessage(message);
	}

	final void setDownListener() {
		downService.setOnDownListener(new DownListener(this));
	}

	@Override
	protected void onDestroy() {
		// Ends this app's own process whenever the activity is destroyed.
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

}
