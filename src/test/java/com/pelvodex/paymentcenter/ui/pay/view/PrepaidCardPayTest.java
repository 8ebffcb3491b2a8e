/*
 * Robolectric tests of the prepaid card tab. open starts MMYPayMain with a price and switches to
 * rb_2. choose picks a card type or an amount from a dialog, and pay fills in the number and
 * password and presses the pay button. Pay19Stub records each order's card and can mark an order
 * paid. awaitPayState then reads the first broadcast, which must carry the current orderId.
 */
package com.pelvodex.paymentcenter.ui.pay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelvodex.paymentcenter.ui.pay.MMYPayMain;
import com.pelvodex.paymentcenter.util.ResourceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Pay19Stub;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PrepaidCardPayTest {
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
	public void cardPaysForAnOrderTheVendorMarksPaid() {
		open("10.00");
		// Seven card types and eight amounts are offered. Index 3 picks "50元", which then shows in
		// tv_prepaid_card_price.
		assertEquals(Arrays.asList("全国移动充值卡", "全国联通一卡充", "全国电信卡", "福建移动呱呱通充值卡", "江苏移动充值卡",
				"辽宁移动电话缴费卡", "浙江移动缴费券"), choose("la_prepaid_card_type_content", 0));
		assertEquals(Arrays.asList("10元", "20元", "30元", "50元", "100元", "200元", "300元", "500元"),
				choose("la_prepaid_card_price_content", 3));
		assertEquals("50元", text("tv_prepaid_card_price"));
		pay("12345678901234567", "123456789012345678");
		String card = "12345678901234567/123456789012345678";
		// Waits, for up to 60 seconds, until the stub has received "number/password" for the
		// current order.
		await(() -> card.equals(Pay19Stub.cardOf(MMYPayMain.orderId)));
		// Success is expected only after the order is marked paid.
		Pay19Stub.markPaid(MMYPayMain.orderId);
		assertEquals("success", awaitPayState());
	}

	@Test
	public void unpaidOrderEndsInFailedBroadcast() {
		open("10.00");
		choose("la_prepaid_card_type_content", 0);
		choose("la_prepaid_card_price_content", 0);
		pay("12345678901234567", "123456789012345678");
		// Without markPaid the flow ends with a failed broadcast and a failure toast.
		assertEquals("failed", awaitPayState());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void invalidInputToastsItsRule() {
		// A price of 60.00 makes the 50元 card too small in the last case below.
		open("60.00");
		// Type is checked first, then amount, then the card fields.
		pay("", "");
		assertEquals("请选择充值卡类型。", ShadowToast.getTextOfLatestToast());
		choose("la_prepaid_card_type_content", 0);
		pay("", "");
		assertEquals("请选择充值金额。", ShadowToast.getTextOfLatestToast());
		choose("la_prepaid_card_price_content", 3);
		// Each case breaks one rule: a letter in the number, a 16-digit number, or a 17-digit
		// password. The last case passes the format check (17 and 18 digits for the first card
		// type) but fails on amount, because 50 is less than 60.
		String[][] cases = { { "1234567890123456a", "123456789012345678", "充值卡卡号和密码都必须为数字。" },
				{ "1234567890123456", "123456789012345678", "充值卡卡号输入错误，请检查卡号重新输入" },
				{ "12345678901234567", "12345678901234567", "充值卡密码输入错误，请检查密码重新输入" },
				{ "12345678901234567", "123456789012345678", "您选择的充值卡的金额不足以支付此商品,请重新选择充值卡" } };
		for (String[] c : cases) {
			pay(c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
	}

	private void open(String price) {
		Intent intent = new Intent().putExtra("productName", "金币").putExtra("productPrice", price)
				.putExtra("productDesc", "100 coins");
		page = Robolectric.buildActivity(MMYPayMain.class, intent).setup().get();
		view("rb_2").performClick();
	}

	/** Opens a choice dialog, returns its rows' texts and clicks the row at index. */
	private List<String> choose(String box, int index) {
		view(box).performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(id("lv_prepaid_card_choice"));
		List<String> texts = new ArrayList<>();
		// Reads only the rows the ListView has laid out as children.
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i).findViewById(id("tv_prepaid_value"))).getText().toString());
		}
		View row = list.getChildAt(index);
		row.performClick();
		idle();
		// A row click must both check its radio button and close the dialog.
		assertTrue(((RadioButton) row.findViewById(id("ck_prepaid_choice"))).isChecked());
		assertTrue(!dialog.isShowing());
		return texts;
	}

	private void pay(String number, String password) {
		((TextView) view("et_prepaid_card_number")).setText(number);
		((TextView) view("et_prepaid_card_pass")).setText(password);
		view("btn_goto_pay_prepaid_card").performClick();
		idle();
	}

	private String awaitPayState() {
		// Waits until anything has been broadcast, then checks the first broadcast's action and
		// orderId before returning its payState.
		await(() -> !shadowOf(page.getApplication()).getBroadcastIntents().isEmpty());
		Intent sent = shadowOf(page.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.pelvodex.payment.pay.prepaid", sent.getAction());
		assertEquals(MMYPayMain.orderId, sent.getStringExtra("orderId"));
		return sent.getStringExtra("payState");
	}

	private void await(BooleanSupplier done) {
		// Checks the condition, sleeps 100 ms and idles the main looper between checks. It fails
		// once 60 seconds have passed.
		for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean(); idle()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private String text(String name) {
		return ((TextView) view(name)).getText().toString();
	}

	private View view(String name) {
		return page.findViewById(id(name));
	}

	private int id(String name) {
		return ResourceHelper.getInstance().getResourceId(page, "id", name);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
