/*
 * Checks four helpers on Robolectric's Android. The first is FormulaPonto's distance from a route
 * that geraPolygon built; the second saves the server's reply about an accepted service through
 * LerXml and BuscarEntrega; the third is Gps.gpsStatus; the fourth is LocationGPS writing each fix
 * into preferences. The route test reads its tolerance back from preferences the way it would be
 * stored. The storage test saves the same service twice to show that the second reply updates
 * rather than duplicates.
 */
package com.nortatix.util;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.nortatix.AppHost;
import com.nortatix.buscarEntrega.BuscarEntrega;
import com.nortatix.buscarEntrega.LerXml;
import com.nortatix.buscarEntrega.ServicoEnderecoXml;
import com.nortatix.buscarEntrega.ServicoXml;
import com.nortatix.dao.ControllerEntrega;
import com.nortatix.maps.Gps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The helpers behind route monitoring, the stored services, the GPS switch and the
 * stored position.
 */
@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {
    private Application app;
    /**
     * SharedPreferences here is this package's own class, built on the app context, not
     * android.content.SharedPreferences.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new SharedPreferences(app);
    }

    /** Google's documented example: (38.5,-120.2), (40.7,-120.95), (43.252,-126.453). */
    private static final String POLYLINE = "_p~iF~ps|U_ulLnnqC_mqNvxq`@";

    @Test
    public void positionIsInsideTheRouteWithinTheConfiguredMetres() {
        // The tolerance is saved and read back as text, so verificaPontoDentroRota receives the
        // string 100.
        prefs.GravaPreferenciasImeiCelular("metros", "100");
        FormulaPonto formula = new FormulaPonto();
        // As MonitoramentoRota stores a downloaded route and then checks the position against it.
        String rota = formula.geraPolygon(POLYLINE, "500.0");
        String metros = prefs.RecuperaPreferencias("metros");

        // 39.6,-120.575 is the midpoint of the first segment, halfway from 38.5 to 40.7 in
        // latitude and from -120.2 to -120.95 in longitude, so it lies on the route.
        Map<String, String> naRota = formula.verificaPontoDentroRota(metros, "39.6", "-120.575", rota);
        assertEquals("true", naRota.get("dentroPonto"));
        assertTrue(naRota.get("distanciaRota"), Double.parseDouble(naRota.get("distanciaRota")) < 1);

        // 0.0007 degrees east is about 60 m at this latitude. The segment runs mostly north, so
        // the distance across it is about 58 m, inside 100.
        Map<String, String> perto = formula.verificaPontoDentroRota(metros, "39.6", "-120.5743", rota);
        assertEquals("true", perto.get("dentroPonto"));
        assertEquals(58, Double.parseDouble(perto.get("distanciaRota")), 2);

        // 0.003 degrees east is about 257 m, which is about 249 m across the segment, so the point
        // is outside the 100 m tolerance.
        Map<String, String> fora = formula.verificaPontoDentroRota(metros, "39.6", "-120.572", rota);
        assertEquals("false", fora.get("dentroPonto"));
        assertEquals(249, Double.parseDouble(fora.get("distanciaRota")), 5);

        assertEquals("the last point of the route", "true",
                formula.verificaPontoDentroRota(metros, "43.252", "-126.453", rota).get("dentroPonto"));
        // Callers must handle an empty dentroPonto as well as true and false.
        assertEquals("no fix yet gives no verdict", "",
                formula.verificaPontoDentroRota(metros, "0.0", "0.0", rota).get("dentroPonto"));
    }

    private static Document xml(String texto) throws Exception {
        // normalize merges adjacent text nodes, so each element's text is read as one node.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(texto)));
        doc.getDocumentElement().normalize();
        return doc;
    }

    /**
     * Builds a closed-quote reply for service 601 with pickup 8101 (tipo C) and delivery 8102
     * (tipo E). Only the value and the delivery street change between the two saves.
     */
    private static String resposta(String valor, String ruaEntrega) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<retorno>\n"
                + " <entrega>\n"
                + "  <cotacao>fechado</cotacao>\n"
                + "  <id>601</id>\n  <urgente>N</urgente>\n  <valor>" + valor + "</valor>\n"
                + "  <solicitante>Farmácia Central</solicitante>\n  <status>P</status>\n  <mototaxi>N</mototaxi>\n"
                + "  <endereco>\n   <idEndereco>8101</idEndereco>\n   <rua>Rua das Flores</rua>\n"
                + "   <numero>10</numero>\n   <tipo>C</tipo>\n   <opcao>S</opcao>\n   <la>-23.5505</la>\n   <lo>-46.6333</lo>\n  </endereco>\n"
                + "  <endereco>\n   <idEndereco>8102</idEndereco>\n   <rua>" + ruaEntrega + "</rua>\n"
                + "   <numero>200</numero>\n   <tipo>E</tipo>\n   <opcao>R</opcao>\n   <la>-23.5600</la>\n   <lo>-46.6400</lo>\n  </endereco>\n"
                + " </entrega>\n</retorno>\n";
    }

    /** What ControleSolicitacao does with the reply to an accepted offer. */
    private static boolean salva(Context contexto, Document doc) {
        // The quote must be fechado, and salvarEntregaBanco gets both the document and the parsed
        // service.
        ServicoXml servico = new LerXml(contexto).lerXmlServico(doc);
        assertEquals("fechado", servico.getCotacao());
        return new BuscarEntrega(contexto).salvarEntregaBanco(doc, servico);
    }

    @Test
    public void serviceFromTheServerReplyIsStoredOnceAndUpdated() throws Exception {
        assertTrue(salva(app, xml(resposta("25.00", "Av. Brasil"))));

        ControllerEntrega entregas = new ControllerEntrega(app);
        List<ServicoXml> servicos = entregas.buscarDadosEntrega("idServico = 601");
        // One service is stored with the reply's value and requester, plus one pickup and one
        // delivery address with their fields.
        assertEquals(1, servicos.size());
        assertEquals("25.00", servicos.get(0).getValor());
        assertEquals("Farmácia Central", servicos.get(0).getSolicitante());
        List<ServicoEnderecoXml> coleta = entregas.buscarEndereco("idServico =601 and tipo = 'C'  ");
        assertEquals(1, coleta.size());
        assertEquals("8101", coleta.get(0).getIdEndereco());
        assertEquals("Rua das Flores", coleta.get(0).getRua());
        assertEquals("-23.5505", coleta.get(0).getLa());
        List<ServicoEnderecoXml> entrega = entregas.buscarEndereco("idServico =601 and tipo = 'E'  ");
        assertEquals(1, entrega.size());
        assertEquals("Av. Brasil", entrega.get(0).getRua());
        assertEquals("R", entrega.get(0).getOpcao());

        // The courier collects; the server sends the service again with changes until it is confirmed.
        assertTrue(entregas.coletarEntrega("601", "8101", "Joao", "-23.55", "-46.63"));
        assertTrue(salva(app, xml(resposta("30.00", "Av. Brasil, fundos"))));

        // The second save replaces the value and the delivery street but still leaves one service
        // and two addresses. It also keeps the statusApp and collection time the courier produced.
        servicos = entregas.buscarDadosEntrega("idServico = 601");
        assertEquals(1, servicos.size());
        assertEquals("30.00", servicos.get(0).getValor());
        assertEquals("what the courier did stays", "E", servicos.get(0).getStatusApp());
        assertEquals(2, entregas.buscarEndereco("idServico = 601").size());
        assertEquals("Av. Brasil, fundos", entregas.buscarEndereco("idEndereco = 8102").get(0).getRua());
        assertNotNull(entregas.buscarEndereco("idEndereco = 8101").get(0).getHoraColetado());
    }

    @Test
    public void gpsStatusFollowsTheGpsProvider() {
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        Gps gps = new Gps(app);

        // gpsStatus follows only the GPS provider: with it off, an enabled network provider still
        // gives false.
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(gps.gpsStatus());

        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertFalse(gps.gpsStatus());
    }

    @Test
    public void startedTrackerStoresEachFixInThePreferences() {
        // Permission and an enabled GPS provider are set before start. The fix is handled on the
        // main looper, which must be drained before reading.
        AppHost.grantLocation();
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        LocationGPS tracker = new LocationGPS(app);
        tracker.start();
        AppHost.gpsFix(-23.5505, -46.6333);
        shadowOf(Looper.getMainLooper()).idle();

        // Each fix is written as text under latAtual and logAtual, and getLatitude gives the same
        // value as a number.
        assertEquals("-23.5505", prefs.RecuperaPreferencias("latAtual"));
        assertEquals("-46.6333", prefs.RecuperaPreferencias("logAtual"));
        assertEquals(-23.5505, tracker.getLatitude(), 0);
        tracker.stop();
    }
}
