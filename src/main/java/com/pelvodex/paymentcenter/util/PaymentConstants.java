/*
 * Holds global settings and constants in static fields. The loader tasks write the channel fields
 * from background threads. buildPayParams reads the app key, SDK version, login user and pay-type
 * codes, and other code reads the flags and names. The non-final fields are plain mutable statics
 * that any class in the program can overwrite.
 */
package com.pelvodex.paymentcenter.util;

import java.util.ArrayList;
import java.util.List;

import com.pelvodex.paymentcenter.entity.LoginUser;

/**
 *  支付常量
 */
public class PaymentConstants {
	
	public static boolean MMY_TESTMODE = true;//默认是测试模式
 
	public static boolean MMY_ISPAY = false;
	
	public static boolean MMY_IS_UCENTER_PAY = false;
	
	public static String USER_TYPE = "";
	
	public static final String USER_TYPE_NORMAL = "normal";
	public static final String USER_TYPE_AUTO = "auto";
	
	/**
	 * Sent as the sdkversion field by buildPayParams.
	 */
	public static String SDK_VERSIONNAME = "2.1.5";
	public static String SDK_VERSIONCODE = "14";
	
	/**
	 * Sent as appkey, as "" until something sets it.
	 */
	public static String MMY_APPKEY = "";
	
	public static String MMY_APP_NAME = "";
	
	/**
	 * 渠道号
	 */
	public static String MMY_CHANNEL = "";
	/**
	 * Written by AdChannelLoadTask: "" until a file is decoded, null after a failure.
	 */
	public static String MMY_AD_CHANNEL = "";

	/**
	 * 后台配置是否显示找回密码功能
	 */
	public static boolean MMY_FIND_PASSWORD_IS_CAN_USE = false;

	/**
	 * 后台配置是否显示帐号注销原因功能
	 */
	public static boolean MMY_ACCOUNT_CANCEL_PAY_REASON_IS_CAN_USE = false;
	
	/***
	 * 支付宝合作身份者ID(ali)
	 */
	public static String alixPartner = "";
	
	/**
	 * 收款支付宝账号(ali)
	 */
	public static String alixSeller = "";
	
	/**
	 * 商户私钥(ali)
	 */
	public static String RSAPrivate = "";
	
	/**
	 * 支付宝公钥(ali)
	 */
	public static String RSAPublic = "";
	
	/**
	 * 可用支付方式的集合
	 */
	public static List ENABLE_CHANNEL_ID = new ArrayList();
	
	/**
	 * 当前登陆用户
	 */
	public static LoginUser NOW_LOGIN_USER = new LoginUser();
	
	public static final String LOGIN_STATE = "login_state";
	public static final String USER_LOGIN = "loginin";
	public static final String USER_LOGINOUT = "loginout";
	
	/**
	 * Put as paystatus in every JSON object built by buildPayParams.
	 */
	public static final String STATE_SUCCESS = "success";
	public static final String STATE_FAILED = "failed";
	
	public static final String LOGINOUT_SUCCESS = "success";
	public static final String LOGINOUT_FAILED = "failed";
	
	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";
	
	public static final int SHOW_LOGIN_BY_PELVODEX = 0;
	public static final int SHOW_LOGIN_BY_DEVELOPER = 1;
	
	
	public static int MMY_USERCENTER_SKIN_INDEX = 0;
	/**
	 * Pay-type codes are the strings "0" to "5"; only "5" makes buildPayParams add xmlstr.
	 */
	public static final String MMY_PAY_TYPE_ALIX = "0";
	public static final String MMY_PAY_TYPE_EPAY = "1";
	public static final String MMY_PAY_TYPE_WPAY = "2";
	public static final String MMY_PAY_TYPE_MO9 = "3";
	public static final String MMY_PAY_TYPE_19PAY = "4";
	public static final String MMY_PAY_TYPE_PAYEOC = "5";
	
	public static final String MMY_PAY_NAME_19PAY = "充值卡";
	public static final String MMY_PAY_NAME_ALIX = "支付宝";
	public static final String MMY_PAY_NAME_PAYEOC = "银联支付";
	
	/**
	 * Starts as "-1", which matches none of the pay-type codes above.
	 */
	public static String MMY_PAY_TYPE = "-1";
}
