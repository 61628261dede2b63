package com.nortatix.stubs;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN server paths that live tracking calls (socketes.LocationSocketService, localization.MyBackgroundService
 * and MyBackgroundServiceThread): the courier's status and the positions posted over HTTP (the permission problems
 * they report go to recebeLogsApp.php, in SyncRoutes). The Socket.IO side is TrackingSocket.
 */
public final class TrackingRoutes {
    /** The path, under the page-given urlBase, that the test pages give as the positions' endpoint. */
    public static final String POSITION_ENDPOINT = "salvarLocalizacao";

    private static final Map<CourierServer, TrackingRoutes> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    /** Positions posted over HTTP, by courier id. */
    public final Map<String, List<JsonObject>> positions = new ConcurrentHashMap<>();

    private TrackingRoutes() {
    }

    /** What this server's tracking paths received. */
    public static TrackingRoutes of(CourierServer server) {
        return BY_SERVER.get(server);
    }

    static void register(CourierServer server) {
        TrackingRoutes tracking = new TrackingRoutes();
        BY_SERVER.put(server, tracking);

        // the courier's status, asked before the socket is opened: {"resultado":true,"dados":{"status":"OL"}}
        server.route("/api/v3.0/rotas.php/buscarStatus", request -> {
            CourierServer.Courier courier = server.courierOf(request);
            if (courier == null || !courier.id.equals(request.param("idProf"))) {
                return CourierServer.refuse(401, "Token inválido");
            }
            JsonObject dados = new JsonObject();
            dados.addProperty("status", courier.status);
            return CourierServer.ok(dados);
        });

        // a position, JSON {idProf,la,lo,versao,bateria,bateriaNivel} with the Bearer token; the reply names the
        // socket's address, or says that the token is not valid
        server.route("/api/v3.0/rotas.php/" + POSITION_ENDPOINT, request -> {
            CourierServer.Courier courier = server.courierOf(request);
            JsonObject position = request.json();
            if (courier == null || !position.has("idProf") || !courier.id.equals(position.get("idProf").getAsString())) {
                JsonObject reply = new JsonObject();
                reply.addProperty("resultado", false);
                reply.addProperty("aux", "tokenInvalido");
                return new CourierServer.Reply(401, reply.toString());
            }
            tracking.positions.computeIfAbsent(courier.id, k -> new CopyOnWriteArrayList<>()).add(position);
            JsonObject dados = new JsonObject();
            dados.addProperty("urlSocketIO", server.settings.getOrDefault("urlSocketIO", ""));
            return CourierServer.ok(dados);
        });
    }
}
