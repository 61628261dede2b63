package com.nortatix.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * STAND-IN server paths that the start screen (com.nortatix.MainActivity and the screens it opens) calls.
 */
final class StartScreenRoutes {
    /** The endpoints that the page passes to ativaCamera for the courier's own photo and a delivery's protocol photo
     * (or code read). */
    static final String FOTO_PROFISSIONAL = "/api/v3.0/rotas.php/uploadFotoProfissional";
    static final String FOTO_PROTOCOLO = "/api/v3.0/rotas.php/uploadFotoProtocolo";

    private StartScreenRoutes() {
    }

    static void register(CourierServer server) {
        // the address of the web app (React build) configured for this domain
        server.route("/api/v3.0/rotas.php/configUlrReact", request -> {
            JsonObject dados = new JsonObject();
            dados.addProperty("urlReact", server.settings.getOrDefault("urlReact", ""));
            return CourierServer.ok(dados);
        });
        server.route(FOTO_PROFISSIONAL, request -> upload(server, request));
        server.route(FOTO_PROTOCOLO, request -> upload(server, request));
    }

    /**
     * FotoProfissional and FotoProtocolo POST JSON with the Bearer token: the courier's id ("idProf"), the ids of
     * the delivery for a protocol photo, and one field holding the image as a data URI (its name is the page's
     * tipoDoc, "imagem" for a protocol). QRCodeActivity sends a code read as a protocol, with its text in "texto".
     * The upload is stored under a name of its own, which the reply gives back.
     */
    private static CourierServer.Reply upload(CourierServer server, CourierServer.Request request) {
        JsonObject sent = request.json();
        CourierServer.Courier courier = sent.has("idProf") ? server.couriers.get(sent.get("idProf").getAsString()) : null;
        if (courier == null || !courier.token.equals(request.bearer)) {
            return CourierServer.refuse(401, "Token inválido.");
        }
        String field = null;
        for (Map.Entry<String, JsonElement> entry : sent.entrySet()) {
            String value = entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : "";
            if (value.startsWith("data:image/") && value.indexOf(',') < value.length() - 1
                    || entry.getKey().equals("texto") && !value.isEmpty()) {
                field = entry.getKey();
            }
        }
        if (field == null) {
            // no image field, or an empty one (the app sends an empty data URI when the picture cannot be read)
            return CourierServer.refuse(400, "Imagem não recebida.");
        }
        String nome = courier.id + "/" + field + "-" + (server.uploads.size() + 1) + (field.equals("texto") ? ".txt" : ".png");
        server.uploads.put(nome, sent);
        JsonObject dados = new JsonObject();
        dados.addProperty("arquivo", nome);
        return CourierServer.ok(dados);
    }
}
