/*
 * Runnable that dismisses the owning BindTask page's progress dialog and then toasts the given
 * message after a fixed binding-failed prefix.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.content.Context;

import com.pelvodex.paymentcenter.util.ToastUtil;

class BindFailedToastTask implements Runnable {
	final BindTask owner;
	private final Context context;
	private final String message;

	BindFailedToastTask(BindTask owner, Context context, String message) {
		this.owner = owner;
		this.context = context;
		this.message = message;
	}

	@Override
	public void run() {
		// The page's progressDialog must be non-null when this runs.
		owner.page.progressDialog.dismiss();
		ToastUtil.getInstance().showToast(context, "绑定失败，" + message);
	}
}
