/*
 * Turns up to three existing TextViews inside a container into a row of tabs. The tabs are found
 * by the ids rb_1 to rb_3, labelled from the item list and restyled on selection. Each tab carries
 * a TabClickListener that holds its index; a click calls selectTab and then the optional
 * OnClickListener. Colors and the selected background are resolved by name in the constructor.
 */
package com.pelvodex.paymentcenter.ui.util.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelvodex.paymentcenter.util.ResourceHelper;

import java.util.List;

public class TabLayout {

	private View container = null;
	private TextView[] tabs = null;
	private ResourceHelper resources = null;
	OnClickListener listener = null;
	private List items = null;
	/**
	 * Set once in the constructor; -1 is only the value before that.
	 */
	private int selectedColor = -1;
	private int selectedBackground = -1;
	private int normalColor = -1;

	public TabLayout(Context context, View container, List items) {
		resources = ResourceHelper.getInstance();
		this.container = container;
		this.items = items;
		selectedColor = context.getResources().getColor(resources.getResourceId(context, "color", "paycenter_green"));
		selectedBackground = resources.getResourceId(context, "drawable", "pay_tab_pressed");
		normalColor = context.getResources().getColor(resources.getResourceId(context, "color", "paycenter_big_black"));
		initTabs(context);
	}

	/**
	 * Also puts a new index-bound listener on every tab, so the listeners are replaced each time a
	 * tab is selected.
	 */
	private void resetTabStyles() {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(normalColor);
			tabs[i].setBackgroundDrawable(null);
			tabs[i].setOnClickListener(new TabClickListener(this, i));
		}
	}

	/**
	 * tabName holds three ids, so items may have at most three entries; with two items only rb_1
	 * and rb_2 are made visible here.
	 */
	private void initTabs(Context context) {
		String tabName[] = { "rb_1", "rb_2", "rb_3" };
		tabs = new TextView[items.size()];
		for (int i = 0; i < items.size(); i++) {
			tabs[i] = (TextView) findTabView(resources.getResourceId(context, "id", tabName[i]));
			tabs[i].setVisibility(View.VISIBLE);
		}

		setTabTexts(items);
		resetTabStyles();
	}

	/**
	 * Each item is cast to CharSequence, so the list must hold strings or other character
	 * sequences.
	 */
	private void setTabTexts(List tabs) {
		for (int i = 0; i < tabs.size(); i++) {
			this.tabs[i].setText((CharSequence) tabs.get(i));
		}

	}

	private View findTabView(int id) {
		return container.findViewById(id);
	}

	/**
	 * index must be below the number of items; all tabs lose their highlight before the chosen one
	 * gets it.
	 */
	public void selectTab(int index) {
		resetTabStyles();
		tabs[index].setTextColor(selectedColor);
		tabs[index].setBackgroundResource(selectedBackground);
	}

	public void setOnTabClickListener(OnClickListener l) {
		this.listener = l;
	}

	/**
	 * Tab 点击回调
	 */
	public interface OnClickListener {
		void onClick(int index, View v);
	}
}
