package com.welrerio.ge.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.welrerio.download.service.DownService;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final int HALF = 512 * 1024, TOTAL = 1025 * 1024;
	private final CountDownLatch rest = new CountDownLatch(1);
	private HttpServer server;
	private MainActivity activity;
	private File file;

	@Before
	public void setUp() throws Exception {
		// 下载地址：本机的 HTTP 服务，先发一半，等测试放行后再发其余
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/file.bin", exchange -> {
			exchange.sendResponseHeaders(200, TOTAL);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(new byte[HALF]);
				out.flush();
				rest.await(10, TimeUnit.SECONDS);
				out.write(new byte[TOTAL - HALF]);
			} catch (Exception e) {
			}
		});
		server.start();
		Application app = RuntimeEnvironment.getApplication();
		DownService service = Robolectric.setupService(DownService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownService.class), service.onBind(null));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		file = new File(app.getExternalFilesDir(null), "demo.bin");
	}

	@After
	public void tearDown() {
		rest.countDown();
		server.stop(0);
	}

	private void download(String path) {
		activity.title.setText("demo.bin");
		activity.edit.setText("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + path);
		activity.findViewById(org.cocos2dx.MobileClient.R.id.button).performClick();
	}

	private void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private void awaitHalf() throws InterruptedException {
		download("/file.bin");
		await(() -> "512.0K/1.00M".equals(activity.tv_down_mess.getText().toString()));
		assertEquals(49, activity.pb_downloadbar.getProgress());
		assertTrue(file.exists());
	}

	@Test
	public void downloadsUnderTitleWithProgressAndSpeed() throws Exception {
		awaitHalf();
		rest.countDown();
		await(() -> activity.pb_downloadbar.getProgress() == 100);
		assertEquals("1.00M/1.00M", activity.tv_down_mess.getText().toString());
		assertTrue(activity.tv_downSpeed.getText().toString().matches("[\\d.]+[KM]/s"));
		assertEquals(TOTAL, file.length());
	}

	@Test
	public void cancelMidwayStopsAndRemovesFile() throws Exception {
		awaitHalf();
		activity.findViewById(org.cocos2dx.MobileClient.R.id.cancel).performClick();
		rest.countDown();
		await(() -> !file.exists());
		assertTrue(activity.pb_downloadbar.getProgress() < 100);
	}

	@Test
	public void missingUrlShowsFailure() throws Exception {
		download("/none");
		await(() -> "下载失败".equals(activity.tv_down_mess.getText().toString()));
		assertFalse(file.exists());
	}
}
