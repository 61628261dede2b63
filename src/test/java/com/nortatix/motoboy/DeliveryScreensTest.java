/*
 * Robolectric tests that play the courier's delivery screens end to end, from the home screen's
 * menu through the list, pickup, drop-off, settle, cancel, reason, photo, QR code and fiscal
 * document screens. Each test seeds services on the CourierServer through SyncRoutes and settings
 * through LoginRoutes, then drives each screen by calling the JavaScript bridge that its WebView
 * exposes. It checks the phone's database, the server's records, toasts, dialogs and started
 * intents. The login and the first fetch run on the first list() or loggedIn() call, so settings
 * and services must be set up before that call. Later calls reuse the cached home intent.
 */
package com.nortatix.motoboy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.util.SparseArray;
import android.widget.Spinner;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nortatix.AppHost;
import com.nortatix.buscarEntrega.BuscarEntrega;
import com.nortatix.buscarEntrega.ConfirmarServicoApp;
import com.nortatix.controller.ControleConfiguracaoAppCancelar;
import com.nortatix.controller.ControleEntregarEntrega;
import com.nortatix.dao.SelectGenerico;
import com.nortatix.dao.ServicoEnderecoProtocoloDB;
import com.nortatix.maps.Mapa;
import com.nortatix.maps.PegarLocalizacao;
import com.nortatix.maps.PegarLocalizacaoProvedor;
import com.nortatix.model.ServicoEnderecoProtocolo;
import com.nortatix.motoboy.exibirEntregaTela.AcertarEntrega;
import com.nortatix.motoboy.exibirEntregaTela.CancelarEntrega;
import com.nortatix.motoboy.exibirEntregaTela.ColetarEntrega;
import com.nortatix.motoboy.exibirEntregaTela.EntregarEntrega;
import com.nortatix.stubs.CourierServer;
import com.nortatix.stubs.LoginRoutes;
import com.nortatix.stubs.SyncRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import static com.nortatix.motoboy.BuscarMensagemTest.scripts;
import static com.nortatix.motoboy.CadastrarActivityTest.await;
import static com.nortatix.motoboy.CadastrarActivityTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The delivery screens: the list opened from the home screen's menu, and the screens it opens, on
 * services that the loop's fetch stored from the stand-in (SyncRoutes); each page played through its bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryScreensTest {
    /**
     * Courier id used for the login, for assigning services and in the stored token "tok41" that
     * the signature and fiscal URLs carry.
     */
    private static final String ID = "41";
    /**
     * Started fresh in setUp and closed in tearDown, so no services or settings carry over between
     * tests.
     */
    private CourierServer server;
    private SyncRoutes sync;
    private LoginRoutes logins;
    private Application app;
    /**
     * Null until the first loggedIn() call, then the intent returned by logIn, reused to build
     * every later home screen.
     */
    private Intent home;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        AppHost.grantLocation();
        sync = SyncRoutes.of(server);
        logins = LoginRoutes.of(server);
        app = RuntimeEnvironment.getApplication();
        // The package manager reports a camera, so the photo and QR code screens find the feature
        // declared.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // These coordinates are static, so a value left by an earlier test would carry over; each
        // test starts from zero until a fix arrives.
        PegarLocalizacao.LA = PegarLocalizacaoProvedor.LA = 0.0;
        PegarLocalizacao.LO = PegarLocalizacaoProvedor.LO = 0.0;
        // The courier stands exactly on the pickup coordinates that service() gives address
        // id+"1", which puts him inside any arrival radius for pickups.
        AppHost.gpsFix(-23.5505, -46.6333);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Service id given to the courier: pickup id+"1" where he stands, delivery id+"2" about 1.5 km away. */
    private SyncRoutes.Service service(String id) {
        // Registers the service on the server as assigned to courier 41; the returned object stays
        // live, so tests may edit its fields or status until the fetch runs.
        SyncRoutes.Service s = sync.assignService(ID, id);
        s.fields.put("solicitante", "Padaria D'Ouro");
        s.fields.put("valor", "25.00");
        // For service("501") this gives pickup address "5011" and drop address "5012"; the bridges
        // then address them as "501_5011" and "501_5012".
        SyncRoutes.Address pickup = s.address(id + "1", "C", "Rua das Flores");
        pickup.fields.put("la", "-23.5505");
        pickup.fields.put("lo", "-46.6333");
        SyncRoutes.Address drop = s.address(id + "2", "E", "Av. Brasil");
        // The drop lies about 1.5 km south-east of the pickup, far outside the 100 m radii that
        // the tests configure.
        drop.fields.put("la", "-23.5600");
        drop.fields.put("lo", "-46.6400");
        return s;
    }

    /** The arrival rules that the server gives each home screen (configApp.php, msgConfigApp): name, value, ... */
    private void arrivalRules(String... nomesValores) {
        // Arguments come in name/value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // when it reads the value after the last name.
        for (int i = 0; i < nomesValores.length; i += 2) {
            logins.msgConfigApp.addProperty(nomesValores[i], nomesValores[i + 1]);
        }
    }

    /**
     * The deliveries list, from the home screen's menu. The first time, the courier logs in (the general settings
     * come with it), the home screen opens once, and the loop's fetch stores on the phone what the server gives him.
     * Each home screen opened after the login also takes the arrival rules (configApp.php, msgConfigApp).
     */
    private ListarEntregas list() throws Exception {
        loggedIn();
        // Every call builds a new home screen on the cached login intent, so each one reads the
        // settings that the server holds at that moment.
        BuscarMensagem screen = Robolectric.buildActivity(BuscarMensagem.class, home).setup().get();
        // Presses the "entregas" menu item through the home page's bridge, which should start the
        // list screen.
        BuscarMensagemTest.page(screen).menu("entregas");
        return next(screen, ListarEntregas.class);
    }

    private void loggedIn() throws Exception {
        // Runs once per test: the login, the first home screen and the first fetch happen only on
        // the first call.
        if (home == null) {
            home = logIn(server, ID);
            // the courier's token, as the page gives it to the app
            new com.nortatix.Util(app).setSharedPreferences("tokenProf", "tok" + ID);
            Robolectric.buildActivity(BuscarMensagem.class, home).setup();
            // The fetch is made at the pickup coordinates; it must report success, or the phone's
            // database holds no services for the screens to show.
            assertTrue(new BuscarEntrega(app).buscaEntrega(-23.5505, -46.6333, ""));
        }
    }

    /** A screen of the list's menu. */
    private <T extends Activity> T fromList(String item, Class<T> type) throws Exception {
        // Goes through list() each time, so every screen opened this way comes from a fresh home
        // screen and a fresh list.
        ListarEntregas list = list();
        listPage(list).menu(item);
        return next(list, type);
    }

    /** Starts the screen that {@code from} started last, checking its class. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric removes the intent from the activity's queue, so a second call on the same
        // activity returns the next one started; if no screen was started, the intent is null and
        // getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The new screen gets the exact intent that was started, extras included, and is taken
        // through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static WebView web(Activity screen) {
        // The delivery screens use one of two WebView ids; the first one found is returned, and
        // null if neither exists.
        WebView web = screen.findViewById(R.id.webViewEntrega);
        return web != null ? web : screen.findViewById(R.id.webViewDados);
    }

    private static ListarEntregas.WebAppInterface listPage(ListarEntregas screen) {
        // All of these screens register their bridge under the same name "chaveColetarEntrega";
        // only the cast differs by screen.
        return (ListarEntregas.WebAppInterface) shadowOf(web(screen)).getJavascriptInterface("chaveColetarEntrega");
    }

    private static ColetarEntrega.WebAppInterface page(ColetarEntrega screen) {
        return (ColetarEntrega.WebAppInterface) shadowOf(web(screen)).getJavascriptInterface("chaveColetarEntrega");
    }

    private static EntregarEntrega.WebAppInterface page(EntregarEntrega screen) {
        return (EntregarEntrega.WebAppInterface) shadowOf(web(screen)).getJavascriptInterface("chaveColetarEntrega");
    }

    /** The page of cadastrar.html loaded: the scripts that the screen sends it. */
    private static List<String> loaded(Activity screen, Runnable metodoOuveSeCarregouPagina) throws Exception {
        // Checks that the screen loaded the shared page before collecting the scripts it sends.
        assertEquals("file:///android_asset/www/cadastrar.html", shadowOf(web(screen)).getLastLoadedUrl());
        screen.getAssets().open("www/cadastrar.html").close();
        // The runnable stands for the page telling the screen that it has loaded; the list holds
        // the scripts that the screen sends back in reply, in order.
        return scripts(web(screen), metodoOuveSeCarregouPagina);
    }

    private static AlertDialog dialog() {
        // The latest dialog of the whole test, whichever screen showed it.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        // String.valueOf turns a dialog without a message into the text "null" rather than
        // throwing.
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Types into the dialog's field and presses its button. */
    private static void answer(AlertDialog dialog, String typed, int button) {
        // A null text means the dialog has no field to fill; when text is given, the dialog's view
        // must be an EditText or the cast throws.
        if (typed != null) {
            ((EditText) shadowOf(dialog).getView()).setText(typed);
        }
        // In these screens the negative button carries the confirming action, as the flows below
        // show.
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work that the click posted, so its results can be
        // checked right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** On the pickup screen: arrives at the pickup of service id, then collects it with the name; back on the list. */
    private void collect(String id, String nome) throws Exception {
        // For collect("501", "Joao") the pickup bridge id is "501_5011".
        ColetarEntrega coletar = fromList("coletar", ColetarEntrega.class);
        page(coletar).chegouEndereco(id + "_" + id + "1");
        // Confirms the arrival, after which the pickup screen starts itself again.
        answer(dialog(), null, AlertDialog.BUTTON_NEGATIVE);
        coletar = next(coletar, ColetarEntrega.class);
        page(coletar).coletarEntrega(id + "_" + id + "1");
        // Types the name into the collect dialog and confirms it; the screen then goes back to the
        // list.
        answer(dialog(), nome, AlertDialog.BUTTON_NEGATIVE);
        next(coletar, ListarEntregas.class);
    }

    /** The picture that the camera wrote to a file. */
    private static void picture(File file) throws Exception {
        // Creates the missing folders, or the FileOutputStream below would fail with
        // FileNotFoundException.
        file.getParentFile().mkdirs();
        // A 40 by 30 plain blue bitmap compressed to JPEG at quality 90 stands in for what the
        // camera writes.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private String endereco(String campo, String idEndereco) {
        // Reads one column of the phone's endereco table for the given address id; the tests
        // expect null when that column was never set.
        return new SelectGenerico(app).selectCampoTabela(campo, "endereco", "idEndereco = '" + idEndereco + "'");
    }

    private String entrega(String campo, String idServico) {
        // Reads one column of the phone's entrega table for the given service; the tests expect ""
        // once the service's rows are gone.
        return new SelectGenerico(app).selectCampoTabela(campo, "entrega", "idServico = '" + idServico + "'");
    }

    @Test
    public void listShowsTheCountsAndOpensTheScreensOfItsMenu() throws Exception {
        // One service waiting for pickup, so the list should show one to collect and none to
        // deliver.
        service("501");
        ListarEntregas list = list();

        assertEquals("file:///android_asset/www/listarEntregasMeleva.html", shadowOf(web(list)).getLastLoadedUrl());
        list.getAssets().open("www/listarEntregasMeleva.html").close();
        // Plays the list page's load notice and collects the button labels that the screen sends
        // back.
        List<String> sent = scripts(web(list), () -> listPage(list).metodoOuveSeCarregouPagina(""));
        assertTrue(sent.toString(), sent.contains("javascript:nomeBotao('Coletar(1)','divColetar');"));
        assertTrue(sent.contains("javascript:nomeBotao('Entregar(0)','divEntregar');"));
        // With no service to settle, the settle button is hidden.
        assertTrue(sent.contains("javascript:ocultaBotao('divBtAcertar');"));

        listPage(list).menu("entregar");
        // With nothing to deliver, the menu item only shows a toast and starts no screen, so the
        // next started activity below is the pickup screen.
        assertEquals("Não tem entregas para entregar ", ShadowToast.getTextOfLatestToast());
        String[][] menu = {{"coletar", ColetarEntrega.class.getName()}, {"cancelar", CancelarEntrega.class.getName()},
                {"mapa", Mapa.class.getName()}, {"relatorios", RelatorioActivity.class.getName()},
                {"privacidade", PrivacidadeActivity.class.getName()}};
        // Each item consumes its own started intent, so each check sees only the screen that item
        // opened.
        for (String[] item : menu) {
            listPage(list).menu(item[0]);
            assertEquals(item[1], shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void pickupScreenOpensFromTheNewServiceAndTheAutomaticArrivalNotifications() throws Exception {
        // Automatic arrival is on, with a 100 m radius and confirmation by the courier, before the
        // login so that the home screens take these rules.
        arrivalRules("chequeiAutomatico", "S", "raioChegadaPonto", "100", "confirmarProfissional", "S", "msgProfissinal", "Chegou?");
        service("501");
        loggedIn();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification 325 comes from the fetch in loggedIn, which finds the new service.
        ColetarEntrega coletar = fromNotification(nm, 325);
        // Opening the pickup screen from it removes the notification.
        assertNull(shadowOf(nm).getNotification(325));
        List<String> sent = loaded(coletar, () -> page(coletar).metodoOuveSeCarregouPagina(""));
        assertEquals("javascript:msgTopoPagina('Para você executar');", sent.get(0));
        // The button on the pickup is labelled "Iniciar" and calls chegouEndereco with the bridge
        // id "501_5011".
        assertTrue(sent.get(1), BuscarMensagemTest.argument(sent.get(1)).contains("id=\"501_5011\" value=\"Iniciar\" class=\"botaoOcuparColetarFinalizar\" onclick=\"chegouEndereco(this.id);\""));

        // the loop's next pass: the service confirmed, then the courier found at the pickup
        assertTrue(new ConfirmarServicoApp(app).confirmarServicoChegouApp());
        // The check runs in the constructor; the courier's fix equals the pickup coordinates, 0 m
        // from the point, within the 100 m radius, so notification 310 is posted.
        new ProfChegueiAutomatico(app);
        ColetarEntrega chegou = fromNotification(nm, 310);
        assertNull("the arrival notification is cleared", shadowOf(nm).getNotification(310));
        sent = loaded(chegou, () -> page(chegou).metodoOuveSeCarregouPagina(""));
        // Opened from the arrival notification, the page's third script triggers the arrival on
        // the pickup by itself.
        assertEquals("javascript:chegouEndereco('501_5011');", sent.get(2));
    }

    private ColetarEntrega fromNotification(NotificationManager nm, int id) {
        // A notification's pending intent can carry several intents; the last one opens the target
        // screen.
        Intent[] intents = shadowOf(shadowOf(nm).getNotification(id).contentIntent).getSavedIntents();
        return Robolectric.buildActivity(ColetarEntrega.class, intents[intents.length - 1]).setup().get();
    }

    @Test
    public void pickupArrivesAndCollectsWithThePersonsName() throws Exception {
        service("501");
        collect("501", "Joao");

        // Arriving stamps a time on the pickup address.
        assertTrue(endereco("horaChegou", "5011").length() > 0);
        // with the arrived button (this client's setting) the pickup is closed with the name
        assertEquals("Joao", endereco("entreguePara", "5011"));
        // The service leaves the pickup stage on the phone.
        assertEquals("E", entrega("statusApp", "501"));
        assertEquals("CO", entrega("status", "501"));
        assertEquals("Entrega 501 coletada com sucesso!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dropOffArrivesAndFinishesTheServiceWithTheReceiversName() throws Exception {
        service("501");
        collect("501", "Joao");
        EntregarEntrega entregar = fromList("entregar", EntregarEntrega.class);
        List<String> sent = loaded(entregar, () -> page(entregar).metodoOuveSeCarregouPagina(""));
        assertEquals("javascript:msgTopoPagina('Para finalizar');", sent.get(0));
        // After the pickup only the drop address "5012" is offered on the drop-off screen.
        assertTrue(sent.get(1), BuscarMensagemTest.argument(sent.get(1)).contains("id=\"501_5012\" value=\"Iniciar\""));

        page(entregar).chegouEndereco("501_5012");
        // Confirms the arrival; the drop-off screen starts itself again.
        answer(dialog(), null, AlertDialog.BUTTON_NEGATIVE);
        EntregarEntrega chegou = next(entregar, EntregarEntrega.class);
        page(chegou).entregarEndereco("501_5012");
        // The receiver's name is typed and confirmed, and the screen returns to the list.
        answer(dialog(), "Maria", AlertDialog.BUTTON_NEGATIVE);

        next(chegou, ListarEntregas.class);
        assertEquals("Maria", endereco("entreguePara", "5012"));
        assertTrue(endereco("horaChegou", "5012").length() > 0);
        // no settling for this client: the service is done on the phone, for the loop to report
        assertEquals("AC", entrega("statusApp", "501"));
        assertEquals("EA", entrega("status", "501"));
    }

    @Test
    public void signatureCollectsAndFiscalDocumentsOpenForTheService() throws Exception {
        service("501");
        ColetarEntrega coletar = fromList("coletar", ColetarEntrega.class);

        // The signature page is loaded on the server with the service, the address and the
        // courier's token.
        page(coletar).assinatura("501_5011");
        assertEquals("https://" + server.host() + "/mobile/v50/assinatura.php?idServico=501&idEndereco=5011&token=tok41",
                shadowOf(web(coletar)).getLastLoadedUrl());
        // the signature page, once the courier's client has signed, calls the screen's bridge
        page(coletar).recebeOkAssinaturaSalva("assinatura_501_5011.png", "501 ", " 5011");
        next(coletar, ListarEntregas.class);
        assertEquals("Assinado+tela", endereco("entreguePara", "5011"));
        assertEquals("E", entrega("statusApp", "501"));

        // The fiscal documents screen is opened for service "501" and told which screen opened it.
        page(coletar).metodoActivityDocFiscais("501");
        Intent docs = shadowOf(coletar).getNextStartedActivity();
        assertEquals(ActivityDocFiscais.class.getName(), docs.getComponent().getClassName());
        assertEquals("501", docs.getStringExtra("idServico"));
        assertEquals("ColetarEntrega", docs.getStringExtra("fromActivity"));
        ActivityDocFiscais fiscais = Robolectric.buildActivity(ActivityDocFiscais.class, docs).setup().get();
        // That screen loads the server's fiscal documents page with the same token.
        assertEquals("https://" + server.host() + "/documentosFiscais.php?idServico=501&token=tok41",
                shadowOf((WebView) fiscais.findViewById(R.id.webViewDocFiscais)).getLastLoadedUrl());
    }

    @Test
    public void protocolPhotoCollectsTheAddress() throws Exception {
        SyncRoutes.Service s = service("501");
        ColetarEntrega coletar = fromList("coletar", ColetarEntrega.class);
        page(coletar).protocoloFoto("501_5011");

        FotoProtocolo foto = next(coletar, FotoProtocolo.class);
        // FotoProtocolo asks the camera for a picture and waits for its result.
        Intent camera = shadowOf(foto).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        DocumentScreensTest.photoTaken(foto, camera);
        // Delivering RESULT_OK makes the screen read the picture; the idle runs the work that it
        // posts.
        shadowOf(foto).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        // After saving, the screen starts another screen with the success text as the
        // "msgProtocolo" extra.
        assertEquals("Protocolo carregado com sucesso", shadowOf(foto).getNextStartedActivity().getStringExtra("msgProtocolo"));
        // The picture is stored on the address as text, checked here only by its prefix.
        assertTrue(endereco("protocolo", "5011").startsWith("/9j/"));
        assertEquals("Protocolo", endereco("entreguePara", "5011"));
        assertEquals("E", entrega("statusApp", "501"));
        // The same text must reach the server once the loop sends the closed address.
        assertEquals(endereco("protocolo", "5011"), sentByTheLoop(s, "5011").get("protocolo"));
    }

    /** The loop's next passes send the addresses closed on the phone, one a pass; what the server then holds of one. */
    private Map<String, String> sentByTheLoop(SyncRoutes.Service s, String idEndereco) {
        // One pass per address of the service, two for service("501"), so the address asked for
        // has been sent whatever its place in the order.
        for (int pass = 0; pass < s.addresses.size(); pass++) {
            new ControleEntregarEntrega(app).entregarEndereco();
        }
        // What the server recorded for that address.
        return s.addresses.get(idEndereco).reported;
    }

    @Test
    public void qrCodeScreenReadsACodeAndItsPhotoDeliversTheAddress() throws Exception {
        SyncRoutes.Service s = service("501");
        collect("501", "Joao");
        EntregarEntrega entregar = fromList("entregar", EntregarEntrega.class);
        // Granted before the QR code screen opens, so it does not have to ask for the camera
        // permission.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        page(entregar).fotoQRCode("501_5012");
        QRCodeActivity qr = next(entregar, QRCodeActivity.class);

        // the detector hands its processor the code that it read
        SparseArray<Barcode> codes = new SparseArray<>();
        Barcode code = new Barcode();
        code.rawValue = code.displayValue = "7891000315507";
        codes.put(0, code);
        // The processor sits inside the detector; it is read by reflection and handed one
        // detection holding a single code, the way the detector would after a read.
        Detector.Processor<Barcode> processor = ReflectionHelpers.getField(ReflectionHelpers.getField(qr, "barcodeDetector"), "zzai");
        processor.receiveDetections(new Detector.Detections<>(codes, new Frame.Metadata(), true));
        // Runs the UI updates that the processor posted, so the save button sees the code.
        shadowOf(Looper.getMainLooper()).idle();
        qr.findViewById(R.id.btn_salva).performClick();
        assertEquals("Deseja tira Foto Protocolo ?", message(dialog()));
        // The positive button here accepts taking a protocol photo, so the camera is asked for.
        answer(dialog(), null, AlertDialog.BUTTON_POSITIVE);

        Intent camera = shadowOf(qr).getNextStartedActivityForResult().intent;
        DocumentScreensTest.photoTaken(qr, camera);
        shadowOf(qr).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("Protocolo carregado com sucesso", shadowOf(qr).getNextStartedActivity().getStringExtra("msgProtocolo"));
        // The QR code screen stores its picture with a different prefix from the protocol photo
        // screen.
        assertTrue(endereco("protocolo", "5012").startsWith("iVBOR"));
        assertEquals(endereco("protocolo", "5012"), sentByTheLoop(s, "5012").get("protocolo"));
        // The code read is sent to the server as the "texto" of the first protocol.
        assertEquals("7891000315507", s.protocols.get(0).get("texto").getAsString());
    }

    @Test
    public void qrCodeScreenReadsNothingWithoutGooglePlayAndTheProtocolPhotosFinishTheAddress() throws Exception {
        // Set on the general settings before the login, which brings them to the phone; it enables
        // several protocol photos per address.
        logins.configGeral.addProperty("lermaisprotfoto", "S");
        service("501");
        collect("501", "Joao");
        EntregarEntrega entregar = fromList("entregar", EntregarEntrega.class);

        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        page(entregar).fotoQRCode("501_5012");
        QRCodeActivity qr = next(entregar, QRCodeActivity.class);
        BarcodeDetector detector = ReflectionHelpers.getField(qr, "barcodeDetector");
        // Without Google Play services in this environment the detector is not operational, so
        // nothing can be read.
        assertFalse(detector.isOperational());
        qr.findViewById(R.id.btn_salva).performClick();
        // Saving with no code read only shows this prompt and opens no camera.
        assertEquals("Favor fazer leitura de código de barras OU QR code.", message(dialog()));

        // several protocol photos per address: the camera writes each one through the FileProvider. As on a device,
        // the public Pictures folder lies in the external storage (Robolectric keeps them apart by default).
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        page(entregar).protocoloFoto("501_5012");
        FotoProtocolo foto = next(entregar, FotoProtocolo.class);
        Intent camera = shadowOf(foto).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes through the app's FileProvider, not to a plain file URI.
        assertEquals("com.nortatix.motoboy.fileprovider", output.getAuthority());
        // res/xml/file_paths.xml: "protocolos" is Pictures/Protocolos in the external storage
        picture(new File(Environment.getExternalStoragePublicDirectory("Pictures/Protocolos"), output.getLastPathSegment()));
        shadowOf(foto).receiveResult(camera, Activity.RESULT_OK, null);
        // With several photos allowed, each picture first asks whether to take more; the negative
        // button ends the series.
        assertEquals("Deseja tirar mais foto?", message(dialog()));
        answer(dialog(), null, AlertDialog.BUTTON_NEGATIVE);

        assertEquals("Protocolo carregado com sucesso", shadowOf(foto).getNextStartedActivity().getStringExtra("msgProtocolo"));
        List<ServicoEnderecoProtocolo> fotos = new ServicoEnderecoProtocoloDB(app).findById(501, 5012);
        // One picture taken gives one row for service 501 and address 5012, of type "F".
        assertEquals(1, fotos.size());
        assertEquals("F", fotos.get(0).getTipo());
        assertEquals("Protocolo", endereco("entreguePara", "5012"));
        assertEquals("AC", entrega("statusApp", "501"));
    }

    /** Picks the option of the cancellation dialog (0 is "Selecione") and confirms; the reply is not waited for. */
    private static void cancelWith(int option) {
        AlertDialog dialog = dialog();
        ((Spinner) dialog.findViewById(R.id.spinner_opcao_cancelamento)).setSelection(option, true);
        // The reply is handled off the UI thread, so callers must wait for its effects.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    /** The options that the loop fetches once a day. */
    private void cancelOptions() {
        sync.cancelTitle = "Por que cancelar?";
        // The third value is sent back as "alertaPainel": "N" here and "S" for option "4".
        sync.cancelOption("1", "Cliente ausente", "N");
        sync.cancelOption("4", "Moto quebrou", "S");
    }

    @Test
    public void cancellationWithAConfiguredReasonReachesTheServerFromBothScreens() throws Exception {
        cancelOptions();
        SyncRoutes.Service aColetar = service("501");
        SyncRoutes.Service aEntregar = service("502");
        // Service 502 is collected, so it moves to the drop-off screen while 501 stays on the
        // pickup screen.
        collect("502", "Joao");
        // Fetches the cancellation options from the server; without them the dialog has no
        // reasons.
        assertTrue(new ControleConfiguracaoAppCancelar(app).buscarConfigAppServidorCancelar());

        ColetarEntrega coletar = fromList("coletar", ColetarEntrega.class);
        List<String> sent = loaded(coletar, () -> page(coletar).metodoOuveSeCarregouPagina(""));
        assertTrue(BuscarMensagemTest.argument(sent.get(1)).contains("id=\"501\" onclick=\"dialogoConfirmarCancelar(this.id);\""));
        page(coletar).btnConfirmarCancelar("501");
        assertEquals("Por que cancelar?", shadowOf(dialog()).getTitle());
        cancelWith(2);
        // Right after the click the row is still on the phone, which shows that the reply has not
        // been handled on the UI thread.
        assertEquals("the reply is awaited off the UI thread", "501", entrega("idServico", "501"));
        // Waits until the screen returns to the list, which happens once the server has accepted
        // the cancellation.
        assertEquals(ListarEntregas.class.getName(), await(() -> shadowOf(coletar).getNextStartedActivity()).getComponent().getClassName());
        assertEquals("C", aColetar.status);
        assertEquals("Moto quebrou", aColetar.courierCancellation.get("txtCancelamento"));
        assertEquals("4", aColetar.courierCancellation.get("opCancelamento"));
        assertEquals("S", aColetar.courierCancellation.get("alertaPainel"));
        // A cancellation accepted by the server removes the service and its addresses from the
        // phone.
        assertEquals("", entrega("idServico", "501"));
        assertEquals("", endereco("idEndereco", "5011"));

        EntregarEntrega entregar = fromList("entregar", EntregarEntrega.class);
        page(entregar).btnConfirmarCancelar("502");
        // Index 1 picks option "1", "Cliente ausente".
        cancelWith(1);
        await(() -> shadowOf(entregar).getNextStartedActivity());
        assertEquals("1", aEntregar.courierCancellation.get("opCancelamento"));
        assertEquals("Cliente ausente", aEntregar.courierCancellation.get("txtCancelamento"));
        assertEquals("", entrega("idServico", "502"));
    }

    @Test
    public void settlingAndCancellingOnThePhoneFromTheList() throws Exception {
        // Service 503 is marked "F" on the server, which puts it on the settle screen with a
        // button "btn_503".
        service("503").status = "F";
        service("501").fields.put("corCliente", "#ff0000");

        AcertarEntrega acertar = fromList("acertar", AcertarEntrega.class);
        AcertarEntrega.WebAppInterface acerto = (AcertarEntrega.WebAppInterface) shadowOf(web(acertar)).getJavascriptInterface("chaveColetarEntrega");
        List<String> sent = loaded(acertar, () -> acerto.metodoOuveSeCarregouPagina(""));
        // The button's HTML reaches the page inside a quoted argument, so its quotes arrive
        // escaped.
        assertTrue(sent.get(1), sent.get(1).contains("class=\\\"botao btn_503\\\" onclick=\\\"acertarEntrega(this.id);\\\""));
        acerto.acertarEndereco("503");
        // Confirming the settlement stores note "A" and hides that service's button on the page.
        answer(dialog(), null, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("A", entrega("nota", "503"));
        assertEquals("javascript:ocultaBtnInformeiAcertei('btn_503');", shadowOf(web(acertar)).getLastEvaluatedJavascript());

        CancelarEntrega cancelar = fromList("cancelar", CancelarEntrega.class);
        CancelarEntrega.WebAppInterface cancela = (CancelarEntrega.WebAppInterface) shadowOf(web(cancelar)).getJavascriptInterface("chaveColetarEntrega");
        sent = loaded(cancelar, () -> cancela.metodoOuveSeCarregouPagina(""));
        assertTrue(sent.get(1), sent.get(1).contains("cancelarEntrega(this.id)"));
        cancela.cancelarEntrega("501");
        // The first confirmation opens a second dialog asking for the reason.
        answer(dialog(), null, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Escolha o motivo", message(dialog()));
        // Confirming the reason dialog with its default choice stores reason "4" and status "C" on
        // the phone, and the screen returns to the list.
        answer(dialog(), null, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("C", entrega("statusApp", "501"));
        assertEquals("4", entrega("motivo", "501"));
        next(cancelar, ListarEntregas.class);
    }

    @Test
    public void reasonScreenFinishesTheAddressWithTheReasonAndAPhoto() throws Exception {
        // The vehicle category "carro" in the general settings gets one reason, "Cliente ausente"
        // with value "CA", and three flags set to "S"; all of this must be set before the login.
        JsonObject carro = logins.configGeral.getAsJsonObject("configAppCategoria").getAsJsonObject("carro");
        JsonArray motivos = new JsonArray();
        JsonObject ausente = new JsonObject();
        ausente.addProperty("texto", "Cliente ausente");
        ausente.addProperty("vm", "CA");
        motivos.add(ausente);
        carro.add("motivos", motivos);
        carro.addProperty("obg", "S");
        carro.addProperty("photoMotivo", "S");
        carro.addProperty("fin", "S");
        SyncRoutes.Service rota = service("504");
        // The service uses that category and carries a route request id.
        rota.fields.put("tipoVeiculo", "carro");
        rota.fields.put("idSolicitacaoRotas", "9");

        ColetarEntrega coletar = fromList("coletar", ColetarEntrega.class);
        // Collecting in this category opens the reason screen instead of the name dialog.
        page(coletar).coletarEntrega("504_5041");
        ActivityMotivoCheguei motivo = next(coletar, ActivityMotivoCheguei.class);
        WebView web = motivo.findViewById(R.id.webViewMotivoCheguei);
        assertEquals("file:///android_asset/www/motivoEntrega.html", shadowOf(web).getLastLoadedUrl());
        motivo.getAssets().open("www/motivoEntrega.html").close();
        // The reason screen has its own bridge name, and its methods are called by reflection.
        Object page = shadowOf(web).getJavascriptInterface("chaveMotivoCheguei");
        List<String> sent = scripts(web, () -> {
            ReflectionHelpers.callInstanceMethod(page, "enviarDadosJson");
            ReflectionHelpers.callInstanceMethod(page, "btns");
        });
        // The screen sends the data with the title and the reasons, then the buttons with the
        // photo action, then the finish button for "504_5041".
        assertTrue(sent.get(0), sent.get(0).startsWith("javascript:print_dados(") && sent.get(0).contains("\"titulo\": \"Retirar carga\"")
                && sent.get(0).contains("Cliente ausente"));
        assertTrue(sent.get(1), sent.get(1).startsWith("javascript:print_btns(") && sent.get(1).contains("protocoloFoto(this.id);"));
        assertTrue(sent.get(2), sent.get(2).startsWith("javascript:print_btnFinalizar(") && sent.get(2).contains("504_5041"));

        ReflectionHelpers.callInstanceMethod(page, "protocoloFoto", ReflectionHelpers.ClassParameter.from(String.class, "504_5041"));
        // The photo is refused until a reason has been chosen.
        assertEquals("Favor, informar MOTIVO!", ShadowToast.getTextOfLatestToast());
        // The page hands over the chosen reason's text and value, after which the photo opens
        // FotoProtocolo.
        ReflectionHelpers.callInstanceMethod(page, "recebeDadosMotivo",
                ReflectionHelpers.ClassParameter.from(String.class, "Cliente ausente"), ReflectionHelpers.ClassParameter.from(String.class, "CA"));
        ReflectionHelpers.callInstanceMethod(page, "protocoloFoto", ReflectionHelpers.ClassParameter.from(String.class, "504_5041"));

        FotoProtocolo foto = next(motivo, FotoProtocolo.class);
        Intent camera = shadowOf(foto).getNextStartedActivityForResult().intent;
        DocumentScreensTest.photoTaken(foto, camera);
        shadowOf(foto).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The chosen reason is stored on the address as JSON with its text and its value under
        // "tipo".
        assertEquals("{\"texto\": \"Cliente ausente\", \"tipo\":\"CA\"}", endereco("jsonMotivo", "5041"));
        assertEquals("E", entrega("statusApp", "504"));
    }

    @Test
    public void arrivalNeedsTheGpsAndTheCourierWithinTheAllowedRadius() throws Exception {
        // Arrival is checked against a 100 m radius with "permite" set to "N", and the text shown
        // when the courier is outside it.
        arrivalRules("ativado", "S", "permite", "N", "raio", "100", "cheguei", "Você não está no endereço");
        service("501");
        ColetarEntrega coletar = fromList("coletar", ColetarEntrega.class);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

        // With the GPS provider off, the arrival is refused with a toast before any distance is
        // checked.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        page(coletar).chegouEndereco("501_5011");
        assertEquals("Precisa ligar o gps", ShadowToast.getTextOfLatestToast());

        // about 1.3 km away: the screen's tracker stores the fix that the rule reads
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // About 550 m south and 790 m west of the pickup, roughly 1.3 km away, well beyond the 100
        // m radius.
        AppHost.gpsFix(-23.5555, -46.6417);
        // Delivers the fix to the screen's location listener before the arrival is tried.
        shadowOf(Looper.getMainLooper()).idle();
        page(coletar).chegouEndereco("501_5011");
        AlertDialog ops = dialog();
        assertEquals("Você não está no endereço", message(ops));
        // Dismissing the refusal opens the map on the pickup address "5011".
        answer(ops, null, AlertDialog.BUTTON_NEGATIVE);
        Intent mapa = shadowOf(coletar).getNextStartedActivity();
        assertEquals(Mapa.class.getName(), mapa.getComponent().getClassName());
        assertEquals("5011", mapa.getStringExtra("idEndereco"));
        // The refused arrival stamps no time, but the attempt is recorded on the service.
        assertNull(endereco("horaChegou", "5011"));
        assertTrue(entrega("tentouChegarFinalizar", "501"), entrega("tentouChegarFinalizar", "501").contains("Tentou chegar"));
    }

    @Test
    public void anEmptyReceiverNameIsRefused() throws Exception {
        service("501");
        collect("501", "Joao");
        EntregarEntrega entregar = fromList("entregar", EntregarEntrega.class);

        page(entregar).entregarEndereco("501_5012");
        // An empty name is refused with a toast; no delivery time is stored and the service stays
        // at statusApp "E".
        answer(dialog(), "", AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Precisa informar nome da pessoa que você contactou", ShadowToast.getTextOfLatestToast());
        assertNull(endereco("horaEntregue", "5012"));
        assertEquals("E", entrega("statusApp", "501"));
    }

    @Test
    public void aRefusedCancellationKeepsTheService() throws Exception {
        cancelOptions();
        service("501");
        // Logs in and fetches while service 501 still exists on the server, so the phone stores
        // it.
        list();
        assertTrue(new ControleConfiguracaoAppCancelar(app).buscarConfigAppServidorCancelar());
        ColetarEntrega coletar = fromList("coletar", ColetarEntrega.class);
        // the central has taken the service back
        sync.services.remove("501");

        page(coletar).btnConfirmarCancelar("501");
        cancelWith(1);
        // The lambda returns null until the latest toast starts with "Desculpa", so the check
        // waits for the failure's toast.
        assertEquals("Desculpa, ocorreu um erro tente novamente.", await(() -> {
            String toast = ShadowToast.getTextOfLatestToast();
            return toast.startsWith("Desculpa") ? toast : null;
        }));
        // A failed cancellation keeps the service on the phone and starts no screen.
        assertEquals("501", entrega("idServico", "501"));
        assertNull(shadowOf(coletar).getNextStartedActivity());
    }
}
