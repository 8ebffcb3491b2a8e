package com.pelvodex.paymentcenter.ui.util.view;

import android.view.View;

/**
 * Tab 点击回调
 */
public interface TabLayout$OnClickListener {
	void onClick(int index, View v);
}
