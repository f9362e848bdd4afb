package ad.overlay.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad server, which is an outside service: a small HTTP server on 127.0.0.1 and a
 * free port that serves a folder and records every request it gets. GET /config answers
 * config.json, GET /campaigns campaigns.json, POST /check check.json, GET /click?to=URL a 302
 * redirect to URL, POST /beacon, POST /error and GET /trigger an empty JSON object, and any other
 * GET the file of that name. In a served .json file, {server} stands for the server's URL.
 */
public final class StubAdServer implements Closeable {

    public static final class Request {

        public final String method;

        public final String path;

        public final String body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (body.isEmpty() ? "" : " " + body);
        }
    }

    public final File folder;

    public final HttpServer server;

    public final List<Request> requests = new CopyOnWriteArrayList<>();

    public StubAdServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The requests recorded so far whose path starts with prefix.
     */
    public List<Request> requests(String prefix) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests) {
            if (request.path.startsWith(prefix)) {
                found.add(request);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().toString();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(new Request(exchange.getRequestMethod(), path, body));
        String name = exchange.getRequestURI().getPath().substring(1);
        if (name.equals("click")) {
            String to = URLDecoder.decode(exchange.getRequestURI().getRawQuery().substring("to=".length()), "UTF-8");
            exchange.getResponseHeaders().set("Location", to);
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        }
        if (name.equals("beacon") || name.equals("error") || name.equals("trigger")) {
            send(exchange, 200, "{}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        File file = new File(folder, name.equals("config") || name.equals("campaigns") || name.equals("check") ? name + ".json" : name);
        if (!file.isFile()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        if (file.getName().endsWith(".json")) {
            data = new String(data, StandardCharsets.UTF_8).replace("{server}", url()).getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, 200, data);
    }

    private static void send(HttpExchange exchange, int code, byte[] data) throws IOException {
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
        exchange.close();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
