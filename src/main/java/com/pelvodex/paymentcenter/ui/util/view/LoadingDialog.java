/*
 * Progress dialog that the back key cannot cancel, so any code that shows it must dismiss it
 * itself.
 */
package com.pelvodex.paymentcenter.ui.util.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setCancelable(false);
	}
}
