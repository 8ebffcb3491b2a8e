/*
 * Encrypts one field for the card payment request and returns it as a single Base64 line.
 */
package com.pelvodex.paymentcenter.util.payutil.pay19;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 19pay卡号、密码加密：AES/ECB/PKCS5Padding，密钥取商户密钥UTF-8字节（补零或截取到16字节），输出Base64
 */
public class CipherUtil {

	public static String encryptData(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// Arrays.copyOf pads with zero bytes or truncates. A 10-byte key gets 6 zeros and a
		// 20-byte key loses its last 4, which always gives a 128-bit AES key.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 16), "AES"));
		return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
