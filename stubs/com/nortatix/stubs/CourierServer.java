package com.nortatix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * STAND-IN for the courier company's server, which cannot be had here. A small HTTPS server on a loopback port
 * (JDK HttpsServer, the certificate that the build makes with keytool) that keeps its state in memory and serves
 * only the paths and replies that the app calls and parses. Tests and the start run it in-process and point the
 * app's one host setting (UrlCliente) at it.
 */
public class CourierServer implements AutoCloseable {

    /** A courier the server knows; a request is his when it carries his token. */
    public static class Courier {
        public final String id;
        public final String token;
        public String login = "";
        public String senha = "";
        public String nome = "";
        public String status = "OF";

        Courier(String id, String token) {
            this.id = id;
            this.token = token;
        }
    }

    /** One request as the handlers see it. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;
        public final String body;
        public final String bearer;

        Request(String method, String path, Map<String, String> query, Map<String, String> form, String body, String bearer) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.form = form;
            this.body = body;
            this.bearer = bearer;
        }

        public JsonObject json() {
            try {
                return JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        public String param(String name) {
            String v = form.get(name);
            return v != null ? v : query.get(name);
        }
    }

    /** A reply: status and body. */
    public static class Reply {
        public final int status;
        public final String body;

        public Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    public final Map<String, Courier> couriers = new ConcurrentHashMap<>();
    public final Map<String, String> settings = new ConcurrentHashMap<>();
    /** Stored uploads: stored name to what was sent. */
    public final Map<String, JsonObject> uploads = new ConcurrentHashMap<>();
    /** Every request, in order, as "METHOD path". */
    public final List<String> log = new CopyOnWriteArrayList<>();

    private final Map<String, Function<Request, Reply>> routes = new LinkedHashMap<>();
    private final HttpsServer server;

    public CourierServer() throws Exception {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", this::handle);
        routes();
        server.start();
    }

    /** The server's key and certificate, made by the build (see pom.xml). */
    static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("stub.keystore.password", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-keystore.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** host:port as the app's host setting takes it. */
    public String host() {
        return "localhost:" + server.getAddress().getPort();
    }

    /** Base of the app's current API, as a page gives it through saveUrlBase. */
    public String urlBase() {
        return "https://" + host() + "/api/v3.0/rotas.php";
    }

    public Courier addCourier(String id, String token) {
        Courier courier = new Courier(id, token);
        couriers.put(id, courier);
        return courier;
    }

    /** The courier whose token the request carries, or null. */
    public Courier courierOf(Request request) {
        for (Courier courier : couriers.values()) {
            if (courier.token.equals(request.bearer) || courier.token.equals(request.param("token"))) {
                return courier;
            }
        }
        return null;
    }

    public void route(String path, Function<Request, Reply> handler) {
        routes.put(path, handler);
    }

    /** Each area of the app registers the paths it calls in a class of its own. */
    private void routes() {
        StartScreenRoutes.register(this);
        LoginRoutes.register(this);
        SyncRoutes.register(this);
        DocumentRoutes.register(this);
        TrackingRoutes.register(this);
        OfferRoutes.register(this);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] bytes = readAll(exchange.getRequestBody());
        String body = new String(bytes, StandardCharsets.UTF_8);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded")
                ? parse(body) : new LinkedHashMap<>();
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String bearer = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
        Request request = new Request(method, path, parse(exchange.getRequestURI().getRawQuery()), form, body, bearer);
        log.add(method + " " + path);

        Function<Request, Reply> handler = routes.get(path);
        Reply reply;
        try {
            reply = handler == null ? new Reply(404, "") : handler.apply(request);
        } catch (RuntimeException e) {
            reply = new Reply(500, String.valueOf(e));
        }
        byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.body.startsWith("{") ? "application/json"
                : reply.body.startsWith("<!DOCTYPE html") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The app's usual reply: {"resultado": true, "dados": ...}. */
    public static Reply ok(JsonObject dados) {
        JsonObject reply = new JsonObject();
        reply.addProperty("resultado", true);
        reply.add("dados", dados);
        return new Reply(200, reply.toString());
    }

    /** A refusal: {"resultado": false, "mensagem": ...} with an HTTP status. */
    public static Reply refuse(int status, String mensagem) {
        JsonObject reply = new JsonObject();
        reply.addProperty("resultado", false);
        reply.addProperty("mensagem", mensagem);
        return new Reply(status, reply.toString());
    }

    static Map<String, String> parse(String encoded) {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                values.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException e) {
                values.put(key, value);
            }
        }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public List<String> requests(String path) {
        List<String> found = new ArrayList<>();
        for (String line : log) {
            if (line.endsWith(" " + path)) {
                found.add(line);
            }
        }
        return found;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
