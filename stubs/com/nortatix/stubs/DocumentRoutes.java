package com.nortatix.stubs;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;

/**
 * STAND-IN server paths for the courier's photos of the older screens: the upload of a document photo
 * (com.nortatix.motoboy.FotosDocumentos) or a registration photo (FotoDocumentoCadastro). Its pages (fotosDocs.php, relatorios.php, indicarCliente.php) are loaded in
 * WebViews, which do not fetch under Robolectric, so they have no route here.
 */
final class DocumentRoutes {
    private DocumentRoutes() {
    }

    static void register(CourierServer server) {
        // POST uploadFoto.php?token=<courier token>, form image (base64) and the photo's fields. A registration
        // photo (CadastrarActivity, fotoDocCadProf=S) comes before the courier exists and needs no token; a
        // document photo (FotosDocumentos, docsProf=S) needs the token of the courier idMotoboy. The photo is stored
        // under a name of its own; the reply is that name, in which the app looks for "jpg". Any other text is
        // shown to the courier as the error.
        server.route("/mobile/v50/uploadFoto.php", request -> {
            boolean cadastro = "S".equals(request.param("fotoDocCadProf"));
            CourierServer.Courier courier = server.courierOf(request);
            if (!cadastro && (courier == null || !courier.id.equals(request.param("idMotoboy")))) {
                return new CourierServer.Reply(200, "Token inválido para este profissional");
            }
            String image = request.param("image");
            try {
                if (image == null || Base64.getMimeDecoder().decode(image.trim()).length == 0) {
                    return new CourierServer.Reply(200, "Imagem não recebida");
                }
            } catch (IllegalArgumentException e) {
                return new CourierServer.Reply(200, "Imagem inválida");
            }
            int n = server.uploads.size() + 1;
            String name = cadastro ? "cadastro_" + n + ".jpg" : "docs/" + courier.id + "_" + request.param("identificador") + "_" + n + ".jpg";
            JsonObject stored = new JsonObject();
            for (Map.Entry<String, String> field : request.form.entrySet()) {
                stored.addProperty(field.getKey(), field.getValue());
            }
            server.uploads.put(name, stored);
            return new CourierServer.Reply(200, name);
        });
    }
}
