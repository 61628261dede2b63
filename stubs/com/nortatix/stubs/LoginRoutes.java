package com.nortatix.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN server paths of the older login, registration and home screens (motoboy.CadastrarActivity,
 * CadastroMotoboy, FotoDocumentoCadastro, ControleConfiguracaoGeral, and ControleConfiguracaoApp as
 * BuscarMensagem calls it after a login): /mobile/v50/logar.php, cadastrarMotoboy.php, recuperarSenha.php,
 * and configApp.php (uploadFoto.php: DocumentRoutes), with the plain-text and JSON replies that those classes parse.
 */
public final class LoginRoutes {
    private static final String BASE = "/mobile/v50/";
    private static final Map<CourierServer, LoginRoutes> INSTANCES = new WeakHashMap<>();

    private final CourierServer server;
    /** Courier id to e-mail. */
    public final Map<String, String> emails = new ConcurrentHashMap<>();
    /** Courier id to "s" (active, may take services) or "n" (registered, waiting for the central). */
    public final Map<String, String> ativo = new ConcurrentHashMap<>();
    /** Couriers who do not work directly for the company: their login is refused with 3. */
    public final Set<String> barrados = ConcurrentHashMap.newKeySet();
    /** Courier id to the device (imei) of his open session; a login from another device is refused with 2. */
    public final Map<String, String> aparelho = new ConcurrentHashMap<>();
    /** Courier id to the professional code shown on the home screen. */
    public final Map<String, String> codigos = new ConcurrentHashMap<>();
    /** E-mails to which a link to a new password was sent. */
    public final List<String> linksSenha = new CopyOnWriteArrayList<>();
    /** The general settings of the app (txtAppProf): each key becomes a preference on the phone. */
    public final JsonObject configGeral = new JsonObject();
    /** The rules of arrival and finishing (msgConfigApp), read by ControleConfiguracaoApp. */
    public final JsonObject msgConfigApp = new JsonObject();

    private LoginRoutes(CourierServer server) {
        this.server = server;
        configGeral.addProperty("usarConfig", "S");
        configGeral.addProperty("nomeapp", "Nortatix");
        configGeral.addProperty("txtapp", "Entregas com a Nortatix");
        configGeral.addProperty("txtpinegrito", "Seja um profissional");
        configGeral.addProperty("txtpisemnegrito", "cadastre-se e receba serviços");
        configGeral.addProperty("txtpisite", "nortatix");
        configGeral.addProperty("pubMapp", "N");
        configGeral.addProperty("corTexto", "#ffffff");
        configGeral.addProperty("corFundo", "#1a237e");
        configGeral.addProperty("msgsativo", "<br />Você está apto a receber serviço");
        configGeral.addProperty("msguinativo", "<br />Seu cadastro aguarda aprovação da central");
        configGeral.addProperty("btncotacao", "Cotação");
        configGeral.addProperty("btnservicos", "Serviços");
        configGeral.addProperty("titulonotif", "Serviço para você");
        configGeral.addProperty("subtitulonotif", "Temos entrega para você");
        configGeral.addProperty("btncoletar", "Coletar");
        configGeral.addProperty("btnentregar", "Entregar");
        configGeral.addProperty("btnfinalizarend", "Finalizar");
        configGeral.addProperty("btniniciarserv", "Iniciar");
        configGeral.addProperty("titvalorfrete", "Valor frete: ");
        configGeral.addProperty("btncodbarras", "Código de barras");
        configGeral.addProperty("aceitarPreco", "A"); // A: accept the price, P: give a price (configuracao.AceitarDarPreco)
        configGeral.addProperty("botaoChegueiEndereco", "S");
        configGeral.addProperty("finalizar", "S");
        configGeral.addProperty("botaoAcertar", "N");
        configGeral.addProperty("botaoCancelar", "S");
        configGeral.addProperty("botaoProtocolo", "S");
        configGeral.addProperty("nomePessoaColetandoObrigatorio", "S");
        configGeral.addProperty("nomePessoaEntregandoObrigatorio", "S");
        configGeral.addProperty("motivoRecusarObrigatorio", "N");
        // by category of service (the tipoVeiculo of the service), read by util.Util.configAppProfissionalPorCategoria
        JsonObject carro = new JsonObject();
        carro.addProperty("fin", "N");
        carro.addProperty("bce", "S");
        carro.addProperty("btnfs", "Retirar carga");
        carro.addProperty("btnfe", "Entregar carga");
        carro.addProperty("mro", "S");
        JsonArray motivos = new JsonArray();
        for (String texto : new String[]{"Cliente ausente", "Endereço não encontrado"}) {
            JsonObject motivo = new JsonObject();
            motivo.addProperty("texto", texto);
            motivos.add(motivo);
        }
        carro.add("motivos", motivos);
        JsonObject porCategoria = new JsonObject();
        porCategoria.add("carro", carro);
        configGeral.add("configAppCategoria", porCategoria);
    }

    /** The login paths' state of this server, for tests and the start to seed and read. */
    public static synchronized LoginRoutes of(CourierServer server) {
        return INSTANCES.get(server);
    }

    static synchronized void register(CourierServer server) {
        LoginRoutes routes = new LoginRoutes(server);
        INSTANCES.put(server, routes);
        server.route(BASE + "logar.php", routes::logar);
        server.route(BASE + "cadastrarMotoboy.php", routes::cadastrar);
        server.route(BASE + "recuperarSenha.php", routes::recuperarSenha);
        server.route(BASE + "configApp.php", routes::configApp);
    }

    /** 1<id>;<s|n> on success, 0 for a wrong login or password, 2 for a session on another phone, 3 for a barred courier. */
    private CourierServer.Reply logar(CourierServer.Request request) {
        CourierServer.Courier courier = byLogin(request.param("login"));
        if (courier == null || !courier.senha.equals(request.param("senha"))) {
            return text("0");
        }
        if (barrados.contains(courier.id)) {
            return text("3");
        }
        String imei = value(request.param("imei"));
        String sessao = aparelho.get(courier.id);
        if (sessao != null && !sessao.equals(imei)) {
            return text("2");
        }
        aparelho.put(courier.id, imei);
        courier.status = value(request.param("status"));
        return text("1" + courier.id + ";" + ativo.getOrDefault(courier.id, "s"));
    }

    /** 1;<id> for a new courier, 2;<login> when the login is taken, 3;<email> when the e-mail is. */
    private CourierServer.Reply cadastrar(CourierServer.Request request) {
        // the app percent-encodes nome, email and login itself before the form encodes them again
        String login = decode(request.param("login"));
        String email = decode(request.param("email"));
        if (byLogin(login) != null) {
            return text("2;" + login);
        }
        if (emails.containsValue(email)) {
            return text("3;" + email);
        }
        String id = nextId();
        CourierServer.Courier courier = server.addCourier(id, UUID.randomUUID().toString());
        courier.login = login;
        courier.senha = value(request.param("senha"));
        courier.nome = decode(request.param("nome"));
        emails.put(id, email);
        ativo.put(id, "n");
        return text("1;" + id);
    }

    /** 1 when a link was sent to a known e-mail, 2 for an unknown one, 0 when no e-mail came. */
    private CourierServer.Reply recuperarSenha(CourierServer.Request request) {
        String email = value(request.param("email")).trim();
        if (email.isEmpty()) {
            return text("0");
        }
        if (!emails.containsValue(email)) {
            return text("2");
        }
        linksSenha.add(email);
        return text("1");
    }

    /** txtAppProf=S: the general settings; msgConfigApp=S: the arrival rules; codigoProfissional=S: the courier's code. */
    private CourierServer.Reply configApp(CourierServer.Request request) {
        if ("S".equals(request.param("txtAppProf"))) {
            return text(configGeral.toString());
        }
        if ("S".equals(request.param("msgConfigApp"))) {
            return text(msgConfigApp.toString());
        }
        if ("S".equals(request.param("codigoProfissional"))) {
            return text(codigos.getOrDefault(value(request.param("idMotoboy")), ""));
        }
        return new CourierServer.Reply(404, "");
    }

    private CourierServer.Courier byLogin(String login) {
        for (CourierServer.Courier courier : server.couriers.values()) {
            if (!courier.login.isEmpty() && courier.login.equals(login)) {
                return courier;
            }
        }
        return null;
    }

    private String nextId() {
        int max = 0;
        for (String id : server.couriers.keySet()) {
            try {
                max = Math.max(max, Integer.parseInt(id));
            } catch (NumberFormatException e) {
                // not a number: not one of the ids this server gives
            }
        }
        return String.valueOf(max + 1);
    }

    private static String decode(String encoded) {
        try {
            return URLDecoder.decode(value(encoded), "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return value(encoded);
        }
    }

    private static String value(String v) {
        return v == null ? "" : v;
    }

    private static CourierServer.Reply text(String body) {
        return new CourierServer.Reply(200, body);
    }
}
