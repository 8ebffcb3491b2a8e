/*
 * Fakes three payment routes that share two maps. get_order creates an unpaid order with an empty
 * card entry. The gateway accepts only the known merchant id, a known order and a matching MD5
 * verify string, then stores the AES-decrypted card fields. The pay-state query reports paid only
 * after a test's markPaid.
 */
package stubs;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the prepaid-card (19pay) servers: the store's order server
 * (pay.store.example/payment/19pay/get_order.php), the 19pay gateway
 * (change.19ego.cn/pgworder/orderdirect.do) and the vendor's pay-state query
 * (pay.vendor.example/payment/19pay/return_data.php). Orders are unpaid until a test calls markPaid.
 */
public class Pay19Stub {
	static final String MERCHANT_ID = "19001";
	static final String MERCHANT_KEY = "k19-merchant-key";
	private static final AtomicInteger lastOrder = new AtomicInteger();
	/** order id -> the card "number/password" the gateway took for it ("" before that) */
	private static final Map<String, String> cards = new ConcurrentHashMap<>();
	private static final Map<String, Boolean> paid = new ConcurrentHashMap<>();

	static void register(StubServer server) {
		server.route("https://pay.store.example/payment/19pay/get_order.php", form -> {
			String orderId = "P19" + System.currentTimeMillis() + "-" + lastOrder.incrementAndGet();
			cards.put(orderId, "");
			return "{\"status\":\"1\",\"order_id\":\"" + orderId + "\",\"pay_channel_info\":"
					+ "\"{\\\"merchant_id\\\":\\\"" + MERCHANT_ID + "\\\",\\\"merchant_key\\\":\\\"" + MERCHANT_KEY + "\\\"}\"}";
		});
		server.route("https://change.19ego.cn/pgworder/orderdirect.do", Pay19Stub::pay);
		server.route("https://pay.vendor.example/payment/19pay/return_data.php", form -> {
			Matcher m = Pattern.compile("\"orderid\":\"([^\"]*)\"").matcher(String.valueOf(form.get("mobileinfo")));
			boolean isPaid = m.find() && paid.getOrDefault(m.group(1), false);
			return "{\"status\":\"" + (isPaid ? 1 : 0) + "\"}";
		});
	}

	/** Answers P when the verify string's MD5 matches and both card fields decrypt with the merchant key. */
	private static String pay(Map<String, String> form) throws Exception {
		String orderId = form.get("order_id");
		String text = "version_id=" + form.get("version_id") + "&merchant_id=" + form.get("merchant_id")
				+ "&order_date=" + form.get("order_date") + "&order_id=" + orderId + "&amount=" + form.get("amount")
				+ "&currency=" + form.get("currency") + "&cardnum1=" + form.get("cardnum1") + "&cardnum2="
				+ form.get("cardnum2") + "&pm_id=" + form.get("pm_id") + "&pc_id=" + form.get("pc_id")
				+ "&merchant_key=" + MERCHANT_KEY;
		byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		if (!MERCHANT_ID.equals(form.get("merchant_id")) || !cards.containsKey(orderId)
				|| !String.format("%032x", new BigInteger(1, md5)).equals(form.get("verifystring"))) {
			return "<result>F</result><resultstr>11111</resultstr>";
		}
		try {
			cards.put(orderId, decrypt(form.get("cardnum1")) + "/" + decrypt(form.get("cardnum2")));
		} catch (Exception e) {
			return "<result>F</result><resultstr>82009</resultstr>";
		}
		return "<result>P</result><resultstr>提交成功</resultstr>";
	}

	private static String decrypt(String data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		byte[] key = Arrays.copyOf(MERCHANT_KEY.getBytes(StandardCharsets.UTF_8), 16);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
	}

	/** The card "number/password" the gateway decrypted for an order, "" if none came, null for an unknown order. */
	public static String cardOf(String orderId) {
		return cards.get(orderId);
	}

	/** Test's call: the order counts as paid from now on. */
	public static void markPaid(String orderId) {
		paid.put(orderId, true);
	}
}
