/*
 * Stand-in for the app's online services, whose real servers can't be had here: a plain JDK HTTP
 * server on this machine. It answers the remote config (/config), the store catalogue (/store)
 * and the SDK's strategies (/strategy), and serves the files they name (/files/...), from its data folder, stubs/server/data. In the data, "{server}" stands for
 * the server's own address.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class LocalServer {

    private static HttpServer server;

    private final String baseUrl;
    private final File dataDir;

    private LocalServer(String baseUrl, File dataDir) {
        this.baseUrl = baseUrl;
        this.dataDir = dataDir;
    }

    /**
     * Starts the server at the address the app's setting names, once per process.
     */
    public static synchronized void start(String baseUrl, File dataDir) throws IOException {
        if (server != null) {
            return;
        }
        URI uri = URI.create(baseUrl);
        LocalServer handler = new LocalServer(baseUrl, dataDir);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/config", exchange -> handler.sendText(exchange, "config.json"));
        server.createContext("/store", exchange -> handler.sendText(exchange, "store.json"));
        server.createContext("/strategy", exchange -> handler.sendText(exchange, "strategy.json"));
        server.createContext("/files/", exchange -> handler.sendFile(exchange,
                new File(dataDir, "files/" + new File(exchange.getRequestURI().getPath()).getName())));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void sendText(HttpExchange exchange, String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        send(exchange, 200, text.replace("{server}", baseUrl).getBytes(StandardCharsets.UTF_8));
    }

    private void sendFile(HttpExchange exchange, File file) throws IOException {
        if (file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
