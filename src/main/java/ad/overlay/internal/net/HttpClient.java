/*
 * Sends one HTTP request per call over a fresh connection and returns the whole body with the
 * final URL. Relative paths are joined to baseUrl, HTTPS connections get their socket factory from
 * ViewUtils, and a redirect comes back as a Response with an empty body and the absolute target
 * URL, so the caller chooses whether to follow it.
 */
package ad.overlay.internal.net;

import ad.overlay.ViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;

/**
 * Talks to the ad server. A path starting with "/" is taken relative to the server's base URL.
 * Redirects are not followed: the response gives their target.
 */
public final class HttpClient {

    public static final class Response {

        public final byte[] body;

        /**
         * Where the answer points: a redirect's target, else the URL asked.
         */
        public final String url;

        public Response(byte[] body, String url) {
            this.body = body;
            this.url = url;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    public final String baseUrl;

    public HttpClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Sends the request; a status of 400 or more is an IOException.
     */
    public Response send(String method, String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url.startsWith("/") ? baseUrl + url : url).openConnection();
        try {
            if (conn instanceof HttpsURLConnection) {
                ViewUtils.applySslSocketFactory((HttpsURLConnection) conn);
            }
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // With following off, a 3xx reaches the Location check below instead of being followed
            // by the connection.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod(method);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            if (code >= 400) {
                // The message carries url as it was passed, so a relative path stays relative
                // here.
                throw new IOException(method + " " + url + " answered " + code);
            }
            String location = conn.getHeaderField("Location");
            if (code >= 300 && location != null) {
                return new Response(new byte[0], new URL(conn.getURL(), location).toString());
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    data.write(buffer, 0, n);
                }
            }
            return new Response(data.toByteArray(), conn.getURL().toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        } finally {
            // Runs on every path, thrown errors included, so each call ends its connection.
            conn.disconnect();
        }
    }
}
