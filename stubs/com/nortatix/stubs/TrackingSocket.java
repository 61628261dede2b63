package com.nortatix.stubs;

import com.corundumstudio.socketio.AuthorizationResult;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.HandshakeData;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the courier company's Socket.IO server (live tracking), which cannot be had here. netty-socketio
 * on a loopback port, HTTPS with the CourierServer's certificate. A courier connects with the handshake query
 * json={registroId,idProf,dominio,versao}; a courier the server does not hold is refused. It records what each
 * courier sent (send-server-app, ping-event, newMessageReceived, prof-offline), and prof-offline sets his status.
 * Started beside a CourierServer, whose setting "urlSocketIO" then names it.
 */
public class TrackingSocket implements AutoCloseable {

    /** The events the app sends. */
    private static final String[] EVENTS = {"send-server-app", "ping-event", "newMessageReceived", "prof-offline"};

    /** The handshake query of each courier that connected, by courier id. */
    public final Map<String, JsonObject> handshakes = new ConcurrentHashMap<>();
    /** What each courier sent, by courier id: the event name under "event", then the event's fields. */
    public final Map<String, List<JsonObject>> sent = new ConcurrentHashMap<>();

    private final SocketIOServer server;
    private final String url;

    private TrackingSocket(CourierServer courierServer) throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("localhost");
        config.setPort(port);
        config.setKeyStoreFormat("PKCS12");
        config.setKeyStorePassword(System.getProperty("stub.keystore.password", "changeit"));
        // A ping each second answers the client's open poll, so its upgrade to websocket (which waits for that
        // poll to end) never holds its events back for the default 25 s.
        config.setPingInterval(1000);
        config.setAuthorizationListener(data -> new AuthorizationResult(courierServer.couriers.containsKey(idProf(data))));
        try (InputStream keys = new FileInputStream(System.getProperty("stub.keystore", "target/stub-keystore.p12"))) {
            config.setKeyStore(keys);
            server = new SocketIOServer(config);
            server.start();
        }
        server.addConnectListener(client -> handshakes.put(idProf(client.getHandshakeData()), query(client.getHandshakeData())));
        for (String event : EVENTS) {
            server.addEventListener(event, String.class, (client, data, ack) -> {
                JsonObject message = JsonParser.parseString(data).getAsJsonObject();
                String id = idProf(client.getHandshakeData());
                if (event.equals("prof-offline") && message.has("status")) {
                    courierServer.couriers.get(id).status = message.get("status").getAsString();
                }
                message.addProperty("event", event);
                sent.computeIfAbsent(id, k -> new CopyOnWriteArrayList<>()).add(message);
            });
        }
        url = "https://localhost:" + port;
        courierServer.settings.put("urlSocketIO", url);
    }

    /** Starts the Socket.IO side beside this server. */
    public static TrackingSocket start(CourierServer courierServer) throws Exception {
        return new TrackingSocket(courierServer);
    }

    /** The handshake query json={registroId,idProf,dominio,versao}. */
    private static JsonObject query(HandshakeData data) {
        try {
            return JsonParser.parseString(data.getSingleUrlParam("json")).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String idProf(HandshakeData data) {
        JsonObject query = query(data);
        return query.has("idProf") ? query.get("idProf").getAsString() : "";
    }

    /** The address that the page gives the app (saveUrlSocketIO). */
    public String url() {
        return url;
    }

    /** What this courier sent as this event, in order. */
    public List<JsonObject> sent(String idProf, String event) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject message : sent.getOrDefault(idProf, new ArrayList<>())) {
            if (message.get("event").getAsString().equals(event)) {
                found.add(message);
            }
        }
        return found;
    }

    /** Stops it in the background: netty's event loops take seconds to wind down, and nothing waits on them. */
    @Override
    public void close() {
        new Thread(server::stop, "TrackingSocket stop").start();
    }
}
