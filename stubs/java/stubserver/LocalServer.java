// Stand-in for the app's host (config "host"): a small HTTP server on localhost that serves the
// sample feeds, images and live config from files, takes the session API calls, checks logins
// against a users file and stores posted messages. Port: system property stub.server.port (8708);
// files: system property stub.data.dir (stubs/data).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalServer {

	private static LocalServer running;

	private final HttpServer server;
	private final ExecutorService executor;
	private final File dataDir;
	private final List<String> requests = new ArrayList<String>();
	private final List<String> messages = new ArrayList<String>();
	private final Map<String, byte[]> bodyOverrides = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, Integer> statusOverrides = new ConcurrentHashMap<String, Integer>();

	private LocalServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
	}

	/**
	 * Starts the server, or returns the one already running.
	 */
	public static synchronized LocalServer start() {
		if (running == null) {
			int port = Integer.getInteger("stub.server.port", 8708);
			File dir = new File(System.getProperty("stub.data.dir", "stubs/data"));
			try {
				running = new LocalServer(port, dir);
			} catch (IOException e) {
				throw new UncheckedIOException("stub server could not listen on localhost:" + port, e);
			}
		}
		return running;
	}

	public void stop() {
		synchronized (LocalServer.class) {
			if (running == this) {
				running = null;
			}
		}
		server.stop(0);
		executor.shutdownNow();
	}

	/** Every request received, as "METHOD path?query", in order. */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	/** The messages posted to /message, in order. */
	public List<String> messages() {
		synchronized (messages) {
			return new ArrayList<String>(messages);
		}
	}

	/** Answers any request for this path (query ignored) with 200 and this body. */
	public void serve(String path, byte[] body) {
		statusOverrides.remove(path);
		bodyOverrides.put(path, body);
	}

	/** Answers any request for this path (query ignored) with this status and no body. */
	public void serve(String path, int status) {
		bodyOverrides.remove(path);
		statusOverrides.put(path, status);
	}

	/** Drops the overrides and the recorded requests and messages. */
	public void reset() {
		bodyOverrides.clear();
		statusOverrides.clear();
		synchronized (requests) {
			requests.clear();
		}
		synchronized (messages) {
			messages.clear();
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String method = exchange.getRequestMethod();
			String path = uri.getPath();
			synchronized (requests) {
				requests.add(method + " " + uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : ""));
			}
			byte[] requestBody = exchange.getRequestBody().readAllBytes();

			if (statusOverrides.containsKey(path)) {
				send(exchange, statusOverrides.get(path), null, null);
			} else if (bodyOverrides.containsKey(path)) {
				send(exchange, 200, contentType(path), bodyOverrides.get(path));
			} else if (method.equals("GET") && path.startsWith("/feeds/")) {
				sendFile(exchange, new File(dataDir, "feeds"), path.substring("/feeds/".length()));
			} else if (method.equals("GET") && path.startsWith("/images/")) {
				sendFile(exchange, new File(dataDir, "images"), path.substring("/images/".length()));
			} else if (method.equals("GET") && path.startsWith("/config/")) {
				sendFile(exchange, new File(dataDir, "config"), path.substring("/config/".length()));
			} else if (method.equals("GET") && (path.equals("/analytics/log_application_new_user")
					|| path.equals("/analytics/log_application_session"))) {
				send(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
			} else if (method.equals("POST") && path.equals("/login")) {
				login(exchange, parseForm(requestBody));
			} else if (method.equals("POST") && path.equals("/message")) {
				message(exchange, parseForm(requestBody));
			} else if (method.equals("GET") && path.startsWith("/ads/adupon")) {
				String html = "<html><body style=\"margin:0;padding:0\"><div align=\"center\">Local test ad</div></body></html>";
				send(exchange, 200, "text/html", html.getBytes(StandardCharsets.UTF_8));
			} else {
				notFound(exchange);
			}
		} finally {
			exchange.close();
		}
	}

	private void login(HttpExchange exchange, Map<String, String> form) throws IOException {
		Properties users = new Properties();
		File file = new File(dataDir, "users.properties");
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				users.load(in);
			}
		}
		String username = form.get("username");
		String password = form.get("password");
		boolean ok = username != null && password != null && password.equals(users.getProperty(username));
		send(exchange, 200, "application/json", ("{\"authenticated\":" + ok + "}").getBytes(StandardCharsets.UTF_8));
	}

	private void message(HttpExchange exchange, Map<String, String> form) throws IOException {
		String text = form.get("message");
		if (text == null) {
			send(exchange, 400, "application/json", "{\"success\":false}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		synchronized (messages) {
			messages.add(text);
		}
		send(exchange, 200, "application/json", "{\"success\":true}".getBytes(StandardCharsets.UTF_8));
	}

	/** Sends a file below dir; names leaving dir, and missing files, get 404. */
	private void sendFile(HttpExchange exchange, File dir, String name) throws IOException {
		File file = new File(dir, name);
		if (name.isEmpty() || !file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)
				|| !file.isFile()) {
			notFound(exchange);
			return;
		}
		send(exchange, 200, contentType(name), Files.readAllBytes(file.toPath()));
	}

	private static void notFound(HttpExchange exchange) throws IOException {
		send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		if (type != null) {
			exchange.getResponseHeaders().set("Content-Type", type);
		}
		if (body == null || body.length == 0) {
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String contentType(String name) {
		String lower = name.toLowerCase();
		if (lower.endsWith(".xml")) {
			return "text/xml; charset=utf-8";
		} else if (lower.endsWith(".png")) {
			return "image/png";
		} else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (lower.endsWith(".json")) {
			return "application/json";
		} else if (lower.endsWith(".html")) {
			return "text/html";
		}
		return "application/octet-stream";
	}

	/** Fields of an application/x-www-form-urlencoded body (UTF-8); the first of a repeated name wins. */
	private static Map<String, String> parseForm(byte[] body) {
		Map<String, String> form = new HashMap<String, String>();
		String text = new String(body, StandardCharsets.UTF_8);
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			form.putIfAbsent(name, value);
		}
		return form;
	}

	/** Runs the server by hand until the process is stopped. */
	public static void main(String[] args) {
		LocalServer s = start();
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		System.out.println("Stub server on http://localhost:" + Integer.getInteger("stub.server.port", 8708)
				+ "/ serving " + s.dataDir.getAbsolutePath());
	}
}
