package com.selviro.tesn.host;

// Stands in for the app's server (the api classes' host): a local HTTP server answering the app's
// form POSTs with the app's JSON replies {code, msg, data}, recording every request it gets.
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppServer {

    /** One request the server got: its path (no leading slash) and its form parameters. */
    public static final class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    private final Map<String, Map<String, String>> mVersions = new ConcurrentHashMap<>();
    private final Set<String> mFailing = ConcurrentHashMap.newKeySet();
    private final List<Request> mRequests = new CopyOnWriteArrayList<>();
    private HttpServer mServer;

    public void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The version record that home/system/appVersion answers for this osType. */
    public void setAppVersion(String osType, String versionCode, String versionLog) {
        Map<String, String> version = new LinkedHashMap<>();
        version.put("versionCode", versionCode);
        version.put("versionLog", versionLog);
        mVersions.put(osType, version);
    }

    /** From now on this path (e.g. "home/user/logoff") answers HTTP 500. */
    public void failPath(String path) {
        mFailing.add(path);
    }

    public List<Request> requests() {
        return Collections.unmodifiableList(mRequests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        mRequests.add(new Request(path, params));
        int status = 200;
        Object reply;
        if (mFailing.contains(path)) {
            status = 500;
            reply = reply(500, "server error", null);
        } else if (path.equals("home/system/appVersion")) {
            Map<String, String> version = mVersions.get(String.valueOf(params.get("osType")));
            reply = version == null ? reply(404, "no version", null) : reply(200, "success", version);
        } else if (path.equals("home/user/logoff")) {
            reply = reply(200, "success", Collections.emptyMap());
        } else {
            status = 404;
            reply = reply(404, "not found", null);
        }
        byte[] bytes = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
