/*
 * Robolectric tests of the btn_goto_pay_alipay flow, each with a fresh StubServer used as proxy.
 * clickPay builds MMYPayMain with product extras and clicks the button. Without an installed
 * SecurePayService, an install prompt appears, and confirming it installs the bundled asset APK,
 * even when an offered update is not a valid package. With a SecurePayService installed, the page
 * broadcasts failed/cancelled or success with the order id. An empty price produces an error
 * toast, and a tampered signed answer produces check_sign_failed; neither broadcasts anything.
 * Helpers poll the main looper until a result appears.
 */
package com.pelvodex.paymentcenter.ui.pay.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.pelvodex.paymentcenter.ui.pay.MMYPayMain;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.ResourceHelper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.SecurePayService;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AlipayPayTest {
	private StubServer server;
	private MMYPayMain page;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(0);
		server.useAsProxy();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void withoutSecurePayAppClickShowsInstallPromptThatInstallsTheBundledApk() throws Exception {
		clickPay();
		AlertDialog dialog = await(AlipayPayTest::alertDialog);
		assertEquals("安装提示", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("安全支付服务"));
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

		// The installed file must equal the bundled asset byte for byte and must parse as a
		// package with the expected name.
		File apk = confirmInstall(dialog);
		assertArrayEquals(readAsset(PaymentConstants.ALIPAY_PLUGIN_NAME), Files.readAllBytes(apk.toPath()));
		PackageInfo info = page.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
		assertEquals("com.alipay.android.app", info.packageName);
	}

	@Test
	public void offeredUpdateThatIsNoSignedPackageKeepsTheBundledApk() throws Exception {
		// The update check answers needUpdate with a download whose body is not an APK. The
		// bundled file must still be the one installed.
		server.route("https://msp.alipay.com/x.htm", form -> "{\"needUpdate\":\"true\",\"updateUrl\":\"https://msp.alipay.com/new.apk\"}");
		server.route("https://msp.alipay.com/new.apk", form -> "cut off");
		clickPay();
		File apk = confirmInstall(await(AlipayPayTest::alertDialog));
		assertArrayEquals(readAsset(PaymentConstants.ALIPAY_PLUGIN_NAME), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void unpaidAnswerBroadcastsCancelledWithServerOrderId() {
		// The stub is installed before the click so that the page finds it.
		SecurePayService service = install(new SecurePayService());
		Intent result = pay();
		assertEquals("failed", result.getStringExtra("payState"));
		assertTrue(result.getBooleanExtra("isCancelPay", false));
		String orderId = result.getStringExtra("orderId");
		assertTrue(orderId, orderId.startsWith("AP"));
		// The order string carries out_trade_no with the broadcast order id, followed by subject,
		// body and total_fee taken from the intent extras, in that order.
		assertTrue(service.lastOrder().contains("out_trade_no=\"" + orderId + "\"&subject=\"金币\"&body=\"100 coins\"&total_fee=\"10.00\""));
	}

	@Test
	public void paidAnswerBroadcastsSuccess() {
		install(new SecurePayService()).setPaid(true);
		Intent result = pay();
		assertEquals("success", result.getStringExtra("payState"));
		assertEquals(MMYPayMain.orderId, result.getStringExtra("orderId"));
		assertFalse(MMYPayMain.orderId.isEmpty());
	}

	@Test
	public void refusedOrderAfterEarlierPaymentToastsAndPaysNothing() throws Exception {
		install(new SecurePayService());
		// One full payment runs first. Clearing the broadcasts afterwards means the final check
		// sees only those caused by the second click.
		pay();
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		MMYPayMain.productPrice = "";
		page.findViewById(ResourceHelper.getInstance().getResourceId(page, "id", "btn_goto_pay_alipay")).performClick();
		assertEquals("获取订单失败，请稍后再试", await(ShadowToast::getTextOfLatestToast));
		// After the toast, the test idles about one more second (20 × 50 ms) so that any late
		// broadcast would have been recorded.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(broadcasts().isEmpty());
	}

	@Test
	public void tamperedSignedResultShowsCheckSignFailed() {
		install(new SecurePayService() {
			@Override
			public String answer(String order) {
				// The amount is changed from 10.00 to 0.01 after the stub builds its answer. The
				// page must reject the result with the check_sign_failed text.
				return super.answer(order).replace("total_fee=\"10.00\"", "total_fee=\"0.01\"");
			}
		}).setPaid(true);
		clickPay();
		AlertDialog dialog = await(AlipayPayTest::alertDialog);
		int id = ResourceHelper.getInstance().getResourceId(page, "string", "check_sign_failed");
		assertEquals(page.getString(id), shadowOf(dialog).getMessage().toString());
		assertTrue(broadcasts().isEmpty());
	}

	/**
	 * Confirms the dialog, takes the next started activity and checks the APK MIME type. It
	 * returns the file named by the intent's data path.
	 */
	private File confirmInstall(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(page).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		return new File(install.getData().getPath());
	}

	private byte[] readAsset(String name) throws Exception {
		try (InputStream in = page.getAssets().open(name)) {
			return in.readAllBytes();
		}
	}

	private static SecurePayService install(SecurePayService service) {
		SecurePayService.install(RuntimeEnvironment.getApplication(), service);
		return service;
	}

	private void clickPay() {
		Intent intent = new Intent().putExtra("productName", "金币").putExtra("productPrice", "10.00")
				.putExtra("productDesc", "100 coins");
		page = Robolectric.buildActivity(MMYPayMain.class, intent).setup().get();
		int button = ResourceHelper.getInstance().getResourceId(page, "id", "btn_goto_pay_alipay");
		page.findViewById(button).performClick();
	}

	private Intent pay() {
		clickPay();
		// Waits for the first broadcast with the flow's action.
		return await(() -> broadcasts().isEmpty() ? null : broadcasts().get(0));
	}

	private static List<Intent> broadcasts() {
		List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Keeps only intents with the flow's action.
		all.removeIf(i -> !"com.pelvodex.payment.pay.alipay".equals(i.getAction()));
		return all;
	}

	/**
	 * ProgressDialog is a subclass of AlertDialog, so it is treated as not found. await then keeps
	 * waiting for the real prompt.
	 */
	private static AlertDialog alertDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog instanceof ProgressDialog ? null : dialog;
	}

	/**
	 * Makes up to 200 checks about 50 ms apart (roughly 10 seconds), idling the main looper before
	 * each one. It fails with "timed out" if nothing non-null appears.
	 */
	private static <T> T await(Supplier<T> found) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = found.get();
			if (value != null) {
				return value;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}
}
