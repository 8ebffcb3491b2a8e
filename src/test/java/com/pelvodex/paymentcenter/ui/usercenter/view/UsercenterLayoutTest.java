package com.pelvodex.paymentcenter.ui.usercenter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.pelvodex.paymentcenter.ui.util.view.ScrollTextView;
import com.pelvodex.paymentcenter.util.ResourceHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UsercenterLayoutTest {

	@Test
	public void userCenterShowsItsClickableViews() {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		page.setContentView(new UsercenterLayout(page));
		for (String name : new String[] { "iv_usercenter_about_us_arrow", "iv_usercenter_look_charge_record",
				"iv_usercenter_look_pay_record", "iv_usercenter_save_setting_arrow",
				"iv_usercenter_update_pass_arrow", "btn_usercenter_loginout" }) {
			View view = page.findViewById(ResourceHelper.getInstance().getResourceId(page, "id", name));
			assertTrue(name, view.isShown());
			assertTrue(name, view.performClick());
		}
	}

	@Test
	public void scrollTextViewCountsUpToTheValue() {
		ScrollTextView view = new ScrollTextView(RuntimeEnvironment.getApplication());
		view.setValue(12.34);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0.00", view.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("12.34", view.getText().toString());
	}
}
