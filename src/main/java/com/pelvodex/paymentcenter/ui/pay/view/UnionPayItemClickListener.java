package com.pelvodex.paymentcenter.ui.pay.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Picking a bank row hides the credit-card section and redraws the list with that row as the
 * selection.
 */
class UnionPayItemClickListener implements AdapterView.OnItemClickListener {

    final UnionPayLayout layout;

    UnionPayItemClickListener(UnionPayLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        layout.creditCardSelectedLayout.setVisibility(View.GONE);
        layout.bankAdapter.selectedIndex = position;
        layout.bankAdapter.notifyDataSetChanged();
    }
}
