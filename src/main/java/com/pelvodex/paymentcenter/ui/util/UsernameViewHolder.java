/*
 * Holds one saved-account row's name text and delete icon, together with the adapter the row
 * belongs to.
 */
package com.pelvodex.paymentcenter.ui.util;

import android.widget.ImageView;
import android.widget.TextView;

class UsernameViewHolder {
	final LoginUsernameAdapter adapter;
	TextView usernameView;
	ImageView deleteView;

	UsernameViewHolder(LoginUsernameAdapter adapter) {
		this.adapter = adapter;
	}
}
