/*
 * Launches MMYPayMain with product extras and checks that they land in its static fields and that
 * orderId is reset to empty. It then walks the three tabs. Only the current tab's label uses the
 * green color, and only the current tab's pay button exists in the view hierarchy.
 */
package com.pelvodex.paymentcenter.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.pelvodex.paymentcenter.util.ResourceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MMYPayMainTest {

	@Test
	public void tabsSwitchTheThreePayLayouts() {
		// Preset to "old" so that the assertion below proves that starting the activity resets it.
		MMYPayMain.orderId = "old";
		Intent intent = new Intent().putExtra("productName", "金币").putExtra("productPrice", "10.00")
				.putExtra("productDesc", "100 coins");
		MMYPayMain page = Robolectric.buildActivity(MMYPayMain.class, intent).setup().get();
		assertEquals("金币", MMYPayMain.productName);
		assertEquals("10.00", MMYPayMain.productPrice);
		assertEquals("100 coins", MMYPayMain.productDesc);
		assertEquals("", MMYPayMain.orderId);

		TextView[] tabs = { tab(page, "rb_1"), tab(page, "rb_2"), tab(page, "rb_3") };
		assertEquals("支付宝", tabs[0].getText().toString());
		assertEquals("充值卡", tabs[1].getText().toString());
		assertEquals("银联支付", tabs[2].getText().toString());
		// Colors are looked up by name so that the test follows whatever the resources define.
		int green = page.getResources().getColor(id(page, "color", "paycenter_green"));
		int black = page.getResources().getColor(id(page, "color", "paycenter_big_black"));
		String[] buttons = { "btn_goto_pay_alipay", "btn_goto_pay_prepaid_card", "btn_goto_pay_union" };
		// At i = 0 the first tab is already current, so it is not clicked. At i = 1, clicking rb_2
		// must leave only btn_goto_pay_prepaid_card present.
		for (int i = 0; i < 3; i++) {
			if (i > 0) {
				tabs[i].performClick();
			}
			for (int j = 0; j < 3; j++) {
				assertEquals(i == j ? green : black, tabs[j].getCurrentTextColor());
				Object button = page.findViewById(id(page, "id", buttons[j]));
				if (i == j) {
					assertNotNull(buttons[j], button);
				} else {
					// findViewById returning null shows that the other layouts are removed, not
					// just hidden.
					assertNull(buttons[j], button);
				}
			}
		}
	}

	private static TextView tab(MMYPayMain page, String name) {
		return (TextView) page.findViewById(id(page, "id", name));
	}

	private static int id(MMYPayMain page, String type, String name) {
		return ResourceHelper.getInstance().getResourceId(page, type, name);
	}
}
