/*
 * Sends every request through one private send method, which opens an HttpURLConnection, writes an
 * optional UTF-8 JSON body and reads the whole answer back as one UTF-8 string. The public methods
 * only choose the HTTP method, the body and the session; sendHttpPostLogin always passes a null
 * session, so it never sends a cookie.
 */
package co.dalrimex.viswas.Common;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP calls to the backend. Each returns the response body; the stored session token goes out as
 * the Cookie header, and a 401 answer becomes CommonFunctions.createfalseJson(), which checkLogin
 * reads as a session out.
 */
public class Connection1 {

    public String sendHttpPostLogin(String url) throws IOException {
        return send(url, "POST", null, null);
    }

    /**
     * A GET with no body; a null session sends no Cookie header.
     */
    public String connStringResponse(String url, String session, Context context) throws IOException {
        return send(url, "GET", null, session);
    }

    /**
     * JSONObject.toString gives compact JSON, and that string is the whole request body.
     */
    public String sendHttpPostjson(String url, JSONObject body, String session, Context context) throws IOException {
        return send(url, "POST", body.toString(), session);
    }

    /**
     * A null body sends an empty POST.
     */
    public String sendHttpPost(String url, JSONArray body, String session) throws IOException {
        // An empty string still takes send's body branch, so this POST carries the JSON
        // Content-Type header with zero bytes, while sendHttpPostLogin's null body sends no
        // Content-Type.
        return send(url, "POST", body == null ? "" : body.toString(), session);
    }

    private String send(String url, String method, String body, String session) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        // Both timeouts are in milliseconds; when one runs out, the call throws a
        // SocketTimeoutException, which callers receive as the IOException.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        if (session != null)
            conn.setRequestProperty("Cookie", session);
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        } else if ("POST".equals(method)) {
            // A POST without a body still opens and closes the output stream, so the request goes
            // out with an empty body.
            conn.setDoOutput(true);
            conn.getOutputStream().close();
        }
        try {
            int code = conn.getResponseCode();
            // Codes of 400 and up are read from the error stream, so their body comes back as a
            // normal string; only a missing stream throws.
            InputStream in = code == HttpURLConnection.HTTP_UNAUTHORIZED ? CommonFunctions.createfalseJson()
                    : code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null)
                throw new IOException("HTTP " + code);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; )
                bytes.write(buf, 0, n);
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Runs after both success and failure, so the connection is released either way.
            conn.disconnect();
        }
    }
}
