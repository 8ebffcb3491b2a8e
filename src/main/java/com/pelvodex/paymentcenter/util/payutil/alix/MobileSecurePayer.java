/*
 * Each call to pay creates its own binding. When the service connects, a new thread performs
 * exactly one transaction and then unbinds.
 */
package com.pelvodex.paymentcenter.util.payutil.alix;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;

import com.pelvodex.paymentcenter.util.PayLogger;

/**
 * 调用安全支付服务：绑定服务，在工作线程里把签好的订单交给它，答复以 what 消息发给 handler。
 * 协议：transact(PAY_TRANSACTION)，data 写订单字符串，reply 读结果字符串。
 */
public class MobileSecurePayer {
	public static final String SERVICE_PACKAGE = "com.alipay.android.app";
	public static final String SERVICE_ACTION = "com.alipay.android.app.action.SECURE_PAY";
	public static final int PAY_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION;

	public boolean pay(final String info, final Handler handler, final int what, final Activity activity) {
		Intent intent = new Intent(SERVICE_ACTION);
		// Setting the package makes the intent reach only that app's service.
		intent.setPackage(SERVICE_PACKAGE);
		ServiceConnection connection = new ServiceConnection() {
			// This callback runs on the main thread, so the blocking transact call is moved to a
			// new thread.
			public void onServiceConnected(ComponentName name, final IBinder service) {
				final ServiceConnection self = this;
				new Thread(new Runnable() {
					public void run() {
						Parcel data = Parcel.obtain();
						Parcel reply = Parcel.obtain();
						try {
							data.writeString(info);
							service.transact(PAY_TRANSACTION, data, reply, 0);
							// The reply string becomes msg.obj, sent under the caller's what code.
							handler.sendMessage(handler.obtainMessage(what, reply.readString()));
						} catch (Exception e) {
							PayLogger.getInstance().logException("MobileSecurePayer", e);
						} finally {
							data.recycle();
							reply.recycle();
							// Unbinds in finally, so the binding is released after this single
							// call whether or not it succeeded.
							activity.unbindService(self);
						}
					}
				}).start();
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		};
		// false means no matching service could be bound. In that case no thread runs and no
		// message follows.
		return activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}
}
