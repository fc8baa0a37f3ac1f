// Replacement server for the AI vendor's event report (codegeex.cn).
package servers;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one endpoint the plugin calls: POST /prod/v3/event/report stores the event it gets, and a
 * GET of the same path answers the stored events as a JSON array.
 */
public final class EventReportServer implements AutoCloseable {

    private final HttpServer server;
    private final List<String> events = new CopyOnWriteArrayList<>();

    private EventReportServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/prod/v3/event/report", exchange -> {
            if ("POST".equals(exchange.getRequestMethod())) {
                events.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                exchange.sendResponseHeaders(200, -1);
            } else {
                byte[] body = ("[" + String.join(",", events) + "]").getBytes(StandardCharsets.UTF_8);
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
    public static EventReportServer start(int port) throws IOException {
        return new EventReportServer(port);
    }

    /**
     * The address to give the plugin in fastRequest.eventReportUrl.
     */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
