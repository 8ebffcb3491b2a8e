/*
 * Builds a keyed MD5 check string of 32 lowercase hex characters.
 */
package com.pelvodex.paymentcenter.util.payutil.pay19;

import java.security.MessageDigest;

/**
 * 19pay验证串：MD5(原文+密钥)，小写十六进制
 */
public class KeyedDigestMD5 {

	public static String getKeyedDigest(String text, String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest((text + key).getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			// The mask gives a value from 0 to 255, so each of the 16 bytes becomes exactly two
			// digits.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
