/*
 * Robolectric tests that launch HttpDemoActivity and wait until it has shown exactly two toasts,
 * the first being START. One test sends traffic through a StubServer used as proxy and expects
 * FINISH plus a marker text in standard output. The other test points the proxy properties at a
 * port with no listener and expects ERROR. The @After method clears the proxy properties so
 * neither test leaks settings into another.
 */
package com.eldario.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpDemoActivityTest {
	/**
	 * Expected toast texts, compared character for character with what the activity shows.
	 */
	private static final String START = "\u5bee\ufffd\u6fee\ufffd\u6d93\ufffd\u675e\ufffd";
	private static final String FINISH = "\u6d93\ufffd\u675e\u82a5\ufffd\ufffd\ufffd\ufffd\ufffd";
	private static final String ERROR = "\u6d93\ufffd\u675e\u85c9\u3051\u7490\ufffd";

	@After
	public void clearProxy() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("http.nonProxyHosts");
	}

	private void runUntilTwoToasts() throws InterruptedException {
		Robolectric.buildActivity(HttpDemoActivity.class).setup();
		// Polls up to 200 times at 50 ms (about 10 seconds), idling the main looper each time so
		// that posted toasts run.
		for (int i = 0; i < 200 && ShadowToast.shownToastCount() < 2; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast(START));
	}

	@Test
	public void fetchesPageThroughProxy() throws Exception {
		StubServer server = new StubServer(0);
		server.useAsProxy();
		// System.out is swapped for an auto-flushing capture stream and restored in finally, even
		// if waiting fails.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			runUntilTwoToasts();
		} finally {
			System.setOut(out);
			server.stop();
		}
		assertEquals(FINISH, ShadowToast.getTextOfLatestToast());
		assertTrue(printed.toString().contains("stand-in front page"));
	}

	@Test
	public void closedProxyShowsError() throws Exception {
		// Opening and closing a server socket on port 0 gives a port that was just free and now
		// has no listener. The proxy connection therefore fails.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		runUntilTwoToasts();
		assertEquals(ERROR, ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowToast.showedToast(FINISH));
	}
}
