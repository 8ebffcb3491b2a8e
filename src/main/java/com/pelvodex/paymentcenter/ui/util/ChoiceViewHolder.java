/*
 * Holds one prepaid choice row's radio button and value text.
 */
package com.pelvodex.paymentcenter.ui.util;

import android.widget.RadioButton;
import android.widget.TextView;

/**
 * 充值卡选择列表一行的控件
 */
class ChoiceViewHolder {
	RadioButton choiceButton;
	TextView valueView;

	ChoiceViewHolder(PrepaidChoiceAdapter adapter) {
	}
}
