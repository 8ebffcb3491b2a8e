/*
 * Worker-thread body that asks the server to turn the current guest account into the entered
 * account and password. All outcomes that touch the UI are posted with runOnUiThread.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import com.pelvodex.paymentcenter.dao.impl.UserAccountDaoImpl;
import com.pelvodex.paymentcenter.entity.LoginUser;
import com.pelvodex.paymentcenter.util.PayLogger;
import com.pelvodex.paymentcenter.util.PaymentConstants;

import org.json.JSONObject;

/** 游客帐号注册时：把游客帐号绑定到输入的帐号和密码 */
class BindTask extends RegisterTask {

	BindTask(PaymentCenterRegist page) {
		super(page);
	}

	@Override
	public void run() {
		// The guest user must be non-null. A null here throws inside the try and ends in the retry
		// toast.
		LoginUser guest = PaymentConstants.NOW_LOGIN_USER;
		try {
			// Arguments in order: guest id as the old name, the new account, the guest password as
			// the old password, the new password, and an empty email.
			String result = UserAccountDaoImpl.getInstance(page).completeUserInfo(guest.getXuid(), page.account, guest.getPassword(), page.password, "");
			if (result == null) {
				page.runOnUiThread(new BindFailedDismissTask(this, page, "网络连接失败"));
			} else if ("1".equals(new JSONObject(result).getString("status"))) {
				sendResult(result);
			} else {
				page.runOnUiThread(new BindFailedReportTask(this, page, new JSONObject(result).getString("msg")));
			}
		} catch (Exception e) {
			PayLogger.getInstance().logException("BindTask", e);
			page.runOnUiThread(new BindFailedToastTask(this, page, "请稍后再试"));
		}
	}
}
