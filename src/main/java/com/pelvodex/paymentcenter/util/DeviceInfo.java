/*
 * Collects device, network and app details and packs them into the JSON string sent with a
 * payment. buildPayParams calls getPid, getNetworkType2, getImei, getMacAddress, getOperator and
 * getInstalledPackageNames. It then reads shared state from PaymentConstants, such as the app key,
 * the SDK version and the current login user. The static loaders only hand channel tasks to
 * TaskExecutor and return at once, so the channel fields are filled in later on another thread.
 */
package com.pelvodex.paymentcenter.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

import org.json.JSONObject;

public class DeviceInfo {
	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static DeviceInfo instance = null;
	/**
	 * buildPayParams puts this in place of any null field, and getImei starts from it.
	 */
	private String emptyValue = "";
	/**
	 * Marker returned by several getters when a value cannot be read.
	 */
	private String errorState = "error";
	
	public static DeviceInfo getInstance() {
		if(instance == null) {
			instance = new DeviceInfo();
		}
		return instance;
	}
	
	/**
     *初始化时加载用户渠道数据
     *@param context          上下文
     */
	public static void loadChannel(Context context) {
		// Returns before the channel is loaded; PaymentConstants.MMY_CHANNEL keeps its previous
		// value until the task finishes.
		TaskExecutor.getInstance().execute(new ChannelLoadTask(context));
	}
	
	/**
     *初始化时加载广告渠道数据
     */
	public static void loadAdChannel(Context context) {
		// Works like loadChannel, but fills MMY_AD_CHANNEL.
		TaskExecutor.getInstance().execute(new AdChannelLoadTask());
	}
	
	private DeviceInfo() {
	}
	
	/**
	 * 获取pid
	 */
	public String getPid(Context p_oContext)
    {
		String a_sPid = "";
        if (p_oContext != null)
        {
            PackageManager localPackageManager = p_oContext.getPackageManager();
            try
            {
                // Without GET_META_DATA metaData is null and the lookup throws, leaving "".
                ApplicationInfo appInfo = localPackageManager.getApplicationInfo(p_oContext.getPackageName(), PackageManager.GET_META_DATA); //获取meta_data节点内容  
                if (appInfo != null)
                {
					a_sPid = String.valueOf(appInfo.metaData.get("MMY-PID"));
                }
            }
            catch (Exception e)
            {
                PayLogger.getInstance().logException("PaymentDevice", e);
            }
        }
        else
        {
        	PayLogger.getInstance().log("getUserIDXml--PleaseInitializeGEDeviceClass");
        }
        
        return a_sPid;
    }
	
	/**
	 * Returns the JSON object as a string, or the literal "jsonerror" if anything throws,
	 * including a failed package lookup. Every null string field becomes "", paystatus is always
	 * "success", and xmlstr is added only when the pay type equals MMY_PAY_TYPE_PAYEOC ("5").
	 */
	public String buildPayParams(Context p_oContext, String p_sOrderId, String p_sPayType,String p_sProductName, String p_Money, String p_sProDesc, String p_sXmlStr)
    {
        JSONObject obj = new JSONObject();
        try
        {
            PackageInfo packageInfo = p_oContext.getPackageManager().getPackageInfo(p_oContext.getPackageName(), 0);
            
			String appName = packageInfo.applicationInfo.loadLabel(p_oContext.getPackageManager()).toString();
			String packageName = packageInfo.packageName;
			String versionName = packageInfo.versionName;
			int versionCode = packageInfo.versionCode;
            
            String l_sChannelId = getPid(p_oContext);
            String l_sNettype = getNetworkType2(p_oContext);
            String l_sPhoneimei = getImei(p_oContext);
            String l_sMac = getMacAddress(p_oContext);
            String l_sPhoneos = Build.VERSION.SDK;
            String l_sPhoneoperator = getOperator(p_oContext);
            String l_sPhonemodels = Build.MODEL;
            String l_sPackagelist = getInstalledPackageNames(p_oContext);
            // Stays "" unless a user is logged in with a non-blank xuid; an xuid of "  " still
            // sends "".
            String l_sXuid = "";
			
			if (PaymentConstants.NOW_LOGIN_USER != null && PaymentConstants.NOW_LOGIN_USER.getXuid() != null && PaymentConstants.NOW_LOGIN_USER.getXuid().trim().length() > 0)
			{
				l_sXuid = PaymentConstants.NOW_LOGIN_USER.getXuid();
			}
            
            // Logs the app key and the pid together on each call.
            PayLogger.getInstance().log(PaymentConstants.MMY_APPKEY + "\t" + l_sChannelId);
            
            obj.put("channelId", l_sChannelId == null ? emptyValue : l_sChannelId);
            obj.put("productName", p_sProductName == null ? emptyValue : p_sProductName);
            obj.put("productDesc", p_sProDesc == null ? emptyValue : p_sProDesc);
            obj.put("nettype", l_sNettype == null ? emptyValue : l_sNettype);
            obj.put("appname", appName == null ? emptyValue : appName);
            obj.put("packagename", packageName == null ? emptyValue : packageName);
            obj.put("versionname", versionName == null ? emptyValue : versionName);
            // versionCode is an int, so this only turns -1 into ""; any other code is stored as a
            // number.
            obj.put("versioncode", versionCode == -1 ? emptyValue : versionCode);
            obj.put("imei", l_sPhoneimei == null ? emptyValue : l_sPhoneimei);
            obj.put("mac", l_sMac == null ? emptyValue : l_sMac);
            obj.put("os", l_sPhoneos == null ? emptyValue : l_sPhoneos);
            obj.put("operator", l_sPhoneoperator == null ? emptyValue : l_sPhoneoperator);
            obj.put("phonemodels", l_sPhonemodels == null ? emptyValue : l_sPhonemodels);
            obj.put("packagelist", l_sPackagelist == null ? emptyValue : l_sPackagelist);
            obj.put("sdkversion", PaymentConstants.SDK_VERSIONNAME == null ? emptyValue : PaymentConstants.SDK_VERSIONNAME);
            obj.put("appkey", PaymentConstants.MMY_APPKEY == null ? emptyValue : PaymentConstants.MMY_APPKEY);
            obj.put("paystatus", PaymentConstants.STATE_SUCCESS);
            obj.put("orderid", p_sOrderId == null ? emptyValue : p_sOrderId);
            obj.put("paytype", p_sPayType == null ? emptyValue : p_sPayType);
            obj.put("money", p_Money == null ? emptyValue : p_Money);
            obj.put("xuid", l_sXuid);
            
            if (p_sPayType != null && p_sPayType.equals(PaymentConstants.MMY_PAY_TYPE_PAYEOC))
            {
            	obj.put("xmlstr", p_sXmlStr);
            }
        }
        catch (Exception ex)
        {
        	PayLogger.getInstance().logException("PaymentDevice", ex);
            return "jsonerror";
        }

        return obj.toString();
    }
	
	/**
	 * Maps the subscriber id prefix to a fixed operator name. A missing or empty id gives the text
	 * "NULL", and an unmatched prefix gives null, which buildPayParams sends as "".
	 */
	public String getOperator(Context p_oContext) {
        TelephonyManager telephonyManager = (TelephonyManager)p_oContext.getSystemService(Context.TELEPHONY_SERVICE);
        String subscriberId = telephonyManager.getSubscriberId();
        String str = null;
        if(subscriberId == null || subscriberId.length() < 1) {
            str = "NULL";
        } else if(subscriberId.startsWith("46000") || subscriberId.startsWith("46002")) {
            str = "\u4E2D\u56FD\u79FB\u52A8";
        } else if(subscriberId.startsWith("46001")) {
            str = "\u4E2D\u56FD\u8054\u901A";
        } else if(subscriberId.startsWith("46003")) {
            str = "\u4E2D\u56FD\u7535\u4FE1";
        }
        return str;
    }

    /**
     * Returns "WIFI", a cellular label or code, or "error" when there is no active network or it
     * is neither Wi-Fi nor mobile; the result is also logged.
     */
    public String getNetworkType2(Context p_oContext) {
        String a_sType = errorState;
        
        ConnectivityManager connectivity = (ConnectivityManager)p_oContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        NetworkInfo activenetWorkInfo = connectivity.getActiveNetworkInfo();
        if (activenetWorkInfo != null) {
            if (activenetWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            	a_sType = "WIFI";
            }
            else if (activenetWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // The named cases test TelephonyManager's network type, not the NetworkInfo value
                // used by the default branch.
                int subType = ((TelephonyManager)p_oContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
                switch (subType) {
                    // Other mobile types send the raw NetworkInfo subtype number, for example "13".
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    	a_sType = "SIM-GPRS";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    	a_sType = "SIM-EDGE";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    	a_sType = "USIM-WCDMA";
                        break;
                    default:
                    	a_sType = String.valueOf(activenetWorkInfo.getSubtype());
                }
            }
        }
        
        PayLogger.getInstance().log("netType=" + a_sType);
        return a_sType;
    }
    
    /**
     * 获取imei
     */
    public String getImei(Context p_oContext) {
    	String a_sPhoneId = emptyValue;
		if (p_oContext != null) {
			TelephonyManager telephonyManager = (TelephonyManager) p_oContext
					.getSystemService(Context.TELEPHONY_SERVICE);

			// getDeviceId is called again for each test, so the id can be read up to four times.
			if (telephonyManager.getDeviceId() == null) {
				a_sPhoneId = errorState;
			} else if (telephonyManager.getDeviceId().length() == 0) {
				a_sPhoneId = errorState;
			} else if (telephonyManager.getDeviceId().toLowerCase().equals(
					"000000000000000")) {
				a_sPhoneId = errorState;
			} else {
				a_sPhoneId = telephonyManager.getDeviceId();
			}
		} else {
			Log.e("getIMEI", "PleaseInitializeGEDeviceClass");
			a_sPhoneId = errorState;
		}

		return a_sPhoneId;
    }
    
    /**
     * Joins the package names of non-system apps with a comma after each, for example "a.b,c.d,",
     * or returns "" when none qualify.
     */
    public String getInstalledPackageNames(Context p_oContext) {
		List<PackageInfo> packages = p_oContext.getPackageManager()
				.getInstalledPackages(0);
		PackageInfo packageInfo = null;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < packages.size(); i++) {
			packageInfo = packages.get(i);
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
            {
				sb.append(packageInfo.packageName).append(",");
            }
		}
		return sb.toString();
	}
    
    /**
     * Returns the Wi-Fi MAC address, or "error" for a null context or a null or empty address.
     */
    public String getMacAddress(Context p_oContext) {
    	String a_sMacId = errorState;
		if (p_oContext != null) {
			WifiManager wifi = (WifiManager) p_oContext
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();

			if (info.getMacAddress() == null) {
				a_sMacId = errorState;
			} else if (info.getMacAddress().length() == 0) {
				a_sMacId = errorState;
			} else {
				a_sMacId = info.getMacAddress();
			}
		}
		return a_sMacId;
	}
    
    /**
     * 获取版本号 getVersionCode
     */
    public String getVersionCode(Context p_oContext) {
        // Returns versionCode as text, for example "14", or "error" if the package lookup fails.
        String a_sVersionCode = errorState;
        try {
            PackageInfo packageInfo = p_oContext.getPackageManager().getPackageInfo(p_oContext.getPackageName(), 0);
            a_sVersionCode = String.valueOf(packageInfo.versionCode);
        } catch (Exception e) {
            PayLogger.getInstance().logException("PaymentDevice", e);
        }
        return a_sVersionCode;
    }
}
