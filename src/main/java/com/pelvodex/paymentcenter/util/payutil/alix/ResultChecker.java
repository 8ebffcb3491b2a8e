/*
 * Takes apart the result reply and checks its RSA signature against the configured public key,
 * returning one of three codes.
 */
package com.pelvodex.paymentcenter.util.payutil.alix;

import com.pelvodex.paymentcenter.util.PaymentConstants;

/**
 * 安全支付返回结果验签
 */
public class ResultChecker {
	public static final int RESULT_NOT_SIGNED = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	String mContent;

	public ResultChecker(String content) {
		this.mContent = content;
	}

	/**
	 * result={...&sign_type="RSA"&sign="..."}：验 sign_type 之前的部分
	 */
	public int checkSign() {
		// Example: for result={a="1"&sign_type="RSA"&sign="xyz"}, result is
		// a="1"&sign_type="RSA"&sign="xyz", signContent is a="1" and sign is xyz.
		int start = mContent.indexOf("result={") + "result={".length();
		String result = mContent.substring(start, mContent.lastIndexOf("}"));
		int signTypeStart = result.indexOf("&sign_type=");
		// A reply without a sign_type field counts as unsigned, and no check runs.
		if (signTypeStart < 0) {
			return RESULT_NOT_SIGNED;
		}
		String signContent = result.substring(0, signTypeStart);
		int signStart = result.indexOf("sign=\"", signTypeStart) + "sign=\"".length();
		String sign = result.substring(signStart, result.lastIndexOf("\""));
		if (Rsa.doCheck(signContent, sign, PaymentConstants.RSAPublic)) {
			return RESULT_CHECK_SIGN_SUCCEED;
		}
		return RESULT_CHECK_SIGN_FAILED;
	}
}
