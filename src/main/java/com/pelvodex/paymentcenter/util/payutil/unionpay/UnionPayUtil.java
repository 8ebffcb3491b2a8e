/*
 * Provides one lazily created shared instance whose only job is formatting the current time as an
 * order time.
 */
package com.pelvodex.paymentcenter.util.payutil.unionpay;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 银联支付工具
 */
public class UnionPayUtil {
	private static UnionPayUtil instance = null;

	private UnionPayUtil() {
	}

	public static UnionPayUtil getInstance() {
		if (instance == null) {
			instance = new UnionPayUtil();
		}
		return instance;
	}

	/** 订单时间，格式 yyyyMMddHHmmss */
	public String createOrderTime() {
		// A new SimpleDateFormat is built on every call because that class is not thread-safe. The
		// result is always 14 digits in the default time zone.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}
}
