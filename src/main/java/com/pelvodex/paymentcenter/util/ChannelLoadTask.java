/*
 * Background task that sets PaymentConstants.MMY_CHANNEL. It first looks for one particular market
 * package among the installed non-system apps and reads its PELVODEX_CHANNELCODE meta-data. If
 * that leaves the channel null or blank, it reads and decodes a fixed file on external storage.
 * Any exception is logged and sets the channel to null, even if an earlier step had already set
 * it.
 */
package com.pelvodex.paymentcenter.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.pelvodex.paymentcenter.dao.util.ChannelCodec;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ChannelLoadTask implements Runnable {
	/**
	 * Kept so that run can query the package manager on the executor thread.
	 */
	private final Context appContext;

	/**
	 * 加载渠道信息任务
	 */
	ChannelLoadTask(Context appContext) {
		this.appContext = appContext;
	}

	@Override
	public void run() {
		try {
			PackageManager pm = appContext.getPackageManager();
			ChannelCodec codec = ChannelCodec.getInstance();
			List<PackageInfo> packs = appContext.getPackageManager()
					.getInstalledPackages(0);
			List<String> installAppPackageNameList = new ArrayList<String>();
			PackageInfo packageInfo = null;
			if (packs != null) {
				for (int i = 0; i < packs.size(); i++) {
					packageInfo = packs.get(i);
					// Apps with FLAG_SYSTEM are skipped, so a system-installed copy of the market
					// package is never checked.
					if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
						installAppPackageNameList.add(packageInfo.packageName);
					}
				}
			}
			int size = installAppPackageNameList.size();
			for (int i = 0; i < size; i++) {
				// The loop does not stop on a match. A missing PELVODEX_CHANNELCODE gives null,
				// which leads to the file fallback below.
				if (installAppPackageNameList.get(i).equals("com.pelvodex.market.ui")) {
					PaymentConstants.MMY_CHANNEL = pm
							.getPackageInfo("com.pelvodex.market.ui",
									PackageManager.GET_META_DATA).applicationInfo.metaData
							.getString("PELVODEX_CHANNELCODE");
				}
			}
			// A blank value such as "  " also counts as missing, and so does the initial "" from
			// PaymentConstants.
			if ((PaymentConstants.MMY_CHANNEL == null)
					|| PaymentConstants.MMY_CHANNEL.trim().length() <= 0) {
				/*
				 * sd卡中数据 /system/android/mt/my.dat
				 */
				String filepath = Environment.getExternalStorageDirectory()
						.toString() + "/system/android/mt/my.dat";
				File mtFile = new File(filepath);
				// If the file is absent, the channel keeps whatever the lookup above left, which
				// may be null or blank.
				if (mtFile.exists()) {
					byte[] filecon = FileUtil.getInstance().readBytes(mtFile);
					// 解码数据
						PaymentConstants.MMY_CHANNEL = new String(filecon);
						PaymentConstants.MMY_CHANNEL = codec
								.convert(PaymentConstants.MMY_CHANNEL);
				} 
			}
		} catch (Exception e) {
			PayLogger.getInstance().logException("PaymentDevice", e);
			PaymentConstants.MMY_CHANNEL = null;
		}
	}
}
