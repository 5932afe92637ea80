/*
 * Stands in for the ad server of the umeng newxp library (com.umeng.newxp; NewXpConfig.hostUrls):
 * a plain server on this machine. Run the library with -Dumeng.server=http://127.0.0.1:PORT.
 *   /api/wap?slot_id=S&page_index=N  page N (0 and 1 are page 1) of slot S: pages/S-N.json,
 *                                    {"status":0} when there is none; with _random (FloatDialog's
 *                                    page) float.html instead
 *   /api/report?...                  records the report, answers {"status":1}
 *   /i/NAME.png, /page/NAME.html, /dl/NAME.apk   an image, a landing page, a few bytes as APK
 * "{host}" in the data files becomes this server's URL. Every request is kept for tests.
 */
package umeng;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdServer implements HttpHandler {
	private static final File DATA = new File("stubs/umeng");

	private final HttpServer server;
	private final List<String> paths = new ArrayList<String>();
	private final List<Map<String, String>> queries = new ArrayList<Map<String, String>>();

	public AdServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The queries of the requests made to a path so far, oldest first. */
	public synchronized List<Map<String, String>> requests(String path) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (int i = 0; i < paths.size(); i++) {
			if (paths.get(i).equals(path)) {
				found.add(queries.get(i));
			}
		}
		return found;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		synchronized (this) {
			paths.add(path);
			queries.add(query);
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (path.equals("/api/wap") && query.containsKey("_random")) {
			send(exchange, 200, "text/html", text(new File(DATA, "float.html")));
		} else if (path.equals("/api/wap")) {
			int page = Math.max(1, Integer.parseInt(query.containsKey("page_index") ? query.get("page_index") : "0"));
			File file = new File(DATA, "pages/" + query.get("slot_id") + "-" + page + ".json");
			send(exchange, 200, "application/json", file.exists() ? text(file) : "{\"status\":0,\"promoters\":[]}");
		} else if (path.equals("/api/report")) {
			send(exchange, 200, "application/json", "{\"status\":1}");
		} else if (path.startsWith("/i/")) {
			send(exchange, 200, "image/png", Files.readAllBytes(new File(DATA, "ad.png").toPath()));
		} else if (path.startsWith("/page/")) {
			send(exchange, 200, "text/html", text(new File(DATA, "page.html")).replace("{name}", name));
		} else if (path.startsWith("/dl/") && name.endsWith(".apk")) {
			send(exchange, 200, "application/vnd.android.package-archive", ("APK stand-in " + name).getBytes("UTF-8"));
		} else {
			send(exchange, 404, "text/plain", "not found");
		}
	}

	private String text(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{host}", url());
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		send(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	/** Starts the stand-in by hand: java stubs/umeng/AdServer.java [port], from the project's root. */
	public static void main(String[] args) throws IOException {
		AdServer server = new AdServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("umeng ad server stand-in at " + server.url());
	}
}
