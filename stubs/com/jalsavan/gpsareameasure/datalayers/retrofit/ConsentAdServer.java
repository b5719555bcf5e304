// Stand-in for the remote consent and ad-data server that ApiInterface talks to (no such server can be
// had here): a small HTTP server on this machine's loopback address, plain Java (JDK HttpServer, no
// Android), serving the consent JSON and the ad-data JSON from the data files next to this class and
// accepting posted consent selections. Run it alone with main, or start/stop it from test code.
package com.jalsavan.gpsareameasure.datalayers.retrofit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class ConsentAdServer {
    /**
     * The setting RetrofitProvider reads (same name, same default): the server's base URL. Its port is
     * the one listened on.
     */
    private static final String SERVER_PROPERTY = "gpsareameasure.server";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8089/";
    /** Ad data without changeStatus: the app stays on its home screen. */
    public static final String AD_DATA = "ad-data.json";
    /** Ad data with a changeStatus value: the app marks the status as changed and opens its demo screen. */
    public static final String AD_DATA_STATUS_CHANGED = "ad-data-status-changed.json";
    private static final String CONSENT = "consent.json";
    private static final byte[] SELECTION_ANSWER = "{\"isError\":false}".getBytes(StandardCharsets.UTF_8);

    private final HttpServer server;

    private ConsentAdServer(HttpServer server) {
        this.server = server;
    }

    /** The port of the setting's URL. */
    public static int configuredPort() {
        return URI.create(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER)).getPort();
    }

    public static ConsentAdServer start(int port) throws IOException {
        return start(port, AD_DATA);
    }

    /**
     * Serves GET /ads/{appKey} (the given ad-data file), GET /consent and POST /consent/selection on the
     * loopback address; port 0 picks a free one (see getPort).
     */
    public static ConsentAdServer start(int port, String adDataFile) throws IOException {
        byte[] consent = load(CONSENT);
        byte[] adData = load(adDataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ads/", exchange -> answer(exchange, "GET", adData));
        server.createContext("/consent", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/consent")) {
                answer(exchange, "GET", consent);
            } else if (path.equals("/consent/selection")) {
                answer(exchange, "POST", SELECTION_ANSWER);
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        return new ConsentAdServer(server);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ConsentAdServer server = start(configuredPort(), args.length > 0 ? args[0] : AD_DATA);
        System.out.println("Consent and ad-data server on http://" + server.server.getAddress().getHostString() + ":" + server.getPort() + "/");
    }

    private static void answer(HttpExchange exchange, String method, byte[] body) throws IOException {
        try (InputStream request = exchange.getRequestBody()) {
            request.readAllBytes();
        }
        if (!method.equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream response = exchange.getResponseBody()) {
            response.write(body);
        }
    }

    /**
     * A data file from the class path, else from stubs/ under the working directory (Maven does not copy
     * the files of the stubs source folder into target/classes).
     */
    private static byte[] load(String name) throws IOException {
        InputStream in = ConsentAdServer.class.getResourceAsStream(name);
        if (in == null) {
            in = Files.newInputStream(Paths.get("stubs", ConsentAdServer.class.getPackage().getName().replace('.', '/'), name));
        }
        try (InputStream data = in) {
            return data.readAllBytes();
        }
    }
}
