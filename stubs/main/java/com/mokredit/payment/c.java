/*
 * Hashes the sorted key=value pairs, joined by & with the secret appended unseparated, to
 * lowercase MD5 hex.
 */
package com.mokredit.payment;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Mo9 payment library's signing class (outside code): signs the request
 * parameters with the merchant secret as MD5 hex over "k1=v1&k2=v2..." (keys sorted) followed
 * by the secret.
 */
public class c {
	public static String a(Map<String, String> params, String secret) {
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);
		StringBuilder text = new StringBuilder();
		for (String key : keys) {
			if (text.length() > 0) {
				text.append('&');
			}
			text.append(key).append('=').append(params.get(key));
		}
		text.append(secret);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
