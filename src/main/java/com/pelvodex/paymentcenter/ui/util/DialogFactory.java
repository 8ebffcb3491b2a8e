/*
 * Wraps a given view in a Dialog themed with the resource-named paycenter_dialogstyle, with the
 * content sized to full width and to its own height.
 */
package com.pelvodex.paymentcenter.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelvodex.paymentcenter.util.ResourceHelper;

public class DialogFactory {
	
	/**
	 * Each call returns a new Dialog that has not been shown.
	 */
	public static Dialog createDialog(Context context,View view){
		Dialog  dialog =new Dialog(context,ResourceHelper.getInstance().getResourceId(context, "style", "paycenter_dialogstyle"));
		dialog.setContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return dialog;
	}
}
