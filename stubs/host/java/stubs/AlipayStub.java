package stubs;

import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * Stands in for the merchant server's order route for the secure-pay (Alipay) channel,
 * pay.store.example/payment/alipay/get_order.php: reads the device and product info in
 * `mobileinfo` (JSON), makes a new order id and hands out the partner, seller and key pair the app
 * signs with. The key pair is kept here as PEM text; the same pair serves as the merchant keys and
 * the secure-pay app's keys (SecurePayService).
 */
class AlipayStub {
	static final String PRIVATE_KEY =
			"-----BEGIN PRIVATE KEY-----\n"
			+ "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAJ9Fy9eULCAd4agQ\n"
			+ "kbLpAq0WDlMj59t3PMmdy9UXeTMKI7Qud2ZOF6R2ikmd7TcGkHWQqdGPjQHzPXF2\n"
			+ "k0aq5p/3uPutX/yu2R2//niXLEJIq0e595da4F1EzO2Q7duTEhGyYd42dtTyANDn\n"
			+ "SE9Jdi1gFxSaDMlJCEAmaIg07K5FAgMBAAECgYEAnonoPP916MY1v4g2r2L3Ufk5\n"
			+ "axK7kR6geIREyCkkcGSwY4M5QLGNIR0Jy/uSi4pSM2Q7VajRkFZiG9YPBXHKO3Eg\n"
			+ "Ltefc/xUlyC3idqEpsxOV4AHb/FlrdiIEmwe/9LkGQnobl7nGrjJT35e3Sw8c1hc\n"
			+ "6nhv8VviWMPLIQy1MMUCQQDRogdCDIejHx1Y+OEnClu80aF6yjR9Eq08vRTNvtFy\n"
			+ "6ZuGHaNaeXuAHgyjbl+zrtXiVpJsh4aZVZ8BnRHmoxX3AkEAwoA8PPamUN+6TUqs\n"
			+ "F1wEkC+bgi464vYhVxPVfyagSdOIYqy7c9puxBBblxh0jQRquIxhDTfd5FvXc4Ie\n"
			+ "OeNeowJAS2s5pT+QxNT63/maN0t4ubPJnr2EqMLBZKq6A1N1UxxMgbHEBVbTYcJt\n"
			+ "1ZZuA90Qwf9XaohPmna9X/08ZXei/QJAX+wgSSyXT3FXDwFRp9+QvI9OEUC9d+tM\n"
			+ "/AXjF+czy9UQASIQ/Izwba9njDfaWyWfgE5zGrK/svx8YBH+2CvDIwJBAMCYQ8a7\n"
			+ "i2bGck5HGCNDFu1PWjfceKqZ6iCHSPY3qspEfR6NIWSRIlOSiajB8w8nJRma1j82\n"
			+ "qxt7s2M9BcfN920=\n"
			+ "-----END PRIVATE KEY-----\n";
	static final String PUBLIC_KEY =
			"-----BEGIN PUBLIC KEY-----\n"
			+ "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCfRcvXlCwgHeGoEJGy6QKtFg5T\n"
			+ "I+fbdzzJncvVF3kzCiO0LndmThekdopJne03BpB1kKnRj40B8z1xdpNGquaf97j7\n"
			+ "rV/8rtkdv/54lyxCSKtHufeXWuBdRMztkO3bkxIRsmHeNnbU8gDQ50hPSXYtYBcU\n"
			+ "mgzJSQhAJmiINOyuRQIDAQAB\n"
			+ "-----END PUBLIC KEY-----\n";

	private static final AtomicLong lastOrder = new AtomicLong(System.currentTimeMillis() / 1000);

	static void register(StubServer server) {
		server.route("https://pay.store.example/payment/alipay/get_order.php", form -> {
			JSONObject mobileInfo = new JSONObject(form.get("mobileinfo"));
			JSONObject answer = new JSONObject();
			if (mobileInfo.optString("money").isEmpty()) {
				return answer.put("status", "0").toString();
			}
			JSONObject channel = new JSONObject().put("alixPartner", "2088000000000001")
					.put("alixSeller", "seller@pay.store.example")
					.put("RSAPrivate", PRIVATE_KEY).put("RSAPublic", PUBLIC_KEY);
			return answer.put("status", "1").put("order_id", "AP" + lastOrder.incrementAndGet())
					.put("pay_channel_info", channel.toString()).toString();
		});
	}
}
