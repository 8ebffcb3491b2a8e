/*
 * Makes sure the secure payment service package is installed before paying. detectMobile_sp
 * answers at once from the installed-package list. When the package is missing, it copies the
 * bundled APK from assets into the cache directory, shows a progress dialog and starts a
 * background thread. That thread asks the update server whether the bundled version is outdated,
 * downloads any newer APK next to it and swaps it in only when package name and signatures match.
 * It then messages MyHandler, which closes the dialog and, if the bundled APK could be parsed,
 * shows the install confirmation that launches the system installer.
 */
package com.pelvodex.paymentcenter.util.payutil.alix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelvodex.paymentcenter.util.HttpClient;
import com.pelvodex.paymentcenter.util.PayLogger;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.ResourceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileSecurePayHelper {
	static final String TAG = "MobileSecurePayHelper";
	/**
	 * 服务器地址
	 */
	public final String SERVIER_URL = "https://msp.alipay.com/x.htm";

	/**
	 * Every instance method uses this for the package manager, cache directory, HTTP client and
	 * dialogs; only the constructor sets it.
	 */
	Context mContext = null;

	/**
	 * 获取apk文件的 PackageInfo 信息
	 * 
	 * @param context
	 * @param archiveFilePath
	 *            apk 的路径
	 * @return 如果失败，返回null
	 */
	public static PackageInfo getApkInfo(Context context,
			String archiveFilePath) {
		PackageManager pm = context.getPackageManager();
		// GET_META_DATA is enough because the shown caller only reads versionName. A null return
		// for an unparseable file makes checkNewUpdate fall into its catch and return null.
		return pm.getPackageArchiveInfo(archiveFilePath,
				PackageManager.GET_META_DATA);
	}

	/**
	 * 两个apk包名相同且由同一签名签出时返回true
	 */
	boolean isSameSigner(String bundledPath, String newPath) {
		PackageManager pm = mContext.getPackageManager();
		// Both archives are parsed with GET_SIGNATURES. The result is false when either cannot be
		// parsed, the package names differ, the bundled APK has no signature, or the signature
		// arrays differ in length, order or content.
		PackageInfo bundled = pm.getPackageArchiveInfo(bundledPath, PackageManager.GET_SIGNATURES);
		PackageInfo update = pm.getPackageArchiveInfo(newPath, PackageManager.GET_SIGNATURES);
		return bundled != null && update != null && bundled.packageName.equals(update.packageName)
				&& bundled.signatures != null && bundled.signatures.length > 0
				&& Arrays.equals(bundled.signatures, update.signatures);
	}

	/**
	 * 检查是否有新的版本。
	 * 
	 * @param packageInfo
	 * @return 若有新版本，返回更新地址；否则返回null。
	 */
	public String checkNewUpdate(PackageInfo packageInfo) {
		String url = null;
		String needUpdate = null;
		// Any failure (null packageInfo, null server reply, missing key) ends in the catch with
		// url still null, so null means either no update or a failed check.
		try {
			JSONObject jsonObject = sendCheckNewUpdate(packageInfo.versionName);
			needUpdate = jsonObject.getString("needUpdate");
			// Only the text "true" in any case selects an update. For example,
			// {"needUpdate":"TRUE","updateUrl":"u"} returns u, while "false" or "1" returns null.
			if (needUpdate.equalsIgnoreCase("true")) {
				url = jsonObject.getString("updateUrl");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * 调用服务器以查询最新的版本信息。
	 * 
	 * @param versionName
	 *            当前版本号
	 * @return 服务器的应答，失败时返回null
	 */
	public JSONObject sendCheckNewUpdate(String versionName) {
		JSONObject resp = null;
		try {
			// The request body is
			// {"action":"update","data":{"platform":"android","version":versionName,"partner":""}}.
			JSONObject job = new JSONObject();
			job.put("action", "update");

			JSONObject data = new JSONObject();
			data.put("platform", "android");
			data.put("version", versionName);
			data.put("partner", "");

			job.put("data", data);
			String resultStr = job.toString();
			resp = sendRequest(resultStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resp;
	}

	/**
	 * Set by detectMobile_sp while the background check runs, and cleared by closeProgress when
	 * the handler's message arrives.
	 */
	private ProgressDialog mProgress = null;

	/**
	 * Holds the helper only weakly, so a pending message does not keep the helper and its Context
	 * alive; once the helper is collected, the message is dropped. It binds to the Looper of the
	 * thread that creates it, so detectMobile_sp needs a thread with a Looper.
	 */
	static class MyHandler extends Handler {
		WeakReference<MobileSecurePayHelper> helperRef;

		MyHandler(MobileSecurePayHelper helper) {
			helperRef = new WeakReference<MobileSecurePayHelper>(helper);
		}

		@Override
		public void handleMessage(Message msg) {
			MobileSecurePayHelper helper = helperRef.get();
			if (helper == null) {
				return;
			}
			helper.closeProgress();
			// what 0 means the cached APK was parseable, and obj holds its path; what 1 only
			// closes the progress dialog.
			if (msg.what == 0) {
				helper.showInstallConfirmDialog(helper.mContext,
						(String) msg.obj);
			}
		}
	}

	void closeProgress() {
		try {
			// Dismisses at most once, because the field is cleared afterwards; exceptions from
			// dismiss are only printed.
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public MobileSecurePayHelper(Context context) {
		mContext = context;
		resourceUtil = ResourceHelper.getInstance();
	}

	/**
	 * Returns true when the service is already installed and does nothing else. False means the
	 * copy, update check and install prompt have started in the background.
	 */
	public boolean detectMobile_sp() {

		boolean isMobile_spExist = isMobile_spExist();
		if (!isMobile_spExist) {
			File cacheDir = mContext.getCacheDir();
			// The fixed name means each call overwrites the previous copy, including any earlier
			// update.
			final String cachePath = cacheDir.getAbsolutePath() + "/temp.apk";
			// The copy's success flag is ignored; the later getApkInfo call decides whether the
			// install dialog is shown.
			retrieveApkFromAssets(mContext, PaymentConstants.ALIPAY_PLUGIN_NAME,
					cachePath);

			mProgress = BaseHelper.showProgress(mContext, null,
					"正在检测安全支付服务版本", false, true);

			final MyHandler handler = new MyHandler(this);
			// 后台检查新版本，完成后通知 handler 弹出安装提示
			new Thread(new Runnable() {
				public void run() {
					// Read before any replacement, so both the version sent to the server and the
					// what code describe the bundled APK.
					PackageInfo apkInfo = getApkInfo(mContext, cachePath);
					String newApkUrl = checkNewUpdate(apkInfo);
					if (newApkUrl != null) {
						// 新版本先下载到旁边的文件，与自带apk同一签名才替换
						String newApkPath = cachePath + ".new";
						if (retrieveApkFromNet(mContext, newApkUrl, newApkPath)
								&& isSameSigner(cachePath, newApkPath)) {
							// After the swap, the dialog installs the update. If the download,
							// signer check or rename fails, the bundled copy stays in place.
							new File(newApkPath).renameTo(new File(cachePath));
						}
					}
					// 没有可安装的apk时只关闭进度框
					handler.sendMessage(handler.obtainMessage(apkInfo != null ? 0 : 1, cachePath));
				}
			}).start();
		}
		return isMobile_spExist;
	}

	public boolean isMobile_spExist() {
		PackageManager manager = mContext.getPackageManager();
		List<PackageInfo> pkgList = manager.getInstalledPackages(0);
		boolean isExist = false;
		// Compares each installed package with MobileSecurePayer.SERVICE_PACKAGE, ignoring case;
		// flag 0 asks for no extra package details.
		for (int i = 0; i < pkgList.size(); ++i) {
			PackageInfo pI = pkgList.get(i);
			if (pI.packageName.equalsIgnoreCase(MobileSecurePayer.SERVICE_PACKAGE)) {
				isExist = true;
				break;
			}
		}

		return isExist;
	}

	// 自带apk安装
	public boolean retrieveApkFromAssets(Context context, String fileName,
			String path) {
		boolean bRet = false;
		InputStream is = null;
		FileOutputStream fos = null;

		try {
			is = context.getAssets().open(fileName);
			File file = new File(path);
			// An existing file is fine: FileOutputStream truncates it before the copy.
			file.createNewFile();

			fos = new FileOutputStream(file);

			byte[] temp = new byte[1024];
			int i = 0;
			// Copies in 1 KB chunks until read returns -1. For example, a 2500-byte asset takes
			// reads of 1024, 1024 and 452 bytes.
			while ((i = is.read(temp)) > 0) {
				fos.write(temp, 0, i);
			}

			bRet = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A failed close of the output reports the copy as failed; a failed close of the
				// input does not.
				bRet = false;
			}
		}

		return bRet;
	}

	// 网络下载apk安装
	public boolean retrieveApkFromNet(Context context, String urlStr,
			String path) {
		boolean bRet = false;

		try {
			HttpClient mHttpClient = new HttpClient(mContext);
			// Any exception during the download is printed and reported as false, the same as a
			// false return from downloadFile.
			bRet = mHttpClient.downloadFile(context, urlStr, path);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bRet;
	}

	public JSONObject sendRequest(final String content) {
		HttpClient httpClient = new HttpClient(mContext);
		JSONObject jsonResponse = null;
		try {
			String response = null;
			synchronized (httpClient) {
				response = httpClient.sendPost(content, SERVIER_URL);
			}

			// A null or non-JSON reply throws here, so the method returns null; only parsed
			// replies are logged.
			jsonResponse = new JSONObject(response);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (jsonResponse != null)
			PayLogger.getInstance().log(jsonResponse.toString());
		return jsonResponse;
	}

	/**
	 * Set in the constructor and used to resolve drawable and string ids by name at runtime.
	 */
	private ResourceHelper resourceUtil = null;

	public void showInstallConfirmDialog(final Context context,
			final String path) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setIcon(resourceUtil.getResourceId(context, "drawable",
				"info"));
		String mConfirmInstallHint = context.getResources().getString(
				resourceUtil.getResourceId(context, "string",
						"confirm_install_hint"));
		String mNew_alix_confirm_install = context.getResources().getString(
				resourceUtil.getResourceId(context, "string",
						"alix_confirm_install"));
		String mEnsure = context.getResources().getString(
				resourceUtil.getResourceId(context, "string",
						"Ensure"));
		String mCancel = context.getResources().getString(
				resourceUtil.getResourceId(context, "string",
						"Cancel"));

		// If the resolved title is not the expected hint text, all four texts fall back to the
		// built-in ones, so the dialog never mixes sources.
		if (mConfirmInstallHint.trim().equals("安装提示")) {
			Log.d("PayCenter", "string is ok");
		} else {
			Log.d("PayCenter", "string is error");
			mConfirmInstallHint = "安装提示";
			mNew_alix_confirm_install = "为保证您的交易安全，需要您安装支付宝安全支付服务，才能进行付款。\n\n点击确定，立即安装。";
			mEnsure = "确定";
			mCancel = "取消";
		}

		alert.setTitle(mConfirmInstallHint);
		alert.setMessage(mNew_alix_confirm_install);
		alert.setPositiveButton(mEnsure,
				new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						File apkFile = new File(path);
						// The APK lives in the private cache directory, so it is made readable by
						// all users; the installer runs as another app and must open the file URI.
						apkFile.setReadable(true, false);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(apkFile),
								"application/vnd.android.package-archive");
						context.startActivity(intent);
					}
				});
		alert.setNegativeButton(mCancel,
				new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alert.show();
	}

}
