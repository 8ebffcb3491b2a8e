package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server for the hosts the app names (pay-center.example, pay.store.example,
 * pay.vendor.example, change.19ego.cn, www.sina.com.cn), which can't be reached here. It listens on
 * the loopback address and is reached as the JVM's HTTP proxy: each request names its host and
 * path, and the route registered for "host/path" answers with the form fields of the query and body.
 * Run alone: {@code StubServer <port>}.
 */
public class StubServer {

	/** Answers one request from its form fields; null answers 404. */
	public interface Route {
		String answer(Map<String, String> form) throws Exception;
	}

	private static final String[] PROXY = { "http.proxyHost", "http.proxyPort", "http.nonProxyHosts", "https.proxyHost", "https.proxyPort" };

	private final HttpServer server;
	private final Map<String, Route> routes = new ConcurrentHashMap<>();
	private String[] replaced = null;

	public StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		AccountStub.register(this);
		AlipayStub.register(this);
		Pay19Stub.register(this);
		PayecoStub.register(this);
		PageStub.register(this);
		server.start();
	}

	/** Registers the answer for "host/path", e.g. "pay-center.example/user/index.php". */
	public void route(String hostAndPath, Route route) {
		routes.put(hostAndPath, route);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/**
	 * Points the JVM's proxy setting at this server, loopback included, until stop(). HTTPS goes to
	 * it too, so that no request leaves this machine: it opens no tunnel, so those get no answer.
	 */
	public void useAsProxy() {
		String host = server.getAddress().getHostString();
		String[] values = { host, String.valueOf(port()), "", host, String.valueOf(port()) };
		replaced = new String[PROXY.length];
		for (int i = 0; i < PROXY.length; i++) {
			replaced[i] = System.setProperty(PROXY[i], values[i]);
		}
	}

	/** Stops the server and gives back the proxy setting that useAsProxy() replaced. */
	public void stop() {
		server.stop(0);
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
				host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
			}
			Route route = routes.get(host + uri.getPath());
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
