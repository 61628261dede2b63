package com.nortatix.stubs;

import com.google.gson.JsonObject;

/**
 * STAND-IN server paths that the start screen (com.nortatix.MainActivity and the screens it opens) calls.
 */
final class StartScreenRoutes {
    private StartScreenRoutes() {
    }

    static void register(CourierServer server) {
        // the address of the web app (React build) configured for this domain
        server.route("/api/v3.0/rotas.php/configUlrReact", request -> {
            JsonObject dados = new JsonObject();
            dados.addProperty("urlReact", server.settings.getOrDefault("urlReact", ""));
            return CourierServer.ok(dados);
        });
    }
}
