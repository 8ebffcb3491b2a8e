package com.pelvodex.paymentcenter.util.payutil.mo9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayMo9Test {
	private static final String GATEWAY = "https://www.mo9.com.cn/gateway/mobile.shtml?m=mobile&";
	private static final String NAME = "金币 x&y";

	@Test
	public void linkIsEncodedAndSigned() throws Exception {
		Map<String, String> link = link(NAME, "1.00", "secret");
		assertEquals(URLEncoder.encode(NAME, "UTF-8"), link.get("item_name"));
		assertEquals("http%3A%2F%2Fpay.example%2Fpayment%2Fmo9pay%2Fnotify_url.php", link.get("notify_url"));
		String sign = link.get("sign");
		assertEquals(sign, link(NAME, "1.00", "secret").get("sign"));
		assertNotEquals(sign, link(NAME, "2.00", "secret").get("sign"));
		assertNotEquals(sign, link(NAME, "1.00", "other").get("sign"));
	}

	private static Map<String, String> link(String name, String price, String secret) {
		String url = new PayMo9().loadPaymentURLFromYourServer(name, price, "ord9", "a@b.com", "app3",
				secret, RuntimeEnvironment.getApplication());
		assertTrue(url, url.startsWith(GATEWAY));
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : url.substring(GATEWAY.length()).split("&")) {
			String[] kv = pair.split("=");
			params.put(kv[0], kv.length > 1 ? kv[1] : null);
		}
		return params;
	}
}
