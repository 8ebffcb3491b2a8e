/*
 * Holds the base directory for user files on external storage, computed once when the class loads.
 */
package com.pelvodex.paymentcenter.dao.util;

import android.os.Environment;

public class StorageConfig {
	/** 用户文件在SD卡上的目录，调用者在后面加上包名 */
	public static String basePath = Environment.getExternalStorageDirectory() + "/paymentcenter/";
}
