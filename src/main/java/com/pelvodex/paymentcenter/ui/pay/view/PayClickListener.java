/*
 * Click listener that passes every click to the owning layout's startAlipayPay method.
 */
package com.pelvodex.paymentcenter.ui.pay.view;

import android.view.View;

/**
 * 支付宝“立刻支付”按钮
 */
class PayClickListener implements View.OnClickListener {
	final AlipayLayout layout;

	PayClickListener(AlipayLayout layout) {
		this.layout = layout;
	}

	public void onClick(View v) {
		layout.startAlipayPay();
	}
}
