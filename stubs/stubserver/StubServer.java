/*
 * Stand-in for the app's REST server, which can't be had here. A plain JDK HTTP server on 127.0.0.1: each API
 * method is a POST to <url>/<method name> with the app's signed parameter string as the body, answered with JSON in
 * the shapes the app's ResponseParser* classes read ("code" "1" for success, "2" for a session that is not valid,
 * "err" for the reason). It keeps what it is sent in memory (Store) and answers from that. Uploaded files are kept
 * under <url>/files/ and served back by GET.
 *
 * Run it on its own:  java -cp target/classes stubserver.StubServer [port]
 * and point the app at it with -Dmyclass.server.url=<the printed url>; tests start it in-process with start(0).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {

    /** One API method: takes the request's parameters, answers a JSON object. */
    public interface Method {
        Map<String, Object> call(Params params);
    }

    /** The request's parameters, with the caller's session resolved. */
    public static class Params {
        public final Map<String, String> values;
        public final Store store;

        Params(Map<String, String> values, Store store) {
            this.values = values;
            this.store = store;
        }

        public String get(String key) {
            String v = values.get(key);
            return v == null ? "" : v;
        }

        public int getInt(String key, int fallback) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The signed-in user of this request's session id, or null. */
        public Store.User user() {
            return store.sessions.get(get("sessionid"));
        }
    }

    private final HttpServer server;
    private final Map<String, Method> methods = new HashMap<String, Method>();
    public final Store store = new Store();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Accounts.register(this);
        Classes.register(this);
        Notices.register(this);
        Messages.register(this);
        Albums.register(this);
        Chats.register(this);
        Campus.register(this);
        Settings.register(this);
        MessageBox.register(this);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL the app's ApiConfig.SERVER_URL takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v3";
    }

    /** Serves a method under its name; answers the one it replaces, if any. */
    public Method add(String name, Method method) {
        return methods.put(name, method);
    }

    /** A method that needs a signed-in user: code "2" when the session id is unknown. */
    public void addForUser(String name, final Method method) {
        methods.put(name, new Method() {
            @Override
            public Map<String, Object> call(Params params) {
                if (params.user() == null) {
                    return fail("2", "登录已失效");
                }
                return method.call(params);
            }
        });
    }

    public static Map<String, Object> ok(Object... keysAndValues) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("code", "1");
        answer.putAll(Json.obj(keysAndValues));
        return answer;
    }

    public static Map<String, Object> fail(String code, String err) {
        return Json.obj("code", code, "err", err);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        try {
            if (path.startsWith("/api/v3/files/")) {
                files(exchange, path.substring("/api/v3/files/".length()), body);
                return;
            }
            // Most names are one word; the campus ones are "rongbo/<name>" (sent as ".../api/v3//rongbo/<name>").
            String name = path.startsWith("/api/v3/") ? path.substring("/api/v3/".length()).replaceFirst("^/+", "") : "";
            Method method = methods.get(name);
            if (method == null || !"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 404, "text/plain", "no such method".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> answer;
            synchronized (store) {
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                Map<String, String> values = type != null && type.startsWith("multipart/form-data")
                        ? multipart(body, type.substring(type.indexOf("boundary=") + 9)) : parse(new String(body, StandardCharsets.UTF_8));
                answer = method.call(new Params(values, store));
            }
            send(exchange, 200, "application/json; charset=UTF-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** PUT or POST stores a file's bytes under its name, GET reads them back. */
    private void files(HttpExchange exchange, String name, byte[] body) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            byte[] data;
            synchronized (store) {
                data = store.files.get(name);
            }
            if (data == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "application/octet-stream", data);
            }
            return;
        }
        synchronized (store) {
            store.files.put(name, body);
        }
        send(exchange, 200, "application/json; charset=UTF-8", Json.write(ok("url", url() + "/files/" + name)).getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> parse(String body) throws UnsupportedEncodingException {
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    /**
     * An upload: its text fields become parameters; each file is kept in store.files and its address is given as
     * the parameter "<field>.url", the last one also as "file.url".
     */
    private Map<String, String> multipart(byte[] body, String boundary) throws UnsupportedEncodingException {
        Map<String, String> values = new LinkedHashMap<String, String>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            String field = between(headers, "name=\"", "\"");
            String fileName = between(headers, "filename=\"", "\"");
            if (fileName == null) {
                values.put(field, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                String name = store.nextId() + "_" + fileName;
                store.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                values.put(field + ".url", url() + "/files/" + name);
                values.put("file.url", url() + "/files/" + name);
            }
        }
        return values;
    }

    private static String between(String text, String start, String end) {
        int from = text.indexOf(start);
        if (from < 0) {
            return null;
        }
        from += start.length();
        return text.substring(from, text.indexOf(end, from));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("stand-in server at " + server.url());
    }
}
