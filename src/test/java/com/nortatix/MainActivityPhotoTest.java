/*
 * Drives MainActivity's photo and code-reading flows through the page bridge, as the web app would
 * call them, and checks both what reaches CourierServer and the JSON that MainActivity hands to
 * window.finalizouEnvio. Each flow calls ativaCamera, builds the screen it started
 * (FotoProfissional, FotoProtocolo or QRCodeActivity) from the recorded intent, answers that
 * screen's camera request by writing a JPEG at the fixed path, and feeds the screen's result back
 * to main. setUp must run first: it starts the server, grants location and camera, and registers
 * courier 7 with token tok7.
 */
package com.nortatix;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.SparseArray;
import android.webkit.WebView;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.JsonObject;
import com.nortatix.stubs.CourierServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityPhotoTest {
    /**
     * Opened in setUp and closed in tearDown; its uploads map is keyed by the stored file name
     * that the reply to the page reports.
     */
    private CourierServer server;
    private MainActivity main;
    /**
     * The object main registered for the page, so calls on it act as the web page's calls.
     */
    private MainActivity.WebAppInterface page;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        AppHost.grantLocation();
        // Without these two settings, as in MainActivityTest, checkCamera reports false.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Only token tok7 is accepted for courier 7; an upload with any other token, such as
        // stolen below, is refused.
        server.addCourier("7", "tok7");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = MainActivityTest.bridge(main);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void professionalPhotoIsTakenCompressedUploadedAndHandedToThePage() throws Exception {
        // The upload base is saved before ativaCamera; uploadErrorsReachThePageAsAFailedReply
        // shows that without it the reply fails with tipoErro Excecao.
        page.saveUrlBase(server.urlBase());
        // For tipo FP, id 7 is sent as idProf, the image travels in a field named fotoPerfil,
        // matching the sixth argument, and the service and address ids are 0.
        page.ativaCamera("C", 7, 0, 0, "FP", "fotoPerfil", "uploadFotoProfissional", "tok7");
        String reply = takePicture(FotoProfissional.class, Activity.RESULT_OK);

        JSONObject toPage = new JSONObject(reply);
        // The reply names the stored file, and that name is the key under which the server kept
        // the request body.
        String stored = toPage.getJSONObject("dados").getString("arquivo");
        assertTrue(toPage.getBoolean("resultado"));
        assertEquals("FP", toPage.getString("tipo"));
        JsonObject sent = server.uploads.get(stored);
        assertEquals(7, sent.get("idProf").getAsInt());
        // what was sent is the camera's picture as Compressor re-encoded it, not the camera's JPEG
        byte[] image = Base64.decode(sent.get("fotoPerfil").getAsString().substring("data:image/png;base64,".length()), 0);
        assertFalse(Arrays.equals(Files.readAllBytes(cameraPicture().toPath()), image));
        // The 40-pixel width written by writeCameraPicture survives the re-encoding.
        assertEquals(40, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
    }

    @Test
    public void protocolPhotoOfADeliveryIsUploadedAndHandedToThePage() throws Exception {
        page.saveUrlBase(server.urlBase());
        // With tipo P and an empty sixth argument, 31 and 52 are sent as idServico and idEndereco
        // and the picture is sent as imagem.
        page.ativaCamera("C", 7, 31, 52, "P", "", "uploadFotoProtocolo", "tok7");
        JSONObject toPage = new JSONObject(takePicture(FotoProtocolo.class, Activity.RESULT_OK));

        JsonObject sent = server.uploads.get(toPage.getJSONObject("dados").getString("arquivo"));
        assertEquals(31, sent.get("idServico").getAsInt());
        assertEquals(52, sent.get("idEndereco").getAsInt());
        assertEquals("P", sent.get("identificador").getAsString());
        assertTrue(sent.get("imagem").getAsString().startsWith("data:image/png;base64,"));
        // idEndereco also comes back in the reply itself, not only in the upload.
        assertEquals(52, toPage.getInt("idEndereco"));
    }

    @Test
    public void otherTiposOpenTheCodeReaderAndTipoAOpensNothing() {
        // Tipo A starts no activity, so nothing is recorded for a result.
        page.ativaCamera("C", 7, 31, 52, "A", "", "", "tok7");
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // Any other tipo, Q here, starts QRCodeActivity and passes the service id as an extra.
        page.ativaCamera("C", 7, 31, 52, "Q", "", "", "tok7");
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(QRCodeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(31, started.getIntExtra("idServico", 0));
    }

    @Test
    public void codeReadOnTheQrScreenIsSentAndHandedToThePageAndSavingWithoutACodeCancels() throws Exception {
        page.saveUrlBase(server.urlBase());
        page.ativaCamera("C", 7, 31, 52, "Q", "", "uploadFotoProtocolo", "tok7");
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        // The recorded intent carries the ids, so the screen is built with it as Android would
        // deliver it.
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class, started).setup().get();
        Barcode barcode = new Barcode();
        // The text is arbitrary; the test only checks that it comes back unchanged as texto.
        barcode.rawValue = "35240512345678000190550010000012341000012345";
        SparseArray<Barcode> read = new SparseArray<>();
        read.put(0, barcode);
        // the screen is its detector's processor: what the detector hands it for a frame in which it found the code
        qr.receiveDetections(new Detector.Detections<>(read, null, true));
        // Idling runs anything the screen posted to the main looper while it handled the
        // detection, before save is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        qr.findViewById(R.id.btn_salva).performClick();
        JSONObject toPage = new JSONObject(toPage(started, qr));

        JsonObject sent = server.uploads.get(toPage.getJSONObject("dados").getString("arquivo"));
        assertEquals("Q", sent.get("identificador").getAsString());
        assertEquals(barcode.rawValue, sent.get("texto").getAsString());
        assertEquals(52, sent.get("idEndereco").getAsInt());
        assertEquals("Q", toPage.getString("tipo"));

        // A second run with no detection: saving without a code ends with resultado false and
        // codigo 400 and uploads nothing, so the count stays at 1.
        page.ativaCamera("C", 7, 31, 52, "Q", "", "uploadFotoProtocolo", "tok7");
        started = shadowOf(main).getNextStartedActivityForResult().intent;
        qr = Robolectric.buildActivity(QRCodeActivity.class, started).setup().get();
        qr.findViewById(R.id.btn_salva).performClick();
        JSONObject cancelled = new JSONObject(toPage(started, qr));
        assertFalse(cancelled.getBoolean("resultado"));
        assertEquals(400, cancelled.getInt("codigo"));
        assertEquals(1, server.uploads.size());
    }

    @Test
    public void uploadErrorsReachThePageAsAFailedReply() throws Exception {
        // no urlBase saved yet, and an empty one from the page does not count
        page.saveUrlBase("");
        page.ativaCamera("C", 7, 31, 52, "P", "", "uploadFotoProtocolo", "tok7");
        // None of the three attempts in this test adds to server.uploads, as the last assertion
        // checks.
        JSONObject noBase = new JSONObject(takePicture(FotoProtocolo.class, Activity.RESULT_OK));
        assertFalse(noBase.getBoolean("resultado"));
        assertEquals("Excecao", noBase.getString("tipoErro"));

        page.saveUrlBase(server.urlBase());
        // An unknown token is refused, and the server's message reaches the page unchanged.
        page.ativaCamera("C", 7, 31, 52, "P", "", "uploadFotoProtocolo", "stolen");
        JSONObject refused = new JSONObject(takePicture(FotoProtocolo.class, Activity.RESULT_OK));
        assertFalse(refused.getBoolean("resultado"));
        assertEquals("Token inválido.", refused.getString("mensagem"));

        page.ativaCamera("C", 7, 0, 0, "FP", "fotoPerfil", "uploadFotoProfissional", "tok7");
        // A camera result of RESULT_CANCELED gives tipoErro canceladoUsuario with codigo 400, the
        // same codigo as saving without a code.
        JSONObject cancelled = new JSONObject(takePicture(FotoProfissional.class, Activity.RESULT_CANCELED));
        assertEquals("canceladoUsuario", cancelled.getString("tipoErro"));
        assertEquals(400, cancelled.getInt("codigo"));
        assertTrue(server.uploads.isEmpty());
    }

    @Test
    public void pagePhotosFromTheCameraTheGalleryAndTheFileInputComeBackToThePage() throws Exception {
        WebView web = MainActivityTest.webView(main);
        // The expected script wraps the picture's Base64 text in a JavaScript template literal;
        // Base64.DEFAULT inserts line breaks, which backticks allow.
        String setImage = "setImage(`data:image/png;base64," + Base64.encodeToString(writeCameraPicture(), Base64.DEFAULT) + "`)";
        // fotoProtocolo asks for the camera straight from MainActivity, with no photo screen in
        // between.
        page.fotoProtocolo();
        answer(MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, null);
        assertEquals(setImage, shadowOf(web).getLastEvaluatedJavascript());

        page.openGallery();
        // A gallery pick that points at the same file produces the same script as the camera.
        answer(Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cameraPicture())));
        assertEquals(setImage, shadowOf(web).getLastEvaluatedJavascript());
        page.openGallery();
        // A cancelled pick calls cancelProtocol() instead of setImage.
        answer(Intent.ACTION_PICK, Activity.RESULT_CANCELED, null);
        assertEquals("cancelProtocol()", shadowOf(web).getLastEvaluatedJavascript());

        // the page's <input type=file>: the camera's picture is the file handed to the input
        List<Uri[]> chosen = new ArrayList<>();
        // chosen::add acts as the ValueCallback, so the URIs the activity hands back end up in the
        // list.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, chosen::add, null);
        // The chooser's answer carries no data, yet the input still receives the camera file's
        // URI.
        answer(Intent.ACTION_CHOOSER, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{Uri.fromFile(cameraPicture())}, chosen.get(0));
    }

    /** What the activity that the start screen opened (camera, gallery, chooser) answers. */
    private void answer(String action, int resultCode, Intent data) {
        // Each call takes the oldest started-for-result intent not yet taken, so answers must come
        // in the same order as the requests.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(action, started.getAction());
        // receiveResult calls main's onActivityResult with the request code that was recorded for
        // this intent.
        shadowOf(main).receiveResult(started, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the photo screen that ativaCamera started: the camera writes its picture, the screen uploads it and its
     * result goes back to MainActivity (toPage). */
    private String takePicture(Class<? extends Activity> screen, int cameraResult) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        Activity photo = Robolectric.buildActivity(screen, started.intent).setup().get();
        // The photo screen asks for the camera as it starts, so its first recorded request must be
        // the capture intent.
        Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The file is written before the result is delivered, so the screen finds it at
        // cameraPicture() when it handles the result.
        writeCameraPicture();
        shadowOf(photo).receiveResult(camera, cameraResult, null);
        // The launch intent is passed on, not the camera's, because MainActivity's result handling
        // is matched to its own request.
        return toPage(started.intent, photo);
    }

    /** Waits until the screen that ativaCamera started finishes and hands its result to MainActivity; returns what
     * MainActivity handed to window.finalizouEnvio. */
    private String toPage(Intent started, Activity screen) throws Exception {
        // The screen finishes by itself after its upload answers; until polls isFinishing while
        // draining the main looper.
        AppHost.until(screen::isFinishing);
        // The two activities were built separately, so the screen's result code and intent are
        // delivered to main here.
        shadowOf(main).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(MainActivityTest.webView(main)).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:window.finalizouEnvio(\""));
        // The argument after the prefix is a JSON string literal; JSONTokener reads it as a string
        // and drops its quotes and escapes, so
        // javascript:window.finalizouEnvio("{\"resultado\":true}") yields {"resultado":true}.
        return new org.json.JSONTokener(js.substring("javascript:window.finalizouEnvio(".length())).nextValue().toString();
    }

    private File cameraPicture() {
        // The fixed path, under the app's files directory, where the photo flows expect the
        // camera's picture.
        return new File(main.getFilesDir(), "images/novaImage.jpg");
    }

    private byte[] writeCameraPicture() throws Exception {
        File file = cameraPicture();
        file.getParentFile().mkdirs();
        // A solid blue 40x30 bitmap saved as a JPEG at quality 90; its width is what the
        // profile-photo test checks after re-encoding.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returns the file's bytes so that callers can build the exact data URL they expect.
        return Files.readAllBytes(file.toPath());
    }
}
