/*
 * Runs one HTTP server on a free loopback port until stop frees it: login and order decode a
 * URL-encoded form body and answer with a JSON object of ret, msg and optional data, ret 0 on
 * success and 1 or 2 when a required field is missing. The CDN path sends one flat file of the
 * folder, whole or as a single byte range. Order ids join the current millisecond time to a
 * per-server counter, so two orders in the same millisecond still differ.
 */
package com.gamehost.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's servers, which can't be had here: one HTTP server on loopback that
 * answers the UniSDK login (/uni/login) and order (/uni/order) and serves the update CDN
 * (/p2_res/FILE) from a folder. A run points the JVM's http proxy settings at it, so the app's own
 * URLs reach it by path.
 */
public class GameServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final HttpServer server;
    private final File cdnDir;
    private final AtomicLong orders = new AtomicLong();

    /** Starts on a free loopback port; the CDN serves the files of cdnDir. */
    public GameServer(File cdnDir) throws IOException {
        this.cdnDir = cdnDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/uni/login", this::login);
        server.createContext("/uni/order", this::order);
        server.createContext("/p2_res/", this::cdn);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** POST uid, token: the account's UniSDK user id and a new ticket. */
    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        String uid = form.get("uid");
        if (uid == null || form.get("token") == null) {
            reply(exchange, 1, "uid and token are required", null);
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("uni_user_id", "uni_" + uid);
        data.put("user_id", uid);
        data.put("ticket", UUID.randomUUID().toString());
        reply(exchange, 0, "ok", data);
    }

    /** POST product_id, amount and the game data: a new order id. */
    private void order(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        if (form.get("product_id") == null || form.get("amount") == null) {
            reply(exchange, 2, "product_id and amount are required", null);
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("order_id", System.currentTimeMillis() + "-" + orders.incrementAndGet());
        reply(exchange, 0, "ok", data);
    }

    /** GET a file of the CDN folder, honouring "Range: bytes=a-b" with 206. */
    private void cdn(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/p2_res/".length());
        File file = new File(cdnDir, name);
        if (name.isEmpty() || name.contains("/") || name.contains("..") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        long length = file.length();
        long from = 0;
        long to = length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = range == null ? null : RANGE.matcher(range);
        if (matcher != null && matcher.matches()) {
            from = Long.parseLong(matcher.group(1));
            if (!matcher.group(2).isEmpty()) {
                to = Math.min(to, Long.parseLong(matcher.group(2)));
            }
            if (from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        byte[] body = new byte[(int) (to - from + 1)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(from);
            in.readFully(body);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(bytes);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int ret, String msg, Map<String, String> data) throws IOException {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", ret);
            json.put("msg", msg);
            if (data != null) {
                json.put("data", new JSONObject(data));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
