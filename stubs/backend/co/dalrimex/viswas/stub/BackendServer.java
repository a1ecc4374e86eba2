/*
 * Stand-in for the app's REST backend and for its photo storage (Google Cloud Storage), used by the
 * tests (in-process, inside Robolectric) and by the README's manual start. It was written from the
 * app's own calls and parsers (see shared notes api.md), not from the real backend: every list
 * filters and pages the data loaded from data.json, and every save is kept in memory so that later
 * reads return it. Nothing is written to disk; each start() loads a fresh copy of the seed data.
 *
 * Transport: POST swf/login_check?username=&password=&fromDevice=mobile issues a token
 * "SESSION=<hex>"; every api/... request must carry exactly that token as its Cookie header, else
 * HTTP 401. Reads are GET, saves are POST with a JSON body. Photo storage: the Storage JSON API's
 * multipart upload at /upload/storage/v1/b/{bucket}/o, and the stored bytes at GET
 * /media/{bucket}/{name}.
 */
package co.dalrimex.viswas.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class BackendServer {
    /** An HTTP answer: status, content type and body. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, JSONObject o) {
            return new Reply(status, "application/json; charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A photo held in memory. */
    private static final class Blob {
        final String type;
        final byte[] bytes;

        Blob(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Api api;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, Blob> objects = new HashMap<>();

    private BackendServer(int port, JSONObject seed) throws Exception {
        api = new Api(seed);
        JSONArray stored = seed.optJSONArray("storageObjects");
        for (int i = 0; stored != null && i < stored.length(); i++) {
            JSONObject o = stored.getJSONObject(i);
            objects.put(o.getString("bucket") + "/" + o.getString("name"),
                    new Blob(o.optString("contentType", "image/png"), Base64.getDecoder().decode(o.getString("base64"))));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Binds 127.0.0.1:port (0 picks a free port) and serves a fresh copy of the seed data. */
    public static BackendServer start(int port) throws IOException {
        String file = System.getProperty("viswas.stubdata", "stubs/backend/data.json");
        try {
            return new BackendServer(port, new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Cannot load stub data " + file + ": " + e, e);
        }
    }

    /** Stops at once and frees the port. */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (IllegalArgumentException e) {
            reply = Reply.json(400, Api.fail(e.getMessage()));
        } catch (Throwable e) {
            reply = Reply.json(500, Api.fail("Server error: " + e));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } finally {
            ex.close();
        }
    }

    private Reply dispatch(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        byte[] body = readBody(ex);
        if (path.startsWith("/media/")) {
            if (!method.equals("GET")) return notAllowed();
            Blob b;
            synchronized (this) {
                b = objects.get(path.substring("/media/".length()));
            }
            if (b == null) return Reply.json(404, Api.fail("No such object"));
            return new Reply(200, b.type, b.bytes);
        }
        if (path.startsWith("/upload/storage/v1/b/")) {
            if (!method.equals("POST")) return notAllowed();
            synchronized (this) {
                return upload(ex, path, body);
            }
        }
        if (path.equals("/swf/login_check")) {
            if (!method.equals("POST")) return notAllowed();
            synchronized (this) {
                JSONObject user = api.login(q.get("username"), q.get("password"));
                if (user == null) return Reply.json(200, Api.fail("Invalid username or password"));
                byte[] raw = new byte[16];
                random.nextBytes(raw);
                StringBuilder token = new StringBuilder("SESSION=");
                for (byte x : raw) token.append(String.format("%02x", x & 0xff));
                sessions.put(token.toString(), user.getInt("userid"));
                JSONObject data = new JSONObject().put("token", token.toString())
                        .put("userId", user.getInt("userid")).put("userName", user.getString("userName"));
                return Reply.json(200, new JSONObject().put("success", true).put("data", data));
            }
        }
        if (path.startsWith("/api/")) {
            synchronized (this) {
                Integer userId = null;
                List<String> cookies = ex.getRequestHeaders().get("Cookie");
                for (int i = 0; cookies != null && i < cookies.size() && userId == null; i++) {
                    String c = cookies.get(i).trim();
                    userId = sessions.get(c);
                    for (String part : c.split(";")) if (userId == null) userId = sessions.get(part.trim());
                }
                if (userId == null) {
                    JSONObject out = new JSONObject().put("success", false).put("message", "Session expired")
                            .put("data", new JSONObject().put("redirectToLogin", true));
                    return Reply.json(401, out);
                }
                Api.Result r = api.call(method, path.substring("/api/".length()), q, body, userId);
                return Reply.json(r.status, r.json);
            }
        }
        return Reply.json(404, Api.fail("Not found: " + path));
    }

    static Reply notAllowed() {
        return Reply.json(405, Api.fail("Method not allowed"));
    }

    /**
     * The Storage JSON API's multipart upload: the first part is the object's metadata (its name),
     * the second its bytes. The body is read as ISO-8859-1 text, which keeps every byte.
     */
    private Reply upload(HttpExchange ex, String path, byte[] body) throws Exception {
        String bucket = path.substring("/upload/storage/v1/b/".length()).split("/")[0];
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.indexOf("boundary=") < 0) throw new IllegalArgumentException("multipart boundary missing");
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String[] parts = new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary));
        if (parts.length < 3) throw new IllegalArgumentException("multipart body has fewer than two parts");
        String name = new JSONObject(partContent(parts[1])).getString("name");
        byte[] bytes = partContent(parts[2]).getBytes(StandardCharsets.ISO_8859_1);
        Matcher m = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(parts[2].substring(0, parts[2].indexOf("\r\n\r\n")));
        objects.put(bucket + "/" + name, new Blob(m.find() ? m.group(1) : "application/octet-stream", bytes));
        return Reply.json(200, new JSONObject().put("kind", "storage#object").put("bucket", bucket)
                .put("name", name).put("size", String.valueOf(bytes.length)));
    }

    /** A part's content: after its headers and blank line, before the CRLF of the next delimiter. */
    private static String partContent(String part) {
        return part.substring(part.indexOf("\r\n\r\n") + 4, part.length() - 2);
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        return in.readAllBytes();
    }

    /** Form-decoded query ('+' is a space); a repeated key keeps its last non-empty value. */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (!v.isEmpty() || !q.containsKey(k)) q.put(k, v);
        }
        return q;
    }
}
