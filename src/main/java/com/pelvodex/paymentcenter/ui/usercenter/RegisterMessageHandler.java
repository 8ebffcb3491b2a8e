/*
 * Dispatches registration-page messages by their what code. 102 closes any loading dialog and
 * shows the register result from the message data; 77, 101 and 103 close it and toast the data's
 * "toast" string; 66 refills both input fields from the page's account and password.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class RegisterMessageHandler extends Handler {
	final PaymentCenterRegist page;

	public RegisterMessageHandler(PaymentCenterRegist page) {
		this.page = page;
	}

	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 102:
			if (page.progressDialog != null) {
				page.progressDialog.dismiss();
				// Setting the field to null lets a later message skip the dismiss.
				page.progressDialog = null;
			}
			page.showRegisterResult(page, message.getData());
			break;
		case 77:
		case 101:
		case 103:
			String toast = message.getData().getString("toast");
			if (page.progressDialog != null) {
				page.progressDialog.dismiss();
				page.progressDialog = null;
			}
			Toast.makeText(page, toast, Toast.LENGTH_SHORT).show();
			break;
		case 66:
			page.accountEdit.setText(page.account);
			page.passwordEdit.setText(page.password);
			break;
		}
	}
}
