/*
 * Stores LoginUser records on mounted external storage, one file per user, inside a directory
 * built from StorageConfig.basePath plus the package name. UserFileStore does the actual reading
 * and writing of each file. Every method first creates the directory if it is missing, then works
 * on the ".userdata" files inside it. The static Context supplies the package name and is replaced
 * on every getInstance call, so the latest caller's context decides the path. Exceptions are
 * caught and logged, and the method then returns false or null instead of throwing.
 */
package com.pelvodex.paymentcenter.dao.impl;

import android.content.Context;
import android.os.Environment;

import com.pelvodex.paymentcenter.dao.dao.IUserDao;
import com.pelvodex.paymentcenter.dao.util.StorageConfig;
import com.pelvodex.paymentcenter.dao.util.UserFileStore;
import com.pelvodex.paymentcenter.entity.LoginUser;
import com.pelvodex.paymentcenter.util.PayLogger;
import com.pelvodex.paymentcenter.util.PaymentUserInfoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SdcardUserDao implements IUserDao {
	private static SdcardUserDao instance = null;
	/**
	 * Shared by all methods to build the storage directory path and to obtain UserFileStore.
	 */
	private static Context context = null;
	private SdcardUserDao() {
	}
	/**
	 * Creates the single instance on the first call; later calls only swap in the new context and
	 * return the existing instance.
	 */
	public static SdcardUserDao getInstance(Context context) {
		SdcardUserDao.context = context;
		if (instance == null) {
			instance = new SdcardUserDao();
		}
		return instance;
	}
	@Override
	public boolean addUser(List list) {
		boolean success = false;
		// Only MEDIA_MOUNTED counts, so storage that is removed or mounted read-only makes the
		// method return false without touching any file.
		boolean has_sdcard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (!has_sdcard) {
			return success;
		}
		try {
			int size = list.size();
			if (null == list || size <= 0) {
				return success;
			}
			for (int i = 0; i < size; i++) {
				// The directory path is rebuilt on each pass, so every user in the list goes to
				// the same directory.
				File _file = new File(StorageConfig.basePath + context.getPackageName());
				if (!(_file.exists() && _file.isDirectory())) {
					_file.mkdirs();
				}
				if (_file.exists() && _file.isDirectory()) {
					if (null == list.get(i)) {
						continue;
					}
					LoginUser user = (LoginUser) list.get(i);
					// each user is stored in its own file named after the user
					File file = new File(_file.getAbsoluteFile() + "/" + user.getName() + ".userdata");
					if (!(file.exists() && file.isFile())) {
						file.createNewFile();
					}
					if (file.exists() && file.isFile()) {
						UserFileStore.getInstance(context).writeUser(file.getAbsolutePath(), user);
					}
				}
			}
			// Success is reported once the loop ends without an exception; skipped null entries do
			// not change it.
			success = true;
		} catch (Exception e) {
			PayLogger.getInstance().logException("DataManageSdcardImpl", e);
		}
		return success;
	}
	@Override
	public boolean deleteAllUser() {
		boolean success = false;
		try {
			File _file = new File(StorageConfig.basePath + context.getPackageName());
			if (!(_file.exists() && _file.isDirectory())) {
				_file.mkdirs();
			}
			if (_file.exists() && _file.isDirectory()) {
				File[] files = _file.listFiles();
				// An empty directory gives false. With files present, the result stays true only
				// while every delete succeeds; for example, three files with one failed delete
				// gives false.
				success = files.length > 0;
				for (File temp_file : files) {
					if (!(temp_file.exists() && temp_file.isFile())) {
						temp_file.createNewFile();
					}
					if (temp_file.exists() && temp_file.isFile()) {
						success &= temp_file.delete();
					}
				}
			}
		} catch (Exception e) {
			PayLogger.getInstance().logException("DataManageSdcardImpl", e);

		}
		return success;
	}
	@Override
	public boolean deleteUser(LoginUser user) {
		boolean success = false;
		try {
			File _file = new File(StorageConfig.basePath + context.getPackageName());
			if (!(_file.exists() && _file.isDirectory())) {
				_file.mkdirs();
			}
			if (_file.exists() && _file.isDirectory()) {
				File file = new File(_file.getAbsoluteFile() + "/" + user.getName() + ".userdata");
				if (!(file.exists() && file.isFile())) {
					file.createNewFile();
				}
				if (file.exists() && file.isFile()) {
					file.delete();
					success = true;
				}
			}
		} catch (Exception e) {
			PayLogger.getInstance().logException("DataManageSdcardImpl", e);

		}
		return success;
	}
	@Override
	public List queryAllUser() {
		PayLogger.getInstance().log("sdcard 寻找");
		List list = null;
		// Returns null, rather than an empty list, when storage is not mounted, so callers can
		// tell no storage apart from no users.
		boolean has_sdcard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (!has_sdcard) {
			return list;
		}
		try {

			File _file = new File(StorageConfig.basePath + context.getPackageName());
			if (!(_file.exists() && _file.isDirectory())) {
				_file.mkdirs();
			}
			if (_file.exists() && _file.isDirectory()) {
				File[] files = _file.listFiles();
				list = new ArrayList();
				for (File temp_file : files) {
					if (!(temp_file.exists() && temp_file.isFile())) {
						temp_file.createNewFile();
					}
					if (temp_file.exists() && temp_file.isFile()) {
						LoginUser user = UserFileStore.getInstance(context).readUser(temp_file);
						// Files that read back as null, or as a user with a null or blank name,
						// are left out of the result.
						if (null != user && null != user.getName() && user.getName().trim().length() > 0) {
							list.add(user);
						}
					}
				}
				// Runs on the collected list in place before it is returned.
				PaymentUserInfoUtil.filterUserLoginTime(list);
			}
		} catch (Exception e) {
			PayLogger.getInstance().logException("DataManageSdcardImpl", e);
			// Any exception throws away the partly built list and returns null.
			list = null;
		}
		return list;
	}
	@Override
	public LoginUser queryUser(String name, String[] userIds) {
		LoginUser curUser = null;
		boolean has_sdcard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (!has_sdcard) {
			return curUser;
		}
		try {
			File _file = new File(StorageConfig.basePath + context.getPackageName());
			if (!(_file.exists() && _file.isDirectory())) {
				_file.mkdirs();
			}
			if (_file.exists() && _file.isDirectory()) {
				File[] files = _file.listFiles();
				List list = new ArrayList();
				for (File temp_file : files) {
					if (!(temp_file.exists() && temp_file.isFile())) {
						temp_file.createNewFile();
					}
					if (temp_file.exists() && temp_file.isFile()) {
						LoginUser user = UserFileStore.getInstance(context).readUser(temp_file);
						if (null != user && null != user.getName() && user.getName().trim().length() > 0) {
							// Matching uses only the user id against userIds[0]; the first file
							// that matches ends the scan.
							if (user.getUserId().equals(userIds[0])) {
								curUser = user;
								break;
							}
						}
					}
				}
				PaymentUserInfoUtil.filterUserLoginTime(list);
			}
		} catch (Exception e) {
			PayLogger.getInstance().logException("DataManageSdcardImpl", e);
			// A failure part way through the scan returns null, even if a match was already found.
			curUser = null;
		}
		return curUser;
	}
	@Override
	public List queryUserListByCondition(String selection, String[] selectionArgs) {
		// Always returns null; this store has no condition-based query.
		return null;
	}
	@Override
	public boolean updateUser(LoginUser oldUser) {
		boolean success = false;
		boolean has_sdcard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (!has_sdcard) {
			return success;
		}
		if (null == oldUser) {
			return success;
		}
		try {
			File _file = new File(StorageConfig.basePath + context.getPackageName());
			if (!(_file.exists() && _file.isDirectory())) {
				_file.mkdirs();
			}
			if (_file.exists() && _file.isDirectory()) {
				if (null != oldUser) {
					// The target file is chosen by the user's current name, so an updated name
					// writes a new file and leaves the file for the old name in place.
					File file = new File(_file.getAbsoluteFile() + "/" + oldUser.getName() + ".userdata");
					if (!(file.exists() && file.isFile())) {
						file.createNewFile();
					}
					if (file.exists() && file.isFile()) {
						UserFileStore.getInstance(context).writeUser(file.getAbsolutePath(), oldUser);
					}
				}
			}
			success = true;
		} catch (Exception e) {
			PayLogger.getInstance().logException("DataManageSdcardImpl", e);
		}
		return success;
	}
	@Override
	public List queryUserListByCondition(String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		return null;
	}
}
