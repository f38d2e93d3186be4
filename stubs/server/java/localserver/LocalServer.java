/*
 * Stand-in for the app's online services, whose real servers can't be had here: a plain JDK HTTP
 * server on this machine. It answers the remote config (/config), the store catalogue (/store),
 * the SDK's strategies (/strategy) and a GIF search in the Tenor v1 form (/v1/search?q=&limit=,
 * /v1/trending?limit=) over its own GIF list (gifs.json), and serves the files they name (/files/...), from its data folder, stubs/server/data. In the data, "{server}" stands for
 * the server's own address.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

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
        server.createContext("/v1/search", handler::sendGifs);
        server.createContext("/v1/trending", handler::sendGifs);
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

    /**
     * The GIFs whose title words or tags hold every word of the query (the trending ones when
     * there is no query), up to the limit.
     */
    private void sendGifs(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        boolean trending = exchange.getRequestURI().getPath().endsWith("trending");
        String[] words = params.getOrDefault("q", "").toLowerCase().trim().split("\\s+");
        // No key parameter is asked for or checked here, though Tenor requires one on every call.
        int limit = Integer.parseInt(params.getOrDefault("limit", "20"));
        JsonArray gifs = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "gifs.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonArray();
        JsonArray results = new JsonArray();
        for (JsonElement element : gifs) {
            JsonObject gif = element.getAsJsonObject();
            String text = (gif.get("title").getAsString() + " " + gif.get("tags").toString()).toLowerCase();
            boolean match = trending ? gif.get("trending").getAsBoolean() : Arrays.stream(words).allMatch(text::contains);
            if (match && results.size() < limit) {
                results.add(tenorResult(gif));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        // "next" is only the number of results sent, and any pos parameter is ignored, so a
        // repeated request always gets the same first page; Tenor instead returns a position token
        // that, passed back as pos, fetches the following page.
        answer.addProperty("next", String.valueOf(results.size()));
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject tenorResult(JsonObject gif) {
        String url = baseUrl + "/files/" + gif.get("file").getAsString();
        JsonObject media = new JsonObject();
        media.addProperty("url", url);
        // The preview is the GIF file itself, where Tenor gives a separate still image.
        media.addProperty("preview", url);
        JsonArray dims = new JsonArray();
        // Every GIF reports dims of 8 by 8, not its real width and height in pixels as Tenor
        // gives.
        dims.add(8);
        dims.add(8);
        media.add("dims", dims);
        media.addProperty("size", new File(dataDir, "files/" + gif.get("file").getAsString()).length());
        JsonObject collection = new JsonObject();
        // Only tinygif and mediumgif are offered, and both name the same file; Tenor lists more
        // formats per result.
        collection.add("tinygif", media);
        collection.add("mediumgif", media);
        JsonArray mediaList = new JsonArray();
        mediaList.add(collection);
        JsonObject result = new JsonObject();
        result.add("id", gif.get("id"));
        result.add("title", gif.get("title"));
        result.add("tags", gif.get("tags"));
        result.addProperty("itemurl", baseUrl + "/view/" + gif.get("id").getAsString());
        result.add("media", mediaList);
        return result;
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
