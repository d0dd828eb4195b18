/*
 * Stand-in for the game platform's server and the Tianxia pay server (not the real ones).
 * One small HTTP server on 127.0.0.1:80; stubs/hosts points the hosts the SDK names here.
 * Each area registers its routes (InitStub, AccountStub, PayStub, OrderStub, MenuStub, BravitorStub, SmsStub).
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class StubServer {

	public interface Handler {
		/** The body to answer with (200), or null for 404. */
		Object handle(Req req) throws Exception;
	}

	private static final Map<String, Handler> ROUTES = new HashMap<String, Handler>();
	private static HttpServer server;

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		InitStub.register();
		AccountStub.register();
		PayStub.register();
		OrderStub.register();
		MenuStub.register();
		BravitorStub.register();
		SmsStub.register();
		try {
			server = HttpServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), 80), 50);
			server.createContext("/", StubServer::serve);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		} catch (Exception e) {
			server = null;
			throw new IllegalStateException("stand-in server could not start on 127.0.0.1:80", e);
		}
	}

	public static void route(String path, Handler handler) {
		ROUTES.put(path.toLowerCase(), handler);
	}

	public static String ok(Object data) {
		return envelope(true, "成功", data);
	}

	public static String fail(String msg) {
		return envelope(false, msg, new JSONObject());
	}

	private static String envelope(boolean result, String msg, Object data) {
		try {
			JSONObject o = new JSONObject();
			o.put("Result", result);
			o.put("Msg", msg);
			o.put("Data", data == null ? JSONObject.NULL : data);
			return o.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** MD5 hex (lower case) of the values sorted by key, then the app key: the SDK's sign. */
	public static String sign(Map<String, String> params, String appKey, boolean skipPayType) {
		String[] keys = params.keySet().toArray(new String[0]);
		Arrays.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String k : keys) {
			if (k.equals("sign") || k.equals("cardType") || (skipPayType && k.equals("payType"))) {
				continue;
			}
			sb.append(params.get(k));
		}
		return md5(sb.append(appKey).toString());
	}

	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : d) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void serve(HttpExchange ex) {
		try {
			if (StubState.down) {
				ex.sendResponseHeaders(503, -1);
				return;
			}
			Req req = read(ex);
			Handler h = ROUTES.get(req.path.toLowerCase());
			Object body = null;
			if (h != null) {
				if (req.path.toLowerCase().startsWith("/api/") && !signed(req)) {
					body = fail("签名错误");
				} else {
					body = h.handle(req);
				}
			}
			byte[] out = body == null ? "not found".getBytes(StandardCharsets.UTF_8)
					: body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "application/octet-stream"
					: "text/html; charset=utf-8");
			ex.sendResponseHeaders(body == null ? 404 : 200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static boolean signed(Req req) {
		String appKey = StubState.appKey(req.param("appId"));
		return appKey != null
				&& sign(req.params, appKey, req.path.toLowerCase().endsWith("/pay19")).equals(req.param("sign"));
	}

	private static Req read(HttpExchange ex) throws Exception {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		Req req = new Req();
		req.method = ex.getRequestMethod();
		req.path = ex.getRequestURI().getPath();
		req.body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
		req.headers = ex.getRequestHeaders();
		boolean api = req.path.toLowerCase().startsWith("/api/");
		parse(ex.getRequestURI().getRawQuery(), req.params, false);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			// the SDK URL-encodes each value before the form encodes it again
			parse(req.body, req.params, api);
		}
		return req;
	}

	static void parse(String query, Map<String, String> into, boolean twice) throws Exception {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			into.put(k, twice ? URLDecoder.decode(v, "UTF-8") : v);
		}
	}
}
