/*
 * Strips the PEM marker lines and all whitespace from key text, leaving the bare Base64 body on
 * one line.
 */
package com.pelvodex.paymentcenter.util.payutil.alix;

/**
 * 服务器下发的密钥文本（PEM 多行）转为一行 Base64
 */
public class PartnerUtil {
	public static String getLongPartnerInfo(String keyText) {
		return keyText.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
	}
}
