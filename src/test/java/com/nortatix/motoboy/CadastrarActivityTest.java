/*
 * Drives CadastrarActivity under Robolectric by calling the object that the screen registers on
 * its WebView, the way the page's script would. Each test runs against a CourierServer that
 * AppHost starts fresh and tearDown closes. LoginRoutes wraps that server so a test can seed
 * couriers, emails, settings and refusals, and can read back what the screen sent. Static helpers
 * open the screen, fetch its bridge, idle the main looper until background work shows a result,
 * and read the phone's SQLite table and shared preferences; DeliveryScreensTest reuses await and
 * logIn. Each test first sets the server's state, then calls the bridge, then checks the toast,
 * dialog, evaluated JavaScript, started intent and stored data.
 */
package com.nortatix.motoboy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.nortatix.AppHost;
import com.nortatix.configuracao.NomeBotao;
import com.nortatix.stubs.CourierServer;
import com.nortatix.stubs.LoginRoutes;
import com.nortatix.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older login and registration screen, its page played through the bridge "chaveColetarEntrega". */
@RunWith(RobolectricTestRunner.class)
public class CadastrarActivityTest {
    /**
     * A new server for every test, built in setUp and closed in tearDown, so one test's couriers
     * and recorded requests never reach the next.
     */
    private CourierServer server;
    /**
     * Route state bound to this test's server. Tests fill its maps (aparelho, barrados, emails,
     * configGeral) before calling the bridge, which chooses the reply the screen gets.
     */
    private LoginRoutes logins;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        logins = LoginRoutes.of(server);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * setup() runs create, start and resume, so the WebView and its bridge already exist when the
     * screen is returned.
     */
    static CadastrarActivity open() {
        return Robolectric.buildActivity(CadastrarActivity.class).setup().get();
    }

    static WebView web(Activity screen) {
        return screen.findViewById(R.id.webViewCadastrar);
    }

    /**
     * The cast needs the screen to have registered a WebAppInterface under exactly this name; any
     * other name gives null here, and the callers then fail with a NullPointerException.
     */
    static CadastrarActivity.WebAppInterface page(CadastrarActivity screen) {
        return (CadastrarActivity.WebAppInterface) shadowOf(web(screen)).getJavascriptInterface("chaveColetarEntrega");
    }

    /** Idles the main looper until the condition gives a value, for work done on other threads. */
    static <T> T await(Callable<T> condition) throws Exception {
        // 200 passes with a 25 ms sleep bound the wait to about five seconds plus idling time,
        // after which the test fails with "timed out".
        for (int i = 0; i < 200; i++) {
            // Idling comes first so that results which background threads posted to the main
            // looper run before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            // Both null and Boolean.FALSE mean "not yet". Any other value, even an empty string,
            // ends the wait: a boolean condition returns TRUE once it holds, and a String
            // condition returns the text as soon as it is non-null.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** Logs courier id in through the login page, as the page does; returns the intent that opens home. */
    static Intent logIn(CourierServer server, String id) throws Exception {
        // The token is "tok" plus the id, so id "41" gives "tok41"; DeliveryScreensTest relies on
        // that token in the URLs it checks. The login is "ana" plus the id.
        CourierServer.Courier courier = server.addCourier(id, "tok" + id);
        courier.login = "ana" + id;
        courier.senha = "segredo";
        CadastrarActivity screen = open();
        // The page-load call runs before the login, in the same order as on the page, so the
        // general settings are fetched first.
        page(screen).metodoOuveSeCarregouPagina("S");
        page(screen).login(courier.login, "segredo");
        // The login reply comes back off the main thread, so await polls until the screen has
        // started an activity. getNextStartedActivity consumes the intent it returns, so each
        // caller gets it only once.
        return await(() -> shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Opens the app's private "motoboyM.db" directly. moveToLast reads the newest row of motoboy
     * and gives "id status", for example "41 OL", or null when the table is empty.
     */
    static String motoboyRow(Context context) {
        try (SQLiteDatabase db = context.openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
             Cursor c = db.rawQuery("SELECT id, status FROM motoboy", null)) {
            return c.moveToLast() ? c.getString(0) + " " + c.getString(1) : null;
        }
    }

    /** Home opened for courier id, flagged "logando" or "cadastroNovo", and the courier stored online on the phone. */
    static void assertOpensHomeAs(Intent home, String id, String flag) {
        assertEquals(BuscarMensagem.class.getName(), home.getComponent().getClassName());
        assertEquals(id, home.getStringExtra("idMotoboy"));
        assertEquals("S", home.getStringExtra(flag));
        // Besides the intent extras, a successful login or registration leaves the courier's
        // newest local row with status "OL" and his id in the preferences.
        assertEquals(id + " OL", motoboyRow(RuntimeEnvironment.getApplication()));
        assertEquals(id, pref("id"));
    }

    /**
     * Returns "" rather than null when no dialog has been shown, so callers can use equals or
     * startsWith without a null check.
     */
    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    /**
     * The null default makes an unset key read as null, which
     * firstPageLoadWithoutInternetClosesTheScreen asserts for "usarConfig".
     */
    static String pref(String key) {
        return Util.getSharedPreferences(key, null, RuntimeEnvironment.getApplication());
    }

    @Test
    public void loginStoresTheCourierStartsTheLoopAndOpensHome() throws Exception {
        Intent home = logIn(server, "41");

        assertOpensHomeAs(home, "41", "logando");
        // Login also starts the BuscarServico service, sets the "ativo" preference to "s" and
        // marks the courier "OL" on the server.
        assertEquals(BuscarServico.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals("s", pref("ativo"));
        assertEquals("OL", server.couriers.get("41").status);
    }

    @Test
    public void loginRefusalsShowTheirMessages() throws Exception {
        CourierServer.Courier courier = server.addCourier("7", "tok7");
        courier.login = "rui";
        courier.senha = "certa";
        CadastrarActivity screen = open();

        // A wrong password is refused twice over: once as a toast, once as a msgLogin call on the
        // page.
        page(screen).login("rui", "errada");
        assertEquals("Dados não confere", await(() -> ShadowToast.getTextOfLatestToast()));
        assertEquals("javascript:msgLogin('Dados não confere');", shadowOf(web(screen)).getLastEvaluatedJavascript());

        // aparelho ties courier 7 to another device, so the server reports a login elsewhere. The
        // dialog is shown after the reply, so it is awaited.
        logins.aparelho.put("7", "outro-celular");
        page(screen).login("rui", "certa");
        await(() -> dialogMessage().equals("Você não pode logar em dois celulares"));

        logins.aparelho.clear();
        // barrados refuses courier 7 outright: no home screen opens and his server status stays
        // "OF".
        logins.barrados.add("7");
        page(screen).login("rui", "certa");
        await(() -> dialogMessage().startsWith("Este aplicativo é somente para motoboys"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("OF", courier.status);

        // Marking both the mobile and the Wi-Fi network disconnected makes the screen's
        // connectivity check fail.
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        page(screen).login("rui", "certa");
        assertEquals("javascript:msgCadastro('Internet não conectada');", shadowOf(web(screen)).getLastEvaluatedJavascript());
        // Three requests, one for each earlier attempt; the offline attempt never reached the
        // server.
        assertEquals(3, server.requests("/mobile/v50/logar.php").size());
    }

    @Test
    public void registerSendsEachFieldAndOpensHomeAsANewCourier() throws Exception {
        CadastrarActivity screen = open();

        // the bridge hands its first four arguments on in place to CadastroMotoboy's (nome, email, telFixo, celular)
        page(screen).cadastrar("João Silva", "joao@exemplo.com", "1133334444", "11999990000", "joao", "s3nha");

        // The first courier registered on a fresh server gets id "1".
        CourierServer.Courier courier = server.couriers.get("1");
        assertEquals("João Silva", courier.nome);
        assertEquals("joao", courier.login);
        assertEquals("s3nha", courier.senha);
        assertEquals("joao@exemplo.com", logins.emails.get("1"));
        assertOpensHomeAs(shadowOf(screen).getNextStartedActivity(), "1", "cadastroNovo");
        assertEquals("joao", pref("login"));
    }

    @Test
    public void registerRefusesATakenLoginOrEmail() throws Exception {
        CadastrarActivity screen = open();
        // The first registration takes the login "ana" and this email. Reading its started home
        // intent drains it, so the assertNull below cannot pick it up.
        page(screen).cadastrar("Ana", "ana@exemplo.com", "", "", "ana", "1");
        shadowOf(screen).getNextStartedActivity();

        CadastrarActivity again = open();
        page(again).cadastrar("Ana B", "outra@exemplo.com", "", "", "ana", "2");
        // A taken login is refused with its own message, even though the email is new.
        assertEquals("javascript:msgCadastro('Login já está sendo usando favor criar outro');", shadowOf(web(again)).getLastEvaluatedJavascript());
        // A new login with a taken email gets the email message instead.
        page(again).cadastrar("Ana B", "ana@exemplo.com", "", "", "anab", "2");
        assertEquals("javascript:msgCadastro('E-mail já cadastrado');", shadowOf(web(again)).getLastEvaluatedJavascript());
        assertNull(shadowOf(again).getNextStartedActivity());
        // Neither refusal adds a courier on the server.
        assertEquals(1, server.couriers.size());
    }

    @Test
    public void recoverPasswordSendsALinkToAKnownEmailOnly() {
        logins.emails.put("3", "bia@exemplo.com");
        CadastrarActivity screen = open();

        page(screen).esqueciSenha("bia@exemplo.com");
        assertEquals("javascript:msgRecuperarSenha('Enviamos para seu e-mail um link para criar nova senha');", shadowOf(web(screen)).getLastEvaluatedJavascript());
        // linksSenha records each address that a reset link was sent to.
        assertEquals("[bia@exemplo.com]", logins.linksSenha.toString());

        page(screen).esqueciSenha("ninguem@exemplo.com");
        assertEquals("javascript:msgRecuperarSenha('E-mail não cadastrado');", shadowOf(web(screen)).getLastEvaluatedJavascript());
        // An empty email is not treated as unknown: it gets the generic error through msgCadastro,
        // and no link is added.
        page(screen).esqueciSenha("");
        assertEquals("javascript:msgCadastro('Desculpe houve algum erro, favor refazer');", shadowOf(web(screen)).getLastEvaluatedJavascript());
        assertEquals(1, logins.linksSenha.size());
    }

    @Test
    public void registrationPhotoFromCameraOrGalleryReachesTheServerAndThePage() throws Exception {
        // The camera feature is switched on so the screen offers the camera capture.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        CadastrarActivity screen = open();
        page(screen).cadastroProfissionalFoto("fotoCnh", "CNH", "cnh");
        // The first capture returns OK without a photo having been written, which produces the
        // error toast.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("Erro durante a captura de imagem", ShadowToast.getTextOfLatestToast());

        page(screen).cadastroProfissionalFoto("fotoCnh", "CNH", "cnh");
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // photoTaken writes a picture where the camera intent asks for it, so this result carries
        // a real file.
        DocumentScreensTest.photoTaken(screen, camera);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        // The upload is named cadastro_1.jpg; the next photo of the same screen becomes
        // cadastro_2.jpg, as the gallery step below shows.
        assertEquals("javascript:recebeCaminhoFotoAndroid('fotoCnh','cadastro_1.jpg','CNH');",
                await(() -> shadowOf(web(screen)).getLastEvaluatedJavascript()));
        assertEquals("S", server.uploads.get("cadastro_1.jpg").get("fotoDocCadProf").getAsString());

        // The gallery step reuses the file that the camera step wrote under files/images as the
        // picked image.
        File photo = new File(screen.getFilesDir(), "images/novaImage.jpg");
        Uri picked = Uri.parse("content://media/external/images/media/9");
        // Galeria answers queries for the "media" authority with the file's path, and
        // registerInputStream supplies the bytes when the screen opens the picked URI.
        ShadowContentResolver.registerProviderInternal("media", new Galeria(photo));
        shadowOf(screen.getContentResolver()).registerInputStream(picked, new java.io.FileInputStream(photo));
        page(screen).cadastroProfissionalFotoChoose("fotoRg", "RG", "rg");
        // Item 0 of the chooser dialog leads to the gallery pick (ACTION_PICK).
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // The condition waits until the last script mentions fotoRg; the earlier fotoCnh script is
        // already non-null and would otherwise end the wait at once.
        assertEquals("javascript:recebeCaminhoFotoAndroid('fotoRg','cadastro_2.jpg','RG');",
                await(() -> shadowOf(web(screen)).getLastEvaluatedJavascript().contains("fotoRg") ? shadowOf(web(screen)).getLastEvaluatedJavascript() : null));
    }

    /** The device's gallery: the picked image's row with its file path. */
    static class Galeria extends ContentProvider {
        private final File file;

        Galeria(File file) {
            this.file = file;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{file.getPath()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // The remaining overrides do nothing; only query and getType matter to the screen.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pageSideRegistrationOpensHomeAsANewCourier() {
        CadastrarActivity screen = open();

        // cadastroProfissional receives an id, login and password that the page already holds, and
        // opens home as a new courier from them.
        page(screen).cadastroProfissional("57", "bia", "pw");

        assertOpensHomeAs(shadowOf(screen).getNextStartedActivity(), "57", "cadastroNovo");
        assertEquals("bia", pref("login"));
    }

    @Test
    public void pageLoadStoresTheServerSettingsOnceAndPushesThemToThePage() {
        // btncoletar is set on the server before the first page load, so it becomes the stored
        // pickup button name.
        logins.configGeral.addProperty("btncoletar", "Buscar");
        CadastrarActivity screen = open();

        page(screen).metodoOuveSeCarregouPagina("S");

        // "usarConfig" set to "S" marks that the settings are now stored on the phone.
        assertEquals("S", pref("usarConfig"));
        assertEquals("Buscar", new NomeBotao(screen).getColetar());
        // A category setting also comes with the general settings: the car category's btnfs reads
        // "Retirar carga".
        assertEquals("Retirar carga", Util.configAppProfissionalPorCategoria(screen, "carro", "btnfs", ""));
        assertTrue(shadowOf(web(screen)).getLastEvaluatedJavascript().startsWith("javascript:alteraCorFundoDiv('divFundoTopo','#1a237e')"));

        // A second screen loads after the value changed. Since the settings are already stored, it
        // makes no new fetch: the name stays "Buscar" and configApp.php was requested only once.
        logins.configGeral.addProperty("btncoletar", "Pegar");
        page(open()).metodoOuveSeCarregouPagina("S");
        assertEquals("Buscar", new NomeBotao(screen).getColetar());
        assertEquals(1, server.requests("/mobile/v50/configApp.php").size());
    }

    @Test
    public void firstPageLoadWithoutInternetClosesTheScreen() {
        CadastrarActivity screen = open();
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }

        // On a first access without internet the screen closes itself, and "usarConfig" stays
        // unset.
        page(screen).metodoOuveSeCarregouPagina("S");

        assertTrue(screen.isFinishing());
        assertEquals("Primeiro acesso você precisa está com a internet conectada", ShadowToast.getTextOfLatestToast());
        assertNull(pref("usarConfig"));
    }
}
