/*
 * Bound service that downloads one URL at a time on a new thread. download builds a DownBean,
 * records it as current and starts the thread. down streams the body to a file and reports the
 * bean to the listener at the start, after every chunk and once at the end. cancel only sets a
 * state flag, which the copy loop polls. A listener must be set before download is called, because
 * down calls it unconditionally.
 */
package com.welrerio.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.welrerio.ge.bean.DownBean;
import com.welrerio.ge.down.DownListener;
import com.welrerio.ge.util.MMYLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 下载服务：在工作线程里把地址下载到外部文件目录下以标题命名的文件，进度报给监听者 */
public class DownService extends Service {
	private final IBinder binder = new DownBinder();
	private DownListener listener;
	private DownBean current;

	public class DownBinder extends Binder {
		public DownService getService() {
			return DownService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void setOnDownListener(DownListener listener) {
		this.listener = listener;
	}

	public void download(String url, String title) {
		final DownBean bean = new DownBean();
		bean.url = url;
		bean.title = title;
		bean.state = DownBean.STATE_START;
		// The file lives in the app's external files directory and is named by the title as typed.
		bean.file = new File(getExternalFilesDir(null), title);
		// Only the most recent download is tracked, so cancel affects only that one.
		current = bean;
		new Thread(new Runnable() {
			public void run() {
				down(bean);
			}
		}).start();
	}

	public void cancel() {
		if (current != null) {
			current.state = DownBean.STATE_CANCEL;
		}
	}

	private void down(DownBean bean) {
		listener.onDownChange(bean);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(bean.url).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + bean.url);
			}
			// getContentLength is -1 when the length is unknown, and UpdateHandler skips the
			// progress bar in that case.
			bean.total = conn.getContentLength();
			long start = System.currentTimeMillis();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(bean.file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				// Cancellation is checked before each read, so at most one more 8 KiB chunk is
				// written after cancel.
				while (bean.state != DownBean.STATE_CANCEL && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					bean.done += n;
					// Speed is the average in bytes per second since the start. For example, 16384
					// bytes after 2000 ms gives 8192. Math.max prevents division by zero in the
					// first millisecond.
					bean.speed = bean.done * 1000 / Math.max(1, System.currentTimeMillis() - start);
					listener.onDownChange(bean);
				}
			} finally {
				out.close();
				in.close();
			}
			// A cancelled download deletes its partial file.
			if (bean.state == DownBean.STATE_CANCEL) {
				bean.file.delete();
			} else {
				bean.state = DownBean.STATE_FINISH;
			}
		} catch (IOException e) {
			MMYLog.e("DownService", e);
			bean.state = DownBean.STATE_FAIL;
		}
		// The final report carries STATE_FINISH, STATE_FAIL or STATE_CANCEL.
		listener.onDownChange(bean);
	}
}
