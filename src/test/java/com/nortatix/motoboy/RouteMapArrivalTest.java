/*
 * Runs the map screen, the chunked route download and the arrival check through one fixture, a
 * BuscarServicoTest that logs the courier in and runs passes of the background loop on demand.
 * Each test sets up server data (offers.routes, offers.chunk, service addresses) or saves settings
 * through ControleConfiguracaoApp, calls loop.pass(), and then checks what the app stored or
 * started, what it posted as notification 310, or what it requested from the server. The GPS is
 * moved with courierAt, which drains the main looper so the new fix has been handled before the
 * next pass.
 */
package com.nortatix.motoboy;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.nortatix.AppHost;
import com.nortatix.controller.ControleConfiguracaoApp;
import com.nortatix.dao.ControllerEntrega;
import com.nortatix.dao.NotificacaoAppDB;
import com.nortatix.dao.NotificacaoRotaServicoDB;
import com.nortatix.dao.RotaServicoDB;
import com.nortatix.maps.Mapa;
import com.nortatix.model.RotaServico;
import com.nortatix.motoboy.exibirEntregaTela.ColetarEntrega;
import com.nortatix.motoboy.exibirEntregaTela.EntregarEntrega;
import com.nortatix.stubs.OfferRoutes;
import com.nortatix.stubs.SyncRoutes;
import com.nortatix.util.FormulaPonto;
import com.nortatix.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The courier's map (opened from the logged-in screen's menu), the route of a service downloaded in
 * chunks and watched (started by the background loop), and the automatic arrival the loop tells of. The courier,
 * his service 501 and his passes are BuscarServicoTest's; he stands at -23.5505,-46.6333, on pickup 7001.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteMapArrivalTest {
    /** The route of 501 as the server keeps it, an encoded polyline: from the courier's spot to the south-west. */
    private static final String ROUTE = "ruvnCbas{GrNzOvQ~W";
    /**
     * One BuscarServicoTest instance is the fixture: its logIn, pass, server, notification and
     * service helpers serve every test here, and its tearDown must run after each test.
     */
    private final BuscarServicoTest loop = new BuscarServicoTest();
    private Application app;
    private OfferRoutes offers;

    @Before
    public void setUp() throws Exception {
        loop.logIn();
        app = RuntimeEnvironment.getApplication();
        // This is taken after logIn because it needs loop.server. Tests fill offers.routes and
        // offers.chunk to decide what the route download finds and how much each request returns.
        offers = OfferRoutes.of(loop.server);
    }

    @After
    public void tearDown() {
        loop.tearDown();
    }

    /**
     * Delivers a GPS fix and then drains the main looper, so whatever the fix posts there has run
     * before the test calls loop.pass() or reads the page.
     */
    private void courierAt(double la, double lo) {
        AppHost.gpsFix(la, lo);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This is the page's bridge object, registered under the name pocwebview that the served map
     * page calls, as its abrirMaps buttons do.
     */
    private static Mapa.WebAppInterface page(WebView web) {
        return (Mapa.WebAppInterface) shadowOf(web).getJavascriptInterface("pocwebview");
    }

    private static WebView web(Mapa map) {
        return map.findViewById(com.nortatix.R.id.webViewChamarMototaxi);
    }

    @Test
    public void mapShowsTheCourierWhereHeIsWithHisServices() throws Exception {
        loop.service501();
        Mapa map = DocumentScreensTest.openFromMenu("mapa", Mapa.class);
        String url = shadowOf(web(map)).getLastLoadedUrl();
        // The URL is built from the current fix -23.5505,-46.6333 and from courier 7 with token
        // tk-7 from logIn. The served page is then fetched to check that it lists service 501 with
        // a button for its pickup.
        assertEquals(new Url().getMapaMostrar() + "?la=-23.5505&lo=-46.6333&idMotoboy=7&valida=valida&token=tk-7", url);
        String page = OfferTest.fetch(url);
        assertTrue(page, page.contains("<li><button onclick=\"pocwebview.abrirMaps('-23.5505,-46.6333')\">501 Rua das Flores</button></li></ul>"));

        // Moving the courier changes what the load notice sends: after metodoOuveSeCarregouPagina,
        // the last script carries -23.56,-46.64, not the position the URL was built with.
        courierAt(-23.56, -46.64);
        page(web(map)).metodoOuveSeCarregouPagina("mapa");
        assertEquals("javascript:metodoWebViewLaLo('-23.56','-46.64');", shadowOf(web(map)).getLastEvaluatedJavascript());

        // abrirMaps turns the button's coordinates into a driving-directions intent for the Maps
        // package, with saddr left empty.
        page(web(map)).abrirMaps("-23.5505,-46.6333");
        Intent maps = shadowOf(map).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        assertEquals("https://maps.google.com/maps?saddr=&daddr=-23.5505,-46.6333&dirflg=d", maps.getDataString());
    }

    @Test
    public void mapOfOneAddressAndWithoutInternet() throws Exception {
        loop.service501();
        loop.pass();
        // as the pickup screen opens it for address 7001
        Intent intent = new Intent(app, Mapa.class).putExtra("idServico", "501").putExtra("idEndereco", "7001");
        Mapa map = Robolectric.buildActivity(Mapa.class, intent).setup().get();
        String url = shadowOf(web(map)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("&idServico=501&idEndereco=7001&laEnd=-23.5505&loEnd=-46.6333&token=tk-7"));
        assertTrue(OfferTest.fetch(url).contains("<div id=\"destino\">-23.5505,-46.6333</div>"));

        // Mobile and Wi-Fi are both marked disconnected. A map opened after this loads no URL and
        // shows the Sem internet toast instead.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        map = Robolectric.buildActivity(Mapa.class).setup().get();
        assertNull(shadowOf(web(map)).getLastLoadedUrl());
        assertEquals("Sem internet", ShadowToast.getTextOfLatestToast());
    }

    /** Route watching on (as ControleConfiguracaoApp stores the server's settings), 501 on the phone. */
    private SyncRoutes.Service watchedService() throws Exception {
        // MSGPROF is the text later checked in notification 310 once the courier leaves the route.
        new ControleConfiguracaoApp(app).salvarConfiguracoesApp(
                "{\"MR\":\"S\",\"M\":\"100\",\"NPR\":\"S\",\"MSGPROF\":\"Você saiu da rota\",\"TVPSR\":\"5\"}");
        // After 501 is on the phone and arrival at pickup 7001 is recorded, the started-service
        // list is cleared, so the next getNextStartedService returns what the following pass
        // starts.
        SyncRoutes.Service s = loop.service501OnThePhone();
        assertTrue(new ControllerEntrega(app).chegouEndereco("501", "7001", "-23.5505", "-46.6333"));
        shadowOf(app).clearStartedServices();
        return s;
    }

    /** The download the loop asks for, run until its thread stops the service. */
    private ServiceController<ServiceDownlodArrayPolyline> download(Intent intent) throws Exception {
        // The test fails unless the loop's intent targets ServiceDownlodArrayPolyline. The service
        // is started once, and AppHost.until waits for its own stopSelf.
        assertEquals(ServiceDownlodArrayPolyline.class.getName(), intent.getComponent().getClassName());
        ServiceController<ServiceDownlodArrayPolyline> service = Robolectric.buildService(ServiceDownlodArrayPolyline.class, intent)
                .create().startCommand(0, 1);
        AppHost.until(() -> shadowOf(service.get()).isStoppedBySelf());
        return service;
    }

    private RotaServico route() {
        return new RotaServicoDB(app).findById("501");
    }

    @Test
    public void routeIsDownloadedInChunksAndTheCourierLeavingItIsTold() throws Exception {
        SyncRoutes.Service s = watchedService();
        offers.routes.put("501", ROUTE);
        // ROUTE has 18 characters, so chunks of 7 take three requests (7, 7 and 4) before the
        // route is marked S.
        offers.chunk = 7;

        loop.pass();
        download(shadowOf(app).getNextStartedService());
        assertEquals(3, loop.server.requests("/mobile/v50/buscaArrayPolyline.php").size());
        assertEquals("S", route().getStatus());
        // What is stored is geraPolygon's output for the whole route, not the raw polyline.
        assertEquals(new FormulaPonto().geraPolygon(ROUTE, "500.0"), route().getPolyline());

        // At -23.5505,-46.6333 the courier is on the route, so this pass posts no notification 310
        // and stores no route notification.
        loop.pass();
        assertNull("on the route", loop.notification(310));
        assertEquals(0, new NotificacaoRotaServicoDB(app).findByIdListLimit().size());

        // proxMonitoramentoRota is moved to an earlier moment before the courier leaves the route.
        // The next pass then posts 310 with the MSGPROF text and sends the off-route point, whose
        // latitude -23.5400 reaches the server as -23.54.
        Util.setSharedPreferences("proxMonitoramentoRota", "2024-01-01 00:00:00", app);
        courierAt(-23.5400, -46.6200);
        loop.pass();
        assertEquals("Você saiu da rota", String.valueOf(loop.notification(310).extras.getCharSequence("android.text")));
        assertEquals("-23.54", s.routeNotifications.get(0).get("la").getAsString());
    }

    @Test
    public void downloadWithoutARouteStopsAndAnUnfinishedOneResumes() throws Exception {
        watchedService();
        loop.pass();
        download(shadowOf(app).getNextStartedService());
        // With nothing in offers.routes, the download stops without storing anything, so findById
        // gives a RotaServico whose idServico is null.
        assertNull("nothing stored", route().getIdServico());

        // half the route came before the download stopped; its next try is due
        RotaServico half = new RotaServico();
        half.setIdServico("501");
        half.setPolyline(ROUTE.substring(0, 9));
        // indexStart 9 matches the 9 of ROUTE's 18 characters kept in the polyline, and the loop
        // passes it on as the intent's indexStart extra.
        half.setIndexStart("9");
        half.setStatus("N");
        half.setDataUpdate("2024-01-01 00:00:00");
        new RotaServicoDB(app).save(half);
        offers.routes.put("501", ROUTE);
        // With chunks of 100, the remaining 9 characters come in a single request, which the
        // before-and-after count of buscaArrayPolyline calls checks.
        offers.chunk = 100;
        int before = loop.server.requests("/mobile/v50/buscaArrayPolyline.php").size();

        loop.pass();
        Intent resume = shadowOf(app).getNextStartedService();
        assertEquals("9", resume.getStringExtra("indexStart"));
        download(resume);
        assertEquals(before + 1, loop.server.requests("/mobile/v50/buscaArrayPolyline.php").size());
        assertEquals("S", route().getStatus());
        assertEquals(new FormulaPonto().geraPolygon(ROUTE, "500.0"), route().getPolyline());
    }

    /** The screen and address the arrival notification (310) opens. */
    private String[] arrivalOpens() {
        Intent target = OfferTest.target(loop.notification(310));
        // idServicoEndereco joins the service and address ids with an underscore, as in 501_7001.
        return new String[]{target.getComponent().getClassName(), target.getStringExtra("idServicoEndereco")};
    }

    @Test
    public void automaticArrivalAsksForThePickupThenForTheDelivery() throws Exception {
        // This turns on automatic arrival with a raioChegadaPonto of 100 and a confirmation
        // question. Moving 7002 to -23.56,-46.64 puts it more than 1 km from the courier, so only
        // pickup 7001 is within reach.
        new ControleConfiguracaoApp(app).salvarConfiguracoesApp(
                "{\"chequeiAutomatico\":\"S\",\"raioChegadaPonto\":\"100\",\"confirmarProfissional\":\"S\",\"msgProfissinal\":\"Chegou?\"}");
        SyncRoutes.Service s = loop.service501();
        s.addresses.get("7002").fields.put("la", "-23.5600");
        s.addresses.get("7002").fields.put("lo", "-46.6400");
        loop.pass();
        loop.pass();

        loop.pass();
        // After these passes, 310 opens the pickup screen for 501_7001, and NotificacaoAppDB holds
        // no row for 7002.
        assertEquals(ColetarEntrega.class.getName(), arrivalOpens()[0]);
        assertEquals("501_7001", arrivalOpens()[1]);
        assertNull("7002 is out of the radius", new NotificacaoAppDB(app).findById("501", "7002").getIdEndereco());

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // With the notification cancelled, another pass at the same spot posts nothing, because
        // the arrival at 7001 is asked about only once.
        loop.pass();
        assertNull("asked once per address", loop.notification(310));

        // the courier confirms he arrived and collects (as the pickup screen records it), then rides to 7002
        ControllerEntrega entregas = new ControllerEntrega(app);
        // Once arrival and pickup at 7001 are recorded, the next 310 concerns delivery 7002 and
        // opens EntregarEntrega.
        assertTrue(entregas.chegouEndereco("501", "7001", "-23.5505", "-46.6333"));
        assertTrue(entregas.coletarEntregaExibirBotaoCheguei("501", "7001", "Joao", "0", "0"));
        // 0.00072 degrees of latitude is about 80 m, which is under the 100 of raioChegadaPonto.
        courierAt(-23.56072, -46.6400); // 80 m from 7002, inside the 100 m radius
        loop.pass();
        assertNotNull(loop.notification(310));
        assertEquals(EntregarEntrega.class.getName(), arrivalOpens()[0]);
        assertEquals("501_7002", arrivalOpens()[1]);
    }
}
