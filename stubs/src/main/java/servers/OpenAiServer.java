// Replacement server for OpenAI's chat completions (api.openai.com).
package servers;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The one endpoint the plugin calls: POST /v1/chat/completions with a Bearer key stores the request
 * (its key and body) and answers a chat completion whose message is the JSON of the user's message
 * with each string value (or each the message asks for) replaced by one made from its key; JSON
 * without string values gets a sentence saying so. Without a key it answers 401. A GET of the same
 * path answers the stored requests as a JSON array.
 */
public final class OpenAiServer implements AutoCloseable {

    private static final Pattern CONTENT = Pattern.compile("\"content\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Pattern STRING_VALUE = Pattern.compile("(\"([^\"]+)\"\\s*:\\s*)\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Pattern ONLY_RANDOM = Pattern.compile("special symbol (\\S+) and the special symbol \\S+ is followed by (\\d+) characters");

    private final HttpServer server;
    private final List<String> received = new CopyOnWriteArrayList<>();

    private OpenAiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/chat/completions", exchange -> {
            String answer;
            int status = 200;
            if ("POST".equals(exchange.getRequestMethod())) {
                String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                // Any non-empty Bearer key is accepted here, unlike the OpenAI API, which answers
                // 401 to a key it does not recognise.
                if (authorization == null || !authorization.startsWith("Bearer ") || authorization.length() == "Bearer ".length()) {
                    status = 401;
                    answer = "{\"error\":{\"message\":\"You didn't provide an API key.\"}}";
                } else {
                    received.add("{\"key\":" + quote(authorization.substring("Bearer ".length())) + ",\"body\":" + body + "}");
                    // Unlike OpenAI's answer, this one has no id, model, created or usage fields,
                    // and its content is built from the request rather than generated.
                    answer = "{\"object\":\"chat.completion\",\"choices\":[{\"index\":0,\"message\":{\"role\":\"assistant\",\"content\":"
                            + quote(reply(body)) + "},\"finish_reason\":\"stop\"}]}";
                }
            } else {
                answer = "[" + String.join(",", received) + "]";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    /**
     * The JSON at the start of the user's message (before the instruction on its last line), its
     * string values replaced by "sample KEY"; where the instruction asks only for values ending in a
     * symbol and N characters, only those.
     */
    private static String reply(String body) {
        Matcher content = CONTENT.matcher(body);
        String message = content.find() ? unquote(content.group(1)) : "";
        String json = message.contains("\n") ? message.substring(0, message.lastIndexOf('\n')) : message;
        Matcher only = ONLY_RANDOM.matcher(message.substring(json.length()));
        Pattern replaced = only.find() ? Pattern.compile(".*" + Pattern.quote(only.group(1)) + ".{" + only.group(2) + "}") : Pattern.compile(".*");
        Matcher value = STRING_VALUE.matcher(json);
        if (!value.find()) {
            return "The JSON you sent has no string values to replace.";
        }
        return STRING_VALUE.matcher(json).replaceAll(m -> Matcher.quoteReplacement(replaced.matcher(m.group(3)).matches()
                ? m.group(1) + "\"sample " + m.group(2) + "\"" : m.group()));
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + "\"";
    }

    private static String unquote(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                char next = text.charAt(++i);
                if (next == 'u' && i + 4 < text.length()) {
                    out.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                    i += 4;
                } else {
                    out.append(next == 'n' ? '\n' : next == 'r' ? '\r' : next == 't' ? '\t' : next);
                }
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Starts it on 127.0.0.1 at the port (0: a free one).
     */
    public static OpenAiServer start(int port) throws IOException {
        return new OpenAiServer(port);
    }

    /**
     * The address to give the plugin in fastRequest.openAiUrl.
     */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
