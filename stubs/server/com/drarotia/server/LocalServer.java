// Local stand-in for the game's outside servers (hot-update and app-update files, trace endpoints),
// on the JDK's HTTP server at 127.0.0.1 on a free port. Started once per class loader; it sets the
// SERVER_PORT system property that AppConfig's URLs are built from.
package com.drarotia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalServer {
    /** Every body posted to a trace endpoint, as {path, body}. */
    public static final List<String[]> traces = Collections.synchronizedList(new ArrayList<String[]>());
    /** The folder whose files are served; SERVER_ROOT points it elsewhere. */
    public static File root = new File(System.getProperty("SERVER_ROOT", "stubs/server/www"));
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/trace/", LocalServer::trace);
            ToSdkServer.register(server);
            server.createContext("/", LocalServer::file);
            QfqServer.register(server);
            server.start();
            System.setProperty("SERVER_PORT", String.valueOf(server.getAddress().getPort()));
        }
    }

    private static void trace(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        System.out.println("TRACE " + path + " " + body);
        traces.add(new String[]{path, body});
        reply(exchange, 200, "{\"code\":0}".getBytes(StandardCharsets.UTF_8));
    }

    private static void file(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath());
        if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
            reply(exchange, 404, new byte[0]);
            return;
        }
        reply(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
