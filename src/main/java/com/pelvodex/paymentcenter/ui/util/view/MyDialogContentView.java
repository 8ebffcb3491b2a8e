/*
 * Builds a reusable dialog body by inflating a frame layout, found by name through ResourceHelper,
 * and adding it as this view's own child, then caching its icon, title, content area and three
 * buttons. Callers add their own views through addView(View), which places them in the content
 * area rather than in this layout, and then set the title, icon and buttons. The constructor must
 * finish before any setter runs, because every setter works on views cached by initViews. The
 * negative and positive buttons are the first and third buttons under other names.
 */
package com.pelvodex.paymentcenter.ui.util.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.paymentcenter.util.ResourceHelper;

public class MyDialogContentView extends LinearLayout {

	private View dialogView = null;
	private ImageView iconView;
	private TextView titleView;
	private LinearLayout topLayout;
	private LinearLayout contentLayout;
	private LinearLayout bottomLayout = null;
	private View buttonLayout = null;
	private Button button1;
	private Button button2;
	private Button button3 = null;
	private ResourceHelper resources = null;

	public MyDialogContentView(Context context) {
		super(context);
		resources = ResourceHelper.getInstance();
		// Inflated with a null parent, so the frame gets its layout params from the addView call
		// below rather than from its layout root.
		dialogView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(resources.getResourceId(context, "layout", "paycenter_dialog_framework"), null);
		// This three-argument overload is not overridden, so the frame goes into this LinearLayout
		// itself; the one-argument addView would send it into contentLayout, which is still null
		// at this point.
		addView(dialogView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		initViews(context);
	}

	/**
	 * findViewById searches the inflated frame, so this works only after the frame has been added;
	 * every id is resolved by name at run time.
	 */
	private void initViews(Context context) {
		iconView = (ImageView) findViewById(resources.getResourceId(context, "id", "iv_paycenter_dialog_icon"));
		titleView = (TextView) findViewById(resources.getResourceId(context, "id", "tv_paycenter_dialog_title"));
		contentLayout = (LinearLayout) findViewById(resources.getResourceId(context, "id", "la_paycenter_dialog_content"));
		button1 = (Button) findViewById(resources.getResourceId(context, "id", "btn_paycenter_dialog_button_1"));
		button2 = (Button) findViewById(resources.getResourceId(context, "id", "btn_paycenter_dialog_button_2"));
		button3 = (Button) findViewById(resources.getResourceId(context, "id", "btn_paycenter_dialog_button_3"));
		buttonLayout = findViewById(resources.getResourceId(context, "id", "la_paycenter_dialog_button_layout"));
		topLayout = (LinearLayout) findViewById(resources.getResourceId(context, "id", "la_paycenter_dialog_top"));
		bottomLayout = (LinearLayout) findViewById(resources.getResourceId(context, "id", "la_paycenter_dialog_bttom"));
	}

	/**
	 * Sends single-view additions into the content area, so caller views sit inside the frame and
	 * not beside it.
	 */
	@Override
	public void addView(View view) {
		contentLayout.addView(view);
	}

	/**
	 * Changes only the shared button container; each button keeps its own visibility, so showing
	 * the container again brings back only the buttons set up earlier.
	 */
	public void setAllButtonVisibility(int visibility) {
		buttonLayout.setVisibility(visibility);
	}

	/**
	 * button is 1, 2 or 3, and any other number is ignored; drawable is a resource id.
	 */
	public void setButtonStyle(int button, int drawable) {
		switch (button) {
		case 1:
			button1.setBackgroundResource(drawable);
			break;
		case 2:
			button2.setBackgroundResource(drawable);
			break;
		case 3:
			button3.setBackgroundResource(drawable);
			break;
		default:
			break;
		}
	}

	/**
	 * Makes the first button visible and replaces any earlier listener on it.
	 */
	public void setButton_1(int res, View.OnClickListener listener) {
		button1.setText(res);
		button1.setVisibility(View.VISIBLE);
		button1.setOnClickListener(listener);
	}

	public void setButton_1(String text, View.OnClickListener listener) {
		button1.setText(text);
		button1.setVisibility(View.VISIBLE);
		button1.setOnClickListener(listener);
	}

	public void setButton_2(int res, View.OnClickListener listener) {
		button2.setText(res);
		button2.setOnClickListener(listener);
		button2.setVisibility(View.VISIBLE);
	}

	public void setButton_2(String text, View.OnClickListener listener) {
		button2.setText(text);
		button2.setOnClickListener(listener);
		button2.setVisibility(View.VISIBLE);
	}

	public void setButton_3(int res, View.OnClickListener listener) {
		button3.setText(res);
		button3.setVisibility(View.VISIBLE);
		button3.setOnClickListener(listener);
	}

	public void setButton_3(String text, View.OnClickListener listener) {
		button3.setText(text);
		button3.setVisibility(View.VISIBLE);
		button3.setOnClickListener(listener);
	}

	public void setIcon(int res) {
		iconView.setImageResource(res);
	}

	public void setIcon(Drawable d) {
		iconView.setImageDrawable(d);
	}

	public void setIconVisible(int visibility) {
		iconView.setVisibility(visibility);
	}

	/**
	 * Same effect as setButton_1: the negative action always uses the first button.
	 */
	public void setNegativeButton(int res, View.OnClickListener listener) {
		button1.setText(res);
		button1.setVisibility(View.VISIBLE);
		button1.setOnClickListener(listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		button1.setText(text);
		button1.setVisibility(View.VISIBLE);
		button1.setOnClickListener(listener);
	}

	/**
	 * Same effect as setButton_3: the positive action always uses the third button.
	 */
	public void setPositiveButton(int res, View.OnClickListener listener) {
		button3.setText(res);
		button3.setVisibility(View.VISIBLE);
		button3.setOnClickListener(listener);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		button3.setText(text);
		button3.setVisibility(View.VISIBLE);
		button3.setOnClickListener(listener);
	}

	public void setTitle(int res) {
		titleView.setText(res);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * Hides or shows the whole top layout, not just the title text.
	 */
	public void setTitleVisible(int visibility) {
		topLayout.setVisibility(visibility);
	}

}
