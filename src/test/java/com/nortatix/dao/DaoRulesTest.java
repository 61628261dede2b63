/*
 * Exercises the local delivery database the way the sync and the delivery screens use it. Before
 * each test, one service is stored with a collect address (tipo C) and two delivery addresses
 * (tipo E). Only address 7002 has opcao R, which is what sends the service to settlement when the
 * settle button is on. The tests then move the service on through ControllerEntrega and
 * ControleAcertarEntrega and read back columns and status codes. The log and photo-protocol tables
 * are also checked for save, read, update and delete.
 */
package com.nortatix.dao;

import android.app.Application;
import android.database.DatabaseUtils;

import com.nortatix.buscarEntrega.ServicoEnderecoXml;
import com.nortatix.buscarEntrega.ServicoXml;
import com.nortatix.controller.ControleAcertarEntrega;
import com.nortatix.model.Logs;
import com.nortatix.model.ServicoEnderecoProtocolo;
import com.nortatix.util.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The local database (bancoMotoboy.db) that the delivery screens and jobs work on. A
 * service with one collect address and two delivery addresses is stored the way the sync stores
 * it (BancoEntrega / BancoEndereco), then read and moved on through the classes the screens call.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoRulesTest {
    /**
     * Held as a string because most queries splice it in, while the protocol table takes it as an
     * int (501).
     */
    private static final String SERVICO = "501";
    private Application app;
    private ControllerEntrega entregas;

    /**
     * Runs before every test, so each test starts from the same freshly inserted service. Each
     * create and insert must report success.
     */
    @Before
    public void sincroniza() {
        app = RuntimeEnvironment.getApplication();
        BancoEntrega bancoEntrega = new BancoEntrega(app);
        BancoEndereco bancoEndereco = new BancoEndereco(app);
        assertTrue(bancoEntrega.criarBancoEntrega());
        assertTrue(bancoEndereco.criarBancoEndereco());

        ServicoXml servico = new ServicoXml();
        servico.setId(SERVICO);
        // The apostrophe has to survive the insert, and the read-back at the first test checks the
        // name unchanged.
        servico.setSolicitante("Padaria D'Ouro");
        servico.setValor("25.00");
        servico.setStatus("P");
        assertTrue(bancoEntrega.insereEntregaNoBanco(servico));
        // Three addresses: 7001 collect, 7002 delivery to settle (R), 7003 plain delivery (S).
        assertTrue(bancoEndereco.insereEnderecoBanco(endereco("7001", "C", "Rua das Flores", "S")));
        assertTrue(bancoEndereco.insereEnderecoBanco(endereco("7002", "E", "Av. Brasil", "R")));
        assertTrue(bancoEndereco.insereEnderecoBanco(endereco("7003", "E", "Rua Sete", "S")));
        entregas = new ControllerEntrega(app);
    }

    private static ServicoEnderecoXml endereco(String id, String tipo, String rua, String opcao) {
        ServicoEnderecoXml e = new ServicoEnderecoXml();
        e.setIdEndereco(id);
        e.setIdServico(SERVICO);
        e.setTipo(tipo);
        e.setRua(rua);
        e.setOpcao(opcao);
        e.setResponsavel("Ana");
        return e;
    }

    private ServicoEnderecoXml lerEndereco(String idEndereco) {
        // The id goes into the clause as a bare number via Long.parseLong, and exactly one row
        // must match.
        List<ServicoEnderecoXml> lista = entregas.buscarEndereco(" idEndereco = " + Long.parseLong(idEndereco));
        assertEquals(1, lista.size());
        return lista.get(0);
    }

    private Map<String, String> lerEntrega() {
        // Returns the service row as a column-name to value map, so status columns can be read by
        // name.
        return new SelectGenerico(app).selectTabelaEntrega("idServico = " + SERVICO);
    }

    private String campoEndereco(String campo, String idEndereco) {
        // Reads one column of one address, with both ids quoted as text in the where clause.
        return new SelectGenerico(app).selectCampoTabela(campo, "endereco", "idServico = '" + SERVICO + "' and idEndereco = '" + idEndereco + "'");
    }

    @Test
    public void syncedServiceReadsBackThroughTheScreensQueries() {
        // ColetarEntrega lists the services still to collect.
        List<ServicoXml> aColetar = entregas.buscarDadosEntrega("statusApp is null");
        assertEquals(1, aColetar.size());
        assertEquals(SERVICO, aColetar.get(0).getId());
        assertEquals("Padaria D'Ouro", aColetar.get(0).getSolicitante());
        assertEquals("25.00", aColetar.get(0).getValor());

        // CriaLayout reads the addresses of one kind; ColetarEntrega reads one address by id.
        List<ServicoEnderecoXml> entregar = entregas.buscarEndereco("idServico =" + SERVICO + " and tipo = 'E'  ");
        assertEquals(2, entregar.size());
        assertEquals("Av. Brasil", entregar.get(0).getRua());
        assertEquals("Rua Sete", entregar.get(1).getRua());
        // sqlEscapeString wraps the id in quotes, so the text form '7001' must match as well.
        List<ServicoEnderecoXml> porId = entregas.buscarEndereco(" idEndereco = " + DatabaseUtils.sqlEscapeString("7001"));
        assertEquals(1, porId.size());
        assertEquals("Rua das Flores", porId.get(0).getRua());
        assertEquals("C", porId.get(0).getTipo());
        assertNull(porId.get(0).getHoraChegou());
    }

    @Test
    public void arrivingCollectingAndDeliveringMoveTheServiceAlong() {
        // Arrival stamps horaChegou on 7001 only and is counted by quantEndCheguei, but leaves
        // statusApp null.
        assertTrue(entregas.chegouEndereco(SERVICO, "7001", "-23.55", "-46.63"));
        assertNotNull(lerEndereco("7001").getHoraChegou());
        assertNull(lerEndereco("7002").getHoraChegou());
        assertEquals(1, entregas.quantEndCheguei(SERVICO));
        assertNull("arriving leaves the service status", lerEntrega().get("statusApp"));

        // Collecting records who handed it over and moves the service from statusApp null with
        // status P to E and CO, so it leaves the collect list and enters the deliver list.
        assertTrue(entregas.coletarEntrega(SERVICO, "7001", "Joao", "-23.55", "-46.63"));
        assertNotNull(lerEndereco("7001").getHoraColetado());
        assertEquals("Joao", campoEndereco("coletadoCom", "7001"));
        assertEquals("E", lerEntrega().get("statusApp"));
        assertEquals("CO", lerEntrega().get("status"));
        assertEquals(0, entregas.buscarDadosEntrega("statusApp is null").size());
        assertEquals(1, entregas.buscarDadosEntrega("statusApp ='E' ").size());

        // After the first of two deliveries, statusApp stays E because 7003 is still open.
        assertTrue(entregas.entregarEntregaEndereco(SERVICO, "7002", "Maria", "-23.56", "-46.64"));
        assertNotNull(lerEndereco("7002").getHoraEntregue());
        assertEquals("Maria", campoEndereco("entreguePara", "7002"));
        assertEquals("7003 is still to deliver", "E", lerEntrega().get("statusApp"));

        // This build's client does not use the settle button: the last delivery closes the service.
        assertTrue(entregas.entregarEntregaEndereco(SERVICO, "7003", "Jose", "-23.57", "-46.65"));
        assertEquals("AC", lerEntrega().get("statusApp"));
        assertEquals("EA", lerEntrega().get("status"));
        assertEquals(0, entregas.buscarDadosEntrega("statusApp ='E' ").size());
    }

    @Test
    public void settlementWritesTheAddedEnderecoColumns() {
        // With the settle button on, a service with an address to settle (opcao R) goes to AcertarEntrega.
        SharedPreferences prefs = new SharedPreferences(app);
        prefs.GravaPreferenciasImeiCelular("usarConfig", "S");
        prefs.GravaPreferenciasImeiCelular("botaoAcertar", "S");
        // Collect is skipped here, and the coordinates "0" are accepted.
        assertTrue(entregas.entregarEntregaEndereco(SERVICO, "7002", "Maria", "0", "0"));
        assertTrue(entregas.entregarEntregaEndereco(SERVICO, "7003", "Jose", "0", "0"));
        assertEquals("EN", lerEntrega().get("status"));
        assertEquals(1, entregas.buscarDadosEntrega("statusApp = 'A'").size());

        ControleAcertarEntrega acerto = new ControleAcertarEntrega(app);
        // Returns the new count as text, starting from an empty column: nothing, then "1", then
        // "2". Only the address passed is touched, so 7003 stays null.
        assertEquals("1", acerto.nTentativasSomarUma(SERVICO, "7002"));
        assertEquals("2", acerto.nTentativasSomarUma(SERVICO, "7002"));
        assertEquals("2", campoEndereco("nTentativas", "7002"));
        assertNull(campoEndereco("nTentativas", "7003"));

        // Settling stamps horaAcertado as HH:mm:ss and closes the service with statusApp AC,
        // taking it off the A list.
        assertTrue(acerto.acertarEndereco(SERVICO, "7002"));
        assertTrue(campoEndereco("horaAcertado", "7002").matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("AC", lerEntrega().get("statusApp"));
        assertEquals(0, entregas.buscarDadosEntrega("statusApp = 'A'").size());
    }

    @Test
    public void logRowsReadBackChangeAndGoOnceSent() {
        LogDB logDB = new LogDB(app);
        // save returns the new row id, and ids must grow so the oldest row comes first.
        long primeiro = logDB.save(log("notificacaoApp", "desativada a partir de: 01-02-2024 10:00:00"));
        long segundo = logDB.save(log("LogLocation", "[{\"la\":\"-23.5\"}]"));
        assertTrue(primeiro > 0 && segundo > primeiro);

        // ControleLogsApp sends the oldest rows first.
        List<Logs> lote = logDB.findByIdLimit(1);
        assertEquals(1, lote.size());
        // The row id is a long, but Logs holds an int, hence the cast.
        assertEquals((int) primeiro, lote.get(0).getId());
        assertEquals(2, logDB.findByIdLimit(100).size());

        // CheckPermission moves on the one row of its menu.
        List<Logs> menu = logDB.selectMenu("notificacaoApp");
        assertEquals(1, menu.size());
        Logs aberto = menu.get(0);
        assertEquals("7", aberto.getIdMotoboy());
        assertEquals(SERVICO, aberto.getIdServico());
        // The data column reads back exactly as stored, even though the log text uses another date
        // format.
        assertEquals("2024-02-01 10:00:00", aberto.getData());
        aberto.setLog("desativada a partir de: 01-02-2024 10:00:00 até: 01-02-2024 11:00:00");
        // updateLog reports one changed row and rewrites it in place, so the total stays at two
        // rows.
        assertEquals(1, logDB.updateLog(aberto, aberto.getId()));
        List<Logs> depois = logDB.selectMenu("notificacaoApp");
        assertEquals(1, depois.size());
        assertEquals(aberto.getLog(), depois.get(0).getLog());
        assertEquals(2, logDB.findByIdLimit(100).size());

        // Once the server has them, ControleLogsApp deletes the sent ids.
        logDB.execSQL("DELETE FROM logs WHERE _id IN(" + primeiro + ");");
        List<Logs> restantes = logDB.findByIdLimit(100);
        assertEquals(1, restantes.size());
        assertEquals("LogLocation", restantes.get(0).getMenu());
    }

    /**
     * Every log row shares motoboy 7 and the test's service and date, and differs only by menu and
     * text.
     */
    private static Logs log(String menu, String texto) {
        Logs l = new Logs();
        l.setIdMotoboy("7");
        l.setIdServico(SERVICO);
        l.setData("2024-02-01 10:00:00");
        l.setLog(texto);
        l.setAtivo("S");
        l.setStatus("ON");
        l.setMenu(menu);
        return l;
    }

    @Test
    public void protocolStoredBesideTheSyncedTablesReadsBack() {
        ServicoEnderecoProtocoloDB protocolos = new ServicoEnderecoProtocoloDB(app);
        ServicoEnderecoProtocolo foto = new ServicoEnderecoProtocolo();
        // The protocol table takes numeric ids, 501 and 7002, unlike the string ids of the synced
        // tables.
        foto.setIdServico(501);
        foto.setIdEndereco(7002);
        foto.setTexto("foto_501_7002.jpg");
        foto.setData("2024-02-01 10:00:00");
        foto.setTipo("F");
        assertTrue(protocolos.save(foto) > 0);

        List<ServicoEnderecoProtocolo> lidos = protocolos.findById(501, 7002);
        assertEquals(1, lidos.size());
        assertEquals("foto_501_7002.jpg", lidos.get(0).getTexto());
        assertEquals("F", lidos.get(0).getTipo());
        assertEquals(7002, lidos.get(0).getIdEndereco());
        // Counts are per service and address, so 7003 has none.
        assertEquals(1, protocolos.getCountRegistre(501, 7002));
        assertEquals(0, protocolos.getCountRegistre(501, 7003));

        // The delivery screens drop an earlier photo before taking a new one.
        protocolos.remove(SERVICO, "7002");
        assertEquals(0, protocolos.getCountRegistre());
        assertEquals("the synced addresses stay", 2, entregas.buscarEndereco("idServico =" + SERVICO + " and tipo = 'E'  ").size());
    }
}
