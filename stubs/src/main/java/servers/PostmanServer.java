// Replacement server for Postman's API (api.getpostman.com): its environments.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.yaml.snakeyaml.Yaml;

/**
 * The environment endpoints the plugin calls, kept in memory. Every request needs the key the
 * server was started with in its X-Api-Key header, else 401. POST /environments?workspace=ID
 * creates an environment from the body's "environment" (name, values) and answers its id; GET
 * /environments/ID answers it with its values; PUT /environments/ID replaces its name and values;
 * an unknown id answers 404. GET /environments lists them (id, name).
 */
public final class PostmanServer implements AutoCloseable {

    private final HttpServer server;
    private final Map<String, Map<String, Object>> environments = new LinkedHashMap<>();

    private PostmanServer(int port, String apiKey) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/environments", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String id = path.startsWith("/environments/") ? path.substring("/environments/".length()) : null;
            String method = exchange.getRequestMethod();
            synchronized (environments) {
                Map<String, Object> environment = id == null ? null : environments.get(id);
                if (!apiKey.equals(exchange.getRequestHeaders().getFirst("X-Api-Key"))) {
                    answer(exchange, 401, error("AuthenticationError", "Invalid API Key. Every request requires a valid API Key to be sent."));
                } else if (id == null && "GET".equals(method)) {
                    // This list holds every stored environment whatever workspace the client asks
                    // about, and each entry carries only id and name, whereas Postman's API also
                    // returns fields such as uid, owner and timestamps.
                    answer(exchange, 200, Map.of("environments", environments.values().stream()
                            .map(e -> Map.of("id", e.get("id"), "name", e.get("name"))).collect(Collectors.toList())));
                } else if (id != null && environment == null) {
                    answer(exchange, 404, error("instanceNotFoundError", "We could not find the environment you are looking for"));
                } else if ("GET".equals(method)) {
                    answer(exchange, 200, Map.of("environment", environment));
                } else {
                    Object sent = new Yaml().load(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    Object given = sent instanceof Map ? ((Map<?, ?>) sent).get("environment") : null;
                    if (!(given instanceof Map) || !(id == null ? "POST" : "PUT").equals(method)) {
                        answer(exchange, 400, error("malformedRequestError", "Found 1 errors with the supplied environment."));
                        return;
                    }
                    if (environment == null) {
                        // The workspace query parameter is never read, so each new environment
                        // joins one shared list, whereas Postman's API creates it in the workspace
                        // that parameter names.
                        environment = new LinkedHashMap<>(Map.of("id", UUID.randomUUID().toString()));
                        environments.put((String) environment.get("id"), environment);
                    }
                    Object values = ((Map<?, ?>) given).get("values");
                    environment.put("name", ((Map<?, ?>) given).get("name"));
                    environment.put("values", values == null ? new ArrayList<>() : values);
                    answer(exchange, 200, Map.of("environment", Map.of("id", environment.get("id"), "name", environment.get("name"))));
                }
            }
        });
        server.start();
    }

    private static Map<String, Object> error(String name, String message) {
        return Map.of("error", Map.of("name", name, "message", message));
    }

    private static void answer(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = json(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String json(Object value) {
        if (value instanceof Map) {
            return ((Map<?, ?>) value).entrySet().stream().map(e -> json(String.valueOf(e.getKey())) + ":" + json(e.getValue()))
                    .collect(Collectors.joining(",", "{", "}"));
        }
        if (value instanceof List) {
            return ((List<?>) value).stream().map(PostmanServer::json).collect(Collectors.joining(",", "[", "]"));
        }
        if (value instanceof String) {
            return "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + "\"";
        }
        return String.valueOf(value);
    }

    /**
     * Starts it on 127.0.0.1 at the port (0: a free one), taking requests with the API key.
     */
    public static PostmanServer start(int port, String apiKey) throws IOException {
        return new PostmanServer(port, apiKey);
    }

    /**
     * The address to give the plugin in fastRequest.postmanUrl.
     */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
