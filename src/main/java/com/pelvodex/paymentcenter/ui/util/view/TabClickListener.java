/*
 * Click handler for one tab of TabLayout: it marks the tab at its fixed index as selected, then
 * passes the index and the clicked view to the layout's listener if one is set.
 */
package com.pelvodex.paymentcenter.ui.util.view;

import android.view.View;

class TabClickListener implements View.OnClickListener {

	final TabLayout tabLayout;
	private int index = 0;

	TabClickListener(TabLayout tabLayout, int index) {
		this.tabLayout = tabLayout;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		// Restyles first, so the callback already sees the new selection.
		tabLayout.selectTab(index);
		if (tabLayout.listener != null) {
			tabLayout.listener.onClick(index, v);
		}
	}
}
