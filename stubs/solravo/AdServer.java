/*
 * Stand-in for the ad server of com.solravo.sdk (AdManager's baseUrl), which cannot be had.
 * A plain server: it serves the ads of ads.tsv beside it, records the reports, and serves the images
 * and the APK under files/ (with Range, so downloads resume). Answers follow the request's params
 * (action, adtype), as com.solravo.sdk.request.RequestFactory sends them; every URL it hands out is
 * built on the request's Host header. GET /stats lists the reports.
 * By hand: mvn -q test-compile && java -cp target/test-classes solravo.AdServer 8765
 * and point the SDK at it with -Dsolravo.base_url=http://127.0.0.1:8765/adversdk
 */
package solravo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class AdServer {
    private static final List<String> REPORTS =
            Arrays.asList("view", "click", "download", "downloadfinish", "install", "activate");

    /** Settings of ads.tsv; tests may change them while the server runs. */
    public final Map<String, String> config = new ConcurrentHashMap<>();
    /** The params of every request, in order of arrival. */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    /** Reports received, each "action advertiseid". */
    public final List<String> reports = new CopyOnWriteArrayList<>();

    private final List<Map<String, String>> ads = new ArrayList<>();
    private final File files;
    private final HttpServer server;
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final AtomicInteger pushIndex = new AtomicInteger();

    public AdServer(File dir, int port) throws IOException {
        files = new File(dir, "files");
        String[] header = null;
        for (String line : Files.readAllLines(new File(dir, "ads.tsv").toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.trim().isEmpty()) {
                continue;
            } else if (!line.contains("\t")) {
                config.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
            } else if (header == null) {
                header = line.split("\t");
            } else {
                String[] cells = line.split("\t");
                Map<String, String> ad = new LinkedHashMap<>();
                for (int i = 0; i < header.length; i++) {
                    ad.put(header[i], i < cells.length ? cells[i] : "");
                }
                ads.add(ad);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AdServer server = new AdServer(new File("stubs/solravo"), args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("solravo ad server: -Dsolravo.base_url=http://127.0.0.1:" + server.port() + "/adversdk");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                sendFile(ex, new File(files, path.substring(7)));
            } else if (path.equals("/stats")) {
                send(ex, 200, "text/plain; charset=UTF-8", String.join("\n", reports).getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, String> params = params(ex);
                requests.add(params);
                String host = "http://" + ex.getRequestHeaders().getFirst("Host");
                send(ex, 200, "application/json; charset=UTF-8", json(answer(params, host, path)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // the client went away mid-body (DownloadTask reads only the length of its first GET)
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> answer(Map<String, String> params, String host, String path) {
        Map<String, Object> reply = new LinkedHashMap<>();
        String action = params.getOrDefault("action", "");
        String key = config.get("key." + params.get("appid"));
        if (key != null && !sign(params, key).equals(params.get("sign"))) {
            reply.put("status", 401);
            reply.put("error", "bad sign");
        } else if (action.equals("start")) {
            String openTypes = config.getOrDefault("openadtype", adTypes());
            reply.put("status", 200);
            reply.put("error", "");
            long userId = Long.parseLong(params.getOrDefault("userid", "0"));
            reply.put("userid", userId > 0 ? userId : ids.incrementAndGet());
            reply.put("sessionid", "s" + ids.incrementAndGet());
            reply.put("adurl", host + path);
            reply.put("reporturl", host + path);
            reply.put("billurl", "");
            reply.put("content", "");
            reply.put("interval", Integer.parseInt(config.getOrDefault("interval", "5")));
            reply.put("maxshowtime", 0);
            reply.put("sleeptime", 0);
            reply.put("openadtype", openTypes);
            reply.put("beforetype", config.getOrDefault("beforetype", openTypes));
        } else if (params.containsKey("adtype")) {
            reply.put("status", 200);
            reply.put("error", "");
            reply.put("enterstyle", Integer.parseInt(config.getOrDefault("enterstyle", "3")));
            reply.put("borderstyle", Integer.parseInt(config.getOrDefault("borderstyle", "101")));
            reply.put("record", ads.stream().filter(ad -> ad.get("adtype").equals(params.get("adtype")))
                    .sorted(Comparator.comparing((Map<String, String> ad) -> Integer.parseInt(ad.get("sortweight"))).reversed())
                    .map(ad -> item(ad, host)).collect(Collectors.toList()));
        } else if (action.equals("push")) {
            List<Map<String, String>> pushes = ads.stream().filter(ad -> ad.get("adtype").equals("push"))
                    .collect(Collectors.toList());
            if (pushes.isEmpty()) {
                reply.put("status", 204);
            } else {
                reply.putAll(item(pushes.get(pushIndex.getAndIncrement() % pushes.size()), host));
                reply.put("status", 200);
                reply.put("advernotifyinterval", Integer.parseInt(config.getOrDefault("advernotifyinterval", "0")));
            }
        } else if (REPORTS.contains(action)) {
            reports.add(action + " " + params.get("advertiseid"));
            reply.put("status", 200);
        } else {
            reply.put("status", 400);
            reply.put("error", "unknown request");
        }
        return reply;
    }

    /** The ad types present in the data file, as "1|4|8". */
    private String adTypes() {
        return ads.stream().map(ad -> ad.get("adtype")).filter(type -> type.matches("\\d+"))
                .map(Integer::valueOf).collect(Collectors.toCollection(TreeSet::new))
                .stream().map(String::valueOf).collect(Collectors.joining("|"));
    }

    private Map<String, Object> item(Map<String, String> ad, String host) {
        Map<String, Object> item = new LinkedHashMap<>();
        for (Map.Entry<String, String> field : ad.entrySet()) {
            String value = field.getValue();
            if (field.getKey().endsWith("url") && !value.isEmpty() && !value.contains("://")) {
                value = host + "/files/" + value;
            }
            if (!field.getKey().equals("adtype")) {
                item.put(field.getKey(), value);
            }
        }
        return item;
    }

    /** MD5 of the params but sign, sorted by key as "k=v" joined with '&', then the key. */
    static String sign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            if (!param.getKey().equals("sign")) {
                sb.append(sb.length() > 0 ? "&" : "").append(param.getKey()).append('=').append(param.getValue());
            }
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((sb + key).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buff = new byte[4096];
        for (int len; (len = in.read(buff)) != -1; ) {
            body.write(buff, 0, len);
        }
        String query = ex.getRequestURI().getRawQuery();
        String form = (query != null ? query + "&" : "") + body.toString("UTF-8");
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** Sends a file whole, or from the offset of a "Range: bytes=N-" header with 206. */
    private static void sendFile(HttpExchange ex, File file) throws IOException {
        if (!file.isFile()) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        String type = file.getName().endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png";
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
        if (from > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            send(ex, 206, type, Arrays.copyOfRange(data, from, data.length));
        } else {
            send(ex, 200, type, data);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String json(Object value) {
        if (value instanceof Map) {
            return ((Map<?, ?>) value).entrySet().stream().map(e -> json(e.getKey()) + ":" + json(e.getValue()))
                    .collect(Collectors.joining(",", "{", "}"));
        } else if (value instanceof List) {
            return ((List<?>) value).stream().map(AdServer::json).collect(Collectors.joining(",", "[", "]"));
        } else if (value instanceof Number) {
            return value.toString();
        }
        return "\"" + String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
