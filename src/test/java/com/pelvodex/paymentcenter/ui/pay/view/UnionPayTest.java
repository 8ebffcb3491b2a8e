package com.pelvodex.paymentcenter.ui.pay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.payeco.android.plugin.PayecoPluginLoadingActivity;
import com.pelvodex.paymentcenter.ui.pay.MMYPayMain;
import com.pelvodex.paymentcenter.util.ResourceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UnionPayTest {
	private StubServer server;
	private MMYPayMain page;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(0);
		server.useAsProxy();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void chosenBankThenPayStartsPluginWithOrder() throws Exception {
		openUnionPay("10.00");
		GridView grid = (GridView) view("gv_pay_savings_card_support_bank");
		View creditMark = view("ra_pay_support_creadit_card_selected");
		assertEquals(13, grid.getChildCount());
		assertEquals("工商银行", ((TextView) grid.getChildAt(0).findViewById(id("tv_pay_bank"))).getText().toString());
		assertEquals("广东农信", ((TextView) grid.getChildAt(12).findViewById(id("tv_pay_bank"))).getText().toString());
		assertEquals("1000000000000", marks(grid));
		assertEquals(View.GONE, creditMark.getVisibility());

		view("ra_pay_support_creadit_card").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0000000000000", marks(grid));
		assertEquals(View.VISIBLE, creditMark.getVisibility());

		grid.performItemClick(grid.getChildAt(4), 4, 4);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0000100000000", marks(grid));
		assertEquals(View.GONE, creditMark.getVisibility());

		view("btn_goto_pay_union").performClick();
		Intent started = null;
		for (int i = 0; i < 200 && started == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
			started = shadowOf(page).getNextStartedActivity();
		}
		assertEquals(PayecoPluginLoadingActivity.class.getName(), started.getComponent().getClassName());
		String xml = started.getStringExtra("upPay.Req");
		for (String element : new String[] { "<application>upPay.Req</application>",
				"<merchantId>502000000000001</merchantId>", "<merchantName>替身商户</merchantName>",
				"<merchantPublicCert>stand-in merchant certificate</merchantPublicCert>",
				"<merchantOrderAmt>000000010.00</merchantOrderAmt>", "<merchantOrderDesc>100 coins</merchantOrderDesc>" }) {
			assertTrue(xml, xml.contains(element));
		}
		assertTrue(MMYPayMain.orderId, MMYPayMain.orderId.startsWith("PE"));
	}

	@Test
	public void refusedOrderToastsAndStartsNothing() throws Exception {
		openUnionPay(null);
		view("btn_goto_pay_union").performClick();
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("获取订单失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void refusedStatusToastsAndClosesProgress() throws Exception {
		openUnionPay("10.00", null);
		view("btn_goto_pay_union").performClick();
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("获取订单失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private void openUnionPay(String price) {
		openUnionPay(price, "100 coins");
	}

	private void openUnionPay(String price, String desc) {
		Intent intent = new Intent().putExtra("productName", "金币").putExtra("productPrice", price)
				.putExtra("productDesc", desc);
		page = Robolectric.buildActivity(MMYPayMain.class, intent).setup().get();
		view("rb_3").performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String marks(GridView grid) {
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < grid.getChildCount(); i++) {
			marks.append(grid.getChildAt(i).findViewById(id("ra_bank_select")).getVisibility() == View.VISIBLE ? 1 : 0);
		}
		return marks.toString();
	}

	private View view(String name) {
		return page.findViewById(id(name));
	}

	private int id(String name) {
		return ResourceHelper.getInstance().getResourceId(page, "id", name);
	}
}
