/*
 * Plays a logged-in courier's home screen, BuscarMensagem, through its chaveColetarEntrega bridge
 * and through the screens it opens. The checks cover the scripts sent back to the page, the
 * motoboy row's status, services started or stopped, toasts, dialogs and activity results. Each
 * test starts a CourierServer, logs courier 41 in with CadastrarActivityTest.logIn and builds the
 * home screen from the intent that login yields. Page calls that answer with scripts go through
 * scripts(), which steps the main looper one task at a time to record each script in order, and
 * argument() then reads a script's first argument back.
 */
package com.nortatix.motoboy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.nortatix.AppHost;
import com.nortatix.mensagemInformativa.MensagemInformativa;
import com.nortatix.socketes.LocationSocketService;
import com.nortatix.stubs.CourierServer;
import com.nortatix.stubs.LoginRoutes;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.nortatix.motoboy.CadastrarActivityTest.logIn;
import static com.nortatix.motoboy.CadastrarActivityTest.motoboyRow;
import static com.nortatix.motoboy.CadastrarActivityTest.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older home screen after a login, its page (www/usuarioLogadoNetfrets.html) played through "chaveColetarEntrega". */
@RunWith(RobolectricTestRunner.class)
public class BuscarMensagemTest {
    private CourierServer server;
    /**
     * The application's shadow, used to read which services the screens start and stop.
     */
    private ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.close();
    }

    private BuscarMensagem home() throws Exception {
        Intent intent = logIn(server, "41");
        // Cleared after the login so that getNextStartedService and getNextStoppedService only see
        // what the home screen itself does.
        app.clearStartedServices();
        return Robolectric.buildActivity(BuscarMensagem.class, intent).setup().get();
    }

    static WebView web(BuscarMensagem home) {
        return home.findViewById(R.id.webViewDados);
    }

    static BuscarMensagem.WebAppInterface page(BuscarMensagem home) {
        // PrivacidadeActivity registers its own, different object under this same name.
        return (BuscarMensagem.WebAppInterface) shadowOf(web(home)).getJavascriptInterface("chaveColetarEntrega");
    }

    /** Plays a page call on a thread of its own, as WebView's bridge does, and returns the scripts sent back, in order. */
    static List<String> scripts(WebView web, Runnable call) throws InterruptedException {
        Thread bridge = new Thread(call);
        bridge.start();
        // join waits at most five seconds; after that the looper is drained anyway, with whatever
        // the call has posted so far.
        bridge.join(5000);
        List<String> sent = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs one task at a time so that each script is recorded as it is evaluated, rather than
        // only the last one.
        while (!looper.isIdle()) {
            String last = shadowOf(web).getLastEvaluatedJavascript();
            looper.runOneTask();
            // Compares references: a task counts as sending when the last evaluated string is a
            // different object from before, and a task that evaluates several scripts contributes
            // only its last.
            if (shadowOf(web).getLastEvaluatedJavascript() != last) {
                sent.add(shadowOf(web).getLastEvaluatedJavascript());
            }
        }
        return sent;
    }

    /** The first text a page call is given, read as the page's script reads it. */
    static String argument(String script) throws JSONException {
        // Takes the text between the first ( and the last ), wraps it in brackets and lets
        // org.json parse it; org.json also accepts single-quoted strings. Worked through:
        // javascript:nomeBotao('Serviços(0)','divEntregas'); yields 'Serviços(0)','divEntregas', a
        // two-element array whose first element is Serviços(0).
        return new JSONArray("[" + script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')) + "]").getString(0);
    }

    @Test
    public void homeLoadsItsPageAndFillsItForTheCourier() throws Exception {
        AppHost.grantLocation();
        // The server maps courier 41 to the code MB-41, which the welcome script shows.
        LoginRoutes.of(server).codigos.put("41", "MB-41");
        // The message the server adds to the welcome text; its apostrophe has to reach the page
        // intact.
        LoginRoutes.of(server).configGeral.addProperty("msgsativo", "<br />Bem-vindo à D'Ouro");
        BuscarMensagem home = home();

        // The home page is a bundled asset, not a page fetched from the server.
        assertEquals("file:///android_asset/www/usuarioLogadoNetfrets.html", shadowOf(web(home)).getLastLoadedUrl());
        // open throws if the asset is missing, so this proves the page ships with the app.
        home.getAssets().open("www/usuarioLogadoNetfrets.html").close();
        // The page's signal that it has loaded is what triggers the fill-in scripts.
        List<String> sent = scripts(web(home), () -> page(home).metodoOuveSeCarregouPagina(""));
        assertTrue(sent.get(0), sent.get(0).startsWith("javascript:boasVindasUsuarioLogado("));
        // Worked through: USUÁRIO: plus the code MB-41 plus the configured message gives the
        // expected text, read the way the page would parse it.
        assertEquals("USUÁRIO: MB-41<br />Bem-vindo à D'Ouro", argument(sent.get(0)));
        // With no services stored yet, the services button reads zero.
        assertTrue(sent.contains("javascript:nomeBotao('Serviços(0)','divEntregas');"));
        assertTrue(sent.contains("javascript:ocultaPublMapp('S');"));
        // Robolectric's WebView runs no page callbacks, so onPageFinished is called here with the
        // URL the screen loaded, and the screen answers with the online state OL.
        shadowOf(web(home)).getWebViewClient().onPageFinished(web(home), shadowOf(web(home)).getLastLoadedUrl());
        assertEquals("javascript:btnOnOffLogin('OL');", shadowOf(web(home)).getLastEvaluatedJavascript());
        assertEquals("Nortatix", home.getTitle());
    }

    @Test
    public void menuChoicesOpenTheirScreens() throws Exception {
        AppHost.grantLocation();
        BuscarMensagem home = home();

        // Each menu choice is a plain string that the bridge switches on.
        page(home).menu("mensagem");
        assertEquals(MensagemInformativa.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        page(home).menu("entregas");
        // A freshly logged-in courier has no deliveries, so this choice only shows a toast; the
        // trailing spaces are part of the expected text.
        assertEquals("Nenhum registro   ", ShadowToast.getTextOfLatestToast());
        page(home).menu("startar");
        // startar starts the BuscarServico loop and confirms it with a toast.
        assertEquals(BuscarServico.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertEquals("Aplicativo startado", ShadowToast.getTextOfLatestToast());
        page(home).menu("privacidade");
        assertEquals(PrivacidadeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // After the privacy choice the home screen is finishing.
        assertTrue(home.isFinishing());
    }

    @Test
    public void goingOnlineAndOfflineKeepsTheStatusAndTheLoop() throws Exception {
        AppHost.grantLocation();
        BuscarMensagem home = home();

        // OF writes the status into the motoboy row, stops LocationSocketService and shows a
        // toast.
        page(home).alteraStatusProf("OF");
        // motoboyRow reads back the courier id followed by the status, here 41 and OF.
        assertEquals("41 OF", motoboyRow(home));
        assertEquals(LocationSocketService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertEquals("Agora você está offline!", ShadowToast.getTextOfLatestToast());

        // OL writes the status back and starts BuscarServico.
        page(home).alteraStatusProf("OL");
        assertEquals("41 OL", motoboyRow(home));
        assertEquals(BuscarServico.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertEquals("Agora você está online!", ShadowToast.getTextOfLatestToast());

        // ficarOff goes offline without asking, sets the logout preference to S and finishes the
        // screen.
        page(home).ficarOff();
        assertEquals("41 OF", motoboyRow(home));
        assertEquals("S", pref("logout"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutAsksFirstThenGoesOffline() throws Exception {
        AppHost.grantLocation();
        BuscarMensagem home = home();

        // btnLogout only asks; nothing changes until the positive button is pressed.
        page(home).btnLogout();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Deseja realmente ficar offline?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted before the row is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("41 OF", motoboyRow(home));
        assertEquals("S", pref("logout"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void withoutBackgroundLocationTheCheckScreenOpensAndARefusalGoesOffline() throws Exception {
        // Location is not granted in this test, so building the home screen already opens
        // PermissaoActivity for a result.
        BuscarMensagem home = home();
        Intent check = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(PermissaoActivity.class.getName(), check.getComponent().getClassName());

        PermissaoActivity permissao = Robolectric.buildActivity(PermissaoActivity.class, check).setup().get();
        permissao.findViewById(R.id.button_privacidade).performClick();
        assertEquals(PrivacidadeActivity.class.getName(), shadowOf(permissao).getNextStartedActivity().getComponent().getClassName());
        permissao.findViewById(R.id.button_permissao).performClick();
        assertEquals("android.permission.ACCESS_BACKGROUND_LOCATION", shadowOf(permissao).getLastRequestedPermission().requestedPermissions[0]);
        // The refusal is delivered by hand, and the screen answers it with a dialog.
        permissao.onRequestPermissionsResult(45, new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"}, new int[]{PackageManager.PERMISSION_DENIED});
        // The negative button declines, which leaves RESULT_CANCELED and finishes the check
        // screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(permissao).getResultCode());
        assertTrue(permissao.isFinishing());

        // The cancelled result reaches the home screen, which goes offline and tells the page
        // through btnOnOffLogin('OFF').
        shadowOf(home).receiveResult(check, Activity.RESULT_CANCELED, shadowOf(permissao).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("41 OF", motoboyRow(home));
        assertEquals("javascript:btnOnOffLogin('OFF');", shadowOf(web(home)).getLastEvaluatedJavascript());
    }

    @Test
    public void withNotificationsOffHomeOffersTheSettingsAndGoesOfflineIfLeftOff() throws Exception {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Turned off before the home screen is built, so the screen's check shows the dialog
        // during setup.
        shadowOf(nm).setNotificationsEnabled(false);
        BuscarMensagem home = home();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notificação do app estão desativada.Deseja ativar agora?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings screen is opened for a result and pointed at this app through the
        // APP_PACKAGE extra.
        Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(home.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));

        // Coming back cancelled with no data leaves the courier offline, and the page is told so.
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("41 OF", motoboyRow(home));
        assertEquals("javascript:btnOnOffLogin('OFF');", shadowOf(web(home)).getLastEvaluatedJavascript());
    }

    @Test
    public void privacyScreenShowsThePolicyAndCanGoOffline() throws Exception {
        AppHost.grantLocation();
        // Called only for the login it performs; PrivacidadeActivity is then built with no intent.
        home();
        PrivacidadeActivity privacidade = Robolectric.buildActivity(PrivacidadeActivity.class).setup().get();

        WebView policy = privacidade.findViewById(R.id.webViewPrivacidade);
        assertEquals("https://" + server.host() + "/politicaPrivacidadeAndroid.php", shadowOf(policy).getLastLoadedUrl());
        ((PrivacidadeActivity.WebAppInterface) shadowOf(policy).getJavascriptInterface("chaveColetarEntrega")).ficarOff();

        // ficarOff on the policy page has the same effects as on the home screen: status OF,
        // LocationSocketService stopped and the screen finishing.
        assertEquals("41 OF", motoboyRow(privacidade));
        assertEquals(LocationSocketService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertTrue(privacidade.isFinishing());
    }

    @Test
    public void messagesScreenShowsTheCentralsMessages() throws Exception {
        AppHost.grantLocation();
        BuscarMensagem home = home();
        // The mensagem table already exists after the login; try-with-resources closes the
        // database before the screen reads it.
        try (SQLiteDatabase db = home.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null)) {
            // A row with no status is shown as a message from the central.
            db.execSQL("INSERT INTO mensagem(idMensagem, descricao) VALUES(?, ?)", new Object[]{"5", "Reunião amanhã às 8h"});
            // A row with status M is left out of the messages screen's list.
            db.execSQL("INSERT INTO mensagem(idMensagem, descricao, status) VALUES(?, ?, ?)", new Object[]{"6", "resposta minha", "M"});
        }

        page(home).menu("mensagem");
        MensagemInformativa mensagens = Robolectric.buildActivity(MensagemInformativa.class, shadowOf(home).getNextStartedActivity()).setup().get();

        List<String> shown = new ArrayList<>();
        // Texts are gathered from the whole window, so the check does not depend on which view
        // holds them.
        collectTexts(mensagens.getWindow().getDecorView(), shown);
        assertTrue(shown.contains("Reunião amanhã às 8h"));
        assertFalse(shown.contains("resposta minha"));
    }

    /**
     * Walks the view tree depth first in child order and adds the text of every TextView,
     * including subclasses such as Button and EditText; any other leaf view adds nothing.
     */
    static void collectTexts(android.view.View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectTexts(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
