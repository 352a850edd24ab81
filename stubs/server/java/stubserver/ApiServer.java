/*
 * A stand-in for the app's backend, which can't be had. It is a small local HTTP server that
 * answers every endpoint the app calls, from the JSON data files in stubs/server/data, with real
 * logic over in-memory state: users and tokens, shelf, chapter purchases and balances, recharge
 * orders, tasks, search and paging. It listens on 127.0.0.1 only.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/** The server: HTTP plumbing, request parsing, the response envelope and the route table. */
public final class ApiServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int MAX_BODY = 8 << 20;

    /** One endpoint: returns the envelope's data (null for none), or throws ApiError. */
    interface Route {
        Object handle(Req r) throws ApiError;
    }

    /** An application error: HTTP 200 with a non-zero error code, a message and optional data. */
    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        final Object data;

        ApiError(int code, String msg) {
            this(code, msg, null);
        }

        ApiError(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** A parsed request: parameters (query, form or multipart text parts), an uploaded file, host. */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        final String host;
        byte[] file;
        String fileType;
        /** The success message; a route may set it. */
        String msg = "success";

        Req(String host) {
            this.host = host;
        }

        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        int getInt(String name, int def) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String url(String path) {
            return "http://" + host + path;
        }

        String cover(String id) {
            return url("/cover/" + id + ".png");
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final State state;
    private final Map<String, Route> routes = new HashMap<>();

    private ApiServer(int port, File dataDir) throws IOException {
        state = new State(Data.load(dataDir), new ChapterCipher(new File(dataDir, "rsa_private_key.txt")));
        new Catalog(state).register(routes);
        new Account(state, new File(dataDir, "billing_public_key.pem")).register(routes);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4, task -> {
            Thread t = new Thread(task, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with data from {@code stubserver.data}. */
    public static ApiServer start(int port) throws IOException {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        ApiServer s = new ApiServer(port, new File(System.getProperty("stubserver.data", "stubs/server/data")));
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
        new CountDownLatch(1).await();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || !host.matches("[A-Za-z0-9.:\\-\\[\\]]+")) {
                host = "127.0.0.1:" + port();
            }
            if (path.startsWith("/cover/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", Images.cover(path.substring(7, path.length() - 4)));
                return;
            }
            if (path.startsWith("/avatar/")) {
                User u;
                synchronized (state) {
                    u = state.usersByUid.get(path.substring(8).replace(".png", ""));
                }
                if (u != null && u.avatar != null) {
                    send(ex, 200, u.avatarType, u.avatar);
                } else {
                    send(ex, u == null ? 404 : 200, "image/png", Images.cover("avatar"));
                }
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                sendJson(ex, 404, envelope(404, "no such endpoint: " + path, null));
                return;
            }
            Req r = parse(ex, host);
            Map<String, Object> out;
            try {
                synchronized (state) {
                    Object data = route.handle(r);
                    out = envelope(0, r.msg, data);
                }
            } catch (ApiError e) {
                out = envelope(e.code, e.getMessage(), e.data);
            }
            sendJson(ex, 200, out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, envelope(500, "server error: " + e, null));
        } finally {
            ex.close();
        }
    }

    private static Map<String, Object> envelope(int error, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", error);
        m.put("msg", msg == null ? "" : msg);
        m.put("data", data == null ? new LinkedHashMap<>() : data);
        return m;
    }

    private static void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // One request per connection: an idle kept-alive connection would be closed by this server
        // after its idle interval while the app's client still holds it for the next request.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // ---- request parsing ----

    private static Req parse(HttpExchange ex, String host) throws IOException {
        Req r = new Req(host);
        parseForm(ex.getRequestURI().getRawQuery(), r);
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            return r;
        }
        byte[] body = readAll(ex.getRequestBody());
        // A body declared gzip is unpacked; one that is not gzip is refused.
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            try {
                body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
            } catch (IOException e) {
                throw new IllegalArgumentException("body is not gzip as its Content-Encoding says", e);
            }
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = type == null ? null : param(type, "boundary");
        if (type != null && type.toLowerCase().startsWith("multipart/") && boundary != null) {
            parseMultipart(body, boundary, r);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), r);
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
            if (out.size() > MAX_BODY) {
                throw new IOException("request body too large");
            }
        }
        return out.toByteArray();
    }

    /**
     * Lenient form parsing: split on '&' and the first '='; URL-decode, and keep the raw text when
     * that fails (the app appends some values unencoded). The first value of a name wins.
     */
    static void parseForm(String text, Req r) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            r.params.putIfAbsent(name, value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s;
        }
    }

    /** A parameter of a header value, e.g. boundary of a Content-Type or name of a disposition. */
    private static String param(String header, String name) {
        for (String part : header.split(";")) {
            String p = part.trim();
            if (p.regionMatches(true, 0, name + "=", 0, name.length() + 1)) {
                String v = p.substring(name.length() + 1);
                return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    /** Multipart parsing: text parts become parameters; a part with a filename (or named file) is the file. */
    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int from = headEnd + 4;
                int to = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
                String name = null, filename = null, type = null;
                for (String line : head.split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        name = param(line, "name");
                        filename = param(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        type = line.substring(13).trim();
                    }
                }
                byte[] content = java.util.Arrays.copyOfRange(body, from, Math.max(from, to));
                if (filename != null || "file".equals(name)) {
                    r.file = content;
                    r.fileType = type;
                } else if (name != null) {
                    r.params.putIfAbsent(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
