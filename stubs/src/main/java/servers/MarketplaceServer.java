// Replacement server for the plugin marketplace's update list (plugins.jetbrains.com).
package servers;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The one endpoint the plugin asks: GET /api/plugins/{id}/updates answers the update list last
 * POSTed to the same path ([] before any), whatever the query.
 */
public final class MarketplaceServer implements AutoCloseable {

    private final HttpServer server;
    private final Map<String, byte[]> updates = new ConcurrentHashMap<>();

    private MarketplaceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/plugins/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (!path.endsWith("/updates")) {
                exchange.sendResponseHeaders(404, -1);
            } else if ("POST".equals(exchange.getRequestMethod())) {
                updates.put(path, exchange.getRequestBody().readAllBytes());
                exchange.sendResponseHeaders(204, -1);
            } else {
                byte[] body = updates.getOrDefault(path, "[]".getBytes());
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    /**
     * Starts it on 127.0.0.1 at the port (0: a free one).
     */
    public static MarketplaceServer start(int port) throws IOException {
        return new MarketplaceServer(port);
    }

    /**
     * The address to give the plugin in fastRequest.marketplaceUrl.
     */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
