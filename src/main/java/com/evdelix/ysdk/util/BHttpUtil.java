/*
 * Runs POST requests on a cached thread pool, with one instance shared by the process. post
 * serializes the params on the caller's thread. A worker then applies serverUrl, calls send, and
 * posts onResponse or onFailure through a Handler on the main looper.
 */
package com.evdelix.ysdk.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asynchronous HTTP POSTs. The request runs on a worker thread and its callback on the main
 * thread. When the system property ysdk.server is set (for example http://127.0.0.1:18080), it
 * replaces the scheme and host of every URL posted to.
 */
public class BHttpUtil {
    private static final BHttpUtil instance = new BHttpUtil();
    private static final int TIMEOUT_MS = 15000;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static BHttpUtil getInstance() {
        return instance;
    }

    private BHttpUtil() {
    }

    /**
     * Sends the params as a JSON body; they may hold nested maps.
     */
    public void post(String url, Map<String, Object> params, BCallback callback) {
        post(url, params, false, callback);
    }

    /**
     * With form set, sends the params as a URL-encoded form body (flat fields only).
     */
    public void post(final String url, Map<String, Object> params, boolean form, final BCallback callback) {
        final String contentType = form ? "application/x-www-form-urlencoded" : "application/json";
        // The body is built before the task is queued. Changes to the map after post returns
        // therefore don't reach the request, and a serialization error is thrown to the caller
        // instead of on the worker.
        final byte[] body = (form ? formBody(params) : new Gson().toJson(params)).getBytes(StandardCharsets.UTF_8);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                try {
                    // A reply and an IOException each lead to one callback. A non-2xx status also
                    // counts as an IOException.
                    final String content = send(serverUrl(url), contentType, body);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(content);
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    static String serverUrl(String url) {
        String server = System.getProperty("ysdk.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int hostEnd = url.indexOf('/', url.indexOf("://") + 3);
        return server + (hostEnd < 0 ? "" : url.substring(hostEnd));
    }

    private static String formBody(Map<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                // Key and value are both UTF-8 URL-encoded, so a space becomes + and & becomes
                // %26. A null value gives "key=" with nothing after it. Pairs follow the map's
                // iteration order.
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (IOException e) {
            // UTF-8 always exists, so this only wraps URLEncoder's checked exception.
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    private static String send(String url, String contentType, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType + "; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            // Any status outside 200–299 becomes an IOException, so an error reply's body is never
            // read.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                // Chunks are kept as bytes and decoded once, so a UTF-8 character split across two
                // reads still decodes whole.
                return buffer.toString("UTF-8");
            }
        } finally {
            // Runs after success and after every exception.
            connection.disconnect();
        }
    }
}
