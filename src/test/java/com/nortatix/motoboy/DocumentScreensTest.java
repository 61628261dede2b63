/*
 * These Robolectric tests drive the courier's document, report and referral screens by calling the
 * JavaScript bridge objects on their WebViews directly, with no page scripts running. Each test
 * starts a stub courier server and stores courier 7's local row and token. It then reaches a
 * screen through the home page's menu and checks the URL the WebView loaded and the JavaScript
 * handed back. It also checks what the stub server recorded, the toasts shown and which activities
 * were started or finished. The only state the tests share is this server, the motoboyM.db
 * database and the shared preferences, and setUp rebuilds each of them before every test.
 */
package com.nortatix.motoboy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.nortatix.AppHost;
import com.nortatix.MainActivity;
import com.nortatix.socketes.LocationSocketService;
import com.nortatix.stubs.CourierServer;
import com.nortatix.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The courier's documents, reports and referral screens, opened from the logged-in screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class DocumentScreensTest {
    /**
     * Created in setUp and closed in tearDown, so each test sees only its own uploads and
     * requests.
     */
    private CourierServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        AppHost.grantLocation();
        // The stub accepts uploads for courier 7 only with token tok7, which is why the refusal
        // test swaps the stored token.
        server.addCourier("7", "tok7");
        // what login leaves behind: the courier's row in motoboyM.db and his token in the preferences
        Robolectric.buildActivity(CadastrarActivity.class).get().criarBanco("7", "ana", "s");
        // The screens append this token to their page URLs and uploads, so it must match the one
        // registered above.
        Util.setSharedPreferences("tokenProf", "tok7", RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Releases the stub server started in setUp.
        server.close();
    }

    /** Plays the logged-in page's menu item and starts the screen it opens. */
    static <T extends Activity> T openFromMenu(String item, Class<T> screen) {
        // setup() runs the full lifecycle, so the WebView and its bridge exist before the menu
        // item is played.
        BuscarMensagem home = Robolectric.buildActivity(BuscarMensagem.class).setup().get();
        ((BuscarMensagem.WebAppInterface) bridge(home.findViewById(R.id.webViewDados))).menu(item);
        // The menu call makes the home screen start the next screen. Reading it here takes that
        // intent off the shadow's queue.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building the screen from the recorded intent passes its extras into onCreate, as a real
        // start would.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Every screen here registers its WebAppInterface under this same name, so one lookup serves
     * them all.
     */
    static Object bridge(WebView webView) {
        return shadowOf(webView).getJavascriptInterface("chaveColetarEntrega");
    }

    static String evaluated(WebView webView) throws InterruptedException {
        // The page callback comes only after the upload round trip, so this polls until something
        // has been evaluated and then returns only the latest script.
        AppHost.until(() -> shadowOf(webView).getLastEvaluatedJavascript() != null);
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** The camera app writes its photo to the address that the screen handed it (EXTRA_OUTPUT). */
    static void photoTaken(Activity screen, Intent camera) throws Exception {
        // The screen must have put an output Uri on the capture intent; a missing one fails here.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = screen.getContentResolver().openOutputStream(output)) {
            // Stands in for the camera app: a 40 by 30 JPEG at quality 90 is written where the
            // screen expects it.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void documentPhotoIsUploadedAndItsResultHandedToThePage() throws Exception {
        FotosDocumentos docs = openFromMenu("docsProf", FotosDocumentos.class);
        WebView web = docs.findViewById(R.id.webViewDados);
        assertEquals(new Url().getFotosDocs() + "?id=7&auto=auto&btnfoto=s&identificador=S&fotoDoc=S&fotosDocumetos=S"
                + "&btnGallery=S&fotoDocProf=S&newActivity=S&token=tok7", shadowOf(web).getLastLoadedUrl());

        // Without this feature flag, fotoDocsEnviar shows a toast instead of starting the camera,
        // as the next test shows.
        shadowOf(docs.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ((FotosDocumentos.WebAppInterface) bridge(web)).fotoDocsEnviar("cnh", "CNH", "foto_cnh");
        // The same request intent is later passed to receiveResult to deliver the camera's result.
        Intent camera = shadowOf(docs).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        photoTaken(docs, camera);
        shadowOf(docs).receiveResult(camera, Activity.RESULT_OK, null);

        // The three arguments of fotoDocsEnviar come back unchanged, followed by the outcome
        // message.
        assertEquals("javascript:mensagemDoc('cnh','CNH','foto_cnh','Enviado com sucesso!');", evaluated(web));
        assertEquals(1, server.uploads.size());
        // The stored name carries courier id 7 and the document key cnh.
        JsonObject upload = server.uploads.get("docs/7_cnh_1.jpg");
        assertNotNull(upload);
        assertEquals("S", upload.get("docsProf").getAsString());
        assertEquals("CNH", upload.get("label").getAsString());
    }

    @Test
    public void documentUploadRefusedCancelledOrWithoutCamera() throws Exception {
        // Set before the screen opens, so the page URL and the upload both carry a token the
        // server rejects for courier 7.
        Util.setSharedPreferences("tokenProf", "token-of-someone-else", RuntimeEnvironment.getApplication());
        FotosDocumentos docs = openFromMenu("docsProf", FotosDocumentos.class);
        WebView web = docs.findViewById(R.id.webViewDados);
        FotosDocumentos.WebAppInterface page = (FotosDocumentos.WebAppInterface) bridge(web);

        // The camera feature is still off at this point, so only the toast appears.
        page.fotoDocsEnviar("cnh", "CNH", "foto_cnh");
        assertEquals("A Câmara não está disponível", ShadowToast.getTextOfLatestToast());

        shadowOf(docs.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        page.fotoDocsEnviar("rg", "RG", "foto_rg");
        Intent camera = shadowOf(docs).getNextStartedActivityForResult().intent;
        photoTaken(docs, camera);
        // A cancelled capture must not reach the server, even though a photo was already written.
        shadowOf(docs).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertTrue(server.requests("/mobile/v50/uploadFoto.php").isEmpty());

        // The same request now succeeds with the earlier photo still in place. The server refuses
        // it, and its error text, with an escaped line break, reaches the page.
        shadowOf(docs).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("javascript:mensagemDoc('rg','RG','foto_rg','Erro \\nToken inválido para este profissional');", evaluated(web));
        assertTrue(server.uploads.isEmpty());
    }

    @Test
    public void documentsPageOpensReportsReloadsAndGoesBack() {
        FotosDocumentos docs = openFromMenu("docsProf", FotosDocumentos.class);
        WebView web = docs.findViewById(R.id.webViewDados);
        FotosDocumentos.WebAppInterface page = (FotosDocumentos.WebAppInterface) bridge(web);

        // From the documents page, reports load in the same WebView, and the URL has no
        // newActivity=S, unlike the reports screen opened from home.
        page.menu("relatorios");
        assertEquals(new Url().getRelatorios() + "?id=7&auto=auto&btnfoto=s&identificador=S&fotoDoc=S&token=tok7",
                shadowOf(web).getLastLoadedUrl());
        page.fotoDocs();
        assertEquals(FotosDocumentos.class.getName(), shadowOf(docs).getNextStartedActivity().getComponent().getClassName());
        // Going back starts the home screen and finishes this one, so the documents screen does
        // not stay on the back stack.
        page.menu("voltarLogado");
        assertEquals(BuscarMensagem.class.getName(), shadowOf(docs).getNextStartedActivity().getComponent().getClassName());
        assertTrue(docs.isFinishing());
    }

    @Test
    public void reportsPageGoesOfflineOrBackToTheStart() {
        RelatorioActivity reports = openFromMenu("relatorios", RelatorioActivity.class);
        WebView web = reports.findViewById(R.id.webViewRelatorio);
        assertEquals(new Url().getRelatorios() + "?id=7&auto=auto&btnfoto=s&identificador=S&fotoDoc=S&newActivity=S&token=tok7",
                shadowOf(web).getLastLoadedUrl());
        RelatorioActivity.WebAppInterface page = (RelatorioActivity.WebAppInterface) bridge(web);

        // Going offline writes status OF to the local courier row, stops the location socket
        // service, shows a toast and closes the screen.
        page.ficarOff();
        assertEquals("OF", courierStatus());
        assertEquals("Agora você está offline!", ShadowToast.getTextOfLatestToast());
        assertEquals(LocationSocketService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertTrue(reports.isFinishing());

        // The first reports screen is finishing, so a new one is opened to test the back item.
        RelatorioActivity again = openFromMenu("relatorios", RelatorioActivity.class);
        ((RelatorioActivity.WebAppInterface) bridge(again.findViewById(R.id.webViewRelatorio))).menu("voltar");
        assertEquals(BuscarMensagem.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void referralPageGoesBackToTheStartAlsoWhenThePageFails() {
        IndicacaoActiviy referral = openFromMenu("indicar", IndicacaoActiviy.class);
        WebView web = referral.findViewById(R.id.webViewIndicacao);
        assertEquals(new Url().getIndicarCliente() + "?idProfissional=7&newActivity=S&token=tok7", shadowOf(web).getLastLoadedUrl());

        ((IndicacaoActiviy.WebAppInterface) bridge(web)).menu("voltarLogado");
        assertEquals(BuscarMensagem.class.getName(), shadowOf(referral).getNextStartedActivity().getComponent().getClassName());
        assertTrue(referral.isFinishing());

        // the page cannot be reached: a blank page, a toast, and the start screen in a task of its own
        shadowOf(web).getWebViewClient().onReceivedError(web, -6, "", shadowOf(web).getLastLoadedUrl());
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        assertEquals("Falhou ao conectar com o servidor.", ShadowToast.getTextOfLatestToast());
        // MainActivity is started from the application context with FLAG_ACTIVITY_NEW_TASK, so the
        // intent is read from the application's shadow, not the screen's.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private static String courierStatus() {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("motoboyM.db", 0, null);
        // Reads the row criarBanco created in setUp. moveToFirst is not checked, so the test
        // expects that row to exist.
        try (Cursor c = db.rawQuery("SELECT status FROM motoboy WHERE id = ?", new String[]{"7"})) {
            c.moveToFirst();
            return c.getString(0);
        } finally {
            db.close();
        }
    }
}
