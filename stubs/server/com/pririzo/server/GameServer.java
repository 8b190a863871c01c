/*
 * Stand-in for the game's server (a game server is not rebuilt): a small JDK HTTP server that
 * serves the pay config (payconfig.json beside this file, per app id), keeps orders per user in
 * memory (create, query, consume), logs players in (guest per device, saved account by token),
 * binds phones, verifies real names, and keeps and prints the tracking events it receives.
 * Sign-in is plain: a token is all it checks. An order is paid only when markPaid is called, as
 * the pay provider would tell the server.
 */
package com.pririzo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {
    private final HttpServer server;
    private final JsonObject apps;
    private final Map<String, JsonObject> usersByDevice = new HashMap<>();
    private final Map<String, JsonObject> usersByToken = new HashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** Every request received, as "path body". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The tracking events received. */
    public final List<JsonObject> events = new CopyOnWriteArrayList<>();

    public GameServer(int port) throws IOException {
        apps = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/payconfig.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** What the pay provider would tell the server: the order is paid. */
    public synchronized void markPaid(String orderId) {
        orders.get(orderId).addProperty("state", "1");
    }

    public synchronized List<String> orderIds() {
        return new ArrayList<>(orders.keySet());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("[server] " + path + " " + text);
        requests.add(path + " " + text);
        JsonObject body = JsonParser.parseString(text).getAsJsonObject();
        JsonObject user = usersByToken.get(exchange.getRequestHeaders().getFirst("token"));
        JsonObject reply;
        try {
            reply = ok(answer(path, body, user));
        } catch (IllegalStateException refused) {
            reply = new JsonObject();
            reply.addProperty("code", 1);
            reply.addProperty("msg", refused.getMessage());
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement answer(String path, JsonObject body, JsonObject user) {
        String appId = string(body, "appId");
        switch (path) {
            case "/api/game/v1/payment/payConfig":
                JsonObject config = new JsonObject();
                config.add("payments", app(appId, string(body, "appKey")).get("payments"));
                return config;
            case "/api/game/v1/payment/order/create":
                return createOrder(appId, body, loggedIn(user));
            case "/api/game/v1/payment/order/acc_query":
                return query(appId, body, loggedIn(user));
            case "/api/game/v1/payment/order/acc_consume":
                JsonObject order = orders.get(string(body, "orderId"));
                check(order != null && order.get("token").equals(loggedIn(user).get("token")), "order not found");
                check(order.get("state").getAsString().equals("1"), "order not paid");
                check(!order.get("consumed").getAsBoolean(), "order already consumed");
                order.addProperty("consumed", true);
                return view(order);
            case "/api/game/v1/user/guest":
                String deviceId = string(body, "deviceId");
                check(!deviceId.isEmpty(), "device id is required");
                return usersByDevice.computeIfAbsent(deviceId, id -> newUser());
            case "/api/game/v1/user/token_login":
                check(usersByToken.containsKey(string(body, "token")), "account refused");
                return usersByToken.get(string(body, "token"));
            case "/api/game/v1/user/bind_phone":
                String phone = string(body, "phone");
                check(phone.matches("1\\d{10}"), "invalid phone number");
                loggedIn(user).addProperty("phone", phone);
                user.addProperty("bind", true);
                return body.get("phone");
            case "/api/game/v1/user/real_name":
                check(!string(body, "name").isEmpty() && !string(body, "idNumber").isEmpty(), "name and ID number are required");
                loggedIn(user).addProperty("realName", string(body, "name"));
                return body.get("name");
            case "/api/game/v1/track/event":
                events.add(body);
                System.out.println("[server] event " + string(body, "type") + " " + string(body, "eventId") + " " + body.get("params"));
                return body.get("eventId");
            default:
                throw new IllegalStateException("unknown path " + path);
        }
    }

    private JsonObject createOrder(String appId, JsonObject body, JsonObject user) {
        String channel = string(body, "channel");
        JsonObject channels = app(appId, string(body, "appKey")).getAsJsonObject("payments");
        check(channels.has(channel), "unknown channel " + channel);
        JsonObject products = channels.getAsJsonObject(channel).getAsJsonObject("products");
        String productId = string(body, "productId");
        check(products.has(productId), "unknown product " + productId);
        JsonObject product = products.getAsJsonObject(productId);
        String orderId = "YH" + (1000 + orders.size());
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        order.addProperty("appId", appId);
        order.add("token", user.get("token"));
        order.addProperty("channel", channel);
        order.add("product", product);
        order.addProperty("consumeType", body.get("consumable").getAsBoolean() ? "CONSUMABLE" : "NON_CONSUMABLE");
        order.addProperty("state", "0");
        order.addProperty("consumed", false);
        orders.put(orderId, order);

        JsonObject reply = view(order);
        reply.add("productId", product.get("productId"));
        reply.add("productName", product.get("name"));
        reply.add("price", product.get("price"));
        reply.addProperty("test", true);
        JsonObject extra = new JsonObject();
        String amount = product.get("price").getAsString();
        if (channel.endsWith("alipay") && !channel.startsWith("paynow")) {
            extra.addProperty("sdk_data", "app_id=" + appId + "&out_trade_no=" + orderId + "&total_amount=" + amount);
        } else if (channel.startsWith("paynow")) {
            extra.addProperty("sdkData", "mhtOrderNo=" + orderId + "&mhtOrderAmt=" + amount);
        } else if (channel.equals("wechat")) {
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            extra.addProperty("appId", "wx" + appId);
            extra.addProperty("partnerId", "partner" + appId);
            extra.addProperty("prepayId", "prepay_" + orderId);
            extra.addProperty("packageSign", "Sign=WXPay");
            extra.addProperty("nonceStr", nonce);
            extra.addProperty("timestamp", timestamp);
            extra.addProperty("sign", Integer.toHexString((orderId + nonce + timestamp).hashCode()));
        }
        reply.add("extra", extra);
        return reply;
    }

    private JsonArray query(String appId, JsonObject body, JsonObject user) {
        String state = string(body, "state");
        JsonElement ids = body.get("ids");
        JsonArray list = new JsonArray();
        for (JsonObject order : orders.values()) {
            if (order.get("token").equals(user.get("token")) && order.get("appId").getAsString().equals(appId)
                    && (state.isEmpty() || order.get("state").getAsString().equals(state))
                    && (ids == null || ids.getAsJsonArray().contains(order.get("orderId")))) {
                list.add(view(order));
            }
        }
        return list;
    }

    /** An order as the client sees it: without its owner's token. */
    private JsonObject view(JsonObject order) {
        JsonObject copy = order.deepCopy();
        copy.remove("token");
        return copy;
    }

    private JsonObject app(String appId, String appKey) {
        JsonObject app = apps.getAsJsonObject(appId);
        check(app != null && app.get("appKey").getAsString().equals(appKey), "unknown app " + appId);
        return app;
    }

    private JsonObject newUser() {
        JsonObject user = new JsonObject();
        user.addProperty("userId", "U" + (10000 + usersByToken.size()));
        user.addProperty("token", UUID.randomUUID().toString());
        user.addProperty("bind", false);
        usersByToken.put(user.get("token").getAsString(), user);
        return user;
    }

    private static JsonObject loggedIn(JsonObject user) {
        check(user != null, "not logged in");
        return user;
    }

    private static void check(boolean condition, String refusal) {
        if (!condition) {
            throw new IllegalStateException(refusal);
        }
    }

    private static String string(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value instanceof JsonNull ? "" : value.getAsString();
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "ok");
        reply.add("data", data);
        return reply;
    }
}
