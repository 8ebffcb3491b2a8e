/*
 * Fakes the secure-pay app's bound service. install registers the package, the service and its
 * intent filter with Robolectric. Each first-call transaction verifies the order's SHA1withRSA
 * sign against the public half of the key pair. It answers 4000 for a bad sign, 4001 when parsing
 * fails (for example, no sign field makes substring throw), 6001 until setPaid(true), and
 * otherwise 9000 with the content re-signed.
 */
package stubs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Parcel;

import org.robolectric.shadows.ShadowPackageManager;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the secure-pay app (package com.alipay.android.app) and its pay service. The app
 * binds it (action com.alipay.android.app.action.SECURE_PAY) and transacts: data holds the signed
 * order string, reply gets the answer string. It checks the order's sign with the key pair of
 * AlipayStub and answers unpaid (6001, cancelled) unless the test's own setPaid(true) call made it
 * pay; then it answers 9000 with the order signed by its own key.
 * install() registers the package and the service in Robolectric the way Android would.
 */
public class SecurePayService extends Binder {
	static final String PACKAGE = "com.alipay.android.app";
	static final String ACTION = "com.alipay.android.app.action.SECURE_PAY";

	private volatile boolean paid = false;
	private volatile String lastOrder = null;

	public static void install(Context context, SecurePayService service) {
		PackageInfo packageInfo = new PackageInfo();
		packageInfo.packageName = PACKAGE;
		ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
		packageManager.installPackage(packageInfo);
		ComponentName component = new ComponentName(PACKAGE, PACKAGE + ".MspService");
		packageManager.addServiceIfNotPresent(component);
		packageManager.addIntentFilterForService(component, new IntentFilter(ACTION));
		Intent intent = new Intent(ACTION).setPackage(PACKAGE);
		shadowOf((android.app.Application) context.getApplicationContext())
				.setComponentNameAndServiceForBindServiceForIntent(intent, component, service);
	}

	/** Only a test calls this: from then on orders are paid. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	/** The last order string the app sent. */
	public String lastOrder() {
		return lastOrder;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
		if (code != FIRST_CALL_TRANSACTION) {
			return false;
		}
		reply.writeString(answer(data.readString()));
		return true;
	}

	/** The pay answer for one order: resultStatus={..};memo={..};result={..}. */
	public String answer(String order) {
		lastOrder = order;
		try {
			int signAt = order.indexOf("&sign=\"");
			String content = order.substring(0, signAt);
			String sign = URLDecoder.decode(order.substring(signAt + 7, order.indexOf('"', signAt + 7)), "UTF-8");
			Signature check = Signature.getInstance("SHA1withRSA");
			check.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(pem(AlipayStub.PUBLIC_KEY))));
			check.update(content.getBytes(StandardCharsets.UTF_8));
			if (!check.verify(Base64.getDecoder().decode(sign))) {
				return "resultStatus={4000};memo={订单签名错误};result={}";
			}
			if (!paid) {
				return "resultStatus={6001};memo={用户中途取消};result={}";
			}
			Signature signer = Signature.getInstance("SHA1withRSA");
			signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pem(AlipayStub.PRIVATE_KEY))));
			signer.update(content.getBytes(StandardCharsets.UTF_8));
			String resultSign = Base64.getEncoder().encodeToString(signer.sign());
			return "resultStatus={9000};memo={支付成功};result={" + content + "&sign_type=\"RSA\"&sign=\"" + resultSign + "\"}";
		} catch (Exception e) {
			return "resultStatus={4001};memo={订单格式错误};result={}";
		}
	}

	private static byte[] pem(String text) {
		return Base64.getMimeDecoder().decode(text.replaceAll("-----[A-Z ]+-----", ""));
	}
}
