/*
 * Builds dialogs and shows them at once: a message dialog with one confirm button, and a progress
 * dialog handed back to the caller.
 */
package com.pelvodex.paymentcenter.util.payutil.alix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 对话框工具
 */
public class BaseHelper {

	public static void showDialog(Context context, String title, String message, int iconRes) {
		// The confirm button has no listener, so tapping it only closes the dialog.
		new AlertDialog.Builder(context).setIcon(iconRes).setTitle(title)
				.setMessage(message).setPositiveButton("确定", null).show();
	}

	/**
	 * The dialog is already showing when this returns. The caller keeps the returned dialog to
	 * dismiss it later.
	 */
	public static ProgressDialog showProgress(Context context, CharSequence title,
			CharSequence message, boolean indeterminate, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}
}
