package com.pelvodex.paymentcenter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void reset() {
		PaymentConstants.MMY_CHANNEL = "";
		PaymentConstants.MMY_AD_CHANNEL = "";
	}

	@Test
	public void marketMetaDataWinsOverChannelFile() throws Exception {
		writeDat("mt/my.dat", "ZmlsZTE=");
		PackageInfo market = new PackageInfo();
		market.packageName = "com.pelvodex.market.ui";
		market.applicationInfo = new ApplicationInfo();
		market.applicationInfo.metaData = new Bundle();
		market.applicationInfo.metaData.putString("PELVODEX_CHANNELCODE", "market7");
		shadowOf(app.getPackageManager()).installPackage(market);
		DeviceInfo.loadChannel(app);
		await("market7", () -> PaymentConstants.MMY_CHANNEL);
	}

	@Test
	public void channelFilesAreDecoded() throws Exception {
		writeDat("mt/my.dat", "Y2hhbm5lbDQy");
		writeDat("ad/ad.dat", "YWQtOTk=\n");
		DeviceInfo.loadChannel(app);
		DeviceInfo.loadAdChannel(app);
		await("channel42", () -> PaymentConstants.MMY_CHANNEL);
		await("ad-99", () -> PaymentConstants.MMY_AD_CHANNEL);
	}

	@Test
	public void payParamsCarryOrderAndDevice() throws Exception {
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860001");
		JSONObject json = new JSONObject(DeviceInfo.getInstance().buildPayParams(app, "ord1",
				PaymentConstants.MMY_PAY_TYPE_PAYEOC, "金币", "6.00", "coins", "<up/>"));
		assertEquals("金币", json.getString("productName"));
		assertEquals("ord1", json.getString("orderid"));
		assertEquals("5", json.getString("paytype"));
		assertEquals("<up/>", json.getString("xmlstr"));
		assertEquals("860001", json.getString("imei"));
		assertEquals(app.getPackageName(), json.getString("packagename"));
		json = new JSONObject(DeviceInfo.getInstance().buildPayParams(app, "ord2",
				PaymentConstants.MMY_PAY_TYPE_19PAY, "金币", "6.00", "coins", "<up/>"));
		assertFalse(json.has("xmlstr"));
	}

	private static void writeDat(String name, String text) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "system/android/" + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
	}

	private static void await(String expected, Supplier<String> read) throws InterruptedException {
		for (int i = 0; i < 100 && !expected.equals(read.get()); i++) {
			Thread.sleep(50);
		}
		assertEquals(expected, read.get());
	}
}
