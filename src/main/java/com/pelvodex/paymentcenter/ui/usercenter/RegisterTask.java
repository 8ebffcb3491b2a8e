/*
 * Runs off the UI thread and reaches the page only through its handler, using sendToast and
 * sendResult.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.os.Bundle;
import android.os.Message;

import com.pelvodex.paymentcenter.dao.impl.UserAccountDaoImpl;
import com.pelvodex.paymentcenter.util.PaymentConstants;

/** 在后台线程注册；当前是游客帐号时改为绑定(BindTask) */
class RegisterTask implements Runnable {
	final PaymentCenterRegist page;

	RegisterTask(PaymentCenterRegist page) {
		this.page = page;
	}

	@Override
	public void run() {
		// For guests, NOW_LOGIN_USER must be set whenever USER_TYPE is the guest type. BindTask
		// then runs synchronously on this same thread.
		if (PaymentConstants.USER_TYPE_AUTO.equals(PaymentConstants.USER_TYPE) && PaymentConstants.NOW_LOGIN_USER.getXuid() != null) {
			new BindTask(page).run();
			return;
		}
		String result = UserAccountDaoImpl.getInstance(page).regist(page.account, page.password, "");
		if (result == null) {
			page.sendToast(101, "网络连接失败，请检查网络");
		} else {
			sendResult(result);
		}
	}

	/**
	 * Posts message 102 with the raw reply under the key result, which is the key
	 * showRegisterResult reads.
	 */
	void sendResult(String result) {
		Message message = page.handler.obtainMessage(102);
		Bundle data = new Bundle();
		data.putString("result", result);
		message.setData(data);
		page.handler.sendMessage(message);
	}
}
