package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the maker's cloud server: a small HTTP server on 127.0.0.1, on a free port. It
 * records each WiFi device registration (POST /device/register, form fields app_id, mac and
 * model_id) and always refuses an init-file request (/file) with 403.
 */
public class CloudStandIn {
    private final HttpServer server;
    private final List<String> registeredMacs = Collections.synchronizedList(new ArrayList<>());

    public CloudStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/device/register", this::register);
        server.createContext("/file", exchange -> reply(exchange, 403, "refused"));
        server.start();
    }

    /**
     * @return the base URL, to be set as the SDK's server setting
     */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<String> getRegisteredMacs() {
        return registeredMacs;
    }

    public void stop() {
        server.stop(0);
    }

    private void register(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String field : body.split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2 && pair[0].equals("mac")) {
                registeredMacs.add(URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
                reply(exchange, 200, "registered");
                return;
            }
        }
        reply(exchange, 400, "no mac");
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
