/*
 * Lets a tap anywhere on the row check its radio button. Calling setChecked(true) on a button that
 * is already checked changes nothing and fires no change callback.
 */
package com.pelvodex.paymentcenter.ui.util;

import android.view.View;
import android.widget.RadioButton;

/**
 * 点击一行即选中该行的单选框
 */
class ChoiceClickListener implements View.OnClickListener {
	final RadioButton radio;

	ChoiceClickListener(PrepaidChoiceAdapter adapter, RadioButton radio, String content) {
		this.radio = radio;
	}

	@Override
	public void onClick(View v) {
		radio.setChecked(true);
	}
}
