/*
 * Signs text with a Base64 PKCS#8 private key and checks signatures with a Base64 X.509 public
 * key. Both use SHA1withRSA over the text's UTF-8 bytes.
 */
package com.pelvodex.paymentcenter.util.payutil.alix;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA 签名 / 验签（SHA1withRSA，密钥为 Base64 文本）
 */
public class Rsa {
	private static final String ALGORITHM = "SHA1withRSA";

	/**
	 * 用 PKCS#8 私钥签名，失败返回 null
	 */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			Signature signature = Signature.getInstance(ALGORITHM);
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(spec));
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the signature on a single line, so it can be placed inside a request
			// string.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 用 X.509 公钥验签
	 */
	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT));
			Signature signature = Signature.getInstance(ALGORITHM);
			signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(spec));
			signature.update(content.getBytes("UTF-8"));
			// The signature text is decoded from Base64 before verifying.
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
