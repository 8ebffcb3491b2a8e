/*
 * Builds the payment gateway URL for one order. It fills a parameter map from the product, price,
 * order id and caller-supplied values, adds a sign computed by c.a from that map and securit, then
 * URL-encodes every pair into the query string.
 */
package com.pelvodex.paymentcenter.util.payutil.mo9;

import android.content.Context;

import com.mokredit.payment.c;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.PayLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 渠道类
 */
public class PayMo9 {
	
	public String loadPaymentURLFromYourServer(String productName,String price,String orderId,String runTimeInfo,String partner,String securit,Context context){
		Map<String, String> map = new HashMap<String, String>();
		map.put("pay_to_email",runTimeInfo);
		map.put("app_id", partner);
		map.put("version", "2.1");
		map.put("notify_url", "http://pay.example/payment/mo9pay/notify_url.php");
		map.put("invoice", orderId);
		map.put("payer_id", orderId);
		map.put("lc", "CN");
		map.put("amount", price);
		map.put("currency", "CNY");
		map.put("item_name", productName);
		map.put("extra_param", PaymentConstants.MMY_APPKEY);
		// sign is put after c.a runs, so it is not among the entries passed to it.
		String sign = c.a(map,securit);
		map.put("sign", sign);
		StringBuffer sBuffer = new StringBuffer();

		// HashMap iteration order is unspecified, so parameter order in the URL can vary; each
		// pair is appended as &key=value.
		for (String key : map.keySet()) {
			String value = "";
			try {
				value = URLEncoder.encode(map.get(key), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new IllegalArgumentException("封装支付请求URL失败.\t", e);
			}
			sBuffer.append("&" + key + "=" + value);
		}
		
		PayLogger.getInstance().log("<><><>"+sBuffer.toString());
		
		String url = "https://www.mo9.com.cn/gateway/mobile.shtml?m=mobile";
		return url+"&"+sBuffer;
	}
}
