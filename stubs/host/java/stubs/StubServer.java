/*
 * Runs a plain HTTP proxy endpoint, a TLS server on a free loopback port and a tunnel socket.
 * Every request goes through handle, which looks up the route by scheme, host and path and merges
 * the query and body fields into one form; on a duplicate key the body wins. A route that throws
 * or returns null gives 404.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in server for the hosts the app names (pay-center.example, pay.store.example,
 * pay.vendor.example, change.19ego.cn, www.sina.com.cn), which can't be reached here. It listens on
 * the loopback address and is reached as the JVM's HTTP and HTTPS proxy: each request names its
 * host and path, and the route registered for "scheme://host/path" answers with the form fields of
 * the query and body. HTTPS comes as a CONNECT to the tunnel port, which joins it to a TLS side whose
 * certificate (made with the JDK's keytool, once a run) names the pay hosts; useAsProxy() makes the
 * JVM's HTTPS connections trust it. Run alone: {@code StubServer <port>}.
 */
public class StubServer {

	/** Answers one request from its form fields; null answers 404. */
	public interface Route {
		String answer(Map<String, String> form) throws Exception;
	}

	private static final String[] PROXY = { "http.proxyHost", "http.proxyPort", "http.nonProxyHosts", "https.proxyHost", "https.proxyPort" };
	private static final String[] TLS_HOSTS = { "pay-center.example", "pay.store.example", "pay.vendor.example", "change.19ego.cn", "msp.alipay.com" };
	private static SSLContext tls = null;

	private final HttpServer server;
	private final HttpsServer tlsServer;
	private final ServerSocket tunnel;
	private final Map<String, Route> routes = new ConcurrentHashMap<>();
	private String[] replaced = null;
	private SSLSocketFactory replacedFactory = null;

	public StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		tlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
		tlsServer.createContext("/", this::handle);
		tlsServer.start();
		tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		daemon(this::acceptTunnels);
		AccountStub.register(this);
		AlipayStub.register(this);
		Pay19Stub.register(this);
		PayecoStub.register(this);
		PageStub.register(this);
		server.start();
	}

	/** Registers the answer for "scheme://host/path", e.g. "https://pay-center.example/user/index.php". */
	public void route(String url, Route route) {
		routes.put(url, route);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/**
	 * Points the JVM's proxy setting at this server, loopback included, and makes HTTPS connections
	 * trust its certificate, until stop(). HTTPS to a host it has no certificate for fails.
	 */
	public void useAsProxy() {
		String host = server.getAddress().getHostString();
		// The values line up with PROXY by index; the empty nonProxyHosts lets loopback requests
		// go through the proxy too.
		String[] values = { host, String.valueOf(port()), "", host, String.valueOf(tunnel.getLocalPort()) };
		replacedFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		replaced = new String[PROXY.length];
		for (int i = 0; i < PROXY.length; i++) {
			replaced[i] = System.setProperty(PROXY[i], values[i]);
		}
	}

	/** Stops the server and gives back the proxy setting that useAsProxy() replaced. */
	public void stop() {
		server.stop(0);
		tlsServer.stop(0);
		try {
			tunnel.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (replacedFactory != null) {
			HttpsURLConnection.setDefaultSSLSocketFactory(replacedFactory);
		}
		for (int i = 0; replaced != null && i < PROXY.length; i++) {
			if (replaced[i] == null) {
				System.clearProperty(PROXY[i]);
			} else {
				System.setProperty(PROXY[i], replaced[i]);
			}
		}
		replaced = null;
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] answer = null;
		try {
			URI uri = exchange.getRequestURI();
			String host = uri.getHost();
			if (host == null) {
				// Proxied HTTP carries an absolute URI, but tunnelled HTTPS has only a path, so
				// the host comes from the Host header with its port removed.
				host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
			}
			String scheme = exchange instanceof HttpsExchange ? "https://" : "http://";
			Route route = routes.get(scheme + host + uri.getPath());
			if (route != null) {
				Map<String, String> form = new HashMap<>();
				parseForm(uri.getRawQuery(), form);
				parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), form);
				String body = route.answer(form);
				answer = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		}
		exchange.close();
	}

	private void acceptTunnels() {
		while (!tunnel.isClosed()) {
			try {
				Socket client = tunnel.accept();
				daemon(() -> openTunnel(client));
			} catch (IOException closed) {
			}
		}
	}

	/** Answers the CONNECT that starts an HTTPS request and joins the client to the TLS side. */
	private void openTunnel(Socket client) {
		try (Socket c = client; Socket target = new Socket(InetAddress.getLoopbackAddress(), tlsServer.getAddress().getPort())) {
			InputStream in = c.getInputStream();
			// Reads the CONNECT request up to the blank line. last keeps the last four bytes, so
			// 0x0d0a0d0a means CRLF CRLF; if the stream ends before that, the client is dropped.
			for (int last = 0, b = 0; last != 0x0d0a0d0a; last = last << 8 | b) {
				if ((b = in.read()) < 0) {
					return;
				}
			}
			c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			daemon(() -> {
				try {
					in.transferTo(target.getOutputStream());
					target.shutdownOutput();
				} catch (IOException closed) {
				}
			});
			target.getInputStream().transferTo(c.getOutputStream());
		} catch (IOException closed) {
		}
	}

	private static void daemon(Runnable task) {
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
	}

	/** The TLS side's key and the trust in it, from a key pair that keytool makes once a run. */
	private static synchronized SSLContext tls() throws IOException {
		if (tls == null) {
			try {
				char[] pass = "stand-in".toCharArray();
				File store = File.createTempFile("stub-tls", ".p12");
				store.delete();
				store.deleteOnExit();
				Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
						"-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", new String(pass),
						"-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=stand-in",
						"-ext", "SAN=dns:" + String.join(",dns:", TLS_HOSTS)).inheritIO().start();
				if (keytool.waitFor() != 0) {
					throw new IOException("keytool failed");
				}
				KeyStore keys = KeyStore.getInstance("PKCS12");
				try (InputStream in = new FileInputStream(store)) {
					keys.load(in, pass);
				}
				KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				keyManagers.init(keys, pass);
				TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				trust.init(keys);
				tls = SSLContext.getInstance("TLS");
				tls.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				throw new IOException(e);
			}
		}
		return tls;
	}

	private static void parseForm(String text, Map<String, String> form) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer(Integer.parseInt(args[0]));
		System.out.println("stand-in server on port " + server.port());
	}
}
