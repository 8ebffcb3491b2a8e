/*
 * When the keyboard's Done action fires, copies the typed account and password onto the page,
 * validates them, shows a loading dialog and starts RegisterTask on a new thread.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pelvodex.paymentcenter.ui.util.view.LoadingDialog;

class RegisterEditorActionListener implements TextView.OnEditorActionListener {
	final PaymentCenterRegist page;

	RegisterEditorActionListener(PaymentCenterRegist page) {
		this.page = page;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Only IME_ACTION_DONE is handled; other action ids fall straight through to the return.
		switch (actionId) {
		case EditorInfo.IME_ACTION_DONE:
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
				page.sendToast(103, "帐号或密码不合法，请重新输入");
			}
			break;
		}
		// Returning true for every action id means the editor action is always treated as
		// consumed, even when nothing ran.
		return true;
	}
}
