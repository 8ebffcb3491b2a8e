/*
 * Click listener that passes every click to the owning layout's requestOrderNumber and keeps no
 * state of its own.
 */
package com.pelvodex.paymentcenter.ui.pay.view;

import android.view.View;

/**
 * 银联支付按钮：向服务器请求订单号
 */
class GotoPayClickListener implements View.OnClickListener {

    final UnionPayLayout layout;

    GotoPayClickListener(UnionPayLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        layout.requestOrderNumber();
    }
}
