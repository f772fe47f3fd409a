/*
 * Stand-in for the app platform's feed server and its sign-in service (simpleauth), for local runs.
 * Run with the JDK alone: java stubs/FeedServer.java PORT DIR
 *
 * - serves the files under DIR, with "{{base}}" in them replaced by this server's address, an ETag,
 *   and 304 when the request's If-None-Match matches;
 * - paths under /secure/ answer 401 with sap_auth_provider_id and
 *   WWW-Authenticate: Bearer error="invalid_token", unless the request carries a token issued here;
 * - /simpleauth/token issues a new token (plain text);
 * - prints each request's path and headers.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FeedServer {
    private static final String AUTH_PROVIDER_ID = "simpleauth";

    public static void main(String[] args) throws IOException {
        final int port = Integer.parseInt(args[0]);
        final Path dir = Path.of(args[1]).toAbsolutePath().normalize();
        final String base = "http://localhost:" + port;
        final Set<String> tokens = ConcurrentHashMap.newKeySet();

        final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            final String path = exchange.getRequestURI().getPath();
            System.out.println(exchange.getRequestMethod() + " " + path + " " + exchange.getRequestHeaders().entrySet());

            if (path.equals("/simpleauth/token")) {
                final String token = UUID.randomUUID().toString();
                tokens.add(token);
                send(exchange, HttpURLConnection.HTTP_OK, token.getBytes(StandardCharsets.UTF_8));
                return;
            }
            final String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (path.startsWith("/secure/") && (authorization == null || !tokens.contains(authorization.replaceFirst("^Bearer ", "")))) {
                exchange.getResponseHeaders().set("sap_auth_provider_id", AUTH_PROVIDER_ID);
                exchange.getResponseHeaders().set("WWW-Authenticate", "Bearer error=\"invalid_token\"");
                send(exchange, HttpURLConnection.HTTP_UNAUTHORIZED, new byte[0]);
                return;
            }

            final Path file = dir.resolve(path.substring(1)).normalize();
            if (!file.startsWith(dir) || !Files.isRegularFile(file)) {
                send(exchange, HttpURLConnection.HTTP_NOT_FOUND, new byte[0]);
                return;
            }
            final byte[] body = Files.readString(file).replace("{{base}}", base).getBytes(StandardCharsets.UTF_8);
            final String eTag = "\"" + UUID.nameUUIDFromBytes(body) + "\"";
            exchange.getResponseHeaders().set("ETag", eTag);
            if (eTag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                send(exchange, HttpURLConnection.HTTP_NOT_MODIFIED, null);
                return;
            }
            send(exchange, HttpURLConnection.HTTP_OK, body);
        });
        server.start();
        System.out.println("FeedServer: serving " + dir + " at " + base);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
