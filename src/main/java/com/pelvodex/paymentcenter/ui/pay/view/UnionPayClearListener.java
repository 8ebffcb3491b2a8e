package com.pelvodex.paymentcenter.ui.pay.view;

import android.view.View;

/**
 * Clears the bank choice. Position -1 selects no row, and the credit-card section is made visible.
 */
class UnionPayClearListener implements View.OnClickListener {

    final UnionPayLayout layout;

    UnionPayClearListener(UnionPayLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        layout.bankAdapter.selectedIndex = -1;
        layout.bankAdapter.notifyDataSetChanged();
        layout.creditCardSelectedLayout.setVisibility(View.VISIBLE);
    }
}
