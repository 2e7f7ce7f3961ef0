// Local stand-in for ToSdk's stat server: stat reports and task results (printed and kept), coin
// commits (a per-device, per-day balance; a commit past the day's limit answers code -1) and the
// behaviour config (the file www/tosdk/config.json). Sets TOSDK_STAT_URL to point the SDK here.
package com.drarotia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToSdkServer {
    /** Every body posted to the stat endpoints, as {path, body}. */
    public static final List<String[]> reports = Collections.synchronizedList(new ArrayList<String[]>());
    /** Coins granted per "deviceId/day". */
    public static final Map<String, Integer> coins = new HashMap<>();

    static void register(HttpServer server) {
        server.createContext("/tosdk-api/", ToSdkServer::handle);
        System.setProperty("TOSDK_STAT_URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/tosdk-api/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/tosdk-api/".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("TOSDK " + path + " " + body);
        File config = new File(LocalServer.root, "tosdk/config.json");
        if (path.equals("config")) {
            LocalServer.reply(exchange, 200, Files.readAllBytes(config.toPath()));
            return;
        }
        JSONObject json = body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
        if (json.getString("appKey") == null || json.getString("appKey").isEmpty()) {
            LocalServer.reply(exchange, 403, "{\"code\":403,\"msg\":\"no appKey\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.equals("stat/report") || path.equals("stat/task")) {
            reports.add(new String[]{path, body});
            LocalServer.reply(exchange, 200, "{\"code\":0}".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("coin/commit")) {
            reports.add(new String[]{path, body});
            Integer limit = JSON.parseObject(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8))
                    .getInteger("coinLimitPerDay");
            String key = json.getString("deviceId") + "/" + LocalDate.now();
            int coin = json.getIntValue("coin");
            String reply;
            synchronized (coins) {
                int total = coins.getOrDefault(key, 0);
                if (coin <= 0 || (limit != null && total + coin > limit)) {
                    reply = "{\"code\":-1,\"total\":" + total + "}";
                } else {
                    coins.put(key, total + coin);
                    reply = "{\"code\":0,\"total\":" + (total + coin) + "}";
                }
            }
            LocalServer.reply(exchange, 200, reply.getBytes(StandardCharsets.UTF_8));
        } else {
            LocalServer.reply(exchange, 404, new byte[0]);
        }
    }
}
