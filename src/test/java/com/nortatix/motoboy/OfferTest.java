/*
 * Tests the offer and ride screens as the courier sees them after a sync pass. setUp logs in
 * through a BuscarServicoTest instance kept as a fixture, takes its server's sync and offer
 * routes, and registers a second courier, 8. Each test puts services on that server, runs
 * loop.pass() to bring them into motoboyM.db and post notifications, then opens the screen a
 * notification targets. It drives the screen's JavaScript bridge object directly and presses
 * dialog buttons. It checks the server's records (courierId, cotacao, quotes), the local table,
 * toasts and notifications, and waits on background replies by polling with AppHost.until.
 */
package com.nortatix.motoboy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.nortatix.AppHost;
import com.nortatix.controller.ControleConfiguracaoGeral;
import com.nortatix.solicitacaoServico.CorridaMototaxi;
import com.nortatix.solicitacaoServico.SolicitacaoNova;
import com.nortatix.stubs.OfferRoutes;
import com.nortatix.stubs.SyncRoutes;
import com.nortatix.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Offers and rides as the background loop brings them (a pass of BuscarServico against the stand-in,
 * the courier of BuscarServicoTest), opened from the notifications the loop posts; the older offer screen opened
 * by intent. The pages are played through the bridge the screens register.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferTest {
    /**
     * A plain instance, not run as a test class here, so this class must call its logIn and
     * tearDown itself.
     */
    private final BuscarServicoTest loop = new BuscarServicoTest();
    private SyncRoutes sync;
    private OfferRoutes offers;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // logIn runs before sync and server are read from loop below.
        loop.logIn();
        sync = loop.sync;
        offers = OfferRoutes.of(loop.server);
        app = RuntimeEnvironment.getApplication();
        // Courier 8 acts through fetch on the accept URL, taking offers before courier 7's screen
        // does.
        loop.server.addCourier("8", "tk-8");
    }

    @After
    public void tearDown() {
        loop.tearDown();
    }

    /** An offer to couriers 7 and 8: pickup <id>1 at Rua das Flores, delivery <id>2 at Av. Brasil. */
    private SyncRoutes.Service offer(String id, String valor) {
        // Address ids are the service id plus a digit, so offer "601" gets pickup 6011 ("C") and
        // delivery 6012 ("E"), the id the first test reads back.
        SyncRoutes.Service offer = sync.offerService("7", id);
        offer.offeredTo.add("8");
        offer.fields.put("solicitante", "Padaria");
        offer.fields.put("valor", valor);
        offer.fields.put("urgencia", "10:30");
        offer.address(id + "1", "C", "Rua das Flores");
        offer.address(id + "2", "E", "Av. Brasil");
        return offer;
    }

    /** The intent of the screen a notification opens (the last of its content PendingIntent's stack). */
    static Intent target(Notification notification) {
        // The PendingIntent keeps a stack of intents; the last is the screen, the earlier ones its
        // back stack, so an empty stack would throw here.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    /** The screen a notification opens, started with that intent. */
    static <T extends Activity> T open(Notification notification, Class<T> screen) {
        Intent target = target(notification);
        // Checks the component before building, so a notification that targets another screen
        // fails here rather than opening the wrong activity.
        assertEquals(screen.getName(), target.getComponent().getClassName());
        return Robolectric.buildActivity(screen, target).setup().get();
    }

    /** The page tells the screen it has loaded, from the WebView's bridge thread; the scripts sent back, in order. */
    static List<String> pageLoaded(WebView web, Runnable call) throws InterruptedException {
        // The call runs on its own thread and is joined, as a page's bridge call arrives off the
        // main thread; the screen then posts its work to the main looper.
        Thread bridge = new Thread(call);
        bridge.start();
        bridge.join();
        List<String> scripts = new ArrayList<>();
        // Only the last evaluated script can be read, so the looper runs one task at a time and
        // each change is recorded in order; a task that evaluates two scripts leaves only its
        // last.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        String last = shadowOf(web).getLastEvaluatedJavascript();
        while (!main.isIdle()) {
            main.runOneTask();
            String script = shadowOf(web).getLastEvaluatedJavascript();
            // Compared by reference: a new string object is recorded even when its text repeats
            // the previous script.
            if (script != last) {
                scripts.add(script);
                last = script;
            }
        }
        return scripts;
    }

    static void untilToast(String text) throws InterruptedException {
        // Polls until the latest toast matches, for results that a background thread posts later.
        AppHost.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calls the server directly, outside the app, to act as courier 8; the body is decoded as
     * UTF-8.
     */
    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private SolicitacaoNova.WebAppInterface page(SolicitacaoNova screen) {
        // The object the screen registered under "chaveColetarEntrega"; calling its methods plays
        // the page's JavaScript without running it.
        return (SolicitacaoNova.WebAppInterface) shadowOf(web(screen)).getJavascriptInterface("chaveColetarEntrega");
    }

    private static WebView web(Activity screen) {
        return screen.findViewById(com.nortatix.R.id.webViewEntrega);
    }

    private SolicitacaoNova offerScreen() {
        // Offer notifications are posted with id 1.
        return open(loop.notification(1), SolicitacaoNova.class);
    }

    @Test
    public void offerAcceptedFirstIsTakenStoredAndNotified() throws Exception {
        SyncRoutes.Service offer = offer("601", "25.00");
        loop.pass();
        // After the pass the offer is stored with statusApp "N".
        assertEquals("N", loop.entrega("statusApp", "601"));

        SolicitacaoNova screen = offerScreen();
        assertNull("the screen clears the offer's notification", loop.notification(1));
        assertEquals("file:///android_asset/www/responderSolicitacaoDandoPreco.html", shadowOf(web(screen)).getLastLoadedUrl());
        List<String> scripts = pageLoaded(web(screen), () -> page(screen).metodoOuveSeCarregouPagina(""));
        // When the page reports loaded, the screen sends the accept/refuse buttons for 601.
        assertTrue(scripts.contains("javascript:botaoAceitarRecusarGenericoMultiple('601');"));

        page(screen).aceitarRecusar("601");
        // The negative button is "Aceito" on this screen.
        press(AlertDialog.BUTTON_NEGATIVE); // "Aceito"
        untilToast("Parabéns você foi o primeiro");
        assertEquals("7", offer.courierId);
        // The server now holds courier 7 and cotacao "fechado" for the offer.
        assertEquals("fechado", offer.cotacao);
        assertNull("to collect", loop.entrega("statusApp", "601"));
        // The delivery address 6012 is stored locally with its street.
        assertEquals("Av. Brasil", loop.endereco("rua", "6012"));
        // Winning posts notification 325, whose text starts with a space.
        Notification won = loop.notification(325);
        assertEquals(" Parabéns você foi o primeiro", won.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(screen.isFinishing());
        // Once 601 is closed, courier 8's accept returns an empty entregas document.
        assertEquals("a second courier is refused", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><entregas></entregas>",
                fetch(new Url().getUrlPostResponderSimServico() + "?idMotoboy=8&idServico=601&status=S&token=tk-8"));
    }

    @Test
    public void acceptTakenByAnotherCourierRefusedTokenAndMototaxiRide() throws Exception {
        offer("601", "25.00");
        // 602 is marked as a ride, which ends in statusApp "M" and notification 337 rather than a
        // plain delivery.
        offer("602", "12.00").fields.put("mototaxi", "S");
        loop.pass();
        // courier 8's phone accepts 601 first
        fetch(new Url().getUrlPostResponderSimServico() + "?idMotoboy=8&idServico=601&status=S&token=tk-8");

        SolicitacaoNova screen = offerScreen();
        page(screen).aceitarRecusar("601");
        press(AlertDialog.BUTTON_NEGATIVE);
        untilToast("Caso contemplado você será notificado.");
        assertEquals("another courier took it: it leaves the phone", "", loop.entrega("idServico", "601"));

        // A token the server does not know makes the accept fail; the screen shows its
        // slow-connection toast and 602 stays "solicitacao" on the server.
        Util.setSharedPreferences("tokenProf", "outro", app);
        // A new screen built without the notification's intent is enough to call the bridge again.
        screen = Robolectric.buildActivity(SolicitacaoNova.class).setup().get();
        page(screen).aceitarRecusar("602");
        press(AlertDialog.BUTTON_NEGATIVE);
        untilToast("Sua internet está muito lenta, tente novamente");
        assertEquals("solicitacao", sync.services.get("602").cotacao);

        // With the right token restored, the same offer can still be taken.
        Util.setSharedPreferences("tokenProf", "tk-7", app);
        page(screen).aceitarRecusar("602");
        press(AlertDialog.BUTTON_NEGATIVE);
        untilToast("Parabéns você foi o primeiro");
        assertEquals("a ride", "M", loop.entrega("statusApp", "602"));
        Notification ride = loop.notification(337);
        assertEquals("Corrida para você", BuscarServicoTest.title(ride));
        // Opening the ride screen clears notification 337.
        open(ride, CorridaMototaxi.class);
        assertNull(loop.notification(337));
    }

    @Test
    public void priceQuoteReachesTheServerAndStopsTheOfferSound() throws Exception {
        // the settings the server gives: quotes instead of accepting, and the offer sound on
        new ControleConfiguracaoGeral(app).salvarConfiguracoesGeral("{\"usarConfig\":\"S\",\"aceitarPreco\":\"P\",\"tocarCotacao\":\"S\"}");
        Uri sound = Uri.parse("content://media/internal/audio/media/36");
        Util.setSharedPreferences("channelSolicitacaoNovo", sound.toString(), app);
        // Registers the sound's media info (12000 ms long, no preparation delay) so the shadow
        // player can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(12000, 0));
        offer("601", "0");
        loop.pass();

        SolicitacaoNova screen = offerScreen();
        // The screen's private "mp" field is read by reflection to check the player's state.
        MediaPlayer player = ReflectionHelpers.getField(screen, "mp");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // Playing resets the setting to "N", so the sound plays for one offer only.
        assertEquals("played once", "N", Util.getSharedPreferences("tocarCotacao", "", app));
        List<String> scripts = pageLoaded(web(screen), () -> page(screen).metodoOuveSeCarregouPagina(""));
        // In quote mode the second-to-last script asks the page for a price for 601.
        assertTrue(scripts.get(scripts.size() - 2), scripts.get(scripts.size() - 2).startsWith("javascript:daPrecoServico('601',"));

        // Price and note are passed as the page would send them; the "Sim" dialog confirms the
        // quote.
        page(screen).responderCotacao("601", "35.50", "Chego em 10 min");
        press(AlertDialog.BUTTON_NEGATIVE); // "Sim"
        // Confirming stops the offer sound before the reply arrives.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
        untilToast("Quando o cliente fechar você será notificado");
        // The server keeps courier 7's quotes in order; this one is the first.
        OfferRoutes.Quote quote = offers.quotes.get("7").get(0);
        assertEquals("601", quote.idServico);
        assertEquals("35.50", quote.valor);
        assertEquals("Chego em 10 min", quote.duvida);
        // After quoting, the offer's row is gone from the local table.
        assertEquals("", loop.entrega("idServico", "601"));
        assertEquals(BuscarMensagem.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rejectionNeedsAReasonAndAQuoteAValidPrice() throws Exception {
        offer("601", "25.00");
        loop.pass();
        SolicitacaoNova screen = offerScreen();

        // An empty reason is refused at once with a toast, before any dialog.
        page(screen).rejeitarCotacao("601", "");
        assertEquals("Precisa informar um motivo que está rejeitando", ShadowToast.getTextOfLatestToast());
        // A price of "2" is refused at once in the same way.
        page(screen).responderCotacao("601", "2", "");
        assertEquals("Precisa informar um valor válido", ShadowToast.getTextOfLatestToast());

        page(screen).rejeitarCotacao("601", "Longe demais");
        press(AlertDialog.BUTTON_NEGATIVE);
        untilToast("Ok, rejeitado com sucesso");
        // A rejection is stored as a quote whose valor is "R" and whose duvida is the reason.
        assertEquals("R", offers.quotes.get("7").get(0).valor);
        assertEquals("Longe demais", offers.quotes.get("7").get(0).duvida);
        assertEquals("", loop.entrega("idServico", "601"));

        // courier 8 took the offer: it is no longer open, the server answers 0
        fetch(new Url().getUrlPostResponderSimServico() + "?idMotoboy=8&idServico=601&status=S&token=tk-8");
        screen = Robolectric.buildActivity(SolicitacaoNova.class).setup().get();
        page(screen).responderCotacao("601", "30", "");
        press(AlertDialog.BUTTON_NEGATIVE);
        // Once courier 8 has taken 601, the quote fails with this toast.
        untilToast("Favor refazer, houve algum erro");
        // The failed quote adds nothing, so courier 7 still has only the rejection.
        assertEquals(1, offers.quotes.get("7").size());
    }

    @Test
    public void acceptedRideIsShownFinishedAndReported() throws Exception {
        // Assigned straight to courier 7, with no offer step, the ride arrives already accepted.
        SyncRoutes.Service ride = sync.assignService("7", "603");
        ride.fields.put("mototaxi", "S");
        ride.fields.put("valor", "12.00");
        ride.address("6031", "C", "Rua D'Ouro");
        ride.address("6032", "E", "Av. Brasil");
        loop.pass();

        CorridaMototaxi screen = open(loop.notification(337), CorridaMototaxi.class);
        assertNull("the screen clears the ride's notification", loop.notification(337));
        CorridaMototaxi.WebAppInterface page = (CorridaMototaxi.WebAppInterface) shadowOf(web(screen)).getJavascriptInterface("chaveColetarEntrega");
        List<String> scripts = pageLoaded(web(screen), () -> page.metodoOuveSeCarregouPagina(""));
        // The second script passes the ride's HTML to metodoWebViewLaLo;
        // BuscarMensagemTest.argument extracts it.
        assertTrue(scripts.get(1), scripts.get(1).startsWith("javascript:metodoWebViewLaLo("));
        String rideHtml = BuscarMensagemTest.argument(scripts.get(1));
        // The apostrophe in "Rua D'Ouro" must survive being passed inside the script.
        assertTrue(rideHtml, rideHtml.contains("Código : 603") && rideHtml.contains("Rua D'Ouro"));

        // finalizar is called through pageLoaded so its bridge-thread call and the dialog it posts
        // have run before the dialog is read.
        pageLoaded(web(screen), () -> page.finalizar("603")); // from the WebView's bridge thread
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Cliente pagou");
        press(AlertDialog.BUTTON_NEGATIVE); // "Finalizar"
        assertEquals("Entrega 603 finalizada com sucesso!", ShadowToast.getTextOfLatestToast());
        assertEquals("EN", loop.entrega("status", "603"));
        // Locally the ride becomes status EN and statusApp AC.
        assertEquals("AC", loop.entrega("statusApp", "603"));

        loop.pass(); // the ride is confirmed
        loop.pass();
        // The delivery note reaches the server form-encoded, its space turned into '+'.
        assertEquals("Cliente+pagou", ride.addresses.get("6032").reported.get("entreguePara"));
    }

    /** The older offer screen, started by intent with the server's list " * N * " of records. */
    private ReceberServico olderOffer(String record) {
        // The screen's message is a count header " * 1 * " followed by the records.
        Intent intent = new Intent(app, ReceberServico.class).putExtra("mensagem", " * 1 * " + record);
        ReceberServico screen = Robolectric.buildActivity(ReceberServico.class, intent).setup().get();
        // The first dialog, pressed with "OK", leads to the one dialog for the record.
        press(AlertDialog.BUTTON_POSITIVE); // "OK": one dialog for the record
        return screen;
    }

    private static String dialogText() {
        return String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());
    }

    @Test
    public void olderOfferScreenAcceptsAndShowsTheSchedule() throws Exception {
        SyncRoutes.Service offer = offer("604", "18.00");
        // The record yields id 604, pickup "Rua das Flores", delivery "Av. Brasil" and price
        // 18.00, as the row checked below confirms.
        ReceberServico screen = olderOffer("^604^-Rua das Flores-+Av. Brasil+$18.00$10:30#");
        assertEquals("Serviço código = 604", String.valueOf(shadowOf(ShadowAlertDialog.getLatestDialog()).getTitle()));
        // On this older screen the positive button is "Sim", unlike the newer screens.
        press(AlertDialog.BUTTON_POSITIVE); // "Sim"
        AppHost.until(screen::isFinishing); // the answer, shown once the screen's thread has posted it

        assertEquals("7", offer.courierId);
        Intent schedule = shadowOf(screen).getNextStartedActivity();
        assertEquals("604", schedule.getStringExtra("id"));
        SQLiteDatabase db = app.openOrCreateDatabase("motoboyM.db", 0, null);
        // solicitante "Padaria" is not in the record; it comes from the server's offer fields.
        try (Cursor row = db.rawQuery("SELECT coleta, entrega, solicitante, status, preco FROM entrega WHERE idservico = 604", null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Rua das Flores|Av. Brasil|Padaria|A|18.00", row.getString(0) + "|" + row.getString(1) + "|"
                    + row.getString(2) + "|" + row.getString(3) + "|" + row.getString(4));
        } finally {
            db.close();
        }

        // The schedule screen is opened with the intent the offer screen started, carrying id 604.
        AgendaEntrega agenda = Robolectric.buildActivity(AgendaEntrega.class, schedule).setup().get();
        assertEquals("Rua das Flores", ((TextView) agenda.findViewById(R.id.txtvcoleta)).getText().toString());
        assertEquals("Av. Brasil", ((TextView) agenda.findViewById(R.id.txtventrega)).getText().toString());
        assertEquals("Padaria", ((TextView) agenda.findViewById(R.id.txtvsolicitante)).getText().toString());
        // ok_Click takes a View it does not need here, so null is passed.
        agenda.ok_Click(null);
        assertEquals(BuscarMensagem.class.getName(), shadowOf(agenda).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void olderOfferScreenDeclinesRefusesWhatIsTakenAndClosesWhenOffline() throws Exception {
        SyncRoutes.Service declined = offer("604", "18.00");
        ReceberServico declining = olderOffer("^604^-Rua das Flores-+Av. Brasil+$18.00$10:30#");
        // The negative button is "Não" here.
        press(AlertDialog.BUTTON_NEGATIVE); // "Não"
        AppHost.until(() -> "Entrega cancelada\ncom sucesso!".equals(dialogText()));
        assertFalse(declining.isFinishing()); // the answer stays until its OK
        press(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(declining.isFinishing());
        // The server records the refusal on the offer.
        assertTrue(declined.rejected);

        offer("605", "18.00");
        // Courier 8 takes 605 first, so courier 7's "Sim" gets the "already accepted" answer.
        fetch(new Url().getUrlPostResponderSimServico() + "?idMotoboy=8&idServico=605&status=S&token=tk-8");
        ReceberServico taken = olderOffer("^605^-Rua das Flores-+Av. Brasil+$18.00$10:30#");
        press(AlertDialog.BUTTON_POSITIVE);
        AppHost.until(() -> "Entrega já aceita por\nusuário.".equals(dialogText()));
        press(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(taken.isFinishing());

        // Sets courier 7's status to "OF", offline.
        new com.nortatix.controller.ControleFicarOff(app).alterarStatusMototoboy("OF", "");
        // The dialog count before building the screen shows that an offline courier is offered
        // nothing.
        int dialogs = ShadowAlertDialog.getShownDialogs().size();
        ReceberServico screen = Robolectric.buildActivity(ReceberServico.class, new Intent(app, ReceberServico.class)
                .putExtra("mensagem", " * 1 * ^606^-Rua das Flores-+Av. Brasil+$18.00$10:30#")).setup().get();
        assertEquals("Seu status esta ofline. Faça login para receber e confirmar entregas", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals("no service is offered", dialogs, ShadowAlertDialog.getShownDialogs().size());
    }
}
