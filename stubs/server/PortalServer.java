// Stand-in for the outside servers the app talks to: the IPTV portal, the provider directory and
// the update feed. It serves the files of its data folder by path and answers the portal login
// (?type=stb&action=do_auth) against the folder's accounts.txt, one "login:password" a line.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class PortalServer {

    /** Serves dataDir on 127.0.0.1:port (0 picks a free port) until the returned server is stopped. */
    public static HttpServer start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, dataDir.getCanonicalFile());
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    /** Arguments: port, data folder. */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Serving " + args[1] + " at http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static void handle(HttpExchange exchange, File dataDir) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        if ("stb".equals(query.get("type")) && "do_auth".equals(query.get("action"))) {
            boolean known = Files.readAllLines(new File(dataDir, "accounts.txt").toPath(), StandardCharsets.UTF_8)
                    .contains(query.get("login") + ":" + query.get("password"));
            send(exchange, 200, "application/json", (known ? "{\"js\":true}"
                    : "{\"js\":false,\"text\":\"Wrong login or password\"}").getBytes(StandardCharsets.UTF_8));
            return;
        }
        File file = new File(dataDir, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (file.isDirectory()) {
            file = new File(file, "index.html");
        }
        if (!file.getPath().startsWith(dataDir.getPath()) || !file.isFile()) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
    }

    private static String contentType(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1);
        switch (extension) {
            case "html":
            case "htm":
                return "text/html; charset=utf-8";
            case "js":
                return "application/javascript; charset=utf-8";
            case "json":
                return "application/json; charset=utf-8";
            case "css":
                return "text/css; charset=utf-8";
            case "xml":
                return "text/xml; charset=utf-8";
            case "png":
                return "image/png";
            case "jpg":
                return "image/jpeg";
            default:
                return "text/plain; charset=utf-8";
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
