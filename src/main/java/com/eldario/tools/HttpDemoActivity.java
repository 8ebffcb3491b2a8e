/*
 * Fetches one web page on a background thread and reports progress to the main thread through a
 * Handler. onCreate creates the handler before queuing the runnable, because the runnable posts to
 * it straight away. The runnable sends a start message, then either a finish message carrying the
 * page text or an error message. The handler shows a toast for each message and prints the page
 * text.
 */
package com.eldario.tools;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpDemoActivity extends Activity {

	private Handler myHandler;

	private static final int START_DOWNLOAD_MESSAGE = 1;

	private static final int FINISH_DOWNLOAD_MESSAGE = 2;

	private static final int ERROR_DOWNLOAD_MESSAGE = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be assigned before the task is queued, or run could read a null handler.
		myHandler = new MyHandler();
		ThreadPoolUtils.execute(new MyRunnable());
	}

	private class MyRunnable implements Runnable {

		@Override
		public void run() {
			HttpGet getRequest = new HttpGet("http://www.sina.com.cn");
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established.
			int timeoutConnection = 60000;
			// Only the connect phase is bounded, here to one minute; no read timeout is set on
			// these params.
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			getRequest.setParams(httpParameters);
			myHandler.sendEmptyMessage(START_DOWNLOAD_MESSAGE);
			try {
				HttpResponse getResponse = HttpClientHelper.getHttpClient().execute(getRequest);
				HttpEntity httpEntity = getResponse.getEntity();
				byte[] entity = EntityUtils.toByteArray(httpEntity);
				// Decodes the bytes with the platform default charset.
				String webContent = new String(entity);
				// obtainMessage takes a pooled Message already targeted at myHandler.
				Message msg = myHandler.obtainMessage();
				msg.what = FINISH_DOWNLOAD_MESSAGE;
				msg.obj = webContent;
				myHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception from the request or the body read lands here, so start is always
				// followed by exactly one finish or error message.
				myHandler.sendEmptyMessage(ERROR_DOWNLOAD_MESSAGE);
			}
		}

	}

	private class MyHandler extends Handler {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case START_DOWNLOAD_MESSAGE:
				Toast.makeText(HttpDemoActivity.this, "\u5bee\ufffd\u6fee\ufffd\u6d93\ufffd\u675e\ufffd", Toast.LENGTH_SHORT).show();
				break;
			case FINISH_DOWNLOAD_MESSAGE:
				Toast.makeText(HttpDemoActivity.this, "\u6d93\ufffd\u675e\u82a5\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
				// msg.obj holds the page text set in run.
				System.out.println(msg.obj);
				break;
			case ERROR_DOWNLOAD_MESSAGE:
				Toast.makeText(HttpDemoActivity.this, "\u6d93\ufffd\u675e\u85c9\u3051\u7490\ufffd", Toast.LENGTH_SHORT).show();
				break;

			default:
				// Any other what code is only logged.
				System.out.println("nothing to do");
				break;
			}
		}

	}

}
