/*
 * Checks BuscarServico's sync loop pass by pass against SyncRoutes on a CourierServer. logIn signs
 * courier 7 in the way CadastrarActivity does and keeps the intent that starts the loop. pass()
 * destroys any earlier service, starts a new one from that intent and waits until its thread
 * sleeps inside run. Between passes, tests change the phone's side through the app's own
 * controllers and DAOs, or the server's side through SyncRoutes. The results are then read back
 * from local tables via SelectGenerico, from notifications by id and channel name, and from what
 * the server recorded.
 */
package com.nortatix.motoboy;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nortatix.AppHost;
import com.nortatix.controller.CancelarEntregaControle;
import com.nortatix.controller.ControleAcertarEntrega;
import com.nortatix.controller.ControleConfiguracaoApp;
import com.nortatix.controller.ControleConfiguracaoGeral;
import com.nortatix.controller.ControleFicarOff;
import com.nortatix.controller.ControleSolicitacao;
import com.nortatix.dao.BancoMensagem;
import com.nortatix.dao.ControllerEntrega;
import com.nortatix.dao.LogDB;
import com.nortatix.dao.NotificacaoRotaServicoDB;
import com.nortatix.dao.RotaServicoDB;
import com.nortatix.dao.SelectGenerico;
import com.nortatix.dao.ServicoEnderecoProtocoloDB;
import com.nortatix.model.RotaServico;
import com.nortatix.model.ServicoEnderecoProtocolo;
import com.nortatix.motoboy.configuracaoApp.ConfiguracaoApp;
import com.nortatix.stubs.CourierServer;
import com.nortatix.stubs.SyncRoutes;
import com.nortatix.util.FormulaPonto;
import com.nortatix.util.Util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older background loop. The courier logs in as CadastrarActivity leaves him (prefs, motoboy row,
 * BuscarServico started by intent); each pass is the service started by that intent, its thread run up to the
 * sleep that ends the pass, against the stand-in server's SyncRoutes. Other tests of what the loop brings take
 * this courier and his passes as their fixture.
 */
@RunWith(RobolectricTestRunner.class)
public class BuscarServicoTest {
    /**
     * The courier id and token registered on the server; the token is also stored as tokenProf,
     * and changing that preference makes the server refuse the courier.
     */
    private static final String ID = "7";
    private static final String TOKEN = "tk-7";
    CourierServer server;
    SyncRoutes sync;
    private Application app;
    private Intent loginIntent;
    /**
     * Every controller started by pass(), so that stop() can destroy them before the next pass and
     * after the test.
     */
    private final List<ServiceController<BuscarServico>> running = new ArrayList<>();

    @Before
    public void logIn() throws Exception {
        server = AppHost.start();
        AppHost.grantLocation();
        sync = SyncRoutes.of(server);
        // Registers the id and token pair that the server accepts.
        server.addCourier(ID, TOKEN);
        app = RuntimeEnvironment.getApplication();
        // the token the page gives MainActivity, which the older scripts take as "token"
        new com.nortatix.Util(app).setSharedPreferences("tokenProf", TOKEN);
        // The phone's position; the first pass reports it as la and lo, and service501's pickup
        // uses the same coordinates.
        AppHost.gpsFix(-23.5505, -46.6333);

        // what CadastrarActivity.logar does with the reply "17;s"
        CadastrarActivity login = Robolectric.buildActivity(CadastrarActivity.class).get();
        // Set directly, as logar would set them from the server's reply; ativo s is an active
        // courier, and a later test writes n to make him inactive.
        login.loginBanco = "joao";
        login.senhaBanco = "1234";
        login.ativo = "s";
        login.criarBancoMensagem();
        login.GravaPreferencias(ID, "joao");
        login.redirecionarBuscarMensagem(ID);
        // The intent BuscarServico was started with is kept, and every pass replays it so that
        // each new service gets the same extras.
        loginIntent = shadowOf(app).getNextStartedService();
        assertEquals(BuscarServico.class.getName(), loginIntent.getComponent().getClassName());
    }

    @After
    public void tearDown() {
        stop();
        server.close();
    }

    private void stop() {
        for (ServiceController<BuscarServico> c : running) {
            // Destroying a controller runs that service's onDestroy.
            c.destroy();
        }
        running.clear();
    }

    /** Starts BuscarServico by the login's intent and waits until its thread has done one pass and sleeps. */
    BuscarServico pass() throws Exception {
        // One service at a time: the previous pass's service is destroyed before a new one is
        // created.
        stop();
        // create, then startCommand with flags 0 and start id 1, the way the system delivers
        // onStartCommand on a first start.
        ServiceController<BuscarServico> c = Robolectric.buildService(BuscarServico.class, loginIntent).create().startCommand(0, 1);
        running.add(c);
        // The loop thread is held in the private field t and read by reflection so its state can
        // be watched.
        Thread loop = ReflectionHelpers.getField(c.get(), "t");
        // Each pass gets twenty seconds of wall time; the assertion inside the loop fails the test
        // once that runs out.
        long end = System.currentTimeMillis() + 20000;
        while (!asleepInRun(loop)) {
            assertTrue("the pass ends in the loop's sleep", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        // statusInternet must not contain the text caiu no catch, and it doubles as the failure
        // message, so the whole text shows when it does.
        assertFalse(c.get().statusInternet, c.get().statusInternet.contains("caiu no catch"));
        return c.get();
    }

    private static boolean asleepInRun(Thread loop) {
        // TIMED_WAITING covers Thread.sleep; a waiting, blocked or running thread answers false.
        if (loop.getState() == Thread.State.TIMED_WAITING) {
            // Frames of java.lang.Thread itself, such as sleep, are skipped and the first other
            // frame decides. Worked through: sleep called from BuscarServico.run gives true, while
            // the same sleep called from any other method or class gives false.
            for (StackTraceElement frame : loop.getStackTrace()) {
                if (!frame.getClassName().equals(Thread.class.getName())) {
                    return frame.getClassName().equals(BuscarServico.class.getName()) && frame.getMethodName().equals("run");
                }
            }
        }
        return false;
    }

    /** Service 501, given to the courier: pickup 7001, delivery 7002. */
    SyncRoutes.Service service501() {
        // The next pass copies these fields into the phone's tables, for example solicitante into
        // entrega.solicitante.
        SyncRoutes.Service s = sync.assignService(ID, "501");
        s.fields.put("solicitante", "Padaria");
        s.fields.put("valor", "25.00");
        SyncRoutes.Address pickup = s.address("7001", "C", "Rua das Flores");
        // The pickup sits on the phone's own position, so an automatic-arrival check finds the
        // courier there, while 7002 gets no coordinates at all.
        pickup.fields.put("la", "-23.5505");
        pickup.fields.put("lo", "-46.6333");
        s.address("7002", "E", "Av. Brasil").fields.put("responsavel", "Ana");
        return s;
    }

    /** The service reaches the phone (first pass) and is confirmed (second pass). */
    SyncRoutes.Service service501OnThePhone() throws Exception {
        SyncRoutes.Service s = service501();
        pass();
        pass();
        // The second pass is the one in which the server marks the service confirmed.
        assertTrue(s.confirmed);
        return s;
    }

    /** Without the "arrived" button: the courier arrives at 7001, takes the protocol photo and collects. */
    private void arriveAndCollectWithPhoto() throws Exception {
        // botaoChegueiEndereco N turns the arrived button off; with it off, the pickup below also
        // closes the address on the server.
        generalSettings("{\"usarConfig\":\"S\",\"botaoChegueiEndereco\":\"N\"}");
        ControllerEntrega entregas = new ControllerEntrega(app);
        // The arrival is recorded at the pickup's own coordinates.
        assertTrue(entregas.chegouEndereco("501", "7001", "-23.5505", "-46.6333"));
        ServicoEnderecoProtocolo foto = new ServicoEnderecoProtocolo();
        foto.setIdServico(501);
        foto.setIdEndereco(7001);
        foto.setTexto("foto_501_7001.jpg");
        foto.setData("2024-02-01 10:00:00");
        foto.setTipo("F");
        // save returns a positive id once the protocol photo row is stored; the next pass sends
        // that row and deletes it.
        assertTrue(new ServicoEnderecoProtocoloDB(app).save(foto) > 0);
        // FotoProtocolo's pickup when the button is off
        assertTrue(entregas.coletarEntrega("501", "7001", "Joao", "-23.5505", "-46.6333"));
    }

    String entrega(String campo, String idServico) {
        // Builds the WHERE clause by quoting the id. Worked through: entrega(status, 501) reads
        // status where idServico = '501'; the result is an empty string when no row matches and
        // null when the column itself is null.
        return new SelectGenerico(app).selectCampoTabela(campo, "entrega", "idServico = '" + idServico + "'");
    }

    String endereco(String campo, String idEndereco) {
        // The same lookup on the endereco table, keyed by idEndereco.
        return new SelectGenerico(app).selectCampoTabela(campo, "endereco", "idEndereco = '" + idEndereco + "'");
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    Notification notification(int id) {
        // null when no notification with that id is posted.
        return shadowOf(notifications()).getNotification(id);
    }

    String channel(Notification n) {
        // Resolves the channel id to that channel's name; the channel must exist, or getName is
        // called on null.
        return notifications().getNotificationChannel(n.getChannelId()).getName().toString();
    }

    static String title(Notification n) {
        // String.valueOf turns a missing title into the text null.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private int requests(String script) {
        // Counts hits on one sync script; for example, requests(entregasAbertas.php) counts
        // /mobile/v50/entregasAbertas.php.
        return server.requests("/mobile/v50/" + script).size();
    }

    /** Settings as ControleConfiguracaoGeral stores them from the server. */
    private void generalSettings(String json) throws Exception {
        // Goes through the same controller that the server's reply passes through, so the loop
        // reads the settings exactly as stored.
        new ControleConfiguracaoGeral(app).salvarConfiguracoesGeral(json);
    }

    @Test
    public void givenServiceIsStoredNotifiedAndConfirmed() throws Exception {
        SyncRoutes.Service s = service501();

        // The first pass fetches with status OL and the phone's position, stores service 501, and
        // posts both the new-service notification 325 and the foreground notification 102.
        pass();
        assertEquals("OL", sync.lastFetch.get(ID).get("statusNovo"));
        assertEquals("-23.5505", sync.lastFetch.get(ID).get("la"));
        assertEquals("-46.6333", sync.lastFetch.get(ID).get("lo"));
        assertEquals("Padaria", entrega("solicitante", "501"));
        // statusApp stays null for an assigned service that is waiting to be collected.
        assertNull("to collect", entrega("statusApp", "501"));
        assertEquals("Av. Brasil", endereco("rua", "7002"));
        assertEquals("Ana", endereco("responsavel", "7002"));
        Notification nova = notification(325);
        assertEquals("ENTREGA 1", channel(nova));
        assertEquals("Serviço para você", title(nova));
        Notification foreground = notification(102);
        assertEquals("SERVICO LOCALIZACAO", channel(foreground));
        // The foreground flag shows that notification 102 belongs to the running service.
        assertTrue((foreground.flags & Notification.FLAG_FOREGROUND_SERVICE) != 0);
        // Stored but not yet confirmed; confirmation needs the next pass.
        assertFalse(s.confirmed);

        // The second pass confirms the service to the server and marks it locally, with status AA.
        pass();
        assertTrue(s.confirmed);
        assertEquals("S", entrega("confirmadoServidorChegou", "501"));
        assertEquals("AA", entrega("status", "501"));

        pass();
        // After three passes the fetch script has been called twice and the confirmation script
        // once.
        assertEquals("a confirmed service is not sent again", 2, requests("entregasAbertas.php"));
        assertEquals(1, requests("confirmarServicoApp.php"));
        assertEquals("AA", entrega("status", "501"));
    }

    @Test
    public void arrivalPickupAndProtocolReachTheServer() throws Exception {
        SyncRoutes.Service s = service501OnThePhone();
        arriveAndCollectWithPhoto();

        // One pass after the arrival, photo and pickup sends all of them: the arrival time, the
        // pickup time as stored locally, who handed the goods over, and the protocol.
        pass();
        SyncRoutes.Address pickup = s.addresses.get("7001");
        assertNotNull(pickup.reported.get("horaChegada"));
        assertEquals(endereco("horaColetado", "7001"), pickup.reported.get("horaColetado"));
        assertEquals("Joao", pickup.reported.get("coletadoCom"));
        assertEquals(1, s.protocols.size());
        assertEquals("foto_501_7001.jpg", s.protocols.get(0).get("texto").getAsString());
        assertEquals("S", endereco("chegouServidor", "7001"));
        assertEquals("S", endereco("coletadoServidor", "7001"));
        assertEquals("no arrived button: the pickup also closes the address", "S", endereco("entregueServidor", "7001"));
        // The protocol row that was sent is deleted from the phone.
        assertEquals(0, new ServicoEnderecoProtocoloDB(app).getCountRegistre());
    }

    @Test
    public void deliveriesAndTheFinishedServiceReachTheServer() throws Exception {
        SyncRoutes.Service s = service501OnThePhone();
        ControllerEntrega entregas = new ControllerEntrega(app);
        // with the "arrived" button (this client's default) the pickup is closed as FotoProtocolo does it
        assertTrue(entregas.coletarEntregaExibirBotaoCheguei("501", "7001", "Joao", "0", "0"));
        // Both the pickup and the delivery are closed locally before any pass runs.
        assertTrue(entregas.entregarEntregaEndereco("501", "7002", "Maria", "0", "0"));

        // Only the pickup address is sent in this pass; the delivery waits for the next one.
        pass();
        assertEquals("Joao", s.addresses.get("7001").reported.get("entreguePara"));
        assertEquals("S", endereco("entregueServidor", "7001"));
        assertNull("one address per pass", s.addresses.get("7002").reported.get("entreguePara"));
        assertNull(s.finished);

        pass();
        assertEquals("Maria", s.addresses.get("7002").reported.get("entreguePara"));
        // The finished service is reported only once its last address has been sent.
        assertNotNull(s.finished);
        assertEquals("the finished service leaves the phone", "", entrega("idServico", "501"));
        assertEquals("", endereco("idEndereco", "7002"));
    }

    @Test
    public void settlementReachesTheServer() throws Exception {
        SyncRoutes.Service s = service501OnThePhone();
        // what AcertarEntrega records when the courier settles
        assertTrue(new ControleAcertarEntrega(app).acertarEntrega("501", "A"));

        // The settlement goes out on the next pass, after which the local nota reads E.
        pass();
        assertNotNull(s.settled);
        assertEquals("E", entrega("nota", "501"));
    }

    @Test
    public void cancellationByTheCourierReachesTheServer() throws Exception {
        SyncRoutes.Service s = service501OnThePhone();
        // Reason 4 is stored with the cancellation and reaches the server as cancelledMotivo.
        assertTrue(new CancelarEntregaControle(app).cancelarEntrega("501", "4"));

        pass();
        assertEquals("C", s.status);
        assertEquals("4", s.cancelledMotivo);
        assertEquals("", entrega("idServico", "501"));
        // Over the two setup passes and this one the fetch script was hit only once, so the
        // cancellation pass made no fetch of its own.
        assertEquals("nothing else runs in that pass", 1, requests("entregasAbertas.php"));
    }

    @Test
    public void cancellationOptionsAreFetchedOnceADay() throws Exception {
        // With no options on the server, the module is stored as off.
        pass();
        assertEquals("no options: the module is off", "N", Util.getSharedPreferences("ativarModuloConfigCancelar", "", app));
        // The default x would come back if the key were missing, so an empty string shows it was
        // written as empty.
        assertEquals("", Util.getSharedPreferences("opCancelamento", "x", app));

        sync.cancelTitle = "Por que cancelar?";
        sync.cancelOption("1", "Cliente ausente", "N");
        sync.cancelOption("4", "Moto quebrou", "S");
        pass();
        // A second pass on the same day does not fetch the options again.
        assertEquals("once a day", 1, requests("configAppCancelar.php"));
        assertEquals("N", Util.getSharedPreferences("ativarModuloConfigCancelar", "", app));

        // Backdating the stored fetch date makes the next pass fetch again.
        Util.setSharedPreferences("dataBuscarConfigCancelar", "2024-02-01", app);
        pass();
        assertEquals(2, requests("configAppCancelar.php"));
        // Now the module is on, the title is stored, and the options are kept as JSON keyed by
        // option id.
        assertEquals("S", Util.getSharedPreferences("ativarModuloConfigCancelar", "", app));
        assertEquals("Por que cancelar?", Util.getSharedPreferences("tituloAppCanc", "", app));
        JSONObject opcoes = new JSONObject(Util.getSharedPreferences("opCancelamento", "", app));
        // Worked through: option 4's txt reads back as Moto quebrou from the key 4 of the stored
        // object.
        assertEquals("Moto quebrou", opcoes.getJSONObject("4").getString("txt"));
    }

    @Test
    public void rejectedOfferReachesTheServer() throws Exception {
        // An offer rather than an assignment: it is stored with statusApp N and announced by
        // notification 1.
        SyncRoutes.Service offer = sync.offerService(ID, "601");
        offer.fields.put("solicitante", "Farmacia");

        pass();
        assertEquals("N", entrega("statusApp", "601"));
        Notification nova = notification(1);
        assertEquals("ANDROID CHANNEL", channel(nova));
        assertEquals("Temos corrida para você", String.valueOf(nova.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The pass after that confirms the offer.
        pass();
        assertTrue(offer.confirmed);

        // SolicitacaoNova's "reject"
        assertTrue(new ControleSolicitacao(app).rejeitarSolicitacao("601"));
        // The rejection goes out on the next pass, and the offer's row is deleted.
        pass();
        assertTrue(offer.rejected);
        assertEquals("", entrega("idServico", "601"));
    }

    @Test
    public void courierMessageReachesTheServer() throws Exception {
        // nothing in the app writes an outgoing message ('M'): the row is written here as the table holds it
        new BancoMensagem(app).criarBancoMensagem();
        // Opened under the same database name the app uses, so the loop sees the row.
        SQLiteDatabase db = app.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
        // The ampersand and the accented letters must reach the server unchanged.
        db.execSQL("INSERT INTO mensagem(descricao, status) VALUES(?, 'M')", new Object[]{"Já saí, chego às 10h & meia"});
        db.close();

        pass();
        assertEquals("Já saí, chego às 10h & meia", sync.courierMessages.get(ID).get(0));
        // Once sent, the row is marked confirmadoServidor S.
        assertEquals("S", new SelectGenerico(app).selectCampoTabela("confirmadoServidor", "mensagem", "status = 'M'"));
        assertEquals("the message ends the pass", 0, requests("configAppCancelar.php"));
    }

    @Test
    public void permissionLogIsWrittenAndSentInThePass() throws Exception {
        // With background location denied, the pass itself writes a permission log and sends it.
        shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);

        pass();
        assertEquals(1, sync.logs.get(ID).size());
        assertEquals("permissaoSegundoPlano", sync.logs.get(ID).get(0).get("menu").getAsString());
        // Only the start of the log text, the denial notice, is checked.
        assertTrue(sync.logs.get(ID).get(0).get("logs").getAsString().startsWith("Acesso localização em segundo plano negado"));
        assertEquals("sent logs leave the phone", 0, new LogDB(app).findByIdLimit(100).size());
    }

    @Test
    public void reminderBeforePickupIsNotifiedOnce() throws Exception {
        SyncRoutes.Service s = service501();
        // The reminder offset is stored as tempoNotificar on the first pass and cleared once the
        // reminder has been posted.
        s.fields.put("tempoNotificacaoAntesColeta", "00:00:01");
        s.fields.put("tipoAlerta", "1");
        s.fields.put("urgencia", "10:30");

        pass();
        assertEquals("00:00:01", entrega("tempoNotificar", "501"));
        pass();
        Notification lembrete = notification(325);
        assertEquals("Lembrete: ", title(lembrete));
        assertEquals("ENTREGA 2", channel(lembrete));
        // Worked through: service 501 and urgencia 10:30 give the text Entrega, 501 deverá ser
        // coletada as 10:30, followed by two trailing spaces.
        assertEquals("Entrega, 501 deverá ser coletada as 10:30  ", String.valueOf(lembrete.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // Clearing tempoNotificar is what keeps the reminder from firing again.
        assertEquals("", entrega("tempoNotificar", "501"));
    }

    @Test
    public void automaticArrivalAsksTheCourierOrRecordsTheArrival() throws Exception {
        // the settings that ControleConfiguracaoApp stores from the server
        ControleConfiguracaoApp config = new ControleConfiguracaoApp(app);
        // Automatic arrival is on with radius 100, and the courier is asked to confirm.
        config.salvarConfiguracoesApp("{\"chequeiAutomatico\":\"S\",\"raioChegadaPonto\":\"100\",\"confirmarProfissional\":\"S\",\"msgProfissinal\":\"Chegou?\"}");
        SyncRoutes.Service s = service501OnThePhone();

        // The courier sits on 7001's coordinates, so this pass posts notification 310 asking him
        // to confirm, and records no arrival itself.
        pass();
        Notification chegou = notification(310);
        assertEquals("Confirma que chegou - codigo : 501", title(chegou));
        assertEquals("MSG INFO", channel(chegou));
        assertNull("the courier confirms it", endereco("horaChegou", "7001"));

        // The same settings, with confirmation turned off.
        config.salvarConfiguracoesApp("{\"chequeiAutomatico\":\"S\",\"raioChegadaPonto\":\"100\",\"confirmarProfissional\":\"N\"}");
        pass();
        // Now the arrival at 7001 is recorded directly, while 7002 has no coordinates to compare
        // against.
        assertNotNull(endereco("horaChegou", "7001"));
        assertNull("7002 has no position", endereco("horaChegou", "7002"));
        // The recorded arrival is sent on the following pass.
        pass();
        assertNotNull(s.addresses.get("7001").reported.get("horaChegada"));
    }

    @Test
    public void routeMonitoringAsksForTheRouteThenReportsTheCourierOffIt() throws Exception {
        // The route-monitoring settings under the server's own keys, including the message shown
        // to the courier.
        new ControleConfiguracaoApp(app).salvarConfiguracoesApp(
                "{\"MR\":\"S\",\"M\":\"100\",\"NPR\":\"S\",\"MSGPROF\":\"Você saiu da rota\",\"TVPSR\":\"5\"}");
        SyncRoutes.Service s = service501OnThePhone();
        // Cleared so that the next started service is the one this pass starts.
        shadowOf(app).clearStartedServices();

        pass();
        // The first pass asks for the route by starting ServiceDownlodArrayPolyline for service
        // 501, from index 0.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(ServiceDownlodArrayPolyline.class.getName(), download.getComponent().getClassName());
        assertEquals("501", download.getStringExtra("idServico"));
        assertEquals("0", download.getStringExtra("indexStart"));

        // the route as ServiceDownlodArrayPolyline leaves it, far from the courier; he has arrived at one address
        RotaServico rota = new RotaServico();
        rota.setIdServico("501");
        rota.setPolyline(new FormulaPonto().geraPolygon("_p~iF~ps|U_ulLnnqC_mqNvxq`@", "500.0"));
        rota.setStatus("S");
        rota.setIndexStart("3");
        new RotaServicoDB(app).save(rota);
        assertTrue(new ControllerEntrega(app).chegouEndereco("501", "7001", "0", "0"));

        // This pass reports the courier off the route once, with his position, and shows the
        // configured message in notification 310.
        pass();
        assertEquals(1, s.routeNotifications.size());
        assertEquals("-23.5505", s.routeNotifications.get(0).get("la").getAsString());
        Notification fora = notification(310);
        assertEquals("Informação!", title(fora));
        assertEquals("Você saiu da rota", String.valueOf(fora.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals("sent notices leave the phone", 0, new NotificacaoRotaServicoDB(app).findByIdListLimit().size());
    }

    @Test
    public void offlinePassSyncsNothingLogsAndWarnsAfterFiveMinutesInWorkingHours() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi are marked as disconnected.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        service501();

        // The offline pass sends nothing to the server and writes one acessoInternet log.
        BuscarServico loop = pass();
        KeyguardManager.KeyguardLock keyguard = ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
        assertFalse("the screen is woken without the keyguard while offline", shadowOf(keyguard).isEnabled());
        assertEquals(0, server.log.size());
        assertEquals(1, new LogDB(app).findByIdLimit(100).size());
        assertEquals("acessoInternet", new LogDB(app).findByIdLimit(100).get(0).getMenu());
        // horaPrimeiroErro holds the time the outage was first seen.
        assertNotNull(loop.horaPrimeiroErro);

        // five minutes later, as the offline branch calls it on each pass
        loop.horaPrimeiroErro = new Date(System.currentTimeMillis() - 6 * 60 * 1000);
        loop.verificarStatusInternet(" si ");
        // Without a working-hours row the check stays silent, even past five minutes.
        assertNull("no working hours stored: no warning", notification(320));

        // the working hours as ConfiguracaoApp stores them (for the clients whose loop runs it)
        ConfiguracaoApp horario = new ConfiguracaoApp(app);
        horario.criarBancoConfiguracaoApp();
        // A working-hours row, stored the way ConfiguracaoApp writes it.
        assertTrue(horario.inserirConfiguracaoBanco("1", "S", "0", "24", "S"));
        loop.horaPrimeiroErro = new Date(System.currentTimeMillis() - 6 * 60 * 1000);
        // The same check now posts notification 320 on the ERRO APP channel and resets
        // horaPrimeiroErro.
        loop.verificarStatusInternet(" si ");
        Notification erro = notification(320);
        assertEquals("Erro em seu app", title(erro));
        assertEquals("ERRO APP", channel(erro));
        assertNull("the watch starts again", loop.horaPrimeiroErro);

        // back online: the offline log is held until it is two minutes old
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    type, 0, true, NetworkInfo.State.CONNECTED));
        }
        pass();
        // Back online, the keyguard is enabled again and one fetch is made.
        assertTrue("the keyguard is back", shadowOf(keyguard).isEnabled());
        assertEquals(1, requests("entregasAbertas.php"));
        // No log was sent in this pass, and the offline log is still on the phone.
        assertNull(sync.logs.get(ID));
        assertEquals(1, new LogDB(app).findByIdLimit(100).size());
    }

    @Test
    public void passIntervalFollowsTheServerSettingsAndAnOffCourierWithNothingLeftStopsTheLoop() throws Exception {
        BuscarServico loop = pass();
        // TEMPORIZADORsERVICOfUNDO is static, so the interval is read from the class after the
        // pass; it is 7000 for an active courier with no interval from the server.
        assertEquals("active courier, no interval from the server", 7000, BuscarServico.TEMPORIZADORsERVICOfUNDO);
        // The pass leaves servicoRodandoAgora at N.
        assertEquals("N", Util.getSharedPreferences("servicoRodandoAgora", "", app));
        assertEquals("this client does not run ConfiguracaoApp", 0, requests("configurarApp.php"));
        assertFalse(shadowOf(loop).isStoppedBySelf());

        // The active interval from the server replaces the default.
        generalSettings("{\"timeServiceAtivo\":\"9000\",\"timeServiceInativo\":\"45000\"}");
        pass();
        assertEquals(9000, BuscarServico.TEMPORIZADORsERVICOfUNDO);

        // the login's reply "17;n": an inactive courier
        CadastrarActivity login = Robolectric.buildActivity(CadastrarActivity.class).get();
        // ativo n, saved through GravaPreferencias, makes the courier inactive, so the inactive
        // interval of 45000 applies.
        login.ativo = "n";
        login.GravaPreferencias(ID, "joao");
        pass();
        assertEquals(45000, BuscarServico.TEMPORIZADORsERVICOfUNDO);

        // the courier goes off (ControleFicarOff, as the menus do) with a service still on the phone, then without
        service501OnThePhone();
        new ControleFicarOff(app).alterarStatusMototoboy("OF", "");
        // Cleared so that the null check at the end only sees what later passes post.
        notifications().cancelAll();
        // The courier is off, but with a service still on the phone the loop keeps running.
        assertFalse(shadowOf(pass()).isStoppedBySelf());
        new CancelarEntregaControle(app).cancelarEntrega("501", "1");
        // This pass sends the cancellation and deletes the service.
        pass();
        assertEquals("", entrega("idServico", "501"));
        loop = pass();
        // With the courier off and nothing left on the phone, the next pass stops the service
        // itself.
        assertTrue(shadowOf(loop).isStoppedBySelf());
        assertNull("no foreground notification while off", notification(102));
    }

    @Test
    public void fetchRepliesRefusedTokenCentralCancellationOfferRideSettleOnlyAndMessage() throws Exception {
        // a token the server does not hold: nothing is stored and the rest of the pass waits
        new com.nortatix.Util(app).setSharedPreferences("tokenProf", "outro");
        SyncRoutes.Service s = service501();
        // The refused pass stores nothing and never reaches the cancellation options.
        pass();
        assertEquals("", entrega("idServico", "501"));
        assertEquals(0, requests("configAppCancelar.php"));

        // Back to the registered token: the next two passes store 501 and confirm it.
        new com.nortatix.Util(app).setSharedPreferences("tokenProf", TOKEN);
        pass();
        pass();
        assertTrue(s.confirmed);
        // the central cancels it: sent again with status C, and deleted once the phone confirms that
        sync.cancelService("501");
        // The central's cancellation arrives as status C on the stored row.
        pass();
        assertEquals("C", entrega("status", "501"));
        // The pass after that confirms the cancellation, and the row is deleted.
        pass();
        assertTrue(s.confirmed);
        assertEquals("", entrega("idServico", "501"));

        // One fetch brings four kinds of reply: an offer, a ride flagged mototaxi, a service
        // already at status F, and a message.
        sync.offerService(ID, "601");
        sync.assignService(ID, "602").fields.put("mototaxi", "S");
        sync.assignService(ID, "603").status = "F";
        sync.messageToCourier(ID, "90", "Reunião amanhã às 8h");
        // Cleared so that the absence of notification 325 belongs to this pass alone.
        notifications().cancelAll();
        pass();
        assertEquals("offer", "N", entrega("statusApp", "601"));
        assertEquals("ANDROID CHANNEL", channel(notification(1)));
        // The ride is stored with statusApp M and notified as 337 on the CORRIDA MOTOTAXI channel.
        assertEquals("ride", "M", entrega("statusApp", "602"));
        assertEquals("CORRIDA MOTOTAXI", channel(notification(337)));
        // A service at F is stored with statusApp A and gets no new-delivery notification.
        assertEquals("only to settle", "A", entrega("statusApp", "603"));
        assertNull("no new delivery to notify", notification(325));
        // The message is stored under its id 90 and announced by notification 2.
        assertEquals("Reunião amanhã às 8h", new SelectGenerico(app).selectCampoTabela("descricao", "mensagem", "idMensagem = '90'"));
        assertEquals("Temos mensagem da central para você", title(notification(2)));
    }

    @Test
    public void workOnAServiceTheCentralTookBackStaysOnThePhone() throws Exception {
        service501OnThePhone();
        arriveAndCollectWithPhoto();
        // The server no longer knows service 501.
        sync.services.remove("501");

        pass();
        // Nothing is marked as sent on the phone: chegouServidor stays null and the protocol row
        // remains.
        assertNull("arrival answered 0", endereco("chegouServidor", "7001"));
        assertEquals("protocol answered N", 1, new ServicoEnderecoProtocoloDB(app).getCountRegistre());
        assertNull("no pickup without its protocol", endereco("coletadoServidor", "7001"));
        // realizou.php was posted once, for the arrival, and the pickup waits on its protocol.
        assertEquals("only the arrival was posted", 1, requests("realizou.php"));

        assertTrue(new CancelarEntregaControle(app).cancelarEntrega("501", "4"));
        pass();
        // The cancellation is kept on the row as statusApp C rather than deleting it.
        assertEquals("cancellation answered 0", "C", entrega("statusApp", "501"));
    }
}
