/*
 * Holds one bank row's name text, icon and selection area, together with the adapter the row
 * belongs to.
 */
package com.pelvodex.paymentcenter.ui.util;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 银行列表一行的控件
 */
class BankViewHolder {

    final BankListAdapter adapter;
    TextView nameView;
    ImageView iconView;
    RelativeLayout selectView;

    BankViewHolder(BankListAdapter adapter) {
        this.adapter = adapter;
    }
}
