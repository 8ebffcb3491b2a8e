/*
 * Decodes Base64 channel text back to a UTF-8 string through a lazily created single instance.
 */
package com.pelvodex.paymentcenter.dao.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 渠道文件(my.dat / ad.dat)中的渠道号以Base64文本保存，此类负责解码
 */
public class ChannelCodec {
	private static ChannelCodec instance = null;

	private ChannelCodec() {
	}

	public static ChannelCodec getInstance() {
		if (instance == null) {
			instance = new ChannelCodec();
		}
		return instance;
	}

	/**
	 * 解码渠道文件内容，返回渠道号
	 */
	public String convert(String encoded) throws UnsupportedEncodingException {
		// Malformed Base64 makes decode throw IllegalArgumentException. UTF-8 is always supported
		// in Java, so the declared exception does not occur in practice.
		return new String(Base64.decode(encoded, Base64.DEFAULT), "UTF-8");
	}
}
