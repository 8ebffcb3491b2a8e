/*
 * Turns the order JSON inside mobileinfo's xmlstr into an escaped order XML and a channel JSON,
 * signed with MD5 over merchant id, order id, time, amount and key. The order time must parse as
 * yyyyMMddHHmmss; otherwise the parse throws and StubServer answers 404.
 */
package stubs;

import org.json.JSONObject;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the store server's UnionPay order route, pay.store.example/payment/payeco/get_order.php
 * (see StubServer). It reads the order JSON (mobileinfo's xmlstr), gives it a new order_id and answers
 * the order answer XML (respCode 0000, or 00A4 when the order has no amount) URL-encoded as postdata,
 * with this stand-in merchant's fields, a signature over the order and a timeout one day after the
 * order time. An order without a description is refused with status 0.
 */
class PayecoStub {
	static final String MERCHANT_ID = "502000000000001";
	static final String MERCHANT_NAME = "替身商户";
	static final String MERCHANT_CERT = "stand-in merchant certificate";
	private static final String MERCHANT_KEY = "stand-in merchant key";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	private static final AtomicInteger orders = new AtomicInteger(1000);

	static void register(StubServer server) {
		server.route("https://pay.store.example/payment/payeco/get_order.php", PayecoStub::getOrder);
	}

	private static String getOrder(Map<String, String> form) throws Exception {
		JSONObject order = new JSONObject(new JSONObject(form.get("mobileinfo")).getString("xmlstr"));
		String id = order.optString("merchantOrderId");
		String time = order.optString("merchantOrderTime");
		String amount = order.optString("merchantOrderAmt");
		if (order.optString("merchantOrderDesc").isEmpty()) {
			return new JSONObject().put("status", 0).toString();
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SubmitOrder>"
				+ element("respCode", amount.isEmpty() ? "00A4" : "0000") + element("merchantOrderId", id)
				+ element("merchantOrderTime", time) + element("merchantOrderAmt", amount)
				+ element("merchantOrderDesc", order.optString("merchantOrderDesc")) + "</SubmitOrder>";
		byte[] digest = MessageDigest.getInstance("MD5")
				.digest((MERCHANT_ID + id + time + amount + MERCHANT_KEY).getBytes(StandardCharsets.UTF_8));
		JSONObject channel = new JSONObject();
		channel.put("postdata", URLEncoder.encode(xml, "UTF-8"));
		channel.put("merchantId", MERCHANT_ID);
		channel.put("merchantName", MERCHANT_NAME);
		channel.put("merchantPublicCert", MERCHANT_CERT);
		channel.put("sign", String.format("%032x", new BigInteger(1, digest)));
		channel.put("transTimeout", LocalDateTime.parse(time, TIME).plusDays(1).format(TIME));
		channel.put("merchantOrderTime", time);
		JSONObject answer = new JSONObject();
		answer.put("status", 1);
		answer.put("order_id", "PE" + orders.incrementAndGet());
		answer.put("pay_channel_info", channel.toString());
		return answer.toString();
	}

	private static String element(String name, String text) {
		return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
	}
}
