package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers (ucService, wbOService, nmsyService SOAP, the JSON gateway of
 * HttpRequester, the update download and the pages the WebViews open), run in the same JVM on
 * 127.0.0.1 with the JDK's com.sun.net.httpserver. State lives in memory, seeded from
 * stubs/server/seed.json; every answer is computed from the request and that state.
 */
public final class StandInServer {

	public static final int[] HTTPS_PORTS = {9100, 8602, 8606};
	public static final int HTTP_PORT = 8607;
	public static final String GATEWAY_PATH = "/api/gateway";
	public static final String UPDATE_PATH = "/nmsy/update/";
	static final String DIR = "stubs/server/";

	static final Map<String, Soap.Service> SOAP = new HashMap<>();
	private static State state;
	private static boolean started;

	private StandInServer() {
	}

	public static synchronized void start() {
		if (started) return;
		State loaded = State.load(new File(DIR + "seed.json"));
		// Another class loader (another Robolectric sandbox) may have bound the ports already.
		if (System.getProperties().put("standin.server.started", "true") != null) {
			started = true;
			return;
		}
		state = loaded;
		SOAP.put("/service/ws/ucService", Uc.service());
		SOAP.put("/nmsy/ws/nmsyService", Nmsy.service());
		SOAP.put("/wangbao/ws/wbOService", Wangbao.service());
		final Exception[] failure = new Exception[1];
		// Servers started from a daemon thread run daemon dispatcher threads, so they never keep the JVM alive.
		Thread t = new Thread(() -> {
			try {
				ExecutorService pool = Executors.newCachedThreadPool(r -> {
					Thread th = new Thread(r, "standin-server");
					th.setDaemon(true);
					return th;
				});
				SSLContext ssl = sslContext();
				InetAddress lo = InetAddress.getByName("127.0.0.1");
				for (int port : HTTPS_PORTS) {
					HttpsServer s = HttpsServer.create(new InetSocketAddress(lo, port), 50);
					s.setHttpsConfigurator(new HttpsConfigurator(ssl));
					serve(s, pool);
				}
				serve(HttpServer.create(new InetSocketAddress(lo, HTTP_PORT), 50), pool);
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (failure[0] != null) {
			System.getProperties().remove("standin.server.started");
			throw new IllegalStateException("stand-in server did not start", failure[0]);
		}
		started = true;
	}

	/** The in-memory state (seed plus what requests changed); null in a copy of this class that another class loader made after the first one started serving. */
	public static synchronized State state() {
		start();
		return state;
	}

	/** Drops everything the requests changed: fresh state from the seed file. */
	public static synchronized void reset() {
		start();
		if (state == null) {
			local("/standin/reset");
			return;
		}
		synchronized (state) {
			state.reload(new File(DIR + "seed.json"));
		}
	}

	/** A top-level entry of the state as JSON text (e.g. "soapCalls", the operations called since reset); "null" when absent. */
	public static synchronized String get(String name) {
		start();
		if (state == null) {
			try {
				return local("/standin/get?o=" + URLEncoder.encode(name, "UTF-8"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		synchronized (state) {
			return String.valueOf(state.data.get(name));
		}
	}

	/** Sets one field of a top-level object of the state (e.g. "version", "VER_CODE"); undone by reset(). */
	public static synchronized void set(String object, String field, String value) {
		start();
		if (state == null) {
			try {
				local("/standin/set?o=" + URLEncoder.encode(object, "UTF-8") + "&f=" + URLEncoder.encode(field, "UTF-8") + "&v=" + URLEncoder.encode(value, "UTF-8"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return;
		}
		synchronized (state) {
			state.data.getAsJsonObject(object).addProperty(field, value);
		}
	}

	/** The SMS code last sent to this phone or account (as the test knows it, plain); null when none. */
	public static String smsCode(String key) {
		start();
		if (state == null) {
			try {
				return local("/standin/sms?key=" + URLEncoder.encode(key, "UTF-8"));
			} catch (IOException e) {
				return null;
			}
		}
		return state.smsFor(key);
	}

	/** A request to the running stand-in, for a copy of this class (another class loader) that does not serve itself. */
	private static String local(String pathAndQuery) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + HTTP_PORT + pathAndQuery).openConnection();
			return c.getResponseCode() == 200 ? new String(readAll(c.getInputStream()), StandardCharsets.UTF_8) : null;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static SSLContext sslContext() throws Exception {
		char[] pw = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(DIR + "keystore.jks")) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(ks, pw);
		SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
		ctx.init(kmf.getKeyManagers(), null, null);
		// Robolectric puts Conscrypt first, and the JDK's TLS classes fail to initialise with its EC
		// parameters (the server then never answers a handshake): initialise them without it.
		Provider first = Security.getProviders()[0];
		boolean conscrypt = "Conscrypt".equals(first.getName());
		if (conscrypt) Security.removeProvider(first.getName());
		try {
			ctx.createSSLEngine();
		} finally {
			if (conscrypt) Security.insertProviderAt(first, 1);
		}
		return ctx;
	}

	private static void serve(HttpServer s, ExecutorService pool) {
		s.createContext("/", StandInServer::handle);
		s.setExecutor(pool);
		s.start();
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] in = readAll(ex.getRequestBody());
		String type = "text/html; charset=UTF-8";
		int code = 200;
		byte[] out;
		try {
			Soap.Service svc = SOAP.get(path);
			synchronized (state) {
				if (svc != null && "POST".equals(ex.getRequestMethod())) {
					Soap.Answer a = Soap.handle(svc, in, state);
					code = a.fault ? 500 : 200;
					type = "text/xml; charset=UTF-8";
					out = a.text.getBytes(StandardCharsets.UTF_8);
				} else if (path.equals("/standin/reset")) {
					state.reload(new File(DIR + "seed.json"));
					out = "ok".getBytes(StandardCharsets.UTF_8);
				} else if (path.equals("/standin/get")) {
					out = String.valueOf(state.data.get(query(ex.getRequestURI().getRawQuery(), "").get("o"))).getBytes(StandardCharsets.UTF_8);
				} else if (path.equals("/standin/set")) {
					Map<String, String> q = query(ex.getRequestURI().getRawQuery(), "");
					state.data.getAsJsonObject(q.get("o")).addProperty(q.get("f"), q.get("v"));
					out = "ok".getBytes(StandardCharsets.UTF_8);
				} else if (path.equals("/standin/sms")) {
					String sms = state.smsFor(query(ex.getRequestURI().getRawQuery(), "").get("key"));
					code = sms == null ? 404 : 200;
					out = String.valueOf(sms).getBytes(StandardCharsets.UTF_8);
				} else if (path.equals(GATEWAY_PATH)) {
					type = "application/json; charset=UTF-8";
					out = Gateway.handle(state, new String(in, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
				} else if (path.startsWith(UPDATE_PATH)) {
					String host = ex.getRequestHeaders().getFirst("Host");
					out = Pages.update(state, path, host);
					if (out == null) {
						code = 404;
						out = "not found".getBytes(StandardCharsets.UTF_8);
					} else {
						type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : "text/plain; charset=UTF-8";
					}
				} else {
					out = Pages.page(state, ex.getRequestMethod(), path, query(ex.getRequestURI().getRawQuery(), new String(in, StandardCharsets.UTF_8)))
							.getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			code = 500;
			type = "text/plain; charset=UTF-8";
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	static Map<String, String> query(String raw, String form) throws IOException {
		Map<String, String> m = new LinkedHashMap<>();
		for (String part : ((raw == null ? "" : raw) + "&" + (form.contains("=") ? form : "")).split("&")) {
			if (part.isEmpty()) continue;
			int i = part.indexOf('=');
			m.put(URLDecoder.decode(i < 0 ? part : part.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(part.substring(i + 1), "UTF-8"));
		}
		return m;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) bo.write(buf, 0, n);
		return bo.toByteArray();
	}
}
