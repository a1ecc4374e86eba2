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
 * upload paths (multipart, media and resumable) under /upload/storage/v1/b/{bucket}/o, and the stored
 * bytes at GET /media/{bucket}/{name}.
 */
package co.dalrimex.viswas.stub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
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
import java.util.zip.GZIPInputStream;

public final class BackendServer {
    /** An HTTP answer: status, content type, body and extra headers. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new HashMap<>();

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

    /** A resumable upload in progress. */
    private static final class Upload {
        final String bucket, name, type;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        Upload(String bucket, String name, String type) {
            this.bucket = bucket;
            this.name = name;
            this.type = type;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Api api;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, Blob> objects = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();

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

    /** The bound port (useful after start(0)). */
    public int port() {
        return http.getAddress().getPort();
    }

    /** Stops at once and frees the port. */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18480);
        System.out.println("Backend stand-in on http://127.0.0.1:" + s.port() + "/");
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
            Headers h = ex.getResponseHeaders();
            h.set("Content-Type", reply.type);
            for (Map.Entry<String, String> e : reply.headers.entrySet()) h.set(e.getKey(), e.getValue());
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
            if (!method.equals("GET") && !method.equals("HEAD")) return notAllowed();
            Blob b;
            synchronized (this) {
                b = objects.get(path.substring("/media/".length()));
            }
            if (b == null) return Reply.json(404, Api.fail("No such object"));
            return new Reply(200, b.type, method.equals("HEAD") ? new byte[0] : b.bytes);
        }
        if (path.startsWith("/upload/storage/v1/b/")) {
            synchronized (this) {
                return upload(ex, method, path, q, body);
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

    /** Storage JSON API uploads: uploadType=multipart, media or resumable (POST, then PUT chunks). */
    private Reply upload(HttpExchange ex, String method, String path, Map<String, String> q, byte[] body) throws Exception {
        String[] seg = path.substring("/upload/storage/v1/b/".length()).split("/");
        if (seg.length != 2 || !seg[1].equals("o")) return Reply.json(404, Api.fail("Not found: " + path));
        String bucket = seg[0];
        String kind = q.getOrDefault("uploadType", "");
        String requestType = ex.getRequestHeaders().getFirst("Content-Type");
        if (!q.getOrDefault("upload_id", "").isEmpty()) {
            if (!method.equals("PUT") && !method.equals("POST")) return notAllowed();
            Upload u = uploads.get(q.get("upload_id"));
            if (u == null) return Reply.json(404, Api.fail("No such upload"));
            u.data.write(body);
            long total = -1;
            String range = ex.getRequestHeaders().getFirst("Content-Range");
            if (range != null && range.lastIndexOf('/') >= 0) {
                String t = range.substring(range.lastIndexOf('/') + 1).trim();
                if (!t.equals("*")) total = Long.parseLong(t);
            }
            if (range != null && (total < 0 || u.data.size() < total)) {
                Reply more = new Reply(308, "text/plain", new byte[0]);
                if (u.data.size() > 0) more.headers.put("Range", "bytes=0-" + (u.data.size() - 1));
                return more;
            }
            uploads.remove(q.get("upload_id"));
            return store(ex, u.bucket, u.name, u.type, u.data.toByteArray());
        }
        if (!method.equals("POST")) return notAllowed();
        if (kind.equals("media")) {
            return store(ex, bucket, q.get("name"), requestType, body);
        }
        if (kind.equals("resumable")) {
            JSONObject meta = body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8));
            String name = meta.optString("name", q.get("name"));
            if (name == null || name.isEmpty()) throw new IllegalArgumentException("Object name missing");
            String type = ex.getRequestHeaders().getFirst("X-Upload-Content-Type");
            String id = Long.toHexString(random.nextLong());
            uploads.put(id, new Upload(bucket, name, type != null ? type : meta.optString("contentType", null)));
            Reply r = new Reply(200, "text/plain", new byte[0]);
            r.headers.put("Location", "http://" + host(ex) + path + "?uploadType=resumable&upload_id=" + id);
            return r;
        }
        if (kind.equals("multipart")) {
            String boundary = null;
            for (String p : (requestType == null ? "" : requestType).split(";")) {
                p = p.trim();
                if (p.toLowerCase().startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
            }
            if (boundary == null) throw new IllegalArgumentException("multipart boundary missing");
            byte[][] parts = multipart(body, boundary);
            JSONObject meta = new JSONObject(new String(parts[1], StandardCharsets.UTF_8));
            String type = header(parts[2], "content-type");
            return store(ex, bucket, meta.optString("name", q.get("name")),
                    type != null ? type : meta.optString("contentType", null), parts[3]);
        }
        throw new IllegalArgumentException("Unsupported uploadType: " + kind);
    }

    private Reply store(HttpExchange ex, String bucket, String name, String type, byte[] bytes) throws Exception {
        if (name == null || name.isEmpty()) throw new IllegalArgumentException("Object name missing");
        if (type == null || type.isEmpty()) type = "application/octet-stream";
        objects.put(bucket + "/" + name, new Blob(type, bytes));
        JSONObject o = new JSONObject().put("kind", "storage#object").put("id", bucket + "/" + name + "/1")
                .put("bucket", bucket).put("name", name).put("size", String.valueOf(bytes.length))
                .put("contentType", type).put("generation", "1")
                .put("mediaLink", "http://" + host(ex) + "/media/" + bucket + "/" + name);
        return Reply.json(200, o);
    }

    private String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h != null ? h : "127.0.0.1:" + port();
    }

    /** The first two parts of a multipart body: {headers1, body1, headers2, body2}. */
    static byte[][] multipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[][] out = new byte[4][];
        int pos = indexOf(body, delim, 0);
        for (int n = 0; n < 2; n++) {
            if (pos < 0) throw new IllegalArgumentException("multipart body has fewer than two parts");
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
                throw new IllegalArgumentException("multipart body has fewer than two parts");
            while (start < body.length && body[start] != '\n') start++;
            start++;
            int end = indexOf(body, delim, start);
            if (end < 0) throw new IllegalArgumentException("multipart body not closed");
            int contentEnd = end;
            if (contentEnd > start && body[contentEnd - 1] == '\n') contentEnd--;
            if (contentEnd > start && body[contentEnd - 1] == '\r') contentEnd--;
            int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int skip = 4;
            if (split < 0 || split > contentEnd) {
                split = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                skip = 2;
            }
            if (split < 0 || split > contentEnd) { // a part without headers
                split = start;
                skip = 0;
            }
            out[2 * n] = java.util.Arrays.copyOfRange(body, start, split);
            out[2 * n + 1] = java.util.Arrays.copyOfRange(body, Math.min(split + skip, contentEnd), contentEnd);
            pos = end;
        }
        return out;
    }

    private static String header(byte[] headers, String name) {
        for (String line : new String(headers, StandardCharsets.ISO_8859_1).split("\r?\n")) {
            int c = line.indexOf(':');
            if (c > 0 && line.substring(0, c).trim().equalsIgnoreCase(name)) return line.substring(c + 1).trim();
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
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
