// Local stand-in for the QFQ ad server (ad configuration, users, coins, event and stay reports), on
// LocalServer's HTTP server under /qfq/v1/, and for its self-ad server (Ads/List) under /qfq/official/.
// Checks each request's _sign (RequestSigner's rule with the QFQ_SDK_MD5KEY secret) and answers in
// the SDK's envelope {"status","msg","ext","model"}.
package com.drarotia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * handle strips the context path to get the service name, parses POST JSON or GET query parameters
 * into a sorted map, and answers envelope status 401 unless _sign matches sign's digest; accepted
 * requests are recorded and dispatched by answer, where an unknown service yields an HTTP 404 with
 * no body. init returns qfq/config.json under LocalServer.root as the model. binduser resolves the
 * user by given id, else by _imei, else makes a new id from a counter, registers it with zero
 * coins once, and issues a fresh token on each call. reward and deduct find the user only by such
 * a token and reject a negative amount or a negative resulting balance: balance 5 and deduct 8
 * gives 403. answer and reset share the class lock, so the counter and balances change one request
 * at a time; reset clears users but not the counter.
 */
public class QfqServer {
    /** Every signed request, as {service, parameters as JSON}. */
    public static final List<String[]> requests = Collections.synchronizedList(new ArrayList<String[]>());
    /** Coin balance by user id. */
    public static final Map<String, Integer> coins = new ConcurrentHashMap<>();
    private static final Map<String, String> registered = new ConcurrentHashMap<>();
    private static final Map<String, String> userByDevice = new ConcurrentHashMap<>();
    private static final Map<String, String> userByToken = new ConcurrentHashMap<>();
    private static int nextUser = 1;

    /**
     * Serves the QFQ API under /qfq/v1/ (self ads under /qfq/official/) and points the SDK's base URL
     * (QFQ_BASE_URL) at it.
     */
    public static void register(HttpServer server) {
        server.createContext("/qfq/v1/", QfqServer::handle);
        server.createContext("/qfq/official/", QfqServer::handle);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/qfq/v1/";
        System.setProperty("QFQ_BASE_URL", base);
        System.setProperty("QFQ_TEST_BASE_URL", base);
    }

    /** Forgets the requests, users and coins. */
    public static synchronized void reset() {
        requests.clear();
        coins.clear();
        registered.clear();
        userByDevice.clear();
        userByToken.clear();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String service = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        Map<String, String> params = params(exchange);
        System.out.println("QFQ " + service + " " + params);
        JsonObject reply;
        if (!sign(params).equals(params.get("_sign"))) {
            reply = envelope(401, "bad sign");
        } else {
            requests.add(new String[]{service, params.toString()});
            reply = answer(service, params);
        }
        LocalServer.reply(exchange, reply == null ? 404 : 200,
                reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static synchronized JsonObject answer(String service, Map<String, String> params) throws IOException {
        switch (service) {
            case "init": {
                JsonObject reply = envelope(0, "");
                File file = new File(LocalServer.root, "qfq/config.json");
                reply.add("model", JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
                return reply;
            }
            case "binduser": {
                String id = params.get("id");
                if (id == null) {
                    id = userByDevice.get(params.get("_imei"));
                }
                if (id == null) {
                    id = "qfq" + nextUser++;
                    userByDevice.put(params.get("_imei"), id);
                }
                if (!registered.containsKey(id)) {
                    registered.put(id, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    coins.put(id, 0);
                }
                String token = UUID.randomUUID().toString();
                userByToken.put(token, id);
                JsonObject reply = envelope(0, "");
                reply.getAsJsonObject("ext").addProperty("token", token);
                reply.getAsJsonObject("ext").addProperty("coin", coins.get(id));
                JsonObject model = new JsonObject();
                model.addProperty("id", id);
                model.addProperty("time", registered.get(id));
                reply.add("model", model);
                return reply;
            }
            case "reward":
            case "deduct": {
                String id = userByToken.get(String.valueOf(params.get("_token")));
                if (id == null) {
                    return envelope(402, "not logged in");
                }
                int amount = Integer.parseInt(params.get("coin"));
                int balance = coins.get(id) + (service.equals("reward") ? amount : -amount);
                if (amount < 0 || balance < 0) {
                    return envelope(403, "not enough coins");
                }
                coins.put(id, balance);
                JsonObject reply = envelope(0, "");
                reply.getAsJsonObject("ext").addProperty("coin", balance);
                JsonObject model = new JsonObject();
                model.addProperty("coin", amount);
                reply.add("model", model);
                return reply;
            }
            case "eventreport":
            case "stay":
                return envelope(0, "");
            case "Ads/List":
                return adsList(params.get("codeId"));
            default:
                return null;
        }
    }

    /**
     * The self-ad server's answer (AdConstants.officialUrl): the ads of this ad id listed in
     * www/qfq/official/<codeId>.json, each with its "page" file sent base64-encoded as "content".
     */
    private static JsonObject adsList(String codeId) throws IOException {
        JsonArray ads = new JsonArray();
        File file = new File(LocalServer.root, "qfq/official/" + codeId + ".json");
        if (file.isFile()) {
            ads = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
            for (JsonElement ad : ads) {
                File page = new File(file.getParentFile(), ad.getAsJsonObject().remove("page").getAsString());
                ad.getAsJsonObject().addProperty("content", Base64.getEncoder().encodeToString(Files.readAllBytes(page.toPath())));
            }
        }
        JsonObject reply = envelope(0, "");
        JsonObject model = new JsonObject();
        model.add("adsList", ads);
        reply.add("model", model);
        return reply;
    }

    private static JsonObject envelope(int status, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("msg", msg);
        JsonObject ext = new JsonObject();
        ext.addProperty("systime", String.valueOf(System.currentTimeMillis()));
        reply.add("ext", ext);
        return reply;
    }

    /** The parameters of a POSTed JSON body or of a GET query, as text. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new TreeMap<>();
        if (exchange.getRequestMethod().equals("POST")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        } else if (exchange.getRequestURI().getRawQuery() != null) {
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    /** md5 of the non-empty parameters but _sign, sorted, as k1=v1&k2=v2, followed by the secret. */
    static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!entry.getKey().equals("_sign") && !entry.getValue().isEmpty()) {
                text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        text.append(System.getProperty("QFQ_SDK_MD5KEY", "qfqsecret"));
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
