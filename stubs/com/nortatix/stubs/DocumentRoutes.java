package com.nortatix.stubs;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * STAND-IN server paths that the courier's document screen (com.nortatix.motoboy.FotosDocumentos) calls: the
 * upload of a document photo. Its pages (fotosDocs.php, relatorios.php, indicarCliente.php) are loaded in
 * WebViews, which do not fetch under Robolectric, so they have no route here.
 */
final class DocumentRoutes {
    private DocumentRoutes() {
    }

    static void register(CourierServer server) {
        // POST uploadFoto.php?token=<courier token>, form idMotoboy, nome, label, identificador, docsProf=S, image
        // (base64). The photo is stored under a name of its own; the reply is that name, in which the app looks
        // for "jpg". Any other text is shown to the courier as the error.
        server.route("/mobile/v50/uploadFoto.php", request -> {
            CourierServer.Courier courier = server.courierOf(request);
            if (courier == null || !courier.id.equals(request.param("idMotoboy"))) {
                return new CourierServer.Reply(200, "Token inválido para este profissional");
            }
            String image = request.param("image");
            if (image == null || image.trim().isEmpty()) {
                return new CourierServer.Reply(200, "Imagem não recebida");
            }
            String name = "docs/" + courier.id + "_" + request.param("identificador") + "_" + (server.uploads.size() + 1) + ".jpg";
            JsonObject stored = new JsonObject();
            for (Map.Entry<String, String> field : request.form.entrySet()) {
                stored.addProperty(field.getKey(), field.getValue());
            }
            server.uploads.put(name, stored);
            return new CourierServer.Reply(200, name);
        });
    }
}
