/*
 * Handles the registration page's buttons. The register button copies the typed account and
 * password onto the page, validates them, shows a loading dialog and starts RegisterTask on a new
 * thread; the back button finishes the page through ActivityStack.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.view.View;

import com.pelvodex.paymentcenter.ui.util.view.LoadingDialog;
import com.pelvodex.paymentcenter.util.ActivityStack;

class RegisterClickListener implements View.OnClickListener {
	final PaymentCenterRegist page;

	RegisterClickListener(PaymentCenterRegist page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		if (v == page.registerButton) {
			page.password = page.passwordEdit.getText().toString();
			page.account = page.accountEdit.getText().toString();
			try {
				if (page.checkInput()) {
					page.progressDialog = new LoadingDialog(page);
					page.progressDialog.setMessage("正在注册...");
					page.progressDialog.show();
					new Thread(new RegisterTask(page)).start();
				}
			} catch (Exception e) {
				// Any exception thrown while checking or starting is reported as invalid input
				// under message code 103.
				page.sendToast(103, "帐号或密码不合法，请重新输入");
			}
		} else if (v == page.backButton) {
			ActivityStack.getInstance().finishActivity(page);
		}
	}
}
