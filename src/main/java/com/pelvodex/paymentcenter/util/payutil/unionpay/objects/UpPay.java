/*
 * Bean with the same String getter/setter shape as SubmitOrder, serialized by XmlTool.objectToXml
 * under a root element named UpPay. Every non-null property becomes one child element holding its
 * text unchanged. A null property is left out completely rather than written as an empty element.
 * The two beans share their merchant, order, timeout, URL, signature and certificate properties.
 * UpPay has no respCode, and it adds application and backAction.
 */
package com.pelvodex.paymentcenter.util.payutil.unionpay.objects;

/**
 * 调用银联支付插件的报文
 */
public class UpPay {
	/**
	 * Has no counterpart in SubmitOrder. While it is null, objectToXml writes no element for it.
	 */
	private String application;
	private String merchantName;
	private String merchantId;
	private String merchantOrderTime;
	private String merchantOrderId;
	private String merchantOrderAmt;
	private String merchantOrderDesc;
	private String transTimeout;
	private String backEndUrl;
	private String sign;
	private String merchantPublicCert;
	/**
	 * Also absent from SubmitOrder, so it is only present in the XML if it is set on this object
	 * directly.
	 */
	private String backAction;

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantOrderTime() {
		return merchantOrderTime;
	}

	public void setMerchantOrderTime(String merchantOrderTime) {
		this.merchantOrderTime = merchantOrderTime;
	}

	public String getMerchantOrderId() {
		return merchantOrderId;
	}

	public void setMerchantOrderId(String merchantOrderId) {
		this.merchantOrderId = merchantOrderId;
	}

	public String getMerchantOrderAmt() {
		return merchantOrderAmt;
	}

	public void setMerchantOrderAmt(String merchantOrderAmt) {
		this.merchantOrderAmt = merchantOrderAmt;
	}

	public String getMerchantOrderDesc() {
		return merchantOrderDesc;
	}

	public void setMerchantOrderDesc(String merchantOrderDesc) {
		this.merchantOrderDesc = merchantOrderDesc;
	}

	public String getTransTimeout() {
		return transTimeout;
	}

	public void setTransTimeout(String transTimeout) {
		this.transTimeout = transTimeout;
	}

	public String getBackEndUrl() {
		return backEndUrl;
	}

	public void setBackEndUrl(String backEndUrl) {
		this.backEndUrl = backEndUrl;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getMerchantPublicCert() {
		return merchantPublicCert;
	}

	public void setMerchantPublicCert(String merchantPublicCert) {
		this.merchantPublicCert = merchantPublicCert;
	}

	public String getBackAction() {
		return backAction;
	}

	public void setBackAction(String backAction) {
		this.backAction = backAction;
	}
}
