/*
 * Drives MainActivity through the object its WebView registers as AndroidInterface, and checks
 * what each page call leaves behind: the URLs loaded, the intents and services started, dialogs,
 * stored login data and cleared storage. Each test gets its own CourierServer in setUp, which
 * tearDown closes, and its host() and urlBase() are folded into the expected addresses. Page calls
 * go straight to the bridge object, or through fromBridge when the activity posts UI work from the
 * caller's thread, and the main looper is idled before asserting. Screens that MainActivity starts
 * are built by hand from the intents it recorded.
 */
package com.nortatix;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.nortatix.socketes.LocationSocketService;
import com.nortatix.stubs.CourierServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Created fresh for each test in setUp and closed in tearDown; expected URLs are built from
     * its host() and urlBase(), so they follow whichever server the test started.
     */
    private CourierServer server;
    /**
     * The same Application the activities run in, so its shadow records the services they start
     * and the permissions they ask for.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Started before any activity is built, because the very first load already carries
        // server.host() as the dominio parameter.
        server = AppHost.start();
        // Tests that need background location refused deny it again on the application's shadow
        // after this grant.
        AppHost.grantLocation();
        // binding to LocationSocketService hands back the service's own binder, as Android does
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationSocketService.class),
                Robolectric.buildService(LocationSocketService.class).get().onBind(null));
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * findViewById returns null if the screen's layout has no view with this id.
     */
    static WebView webView(MainActivity activity) {
        return activity.findViewById(R.id.webView2);
    }

    /** The page's side of the bridge: the object the screen registered as window.AndroidInterface. */
    static MainActivity.WebAppInterface bridge(MainActivity activity) {
        // getJavascriptInterface returns whatever was registered under that name, so the cast
        // throws ClassCastException if it is another type, and the result is null if nothing was
        // registered.
        return (MainActivity.WebAppInterface) shadowOf(webView(activity)).getJavascriptInterface("AndroidInterface");
    }

    private static void idle() {
        // Runs every task already due on the main looper; tasks posted with a delay stay queued
        // until the clock moves, which is why the notification check uses idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message() {
        // Assumes a dialog has been shown, since getLatestAlertDialog gives null otherwise.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** A page call, made on a thread of its own as WebView's bridge makes it; then the main looper runs what it posted. */
    private static void fromBridge(Runnable call) throws InterruptedException {
        // A separate thread matters: anything the activity hands to the UI thread from here is
        // only queued. join waits with no limit, so a call that never returns hangs the test.
        Thread bridge = new Thread(call);
        bridge.start();
        bridge.join();
        // Only after this idle have the dialogs and screen changes that the call posted actually
        // happened.
        idle();
    }

    private static void clickOk() {
        // Presses the newest dialog's positive button; the idle lets the click listener's posted
        // work, such as starting a settings screen, run before the next assertion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void startLoadsTheWebAppForThisDomainAndKeepsThePagesLoginData() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // With no token saved yet, the start URL is UrlCliente.url followed only by ?dominio= and
        // the server host.
        assertEquals(UrlCliente.url + "?dominio=" + server.host(), shadowOf(webView(first.get())).getLastLoadedUrl());

        MainActivity.WebAppInterface page = bridge(first.get());
        page.saveToken("abc");
        page.saveEmail("ana@example.com");
        page.savePassword("s3nha");
        page.saveUrlBase(server.urlBase());
        // The socket address saved here is what getUrlSocketIO hands back in the second instance.
        page.saveUrlSocketIO("https://" + server.host() + "/socket");
        // a new socket address restarts the live-tracking service
        assertEquals(LocationSocketService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The first screen is torn down completely and the looper drained, so the values checked
        // below cannot come from that instance's fields.
        first.pause().stop().destroy();
        idle();

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Worked through: token abc and host h give UrlCliente.url + ?tokenUsuario=abc&dominio=h,
        // with the token placed ahead of dominio.
        assertEquals(UrlCliente.url + "?tokenUsuario=abc&dominio=" + server.host(), shadowOf(webView(second)).getLastLoadedUrl());
        page = bridge(second);
        assertEquals("abc", page.recoverToken());
        assertEquals("ana@example.com", page.recoverEmail());
        assertEquals("s3nha", page.recoverPassword());
        assertEquals("https://" + server.host() + "/socket", page.getUrlSocketIO());
    }

    @Test
    public void pageLearnsAboutTheDevice() throws Exception {
        // recoverImei reports this ANDROID_ID value, as the assertion further down shows.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // Accessibility is switched on with one service listed; isAccessibilityActive is expected
        // to answer true from these two settings.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "com.auto.clicker/.Service");
        // The page reads this preference back through recoverIdFirebase.
        new Util(app).setSharedPreferences("idFirebase", "fcm-id");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.WebAppInterface page = bridge(main);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-23.5);
        fix.setLongitude(-46.6);
        // Marked as a mock location, which is what makes isFakeGPS answer true.
        fix.setMock(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Drained so that any listener work the simulated location posted has run before
        // getLocation is read.
        idle();

        assertEquals("a1b2c3", page.recoverImei());
        // The version comes back as a string, and the same text appears as the versao parameter of
        // the terms URL in a later test.
        assertEquals("102.64", page.recoverVersion());
        assertEquals(server.host(), page.recoverdomain());
        assertEquals("fcm-id", page.recoverIdFirebase());
        assertEquals(Build.VERSION.SDK_INT, page.versaoSdkAndroid());
        // retornaMarcaModelo returns a JSON object whose modelo field is Build.MODEL.
        assertEquals(Build.MODEL, new JSONObject(page.retornaMarcaModelo()).getString("modelo"));
        JSONObject where = new JSONObject(page.getLocation());
        // A delta of 0: the coordinates must come back exactly as they were simulated.
        assertEquals(-23.5, where.getDouble("latitude"), 0);
        assertEquals(-46.6, where.getDouble("longitude"), 0);
        assertTrue(page.isFakeGPS());
        assertTrue(page.isAccessibilityActive());
        assertTrue(page.checkLocationAvailable());
        assertTrue(page.checkBackgroundLocationAvailable());
        // In this setup checkCamera answers false, while both location checks answer true.
        assertFalse(page.checkCamera());
        assertTrue(page.checkConnectionAvailable());
    }

    @Test
    public void goingOnlineAsksForBackgroundLocationThenStartsLiveTracking() {
        // With background location denied, the call below opens PermissaoActivity for a result,
        // and tracking starts only after that screen reports back.
        shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        bridge(main).saveUrlBase(server.urlBase());
        // Worked through: 7 becomes the idProf extra and tok7 the token extra, and posicao is
        // joined to the saved base as urlBase + /posicao; both the service's url extra and the
        // urlPost preference carry that joined value.
        bridge(main).showPemissaoActivityBackgroundLocalizacao("7", "tok7", "posicao", true, 2);
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        // Built from the very intent MainActivity started, so PermissaoActivity gets the same
        // extras and its result can be routed back.
        PermissaoActivity permissao = Robolectric.buildActivity(PermissaoActivity.class, asked.intent).setup().get();

        permissao.findViewById(R.id.button_privacidade).performClick();
        Intent privacy = shadowOf(permissao).getNextStartedActivity();
        assertEquals(PrivacidadeActivity.class.getName(), privacy.getComponent().getClassName());
        PrivacidadeActivity policy = Robolectric.buildActivity(PrivacidadeActivity.class, privacy).setup().get();
        assertEquals("https://" + server.host() + "/politicaPrivacidadeAndroid.php",
                shadowOf((WebView) policy.findViewById(R.id.webViewPrivacidade)).getLastLoadedUrl());

        ((Button) permissao.findViewById(R.id.button_permissao)).performClick();
        assertEquals(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                shadowOf(permissao).getLastRequestedPermission().requestedPermissions[0]);
        // Granted on the application before the callback, so a permission check made inside
        // onRequestPermissionsResult sees it as granted.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // Robolectric does not answer permission requests itself, so the callback is invoked by
        // hand with the request code the screen recorded.
        permissao.onRequestPermissionsResult(shadowOf(permissao).getLastRequestedPermission().requestCode,
                new String[]{android.Manifest.permission.ACCESS_BACKGROUND_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(permissao.isFinishing());
        // receiveResult delivers PermissaoActivity's result code and data to MainActivity's
        // onActivityResult; the idle then runs anything that handling posted.
        shadowOf(main).receiveResult(asked.intent, shadowOf(permissao).getResultCode(), shadowOf(permissao).getResultIntent());
        idle();

        Intent tracking = shadowOf(app).getNextStartedService();
        assertEquals(LocationSocketService.class.getName(), tracking.getComponent().getClassName());
        assertEquals("7", tracking.getStringExtra("idProf"));
        assertEquals("tok7", tracking.getStringExtra("token"));
        assertEquals(server.urlBase() + "/posicao", tracking.getStringExtra("url"));
        assertEquals(server.urlBase() + "/posicao", new Util(app).getSharedPreferences("urlPost"));
    }

    @Test
    public void promptsLeadToTheSettingsScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        bridge(main).showPermissaoCamera("Ative a câmera.");
        // showPermissaoCamera shows its argument unchanged as the dialog message.
        assertEquals("Ative a câmera.", message());
        clickOk();
        Intent settings = shadowOf(main).getNextStartedActivity();
        // The settings intent targets this app's details page through a package: URI built from
        // getPackageName().
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // showHabilitarLocalizacao follows the same dialog-then-OK path but opens the location
        // source settings.
        bridge(main).showHabilitarLocalizacao("Ative o GPS.");
        clickOk();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void termsOfUseOpenForTheCourierAndActOnThePagesAnswer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The id given to showTermoApp is carried through the dialog's OK into the terms screen's
        // URL as idProf.
        bridge(main).showTermoApp("7");
        clickOk();
        Intent terms = shadowOf(main).getNextStartedActivity();
        TermoAppActivity screen = Robolectric.buildActivity(TermoAppActivity.class, terms).setup().get();
        WebView web = screen.findViewById(R.id.webViewPrivacidade);
        // Worked through: id 7 and host h give the host followed by
        // /termosDeUso?exibirBtn=true&idProf=7&versao= and the version string that recoverVersion
        // reports.
        assertEquals("https://" + server.host() + "/termosDeUso?exibirBtn=true&idProf=7&versao=102.64", shadowOf(web).getLastLoadedUrl());

        // The terms page has its own bridge object, registered under chaveTermoApp rather than
        // AndroidInterface.
        TermoAppActivity.WebAppInterface page = (TermoAppActivity.WebAppInterface) shadowOf(web).getJavascriptInterface("chaveTermoApp");
        // Spinner calls arrive from the bridge thread; the ProgressDialog exists only after
        // fromBridge has idled the main looper.
        fromBridge(page::incioSpinner);
        // Kept so the next assertion checks that this same dialog was dismissed, not merely that a
        // newer one exists.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());
        fromBridge(page::fecharSpinner);
        assertFalse(spinner.isShowing());

        // An Error answer shows a retry message; after OK, MainActivity is started but the terms
        // screen stays open.
        fromBridge(() -> page.retorno("Error"));
        assertEquals("Ocorreu um erro tente novamente. ", message());
        clickOk();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(screen.isFinishing());

        // An OK answer starts MainActivity exactly once and finishes the terms screen.
        fromBridge(() -> page.retorno("OK"));
        clickOk();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes what it returns, so a second call returning null proves
        // there was no further start.
        assertNull("one main screen", shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void phoneMapsLinksNotificationsAndClearingTheAppsData() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.WebAppInterface page = bridge(main);
        // Without CALL_PHONE the first call only requests the permission; the same call made after
        // granting it places the call.
        page.openPhone("11999990000");
        assertEquals(android.Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        page.openPhone("11999990000");
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number goes into a tel: URI exactly as given, with no formatting.
        assertEquals(Uri.parse("tel:11999990000"), call.getData());

        page.abrirMaps("Rua A, 10");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // abrirMaps starts a chooser; the intent it wraps carries a geo:0,0?q= URI with the
        // address appended unencoded, spaces and comma included.
        assertEquals(Uri.parse("geo:0,0?q=Rua A, 10"), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
        page.redirectLink("https://example.com/ajuda");
        assertEquals(Uri.parse("https://example.com/ajuda"), shadowOf(main).getNextStartedActivity().getData());
        // a link of the web app to another site opens outside the app, one to its own pages stays in the bridge's view
        WebViewClient browser = shadowOf(webView(main)).getWebViewClient();
        // Returning true tells WebView that the app handled the link itself, and here it does so
        // by starting an activity for it.
        assertTrue(browser.shouldOverrideUrlLoading(webView(main), "https://example.com/ajuda"));
        assertEquals(Uri.parse("https://example.com/ajuda"), shadowOf(main).getNextStartedActivity().getData());
        // The web app's own start address returns false, so the WebView keeps loading it.
        assertFalse(browser.shouldOverrideUrlLoading(webView(main), UrlCliente.url + "?dominio=" + server.host()));
        // the camera goes to the web app's own pages only
        List<String> answers = new ArrayList<>();
        // The external origin comes first and the web app's own second, so the recorded answers
        // can be checked in that order.
        for (String origin : new String[]{"https://example.com/", UrlCliente.url}) {
            // Each request is a throwaway PermissionRequest for video capture that writes its
            // grant or its deny into answers.
            shadowOf(webView(main)).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
                public Uri getOrigin() { return Uri.parse(origin); }
                public String[] getResources() { return new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}; }
                public void grant(String[] resources) { answers.add(origin + " granted"); }
                public void deny() { answers.add(origin + " denied"); }
            });
        }
        // Draining before the check counts answers given later on the main looper as well as those
        // given during the call.
        idle();
        assertEquals(Arrays.asList("https://example.com/ denied", UrlCliente.url + " granted"), answers);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(42, new Notification());
        page.removeNotification(42);
        // idleFor moves the clock on ten seconds and runs whatever falls due, so a removal
        // scheduled with a delay of up to that long is also counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, shadowOf(notifications).size());

        page.saveToken("abc");
        // A file under images/ in the files dir, a database and a cookie are each created, so
        // clearCacheStorage can be shown to remove all of them.
        File photo = new File(main.getFilesDir(), "images/novaImage.jpg");
        photo.getParentFile().mkdirs();
        assertTrue(photo.createNewFile());
        main.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null).close();
        CookieManager.getInstance().setCookie("https://" + server.host(), "sessao=1");
        page.clearCacheStorage();
        // After clearing, the token reads back as an empty string, not null.
        assertEquals("", page.recoverToken());
        assertFalse(photo.exists());
        // databaseList is empty, so bancoMotoboy.db and every other database are gone.
        assertEquals(0, main.databaseList().length);
        assertEquals(null, CookieManager.getInstance().getCookie("https://" + server.host()));
    }

    @Test
    public void screenSetUpFetchesTheWebAppAddressThatALaterLoadUses() throws Exception {
        // The address the server hands out when MainActivity asks for it.
        server.settings.put("urlReact", "https://" + server.host() + "/react/");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fetch is seen through the urlReact preference turning non-empty, since that is where
        // the screen stores what it fetched.
        AppHost.until(() -> !new Util(app).getSharedPreferences("urlReact").isEmpty());
        // Setting the screen up makes exactly one request to that route.
        assertEquals(1, server.requests("/api/v3.0/rotas.php/configUlrReact").size());
        // Only a later load uses the fetched address; the screen's first load is not checked here.
        bridge(main).reloadPage();
        idle();
        assertEquals("https://" + server.host() + "/react/?dominio=" + server.host(), shadowOf(webView(main)).getLastLoadedUrl());
    }
}
