// Stand-in for the maker's server behind server_url: keeps the push registration ids it is sent
// (POST /push) and lists them (GET /push), and serves the files of a folder (GET /<name>).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.Set;

public class StandInServer {

    static final Set<String> ids = new LinkedHashSet<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        final Path folder = Paths.get(args.length > 1 ? args[1] : "stubs/server/files");

        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                String method = exchange.getRequestMethod();
                if (path.equals("/push") || path.equals("/push/")) {
                    if (method.equals("POST")) {
                        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                        String id = null;
                        for (String pair : body.split("&")) {
                            if (pair.startsWith("regId=")) {
                                id = URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
                            }
                        }
                        if (id == null || id.isEmpty()) {
                            send(exchange, 400, "no regId");
                        } else {
                            synchronized (ids) {
                                ids.add(id);
                            }
                            send(exchange, 200, "registered " + id);
                        }
                    } else {
                        StringBuilder list = new StringBuilder();
                        synchronized (ids) {
                            for (String id : ids) {
                                list.append(id).append('\n');
                            }
                        }
                        send(exchange, 200, list.toString());
                    }
                    return;
                }
                // Only the last path segment names the file, so nothing outside the folder is served.
                String name = path.substring(path.lastIndexOf('/') + 1);
                Path file = folder.resolve(name);
                if (name.isEmpty() || name.equals("..") || !Files.isRegularFile(file)) {
                    send(exchange, 404, "not found");
                    return;
                }
                byte[] bytes = Files.readAllBytes(file);
                // No charset for JSON: Volley then reads it as ISO-8859-1, which Home's fix expects.
                exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json")
                        ? "application/json" : name.endsWith(".html")
                        ? "text/html; charset=UTF-8" : "application/octet-stream");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            } finally {
                exchange.close();
            }
        });
        Runtime.getRuntime().addShutdownHook(new Thread(() -> server.stop(0)));
        server.start();
        System.out.println("Stand-in server on http://127.0.0.1:" + port + "/ serving " + folder.toAbsolutePath());
    }

    static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
