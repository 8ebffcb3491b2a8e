/*
 * Attached to one row's radio button. When the button becomes checked, it reports that row's text
 * to the adapter's handler.
 */
package com.pelvodex.paymentcenter.ui.util;

import android.os.Message;
import android.widget.CompoundButton;

/**
 * 选中一行时把列表代码（102 类型，103 面额）和该行文字发给adapter的handler
 */
class ChoiceCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final PrepaidChoiceAdapter adapter;
	final String content;

	ChoiceCheckedListener(PrepaidChoiceAdapter adapter, int position, String content) {
		this.adapter = adapter;
		this.content = content;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button sends. Unchecking the previous choice sends nothing, so
		// the handler gets one message per selection.
		if (isChecked) {
			Message msg = new Message();
			msg.what = adapter.listCode;
			msg.obj = content;
			adapter.handler.sendMessage(msg);
		}
	}
}
