/*
 * Payment screen that copies the product fields from its starting Intent into static fields and
 * finds its layout by resource name. It shows one payment page at a time in a frame under a
 * three-entry tab bar. Each tab click throws the current page away and builds a new one for the
 * chosen index.
 */
package com.pelvodex.paymentcenter.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.pelvodex.paymentcenter.ui.pay.view.AlipayLayout;
import com.pelvodex.paymentcenter.ui.pay.view.PrepaidCardLayout;
import com.pelvodex.paymentcenter.ui.pay.view.UnionPayLayout;
import com.pelvodex.paymentcenter.ui.util.view.TabLayout;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付主界面：支付宝 / 充值卡 / 银联支付 三个 Tab
 */
public class MMYPayMain extends Activity implements TabLayout.OnClickListener {
	/**
	 * Static, so one value is shared by every instance and by any code that reads
	 * MMYPayMain.orderId. onCreate resets it to empty for each new payment screen.
	 */
	public static String orderId = "";
	public static String productName = "";
	public static String productPrice = "";
	public static String productDesc = "";
	public static boolean payResult = false;

	private FrameLayout contentFrame = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// getStringExtra returns null when the extra is absent, so these fields may be null.
		productName = intent.getStringExtra("productName");
		productPrice = intent.getStringExtra("productPrice");
		productDesc = intent.getStringExtra("productDesc");
		orderId = "";

		ResourceHelper r = ResourceHelper.getInstance();
		// Layout and view ids are found by name, and a missing name gives id 0.
		setContentView(r.getResourceId(this, "layout", "paycenter_layout_paymain"));
		contentFrame = (FrameLayout) findViewById(r.getResourceId(this, "id", "fl_pay_content"));

		// The order of these names fixes the tab indexes that onClick maps to pages: 0, 1 and 2.
		List items = new ArrayList();
		items.add(PaymentConstants.MMY_PAY_NAME_ALIX);
		items.add(PaymentConstants.MMY_PAY_NAME_19PAY);
		items.add(PaymentConstants.MMY_PAY_NAME_PAYEOC);
		TabLayout tabLayout = new TabLayout(this, findViewById(r.getResourceId(this, "id", "la_pay_tabs")), items);
		tabLayout.setOnTabClickListener(this);
		tabLayout.selectTab(0);
		// Builds the first page directly so content shows before any tab is clicked.
		onClick(0, null);
	}

	@Override
	public void onClick(int index, View v) {
		// Clearing first keeps exactly one page in the frame. A new page object is built on every
		// click, so anything entered on the previous page is lost. Any index other than 0 or 1
		// falls through to the last page.
		contentFrame.removeAllViews();
		if (index == 0) {
			contentFrame.addView(new AlipayLayout(this));
		} else if (index == 1) {
			contentFrame.addView(new PrepaidCardLayout(this));
		} else {
			contentFrame.addView(new UnionPayLayout(this));
		}
	}
}
