/*
 * Stand-in for the firmware and lock server that the app's ApiService asks (a host these machines
 * lack). A small HTTP server on 127.0.0.1 built on the JDK's com.sun.net.httpserver:
 *   GET /api/last-update   {"last_update": ...} read from the catalogue file
 *   GET /api/updates       the catalogue file (batteries and firmwares)
 *   GET /api/files/...     a firmware file the catalogue names, 12-14 KB: a NUL, a one-line
 *                          header "ZENRIREN FIRMWARE <id> <version> <type>", then filler bytes
 *                          derived from its path
 *   GET /lock/active.json  always {"active": 0}: like the licence server refusing, the stand-in
 *                          never lets the app pass the lock.
 * The app is pointed at it with -Dzenriren.baseUrl=<baseUrl()> -Dzenriren.lockUrl=<lockUrl()>.
 * Run from the repository root (the catalogue path is relative to it):
 *   java -cp ~/.m2/repository/com/google/code/gson/gson/2.11.0/gson-2.11.0.jar \
 *       stubs/server/StandInServer.java [port, default 8080] [catalogue file]
 * Tests and launchers call start(port) (0 for any free port), baseUrl(), lockUrl() and stop().
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInServer {
    public static final Path DEFAULT_CATALOGUE = Paths.get("stubs", "server", "catalogue.json");

    private final HttpServer http;
    private final Path catalogue;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private StandInServer(HttpServer http, Path catalogue) {
        this.http = http;
        this.catalogue = catalogue;
    }

    /** Starts serving DEFAULT_CATALOGUE (relative to the working directory) on port, 0 for any free one. */
    public static StandInServer start(int port) throws IOException {
        return start(port, DEFAULT_CATALOGUE);
    }

    public static StandInServer start(int port, Path catalogue) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StandInServer server = new StandInServer(http, catalogue);
        http.createContext("/api/", server::api);
        http.createContext("/lock/", exchange -> server.answer(exchange, 200, "application/json",
                "{\"active\": 0}".getBytes(StandardCharsets.UTF_8)));
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public String lockUrl() {
        return "http://127.0.0.1:" + port() + "/lock/active.json";
    }

    /** The paths asked so far, in order, such as "/api/updates". */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void api(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        JsonObject catalogueJson = JsonParser.parseString(Files.readString(catalogue)).getAsJsonObject();
        if (path.equals("last-update")) {
            JsonObject body = new JsonObject();
            body.add("last_update", catalogueJson.get("last_update"));
            answer(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("updates")) {
            answer(exchange, 200, "application/json", catalogueJson.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            JsonObject version = findFile(catalogueJson, path);
            if (version == null) {
                answer(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                answer(exchange, 200, "application/octet-stream", firmware(path, version));
            }
        }
    }

    private static JsonObject findFile(JsonObject catalogueJson, String path) {
        for (JsonElement firmware : catalogueJson.getAsJsonArray("firmwares")) {
            for (JsonElement version : firmware.getAsJsonObject().getAsJsonArray("versions")) {
                JsonElement file = version.getAsJsonObject().get("file");
                if (file != null && file.getAsString().equals(path)) {
                    JsonObject found = version.getAsJsonObject().deepCopy();
                    found.add("id", firmware.getAsJsonObject().get("id"));
                    return found;
                }
            }
        }
        return null;
    }

    private static byte[] firmware(String path, JsonObject version) {
        byte[] header = ("\0ZENRIREN FIRMWARE " + version.get("id").getAsString() + " "
                + version.get("name").getAsString() + " " + version.get("type").getAsString() + "\n")
                .getBytes(StandardCharsets.US_ASCII);
        byte[] bytes = new byte[12 * 1024 + (path.hashCode() & 0x7FF)];
        new Random(path.hashCode()).nextBytes(bytes);
        System.arraycopy(header, 0, bytes, 0, header.length);
        return bytes;
    }

    private void answer(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        requests.add(exchange.getRequestURI().getPath());
        if (!exchange.getRequestMethod().equals("GET")) {
            code = 405;
            body = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer server = start(port, args.length > 1 ? Paths.get(args[1]) : DEFAULT_CATALOGUE);
        System.out.println("Stand-in firmware/lock server on 127.0.0.1:" + server.port());
        System.out.println("Point the app at it: -Dzenriren.baseUrl=" + server.baseUrl()
                + " -Dzenriren.lockUrl=" + server.lockUrl());
    }
}
