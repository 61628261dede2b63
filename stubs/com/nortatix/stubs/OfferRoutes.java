package com.nortatix.stubs;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN server paths of offers and routes beside the loop's: the price quote or rejection that SolicitacaoNova
 * sends for an offer (responderCotacaoCliente.php), the older ReceberServico's decline (responderNaoServico.php),
 * a service's route handed out in chunks (buscaArrayPolyline.php) and the courier's map page that Mapa opens
 * (mapaMostrar.php). Offers and services are SyncRoutes' state; the quotes (by courier id) and the routes (by
 * service id) are kept here.
 */
public final class OfferRoutes {
    private static final String BASE = "/mobile/v50/";
    private static final Map<CourierServer, OfferRoutes> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    /** A price a courier asked for an offer ("R" when he rejected it), with his remark or reason. */
    public static final class Quote {
        public final String idServico;
        public final String valor;
        public final String duvida;

        Quote(String idServico, String valor, String duvida) {
            this.idServico = idServico;
            this.valor = valor;
            this.duvida = duvida;
        }
    }

    /** The quotes each courier sent, by courier id. */
    public final Map<String, List<Quote>> quotes = new ConcurrentHashMap<>();
    /** Each service's route, an encoded polyline, by service id. */
    public final Map<String, String> routes = new ConcurrentHashMap<>();
    /** How many characters of a route one reply carries. */
    public volatile int chunk = 20;

    private final CourierServer server;

    private OfferRoutes(CourierServer server) {
        this.server = server;
    }

    public static OfferRoutes of(CourierServer server) {
        return INSTANCES.get(server);
    }

    static void register(CourierServer server) {
        OfferRoutes offers = new OfferRoutes(server);
        INSTANCES.put(server, offers);
        server.route(BASE + "responderCotacaoCliente.php", offers::quote);
        server.route(BASE + "responderNaoServico.php", offers::decline);
        server.route(BASE + "buscaArrayPolyline.php", offers::route);
        server.route(BASE + "mapaMostrar.php", offers::map);
    }

    private SyncRoutes sync() {
        return SyncRoutes.of(server);
    }

    /** An open offer to this courier, or null. */
    private SyncRoutes.Service openOffer(String idServico, String courierId) {
        SyncRoutes.Service service = sync().services.get(String.valueOf(idServico));
        boolean open = service != null && "solicitacao".equals(service.cotacao) && !service.rejected
                && service.offeredTo.contains(courierId);
        return open ? service : null;
    }

    /** "1" once the quote is recorded, "0" when the offer is not open to the courier; refused without his token. */
    private CourierServer.Reply quote(CourierServer.Request request) {
        CourierServer.Courier courier = sync().courier(request, "idMotoboy");
        if (courier == null) {
            return SyncRoutes.refused();
        }
        SyncRoutes.Service offer = openOffer(request.param("idServico"), courier.id);
        String valor = request.param("valor");
        if (offer == null || valor == null || valor.isEmpty()) {
            return SyncRoutes.plain("0");
        }
        quotes.computeIfAbsent(courier.id, k -> new CopyOnWriteArrayList<>())
                .add(new Quote(offer.id, valor, SyncRoutes.decode(String.valueOf(request.param("duvida")))));
        return SyncRoutes.plain("1");
    }

    /** The older screen's decline (no token is sent): "1" once the offer is rejected, "0" when it is not his open offer. */
    private CourierServer.Reply decline(CourierServer.Request request) {
        String courierId = String.valueOf(request.param("idMotoboy"));
        SyncRoutes.Service offer = server.couriers.containsKey(courierId) ? openOffer(request.param("idServico"), courierId) : null;
        if (offer == null) {
            return SyncRoutes.plain("0");
        }
        offer.rejected = true;
        return SyncRoutes.plain("1");
    }

    /** The chunk of a route from indexStart: {indexStart of the next chunk, texto, status "1" on the last}. */
    private CourierServer.Reply route(CourierServer.Request request) {
        String polyline = routes.get(String.valueOf(request.param("idServico")));
        int start;
        try {
            start = Integer.parseInt(String.valueOf(request.param("indexStart")));
        } catch (NumberFormatException e) {
            start = -1;
        }
        if (polyline == null || start < 0 || start > polyline.length()) {
            return new CourierServer.Reply(404, "");
        }
        int end = Math.min(polyline.length(), start + chunk);
        JsonObject reply = new JsonObject();
        reply.addProperty("indexStart", String.valueOf(end));
        reply.addProperty("texto", polyline.substring(start, end));
        reply.addProperty("status", end == polyline.length() ? "1" : "0");
        return new CourierServer.Reply(200, reply.toString());
    }

    /**
     * The courier's map page: his position (la, lo) and the addresses with a position of the services given to
     * him, each a button that opens the route in Google Maps through the app's bridge (pocwebview); the address the
     * app asks for (laEnd, loEnd) is shown apart. Defines metodoWebViewLaLo and metodoWebView, which Mapa calls.
     */
    private CourierServer.Reply map(CourierServer.Request request) {
        CourierServer.Courier courier = sync().courier(request, "idMotoboy");
        if (courier == null) {
            return SyncRoutes.refused();
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Mapa</title>"
                + "</head><body><div id=\"posicao\">" + html(request.param("la")) + "," + html(request.param("lo")) + "</div>");
        if (request.param("laEnd") != null) {
            html.append("<div id=\"destino\">").append(html(request.param("laEnd"))).append(',')
                    .append(html(request.param("loEnd"))).append("</div>");
        }
        html.append("<ul>");
        for (SyncRoutes.Service service : sync().services.values()) {
            if (!"fechado".equals(service.cotacao) || !service.courierId.equals(courier.id) || service.finished != null) {
                continue;
            }
            for (SyncRoutes.Address address : service.addresses.values()) {
                if (address.fields.get("la") == null || address.fields.get("lo") == null) {
                    continue;
                }
                String ponto = address.fields.get("la") + "," + address.fields.get("lo");
                html.append("<li><button onclick=\"pocwebview.abrirMaps('").append(html(ponto)).append("')\">")
                        .append(html(service.id + " " + address.fields.get("rua"))).append("</button></li>");
            }
        }
        html.append("</ul><div id=\"dados\"></div><script>"
                + "function metodoWebViewLaLo(la, lo) { document.getElementById('posicao').textContent = la + ',' + lo; }"
                + "function metodoWebView(json) { document.getElementById('dados').textContent = json; }"
                + "window.onload = function () { pocwebview.metodoOuveSeCarregouPagina('mapa'); };"
                + "</script></body></html>");
        return new CourierServer.Reply(200, html.toString());
    }

    private static String html(String value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
