// Stand-in for the SDK's API server, which can't be reached from here: plain HTTP on loopback.
// POST <base>/<shortName>/<path>/<platformKey> checks the stoken signature and answers
// {"code":0,"msg":"","data":{...}} for the paths the SDK calls; GET /files/<name> serves a file
// put with putFile. Each request is kept in requests; answerNext(path, json) sets the next answer
// of a path (null: an HTTP 500), for tests of the SDK's error branches.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class StandInApiServer {
    /** A request as the server got it. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Map<String, List<String>> nextAnswers = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicLong orders = new AtomicLong();
    private HttpServer server;

    /** Starts on the given port of 127.0.0.1; 0 takes a free one. */
    public StandInApiServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public void answerNext(String path, String json) {
        nextAnswers.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<String>())).add(json);
    }

    public void putFile(String name, byte[] body) {
        files.put(name, body);
    }

    public List<Request> requestsTo(String path) {
        List<Request> list = new ArrayList<>();
        synchronized (requests) {
            for (Request request : requests) {
                if (request.path.equals(path)) list.add(request);
            }
        }
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().replaceAll("^/+", "").split("/");
        if ("GET".equals(exchange.getRequestMethod()) && parts.length == 2 && "files".equals(parts[0]) && files.containsKey(parts[1])) {
            send(exchange, 200, files.get(parts[1]));
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod()) || parts.length < 3) {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String shortName = parts[parts.length - 3];
        String path = parts[parts.length - 2];
        String platformKey = parts[parts.length - 1];
        Map<String, String> params = parseForm(readAll(exchange.getRequestBody()));
        requests.add(new Request(path, params));
        String answer;
        List<String> queued = nextAnswers.get(path);
        if (queued != null && !queued.isEmpty()) {
            answer = queued.remove(0);
        } else if (!signatureOk(shortName, params)) {
            answer = answer(10001, "stoken error", null);
        } else {
            answer = answer(path, platformKey, params);
        }
        if (answer == null) {
            send(exchange, 500, "server error".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
        }
    }

    private String answer(String path, String platformKey, Map<String, String> params) {
        JSONObject data = new JSONObject();
        try {
            switch (path) {
                case "init":
                    data.put("sdk", new JSONObject().put("in_white_list", 0));
                    break;
                case "login": {
                    String puid = params.get("uid");
                    if (puid == null || puid.isEmpty()) return answer(30003, "uid is required", null);
                    String uid = "" + (100000 + Long.parseLong(md5(puid).substring(0, 7), 16) % 900000);
                    data.put("uid", uid).put("puid", puid).put("pfid", Math.abs(platformKey.hashCode()) % 1000)
                            .put("token", md5(uid + params.get("token") + System.nanoTime()))
                            .put("anti_addiction", 1).put("real_name_status", 0).put("show_certification", 0);
                    break;
                }
                case "activate":
                    if (params.get("cardno") == null || params.get("cardno").isEmpty()) return answer(1, "cardno is required", null);
                    break;
                case "certification": {
                    Integer status = realNameStatus(params.get("id_card"));
                    if (status == null) return answer(1, "invalid id_card", null);
                    data.put("status", status);
                    break;
                }
                case "order":
                    if (params.get("uid") == null) return answer(1, "uid is required", null);
                    data.put("orderno", "SO" + System.currentTimeMillis() + orders.incrementAndGet()).put("sid", "").put("sdk", new JSONObject());
                    break;
                case "role":
                case "gamelevelchange":
                case "rolenamechange":
                case "clientevent":
                case "clientevent2":
                    break;
                default:
                    return answer(404, "unknown path " + path, null);
            }
        } catch (Exception e) {
            return answer(500, String.valueOf(e), null);
        }
        return answer(0, "", data);
    }

    /** 2 for an adult, 1 for a minor, from the birth date in an 18-character ID number. */
    private static Integer realNameStatus(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) return null;
        try {
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return Period.between(birth, LocalDate.now()).getYears() >= 18 ? 2 : 1;
        } catch (Exception e) {
            return null;
        }
    }

    /** stoken = md5(sorted "k=v" pairs joined by & + md5(shortName + stime)). */
    private static boolean signatureOk(String shortName, Map<String, String> params) {
        TreeMap<String, String> sorted = new TreeMap<>(params);
        String stoken = sorted.remove("stoken");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return stoken != null && stoken.equals(md5(sb + md5(shortName + params.get("stime"))));
    }

    private static String answer(int code, String msg, JSONObject data) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code).put("msg", msg).put("data", data == null ? new JSONObject() : data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return json.toString();
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            params.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return params;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
