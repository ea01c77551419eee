package portal;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the portal's servers (not the real service). One small local server answers every
 * .example host the app names (hosts.txt): HTTPS on 127.0.0.1:443 and plain HTTP on 127.0.0.1:80.
 * It was written from the app's callers: each endpoint answers in the shape the app's own parsing
 * code reads, built from portal-data.json and the parameters of the request (region, kind, price,
 * keyword, page, id, login, ...). Calls that only record statistics, ads or tracking get a plain
 * success; writes change the in-memory state, so a later read shows them (reset() reloads the file).
 *
 * The JVMs that call it map the hosts to 127.0.0.1 with -Djdk.net.hosts.file and trust the
 * certificate with -Djavax.net.ssl.trustStore (make-certs.sh writes both). The server finds its key
 * through the system property portal.keystore (default target/portal/portal.p12, password
 * "changeit"); the data file through portal.data (default stubs/portal/portal-data.json, else the
 * class path resource /portal/portal-data.json).
 *
 * Routing: a ".php" path with an action parameter goes by "module/action"; every other request by its
 * path (double slashes folded), first with its host ("host/path"), then without.
 */
public final class PortalServer {

	/** One endpoint: gives the answer (a JsonElement, or a Reply for other content). */
	interface Route {
		Object answer(Req req) throws Exception;
	}

	/** A non-JSON answer (HTML, plain text) or a JSON answer with another status code. */
	static final class Reply {
		final int code;
		final String type;
		final byte[] body;
		/** Extra response headers (e.g. a tracker's status header). */
		final Map<String, String> headers = new HashMap<>();

		Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}

		static Reply html(String body) {
			return new Reply(200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static PortalServer running;

	final PortalData data;
	private final Map<String, Route> routes = new HashMap<>();
	private final Set<String> misses = new LinkedHashSet<>();
	private final List<String> calls = new ArrayList<>();
	private HttpsServer https;
	private HttpServer http;
	private ExecutorService pool;
	/** True when another copy of the stand-in already listens (another class loader, e.g. a second Robolectric sandbox, or another process): reset/calls/misses go to it. */
	private boolean remote;

	private PortalServer() {
		data = new PortalData();
		AppApi.register(this);
		UserApi.register(this);
		HouseApi.register(this);
		PostApi.register(this);
		NewHouseApi.register(this);
		NewHouseListsApi.register(this);
		CommunityApi.register(this);
		LegacyCommunityApi.register(this);
		ToolsApi.register(this);
		MortgageApi.register(this);
		NewsApi.register(this);
		SubscribeApi.register(this);
		MessageApi.register(this);
		on("/__portal/ping", r -> new Reply(200, "text/plain", "portal".getBytes(StandardCharsets.UTF_8)));
		on("/__portal/reset", r -> {
			reset();
			return Json.done();
		});
		on("/__portal/calls", r -> Json.list(calls()));
		on("/__portal/misses", r -> Json.list(misses()));
	}

	/**
	 * Returns the stand-in for this JVM. It listens in a process of its own (java portal.PortalServer,
	 * started here with this JVM's class path and portal.* properties, stopped when this JVM exits), so
	 * that the calling JVM's security providers (Robolectric installs Conscrypt) stay out of its TLS;
	 * reset(), calls() and misses() reach it over http://127.0.0.1/__portal/.... A stand-in that is
	 * already listening is used as it is.
	 */
	public static synchronized PortalServer start() {
		if (running == null) {
			if (!"portal".equals(control("ping"))) {
				spawn();
			}
			PortalServer server = new PortalServer();
			server.remote = true;
			running = server;
		}
		return running;
	}

	/** Starts the server in this JVM (the stand-in's own process). */
	private static synchronized PortalServer startHere() {
		if (running == null) {
			PortalServer server = new PortalServer();
			try {
				server.listen();
			} catch (Exception e) {
				server.stop();
				throw new IllegalStateException("portal stand-in could not start: " + e, e);
			}
			running = server;
		}
		return running;
	}

	private static void spawn() {
		List<String> cmd = new ArrayList<>();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		for (String key : System.getProperties().stringPropertyNames()) {
			if (key.startsWith("portal.")) {
				cmd.add("-D" + key + "=" + System.getProperty(key));
			}
		}
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add(PortalServer.class.getName());
		try {
			Process process = new ProcessBuilder(cmd).inheritIO().start();
			Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
			for (int i = 0; i < 1200 && process.isAlive(); i++) {
				if ("portal".equals(control("ping"))) {
					return;
				}
				Thread.sleep(100);
			}
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("portal stand-in could not start: " + e, e);
		}
		throw new IllegalStateException("portal stand-in did not start (are ports 443 and 80 free?)");
	}

	/** A control call to the listening stand-in (ping, reset, calls, misses); null when none answers. */
	private static String control(String what) {
		try {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1/__portal/" + what).openConnection();
			c.setConnectTimeout(2000);
			c.setReadTimeout(120000);
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** Stops listening; a later start() makes a fresh server. */
	public synchronized void stop() {
		if (https != null) {
			https.stop(0);
			https = null;
		}
		if (http != null) {
			http.stop(0);
			http = null;
		}
		if (pool != null) {
			pool.shutdownNow();
			pool = null;
		}
		synchronized (PortalServer.class) {
			if (running == this) {
				running = null;
			}
		}
	}

	/** Reloads portal-data.json, dropping every write and login made so far. */
	public void reset() {
		if (remote) {
			control("reset");
			return;
		}
		data.load();
		synchronized (calls) {
			calls.clear();
			misses.clear();
		}
	}

	/** The requests answered so far ("METHOD host path?query"), oldest first. */
	public List<String> calls() {
		if (remote) {
			return new ArrayList<>(Json.strings(com.google.gson.JsonParser.parseString(control("calls")).getAsJsonArray()));
		}
		synchronized (calls) {
			return new ArrayList<>(calls);
		}
	}

	/** The requests no route answered ("METHOD host path"). */
	public Set<String> misses() {
		if (remote) {
			return new LinkedHashSet<>(Json.strings(com.google.gson.JsonParser.parseString(control("misses")).getAsJsonArray()));
		}
		synchronized (calls) {
			return new LinkedHashSet<>(misses);
		}
	}

	public static void main(String[] args) throws Exception {
		startHere();
		System.out.println("portal stand-in listening on 127.0.0.1:443 (https) and :80 (http); Ctrl-C stops it");
		Thread.currentThread().join();
	}

	void on(String key, Route route) {
		routes.put(key, route);
	}

	private void listen() throws Exception {
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "portal");
			t.setDaemon(true);
			return t;
		});
		InetAddress local = InetAddress.getByName("127.0.0.1");
		https = HttpsServer.create(new InetSocketAddress(local, 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		https.createContext("/", this::serve);
		https.setExecutor(pool);
		http = HttpServer.create(new InetSocketAddress(local, 80), 50);
		http.createContext("/", this::serve);
		http.setExecutor(pool);
		https.start();
		http.start();
	}

	private static SSLContext sslContext() throws Exception {
		String path = System.getProperty("portal.keystore", "target/portal/portal.p12");
		File file = new File(path);
		if (!file.isFile()) {
			makeCerts(file);
		}
		char[] pass = System.getProperty("portal.keystore.password", "changeit").toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			store.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		return ssl;
	}

	/** No keystore yet (a standalone run): make one with make-certs.sh beside the data file. */
	private static void makeCerts(File keystore) throws Exception {
		File script = new File("stubs/portal/make-certs.sh");
		if (!script.isFile()) {
			throw new IOException("no keystore at " + keystore + " (set -Dportal.keystore, or run stubs/portal/make-certs.sh <dir>)");
		}
		File dir = keystore.getAbsoluteFile().getParentFile();
		Process p = new ProcessBuilder("sh", script.getPath(), dir.getPath()).inheritIO().start();
		if (p.waitFor() != 0 || !keystore.isFile()) {
			throw new IOException("make-certs.sh did not write " + keystore);
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		Map<String, String> headers = null;
		Req req = null;
		try {
			req = new Req(ex);
			Route route = find(req);
			log(req, route != null);
			if (route == null) {
				code = 404;
				body = "{\"status\":0,\"error\":\"0\",\"msg\":\"portal stand-in: not covered\"}".getBytes(StandardCharsets.UTF_8);
			} else {
				Object out;
				synchronized (data) {
					out = route.answer(req);
				}
				if (out instanceof Reply) {
					Reply reply = (Reply) out;
					code = reply.code;
					type = reply.type;
					body = reply.body;
					headers = reply.headers;
				} else {
					body = Json.GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			code = 500;
			body = ("{\"status\":0,\"error\":\"0\",\"msg\":\"" + e.toString().replace('"', '\'') + "\"}").getBytes(StandardCharsets.UTF_8);
			System.err.println("[portal] " + (req == null ? ex.getRequestURI() : req.describe()) + " failed: " + e);
			e.printStackTrace();
		}
		ex.getResponseHeaders().set("Content-Type", type);
		if (headers != null) {
			headers.forEach(ex.getResponseHeaders()::set);
		}
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private Route find(Req req) {
		Route route = routes.get(req.host + req.path);
		if (route == null && req.path.endsWith(".php") && req.has("action")) {
			route = routes.get(req.str("module") + "/" + req.str("action"));
		}
		if (route == null) {
			route = routes.get(req.path);
		}
		if (route == null && (req.host.startsWith("statis.") || req.host.startsWith("stats."))) {
			route = r -> Json.done();
		}
		if (route == null && (req.host.startsWith("images.") || req.path.matches(".*\\.(jpg|jpeg|png|gif)$"))) {
			route = AppApi::image;
		}
		if (route == null && req.host.startsWith("m.") && "GET".equals(req.method)) {
			route = r -> AppApi.webPage(data, r);
		}
		return route;
	}

	private void log(Req req, boolean found) {
		if (req.path.startsWith("/__portal/")) {
			return;
		}
		synchronized (calls) {
			calls.add(req.describe());
			if (!found) {
				misses.add(req.method + " " + req.host + req.path
						+ (req.has("action") ? " module=" + req.str("module") + "&action=" + req.str("action") : ""));
			}
		}
		if (!found || Boolean.getBoolean("portal.verbose")) {
			System.err.println("[portal] " + (found ? "" : "no route: ") + req.describe());
		}
	}
}
