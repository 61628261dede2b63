/*
 * Robolectric tests of the older list activities that work on the "entrega" table of motoboyM.db.
 * setUp seeds two rows through BuscarServico's own insert methods: service 101 through the plain
 * insert and 102 through the settle-only insert. Each test builds a screen, reads the text its
 * adapter renders, taps an item and presses a dialog button. It then checks the row directly with
 * SQL, or the toast, finishing state or next started activity. The press helper idles the main
 * looper, so work the screen posts has run before the assertions read the table.
 */
package com.nortatix.motoboy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nortatix.maps.PegarLocalizacao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older local list screens on motoboyM.db, started by intent (nothing in the program opens them). */
@RunWith(RobolectricTestRunner.class)
public class LegacyListsTest {
    /**
     * Built with get() and no create(), so the service's onCreate never runs; it serves only as
     * the writer of the seed rows in setUp.
     */
    private BuscarServico sync;

    @Before
    public void setUp() {
        // the table and its rows as the older sync service writes them from the server's replies
        sync = Robolectric.buildService(BuscarServico.class).get();
        // The table must exist before either insert below, or the inserts have nowhere to go.
        sync.criarBancoEntrega();
        sync.inserirServicoBanco("101", "Coleta centro", "A", "N", "1111", "N", "N", "reserva1", "reserva2", "N");
        // The "4321" here is the client code the settle tests type; each list screen shows only
        // one of the two rows, so the seeds also check each screen's filter.
        sync.inserirServicoBancoSomenteParaAcerto("102", "Acerto loja", "EE", "A", "N", "4321", "N", "N", "reserva1", "reserva2", "N", "S", "HH:I:SS");
    }

    /**
     * Opens the database by name on every call and closes it in finally, so reads see what the
     * screen committed; returns the first match's value, or null when no row has that idServico.
     */
    static String column(String column, String idServico) {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
        // idServico is bound as a parameter, while the column name is concatenated, so callers
        // must pass a real column name.
        try (Cursor c = db.rawQuery("SELECT " + column + " FROM entrega WHERE idServico = ?", new String[]{idServico})) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    static String row(ListView list, int position) {
        // Asks the adapter for a fresh view (no recycled view) and reads its R.id.post TextView,
        // so the rendered text is checked without laying out the list.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.post)).getText().toString();
    }

    static AlertDialog tap(ListView list, int position) {
        // The click reaches the screen's item listener; the dialog that listener shows becomes the
        // latest alert dialog returned next.
        shadowOf(list).performItemClick(position);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // Runs tasks the click posted to the main looper, such as toasts and finish(), before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmingAnOpenServiceFinishesIt() {
        EntregaConfirmar screen = Robolectric.buildActivity(EntregaConfirmar.class).setup().get();
        assertEquals(1, screen.getListView().getCount());
        assertEquals("Serviço : 101 Coleta centro", row(screen.getListView(), 0));

        // On these screens the negative button carries the confirming action.
        press(tap(screen.getListView(), 0), AlertDialog.BUTTON_NEGATIVE);
        // Confirmation sets status to F and stamps horaFinalizado, which was empty after the plain
        // insert.
        assertEquals("F", column("status", "101"));
        assertNotNull(column("horaFinalizado", "101"));
        assertEquals("Serviço 101 confirmado com sucesso!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancellingRecordsTheReason() {
        EntregaCancelar screen = Robolectric.buildActivity(EntregaCancelar.class).setup().get();
        assertEquals(1, screen.getListView().getCount());

        press(tap(screen.getListView(), 0), AlertDialog.BUTTON_NEGATIVE);
        // Confirming the cancel opens a second dialog; its negative button stores motivo "4" with
        // status C.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("C", column("status", "101"));
        assertEquals("4", column("motivo", "101"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void settlingWithTheClientsCode() {
        EntregaAcertarCliente screen = Robolectric.buildActivity(EntregaAcertarCliente.class).setup().get();
        assertEquals(1, screen.getListView().getCount());
        // Settle rows are padded with a newline and a space on both sides, unlike the other lists.
        assertEquals("\n Serviço : 102 Acerto loja \n", row(screen.getListView(), 0));

        AlertDialog dialog = tap(screen.getListView(), 0);
        ((EditText) shadowOf(dialog).getView()).setText("4321");
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("AC", column("statusApp", "102"));
        assertNotNull(column("reserva2", "102"));
        // After a correct code the screen starts ListarEntregas.
        assertEquals(ListarEntregas.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongSettleCodesAreCountedAndAnEmptyOneAsked() {
        EntregaAcertarCliente screen = Robolectric.buildActivity(EntregaAcertarCliente.class).setup().get();
        // Three attempts: an empty entry, then two wrong codes.
        for (String typed : new String[]{"", "1", "2"}) {
            AlertDialog dialog = tap(screen.getListView(), 0);
            ((EditText) shadowOf(dialog).getView()).setText(typed);
            press(dialog, AlertDialog.BUTTON_NEGATIVE);
        }
        // Only the two non-empty codes are counted, so the counter ends at 2 and replaces the
        // seeded "reserva1" text.
        assertEquals("2", column("reserva1", "102"));
        assertEquals("A", column("statusApp", "102"));
        // The last dialog, for the wrong code "2", carries this message.
        assertEquals("Código não confere!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void collectedServiceIsConfirmedWithTheNoteAndPosition() {
        // Only coletarServico runs here, with no setup(), to mark 101 collected so the collected
        // list has a row.
        Robolectric.buildActivity(Coletar.class).get().coletarServico("101");
        ShadowLocationManager locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(-23.5);
        fix.setLongitude(-46.6);
        // The simulated network fix supplies the -23.5/-46.6 later stored in obs.
        locations.simulateLocation(fix);
        // PegarLocalizacao.LA is static and shared between tests; it is set to 0.0 before this
        // screen is built.
        PegarLocalizacao.LA = 0.0;

        ListarEntregasColetadas screen = Robolectric.buildActivity(ListarEntregasColetadas.class).setup().get();
        // The expected row embeds horaColetado read back from the table, so the test does not
        // depend on the clock.
        assertEquals("Serviço : 101 Coleta centro\n Foi coletado as " + column("horaColetado", "101"), row(screen.getListView(), 0));

        AlertDialog dialog = tap(screen.getListView(), 0);
        ((EditText) shadowOf(dialog).getView()).setText("porta; azul");
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("A", column("statusApp", "101"));
        // The note's semicolon is dropped and its space becomes '+', so obs holds exactly three
        // ';'-separated fields: note, latitude, longitude.
        assertEquals("porta+azul;-23.5;-46.6", column("obs", "101"));
        assertNotNull(column("horaFinalizado", "101"));
    }

    @Test
    public void coletarListsTheOpenServicesCollectsTheTappedOneAndGoesBackToTheDeliveries() {
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Here the coordinates come from the static values, as obs "coleta;-23.5;-46.6" shows.
        PegarLocalizacao.LA = -23.5;
        PegarLocalizacao.LO = -46.6;
        Coletar screen = Robolectric.buildActivity(Coletar.class).setup().get();
        assertEquals("file:///android_asset/www/index.html", shadowOf((WebView) screen.findViewById(R.id.webViewEntrega)).getLastLoadedUrl());
        // The back button starts ListarEntregas, yet the same screen's list is still used below.
        screen.findViewById(R.id.btVoltar).performClick();
        assertEquals(ListarEntregas.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        assertEquals(1, screen.getListView().getCount());
        assertEquals("Serviço : 101 Coleta centro", row(screen.getListView(), 0));
        press(tap(screen.getListView(), 0), AlertDialog.BUTTON_NEGATIVE); // "Sim"
        assertEquals("E", column("statusApp", "101"));
        assertEquals("coleta;-23.5;-46.6", column("obs", "101"));
        assertEquals("Serviço 101 coletado com sucesso!", ShadowToast.getTextOfLatestToast());
        // Resets the statics so the coordinates do not carry over into other tests in the same
        // JVM.
        PegarLocalizacao.LA = PegarLocalizacao.LO = 0.0;
    }

    @Test
    public void messageScreenShowsTheReceivedText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MostraMensagemActivity.class)
                .putExtra("mensagem_recebida", "Reunião às 10h");
        MostraMensagemActivity screen = Robolectric.buildActivity(MostraMensagemActivity.class, intent).setup().get();
        // The message is shown in a TextView that is the first child of the activity's content
        // frame.
        assertEquals("Reunião às 10h", ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
    }
}
