/*
 * Background task that reads the ad channel from a fixed file on external storage, decodes it with
 * ChannelCodec and stores it in PaymentConstants.MMY_AD_CHANNEL. If the file is missing, the field
 * keeps its earlier value; any failure logs the error and sets the field to null.
 */
package com.pelvodex.paymentcenter.util;

import android.os.Environment;

import com.pelvodex.paymentcenter.dao.util.ChannelCodec;

import java.io.File;

class AdChannelLoadTask implements Runnable {

	/**
	 * 加载广告渠道信息任务
	 */
	AdChannelLoadTask() {
	}

	@Override
	public void run() {
		try {
			/* 
			 * sd卡中数据 /system/android/ad/ad.dat
			 */
			String filepath = Environment.getExternalStorageDirectory().toString()
					+ "/system/android/ad/ad.dat";
			File mtFile = new File(filepath);
			if(mtFile.exists()) {
				// The bytes become a String in the platform default charset before decoding.
				byte[] filecon = FileUtil.getInstance().readBytes(mtFile);
				/*
				 * 解码数据
				 */
				PaymentConstants.MMY_AD_CHANNEL = new String(filecon);
				PaymentConstants.MMY_AD_CHANNEL = ChannelCodec
						.getInstance().convert(PaymentConstants.MMY_AD_CHANNEL);
			}
		} catch (Exception e) {
			PaymentConstants.MMY_AD_CHANNEL = null;
			PayLogger.getInstance().logException("PaymentDevice", e);
		}
	}
}
