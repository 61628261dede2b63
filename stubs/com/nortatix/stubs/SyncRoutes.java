package com.nortatix.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN server paths of the older background loop (motoboy/BuscarServico and the controllers it runs): the
 * services given to a courier with their addresses (the XML that BuscarEntrega and LerXml read), the
 * confirmation that a service reached the phone, arrivals, pickups, deliveries, finished services, settlements,
 * cancellations, offers taken (the first courier to accept gets it) or rejected, protocol uploads, the
 * courier's outgoing message, the cancellation options, the courier's cancellation with one of those options
 * (the delivery screens), the app logs and the route notifications. The state is kept here, on the instance of
 * each server, keyed by courier id and service id.
 */
public final class SyncRoutes {
    private static final String BASE = "/mobile/v50/";
    private static final String XML_START = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><entregas>";
    private static final Map<CourierServer, SyncRoutes> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    /** An address of a service: the <endereco> fields, and what the courier reported on it. */
    public static final class Address {
        public final String id;
        public final Map<String, String> fields = new LinkedHashMap<>();
        /** horaChegada, horaColetado, coletadoCom, horaEntregue, entreguePara, protocolo, jsonMotivo, la, lo... */
        public final Map<String, String> reported = new ConcurrentHashMap<>();

        Address(String id) {
            this.id = id;
        }
    }

    /** A service given to one courier ("fechado") or offered to him ("solicitacao"). */
    public static final class Service {
        public final String id;
        /** The courier it is given to; for an open offer the courier whose phone the loop sends it to. */
        public volatile String courierId;
        /** The couriers an offer is open to: the first of them who accepts takes it. */
        public final Set<String> offeredTo = ConcurrentHashMap.newKeySet();
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, Address> addresses = new LinkedHashMap<>();
        public final List<JsonObject> protocols = new CopyOnWriteArrayList<>();
        public final List<JsonObject> routeNotifications = new CopyOnWriteArrayList<>();
        public String cotacao = "fechado";
        /** A = given, C = cancelled, F = finished (only to settle). */
        public String status = "A";
        /** The phone said it got the service; the server stops sending it until it changes. */
        public volatile boolean confirmed;
        public volatile String finished;
        public volatile String settled;
        public volatile String cancelledMotivo;
        public volatile boolean rejected;
        /** What the courier sent when he cancelled it from a delivery screen: opCancelamento, txtCancelamento, alertaPainel. */
        public final Map<String, String> courierCancellation = new ConcurrentHashMap<>();

        Service(String id, String courierId) {
            this.id = id;
            this.courierId = courierId;
        }

        /** The courier accepts the offer: true when he takes it now or took it before, false when it is not his to take. */
        synchronized boolean take(String courier) {
            if ("solicitacao".equals(cotacao) && !rejected && offeredTo.contains(courier)) {
                cotacao = "fechado";
                courierId = courier;
                return true;
            }
            return "fechado".equals(cotacao) && courier.equals(courierId) && offeredTo.contains(courier);
        }

        /** The first address of a type (C pickup, E delivery), or null. */
        public Address first(String tipo) {
            for (Address address : addresses.values()) {
                if (tipo.equals(address.fields.get("tipo"))) {
                    return address;
                }
            }
            return null;
        }

        public Address address(String idEndereco, String tipo, String rua) {
            Address address = new Address(idEndereco);
            address.fields.put("tipo", tipo);
            address.fields.put("rua", rua);
            addresses.put(idEndereco, address);
            return address;
        }
    }

    public final Map<String, Service> services = new ConcurrentHashMap<>();
    /** Messages from the central to each courier, not yet sent to his phone: id to text. */
    public final Map<String, Map<String, String>> centralMessages = new ConcurrentHashMap<>();
    /** What each courier wrote to the central. */
    public final Map<String, List<String>> courierMessages = new ConcurrentHashMap<>();
    /** Each courier's last fetch: statusNovo, la, lo, statusInternet. */
    public final Map<String, Map<String, String>> lastFetch = new ConcurrentHashMap<>();
    /** App log entries received, by courier id. */
    public final Map<String, List<JsonObject>> logs = new ConcurrentHashMap<>();
    /** The cancellation options that couriers may pick: id to {txt, defineComportamento, alertaPainel} (none: the module is off). */
    public final Map<String, JsonObject> cancelOptions = Collections.synchronizedMap(new LinkedHashMap<>());
    public volatile String cancelTitle = "";

    private final CourierServer server;

    private SyncRoutes(CourierServer server) {
        this.server = server;
    }

    /** The state of this server's sync paths. */
    public static SyncRoutes of(CourierServer server) {
        return INSTANCES.get(server);
    }

    /** Gives a service to a courier; its first pickup and delivery addresses are added by the caller. */
    public Service assignService(String courierId, String idServico) {
        Service service = new Service(idServico, courierId);
        services.put(idServico, service);
        return service;
    }

    /** Offers a service to a courier ("solicitacao"): he may accept or reject it. */
    public Service offerService(String courierId, String idServico) {
        Service service = assignService(courierId, idServico);
        service.cotacao = "solicitacao";
        service.offeredTo.add(courierId);
        return service;
    }

    /** The central cancels a service: it is sent again, with status C, until the phone confirms it. */
    public void cancelService(String idServico) {
        Service service = services.get(idServico);
        service.status = "C";
        service.confirmed = false;
    }

    /** Offers a cancellation option: its text, its id as the behaviour the server applies, and whether the panel is alerted ("S"/"N"). */
    public void cancelOption(String id, String texto, String alertaPainel) {
        JsonObject option = new JsonObject();
        option.addProperty("txt", texto);
        option.addProperty("defineComportamento", id);
        option.addProperty("alertaPainel", alertaPainel);
        cancelOptions.put(id, option);
    }

    public void messageToCourier(String courierId, String idMensagem, String texto) {
        centralMessages.computeIfAbsent(courierId, k -> new ConcurrentHashMap<>()).put(idMensagem, texto);
    }

    static void register(CourierServer server) {
        SyncRoutes sync = new SyncRoutes(server);
        INSTANCES.put(server, sync);
        server.route(BASE + "entregasAbertas.php", sync::openServices);
        server.route(BASE + "confirmarServicoApp.php", request -> sync.onService(request, "id", (courier, service) -> {
            service.confirmed = true;
            return true;
        }));
        server.route(BASE + "rejeitarServico.php", request -> sync.onService(request, "id", (courier, service) -> {
            service.status = "C";
            service.cancelledMotivo = request.param("idMotivo");
            service.confirmed = true;
            return true;
        }));
        server.route(BASE + "realizou.php", sync::realizou);
        server.route(BASE + "jaFezFinalizarEnd.php", request -> sync.onAddress(request, address -> {
            address.reported.put("horaEntregue", request.param("horaEntregue"));
            address.reported.put("entreguePara", request.param("entreguePara"));
            address.reported.put("protocolo", request.param("protocolo"));
            address.reported.put("jsonMotivo", request.param("jsonMotivo"));
            return true;
        }));
        server.route(BASE + "jaFezFinalizarOS.php", request -> sync.onService(request, "id", (courier, service) -> {
            for (Address address : service.addresses.values()) {
                if ("E".equals(address.fields.get("tipo")) && !address.reported.containsKey("horaEntregue")) {
                    return false;
                }
            }
            service.finished = request.param("horaEntregue");
            return true;
        }));
        server.route(BASE + "responderSimServico.php", sync::answerOffer);
        server.route(BASE + "respondersms.php", request -> {
            CourierServer.Courier courier = sync.courier(request, "idMotoboy");
            if (courier == null || request.param("mensagemNova") == null) {
                return refused();
            }
            sync.courierMessages.computeIfAbsent(courier.id, k -> new CopyOnWriteArrayList<>()).add(decode(request.param("mensagemNova")));
            return plain("1");
        });
        server.route(BASE + "recebeServicoEnderecoProtocolo.php", sync::protocols);
        server.route(BASE + "configAppCancelar.php", sync::cancelConfig);
        server.route(BASE + "cancelamentoApp.php", sync::courierCancels);
        server.route(BASE + "recebeLogsApp.php", sync::receiveLogs);
        server.route(BASE + "recebeNotificacaoRotaServico.php", sync::routeNotifications);
    }

    private interface ServiceAction {
        boolean apply(CourierServer.Courier courier, Service service);
    }

    private interface AddressAction {
        boolean apply(Address address);
    }

    /** The courier whose id (form field idField) and token the request carries, or null. */
    CourierServer.Courier courier(CourierServer.Request request, String idField) {
        CourierServer.Courier courier = server.couriers.get(String.valueOf(request.param(idField)));
        return courier != null && courier.token.equals(request.param("token")) ? courier : null;
    }

    /** "1" when the service named in idServico is the requesting courier's and the action took it, else "0". */
    private CourierServer.Reply onService(CourierServer.Request request, String idField, ServiceAction action) {
        CourierServer.Courier courier = courier(request, idField);
        if (courier == null) {
            return refused();
        }
        Service service = services.get(String.valueOf(request.param("idServico")));
        boolean ok = service != null && service.courierId.equals(courier.id) && !service.rejected && action.apply(courier, service);
        return plain(ok ? "1" : "0");
    }

    private CourierServer.Reply onAddress(CourierServer.Request request, AddressAction action) {
        return onService(request, "id", (courier, service) -> {
            Address address = service.addresses.get(String.valueOf(request.param("idEndereco")));
            return address != null && action.apply(address);
        });
    }

    /**
     * A courier's answer to an offer. N (the loop's rejection): "1" once rejected, "0" when it is not his open
     * offer. S (SolicitacaoNova's accept, a GET): the offer is his if he is the first to accept, and the reply is
     * the service as given to him (cotacao "fechado"), or no <entrega> when another courier took it. No status
     * (the older ReceberServico's accept): the same as one record "^id^-pickup-+delivery+$price$urgency#" and
     * the requester after two characters, or "0" when another courier took it.
     */
    private CourierServer.Reply answerOffer(CourierServer.Request request) {
        String status = request.param("status");
        if ("N".equals(status)) {
            return onService(request, "idMotoboy", (courier, service) -> {
                if (!"solicitacao".equals(service.cotacao)) {
                    return false;
                }
                service.rejected = true;
                return true;
            });
        }
        CourierServer.Courier courier = courier(request, "idMotoboy");
        if (courier == null) {
            return refused();
        }
        Service service = services.get(String.valueOf(request.param("idServico")));
        boolean taken = service != null && (status == null || "S".equals(status)) && service.take(courier.id);
        if (status == null) {
            return plain(taken ? record(service) : "0");
        }
        StringBuilder xml = new StringBuilder(XML_START);
        if (taken) {
            appendService(xml, service);
        }
        return plain(xml.append("</entregas>").toString());
    }

    private static String record(Service service) {
        Address pickup = service.first("C");
        Address delivery = service.first("E");
        return "^" + service.id + "^-" + (pickup == null ? "" : pickup.fields.get("rua")) + "-+"
                + (delivery == null ? "" : delivery.fields.get("rua")) + "+$" + service.fields.get("valor") + "$"
                + service.fields.get("urgencia") + "#* " + service.fields.get("solicitante");
    }

    /** Arrivals (horaChegada), pickups (horaColetado) and settlements (nVezesTentouAcertar) share one script. */
    private CourierServer.Reply realizou(CourierServer.Request request) {
        if (request.param("nVezesTentouAcertar") != null) {
            return onService(request, "id", (courier, service) -> {
                service.settled = request.param("horaAcertado");
                return true;
            });
        }
        String[] fields = request.param("horaColetado") != null
                ? new String[]{"horaColetado", "coletadoCom", "la", "lo"} : new String[]{"horaChegada", "la", "lo"};
        if (request.param(fields[0]) == null) {
            return plain("0");
        }
        return onAddress(request, address -> {
            for (String field : fields) {
                address.reported.put(field, String.valueOf(request.param(field)));
            }
            return true;
        });
    }

    /** The services of the courier that his phone has not confirmed yet, his open offers and the central's messages. */
    private CourierServer.Reply openServices(CourierServer.Request request) {
        CourierServer.Courier courier = courier(request, "id");
        if (courier == null) {
            return refused();
        }
        courier.status = String.valueOf(request.param("statusNovo"));
        Map<String, String> fetch = new LinkedHashMap<>();
        for (String field : new String[]{"statusNovo", "la", "lo", "statusInternet"}) {
            fetch.put(field, String.valueOf(request.param(field)));
        }
        lastFetch.put(courier.id, fetch);

        StringBuilder xml = new StringBuilder(XML_START);
        for (Service service : services.values()) {
            if (service.courierId.equals(courier.id) && !service.confirmed && !service.rejected && service.finished == null) {
                appendService(xml, service);
            }
        }
        Map<String, String> messages = centralMessages.remove(courier.id);
        if (messages != null) {
            for (Map.Entry<String, String> message : messages.entrySet()) {
                xml.append("<mensagem>");
                element(xml, "identificacao", "central");
                element(xml, "id", message.getKey());
                element(xml, "texto", message.getValue());
                xml.append("</mensagem>");
            }
        }
        return plain(xml.append("</entregas>").toString());
    }

    /** One <entrega> with its fields and its <endereco> elements, as LerXml reads them. */
    private static void appendService(StringBuilder xml, Service service) {
        xml.append("<entrega>");
        element(xml, "cotacao", service.cotacao);
        element(xml, "id", service.id);
        element(xml, "status", service.status);
        for (Map.Entry<String, String> field : service.fields.entrySet()) {
            element(xml, field.getKey(), field.getValue());
        }
        for (Address address : service.addresses.values()) {
            xml.append("<endereco>");
            element(xml, "idEndereco", address.id);
            element(xml, "idServico", service.id);
            for (Map.Entry<String, String> field : address.fields.entrySet()) {
                element(xml, field.getKey(), field.getValue());
            }
            xml.append("</endereco>");
        }
        xml.append("</entrega>");
    }

    /** A batch of protocols (photo, code, signature) of the courier's addresses: {"resposta":"S"} once stored. */
    private CourierServer.Reply protocols(CourierServer.Request request) {
        CourierServer.Courier courier = server.courierOf(request);
        JsonObject reply = new JsonObject();
        reply.addProperty("resposta", "N");
        JsonArray dados = array(request.param("dados"));
        if (courier == null || dados == null) {
            return new CourierServer.Reply(200, reply.toString());
        }
        List<Service> found = new ArrayList<>();
        for (JsonElement item : dados) {
            Service service = services.get(item.getAsJsonObject().get("idServico").getAsString());
            if (service == null || !service.courierId.equals(courier.id)) {
                return new CourierServer.Reply(200, reply.toString());
            }
            found.add(service);
        }
        for (int i = 0; i < found.size(); i++) {
            found.get(i).protocols.add(dados.get(i).getAsJsonObject());
        }
        reply.addProperty("resposta", "S");
        return new CourierServer.Reply(200, reply.toString());
    }

    /** The cancellation options: module on ("s") with the options, or off ("n") when there are none. */
    private CourierServer.Reply cancelConfig(CourierServer.Request request) {
        JsonObject reply = new JsonObject();
        if (!"S".equals(request.param("msgConfigCancelar"))) {
            reply.addProperty("codigo", "400");
            return new CourierServer.Reply(200, reply.toString());
        }
        JsonObject options = new JsonObject();
        synchronized (cancelOptions) {
            cancelOptions.forEach(options::add);
        }
        reply.addProperty("codigo", "200");
        reply.addProperty("ativo", options.size() > 0 ? "s" : "n");
        reply.addProperty("titulo", cancelTitle);
        reply.addProperty("opCancelamento", options.toString());
        return new CourierServer.Reply(200, reply.toString());
    }

    /**
     * The courier cancels a service of his with one of the offered options (opCancelamento, its defineComportamento):
     * {"codigo":"200"} once recorded; {"codigo":"400"} for another courier's token, a service that is not his or no
     * longer open, or an option the server does not offer.
     */
    private CourierServer.Reply courierCancels(CourierServer.Request request) {
        CourierServer.Courier courier = courier(request, "idProf");
        Service service = services.get(String.valueOf(request.param("idServico")));
        boolean ok = courier != null && service != null && service.courierId.equals(courier.id) && "A".equals(service.status)
                && cancelOptions.containsKey(String.valueOf(request.param("opCancelamento")));
        if (ok) {
            for (String field : new String[]{"opCancelamento", "txtCancelamento", "alertaPainel"}) {
                service.courierCancellation.put(field, String.valueOf(request.param(field)));
            }
            service.status = "C";
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("codigo", ok ? "200" : "400");
        return new CourierServer.Reply(200, reply.toString());
    }

    /**
     * App log entries ("dados", a JSON array of {idMotoboy, idServico, data, logs, ativo, status, menu}). The
     * loop's ControleLogsApp sends them as they are; live tracking (LocationSocketService, MyBackgroundService*)
     * names its courier and token in the query (?tokenAut=&idMotoboy=), which must match.
     */
    private CourierServer.Reply receiveLogs(CourierServer.Request request) {
        String tokenAut = request.query.get("tokenAut");
        CourierServer.Courier courier = server.couriers.get(request.query.getOrDefault("idMotoboy", ""));
        if (tokenAut != null && (courier == null || !courier.token.equals(tokenAut))) {
            return CourierServer.refuse(401, "Token inválido");
        }
        JsonArray dados = array(request.param("dados"));
        boolean ok = dados != null && dados.size() > 0;
        for (int i = 0; ok && tokenAut == null && i < dados.size(); i++) {
            JsonElement id = dados.get(i).getAsJsonObject().get("idMotoboy");
            ok = id != null && server.couriers.containsKey(id.getAsString());
        }
        if (ok) {
            for (JsonElement item : dados) {
                JsonObject entry = item.getAsJsonObject();
                String id = tokenAut != null ? courier.id : entry.get("idMotoboy").getAsString();
                logs.computeIfAbsent(id, k -> new CopyOnWriteArrayList<>()).add(entry);
            }
        }
        return retorno(ok);
    }

    /** The times a courier was seen off a service's route ("notficacaoRotaServico", a JSON array). */
    private CourierServer.Reply routeNotifications(CourierServer.Request request) {
        Service service = services.get(String.valueOf(request.param("idServico")));
        JsonArray dados = array(request.param("notficacaoRotaServico"));
        boolean ok = service != null && dados != null && service.courierId.equals(request.param("idProfissional"));
        if (ok) {
            for (JsonElement item : dados) {
                service.routeNotifications.add(item.getAsJsonObject());
            }
        }
        return retorno(ok);
    }

    private static CourierServer.Reply retorno(boolean ok) {
        JsonObject reply = new JsonObject();
        reply.addProperty("retorno", ok ? "1" : "0");
        return new CourierServer.Reply(200, reply.toString());
    }

    private static JsonArray array(String json) {
        try {
            JsonElement parsed = JsonParser.parseString(json);
            return parsed.isJsonArray() ? parsed.getAsJsonArray() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A request without a known courier id and his token: refused, with no body. */
    static CourierServer.Reply refused() {
        return new CourierServer.Reply(401, "");
    }

    static CourierServer.Reply plain(String body) {
        return new CourierServer.Reply(200, body);
    }

    /** The app URL-encodes the message itself before the form encodes it again. */
    static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    private static void element(StringBuilder xml, String name, String value) {
        xml.append('<').append(name).append('>');
        if (value != null) {
            xml.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        }
        xml.append("</").append(name).append('>');
    }
}
