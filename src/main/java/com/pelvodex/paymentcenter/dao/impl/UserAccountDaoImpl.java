/*
 * Sends user-account requests to a remote endpoint through HttpRequester: automatic registration,
 * name check, profile update, login, logout and registration. Each method pairs a parameter-name
 * array with a value array by position. It adds device fields captured once in the constructor,
 * the app key and a channel id read from DeviceInfo.getPid on each call. The server's response
 * string is returned unchanged; any exception is logged and the method returns null. The Context
 * is static and replaced on every getInstance call, so getPid always uses the latest caller's
 * context.
 */
package com.pelvodex.paymentcenter.dao.impl;

import android.content.Context;

import com.pelvodex.paymentcenter.dao.dao.IUserAccountDao;
import com.pelvodex.paymentcenter.util.DeviceInfo;
import com.pelvodex.paymentcenter.util.HttpRequester;
import com.pelvodex.paymentcenter.util.PayLogger;
import com.pelvodex.paymentcenter.util.PaymentConstants;

/** 用于同服务器进行交互的类 */
public class UserAccountDaoImpl implements IUserAccountDao {
	private static UserAccountDaoImpl instance = null;
	private static Context context = null;
	/**
	 * The device fields below are read once, from the context passed on the first getInstance
	 * call, and are not refreshed afterwards.
	 */
	private DeviceInfo deviceInfo = null;
	private String imei = "";
	private String wifiMac = "";
	private String versionCode = "";
	private HttpRequester httpUtil = null;
	/**
	 * Runs only once, because getInstance builds the instance only while it is null.
	 */
	private UserAccountDaoImpl(Context context) {
		deviceInfo = DeviceInfo.getInstance();
		imei = deviceInfo.getImei(context);
		wifiMac = deviceInfo.getMacAddress(context);
		versionCode = deviceInfo.getVersionCode(context);
		httpUtil = HttpRequester.getInstance();
	}
	public static UserAccountDaoImpl getInstance(Context context) {
		UserAccountDaoImpl.context = context;
		if (instance == null) {
			instance = new UserAccountDaoImpl(context);
		}
		return instance;
	}
	@Override
	public String autoRegist() {
		String f = null;
		try {
			// The keys and values arrays must keep the same length and order, here 8 each, because
			// the request pairs them by index; "a" names the server operation.
			String[] keys = new String[] { "a", "ximei", "xwifimac", "xversioncode", "token", "xequipment", "xappkey", "channelId" };
			String[] values = new String[] { "randreg", imei, wifiMac, versionCode, "", "", PaymentConstants.MMY_APPKEY,deviceInfo.getPid(context)};
			f = httpUtil.request(context, "https://pay-center.example/user/index.php", keys, values, 0);
		} catch (Exception e) {
			PayLogger.getInstance().logException("UserAccountDaoImpl", e);

		}
		return f;
	}
	@Override
	public String checkUserName(String mUserNamer) {
		String f = null;
		try {
			String[] keys = new String[] { "a", "xname", "xpn", "ximei", "xwifimac", "xversioncode", "token", "xappkey", "channelId" };
			// The requested name travels as "xname", and "xpn" carries PaymentConstants.USER_TYPE.
			String[] values = new String[] { "checkup", mUserNamer, PaymentConstants.USER_TYPE, imei, wifiMac, versionCode, "", PaymentConstants.MMY_APPKEY,deviceInfo.getPid(context)};
			f = httpUtil.request(context, "https://pay-center.example/user/index.php", keys, values, 0);
		} catch (Exception e) {
			PayLogger.getInstance().logException("UserAccountDaoImpl", e);

		}
		return f;
	}
	@Override
	public String completeUserInfo(String userName, String newName, String oldPwd, String newPwd, String email) {
		String f = null;
		try {
			// The 14 keys match the 14 values one to one: userName is sent as "xuid", newName as
			// "xname", oldPwd as "xoldpass", newPwd as "xpass" and email as "xphone".
			String[] keys = new String[] { "a", "xuid", "xname", "xoldpass", "xpass", "xphone", "ximei", "xpn", "xwifimac", "xversioncode", "token", "xequipment", "xappkey", "channelId" };
			String[] values = new String[] { "manage", userName, newName, oldPwd, newPwd, email, imei, PaymentConstants.USER_TYPE, wifiMac, versionCode, "", "", PaymentConstants.MMY_APPKEY,deviceInfo.getPid(context)};
			f = httpUtil.request(context, "https://pay-center.example/user/index.php?m=Person", keys, values, 0);
		} catch (Exception e) {
			PayLogger.getInstance().logException("UserAccountDaoImpl", e);

		}
		return f;
	}

	// 非现实业务
	@Override
	public boolean findUser(String userId, String sid) {
		// Always returns false without sending any request.
		return false;
	}
	@Override
	public String login(String userName, String passWord) {
		String f = null;
		try {
			String[] keys = new String[] { "a", "xname", "xpass", "ximei", "xpn", "xwifimac", "xversioncode", "token", "xequipment", "xappkey", "channelId" };
			// The 11 values line up with the 11 keys; the password goes under "xpass" and
			// USER_TYPE under "xpn", in fifth place.
			String[] values = new String[] { "login", userName, passWord, imei, PaymentConstants.USER_TYPE, wifiMac, versionCode, "", "", PaymentConstants.MMY_APPKEY,deviceInfo.getPid(context)};
			f = httpUtil.request(context, "https://pay-center.example/user/index.php", keys, values, 0);
		} catch (Exception e) {
			PayLogger.getInstance().logException("UserAccountDaoImpl", e);

		}
		return f;
	}
	@Override
	public String loginOut(String userName) {
		String f = null;
		try {
			String[] keys = new String[] { "a", "xsession", "ximei", "xwifimac", "xversioncode", "token", "xappkey", "channelId" };
			// The userName argument is sent under the "xsession" key, not "xname".
			String[] values = new String[] { "loginout", userName, imei, wifiMac, versionCode, "", PaymentConstants.MMY_APPKEY,deviceInfo.getPid(context)};
			f = httpUtil.request(context, "https://pay-center.example/user/index.php", keys, values, 0);
		} catch (Exception e) {
			PayLogger.getInstance().logException("UserAccountDaoImpl", e);

		}
		return f;
	}
	@Override
	public String regist(String userName, String passWord, String email) {
		String f = null;
		try {
			String[] keys = new String[] { "a", "xname", "xpass", "xphone", "xpn", "ximei", "xwifimac", "xversioncode", "token", "xequipment", "xappkey", "channelId" };
			// The email argument is sent under the "xphone" key; the 12 keys and 12 values stay
			// aligned by position.
			String[] values = new String[] { "reg", userName, passWord, email, PaymentConstants.USER_TYPE, imei, wifiMac, versionCode, "", "", PaymentConstants.MMY_APPKEY,deviceInfo.getPid(context) };
			f = httpUtil.request(context, "https://pay-center.example/user/index.php", keys, values, 0);
		} catch (Exception e) {
			PayLogger.getInstance().logException("UserAccountDaoImpl", e);

		}
		return f;
	}
}
