/*
 * Runs a background Android service whose worker thread loops until the service is destroyed. Each
 * pass polls a courier-dispatch server and mirrors its work in the local SQLite file motoboyM.db.
 * A pass checks connectivity and refreshes a position from the location source created in
 * onCreate. It then walks a fixed chain of controller calls: cancellations, app confirmations, a
 * throttled delivery search, outgoing messages, collections, deliveries, rejections and
 * settlements. Each later step is reached only when the earlier ones return a particular result,
 * and the pass ends by sleeping for an interval read from preferences. Fields such as la, lo,
 * statusInternet, datetime, datetimeMaisTime and horaPrimeiroErro carry state between passes, and
 * the table helpers below create, query and update the entrega, solicitacao, mensagem,
 * configuracao and validarService tables, mostly keeping the last matching row.
 */
package com.nortatix.motoboy;

import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;

import com.nortatix.buscarEntrega.BuscarEntrega;
import com.nortatix.buscarEntrega.CancelarServico;
import com.nortatix.buscarEntrega.ConfirmarServicoApp;
import com.nortatix.configuracao.ConfiguracaoCliente;
import com.nortatix.controller.ControleAcertarEntrega;
import com.nortatix.controller.ControleColetarEntrega;
import com.nortatix.controller.ControleConfiguracaoAppCancelar;
import com.nortatix.controller.ControleDadosMotoboy;
import com.nortatix.controller.ControleEntregarEntrega;
import com.nortatix.controller.ControleLogsApp;
import com.nortatix.controller.ControleNotificacaoRotaServico;
import com.nortatix.controller.ControleNotificarAntesColeta;
import com.nortatix.controller.ControleSolicitacao;
import com.nortatix.dao.BancoLigacoes;
import com.nortatix.dao.DeletarEntregaBanco;
import com.nortatix.dao.SelectGenericoArray;
import com.nortatix.maps.Gps;
import com.nortatix.motoboy.configuracaoApp.ConfiguracaoApp;
import com.nortatix.notificacao.Notificacao;
import com.nortatix.notificacao.NotificacaoErroApp;
import com.nortatix.util.CheckPermission;
import com.nortatix.util.GravaPreferencias;
import com.nortatix.util.LocationGPS;
import com.nortatix.util.LocationGoogleGPS;
import com.nortatix.util.NotificationUtils;
import com.nortatix.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.FormBody;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements Runnable so that onCreate can hand this same instance to a new Thread; run() is the
 * polling loop and shares every field with the callbacks that execute on the main thread.
 */
public class BuscarServico extends Service implements Runnable {

    private static final String TAG = "se";

    /*Constantes*/
    public static String REGISTRADOGCM = "";

    /**
     * Assigned only inside RecuperaPreferenciasGCM, which sets it back to null right after reading
     * the stored registration value.
     */
    private SharedPreferences sharedPreferences;

    /**
     * In a declaration list only the variables with their own initialiser get it, so ligacao
     * through status start as null while statusInternet, auxStatusGps and retornouEntregaMsg start
     * as empty strings. statusInternet accumulates a diagnostic text joined with "<br />" (GPS
     * changes, offline timestamps, caught errors) that is passed to the delivery search and
     * cleared after a successful one. auxStatusGps remembers the last GPS line appended, so a new
     * line is added only when the GPS state changes.
     */
    String ligacao, idMotoboy, statusMotoboy, requestString , responseString, latitudeApp, longitudeApp, responseMessage, status, statusInternet = ""
            , auxStatusGps = "", retornouEntregaMsg = "";

    /**
     * Name of the private preferences file read for tempoRodarEntrega,
     * tempoRodarEntregaNotificacao and the stored gcm value.
     */
    private final String PREFS_PRIVATE = "PREFS_PRIVATE";

    //Calendar valores para avisar quanto tempo o app não está executando
    Date horaPrimeiroErro = null;

    /**
     * Latest coordinates used by the loop. A latitude of exactly 0.0 is treated as unknown: it
     * makes run() fall back to pegarLaLo, and it makes buscarServicoHttpCliente keep the previous
     * string coordinates.
     */
    double la = 0.0, lo = 0.0;

    /**
     * Partial wake lock taken in onCreate without a timeout and released only in onDestroy, so the
     * CPU keeps running while the worker thread sleeps between passes.
     */
    public PowerManager.WakeLock wl;
    /** Taken once, so that the keyguard it disables while offline is enabled again through it. */
    private KeyguardManager.KeyguardLock lock;

    /**
     * Pause in milliseconds between loop passes, shared as a static. Every pass resets it to
     * 10000, and only a pass that reaches the end of the server chain replaces it with the active
     * or inactive interval from preferences.
     */
    public static int TEMPORIZADORsERVICOfUNDO;

    /**
     * Set to 1 after each completed online pass and read only by the log line at the start of the
     * next one.
     */
    int pararServico = 0;
    /**
     * Counts passes that had network. When it exceeds 20 it is set back to 5 before incrementing,
     * so after the first 21 passes it cycles through 6 to 21: a count of 21 becomes 5 and then 6
     * on the next pass.
     */
    int contador = 0;
    int saberCelularDesligou = 0;

    /**
     * Delivery-search throttle. datetime is stamped with the current time on each pass, and
     * datetimeMaisTime is the moment after which the next search is allowed; both stay null until
     * the first pass that reaches the search step.
     */
    Calendar datetime = null, datetimeMaisTime = null;
    /**
     * Formats times as 24-hour HH:mm:ss, for example 14:05:09, for the diagnostic text and for the
     * validarService heartbeat.
     */
    SimpleDateFormat dateFormat_hora = new SimpleDateFormat("HH:mm:ss");

    /**
     * Written by onDestroy on the main thread and read by the worker loop. Marking it volatile
     * makes the false value visible to the worker, which still finishes its current pass and sleep
     * before the while test sees it.
     */
    private volatile boolean rodando = true;

    private LocationManager mLocationManager = null;
    private static final int LOCATION_INTERVAL = 5;
    private static final float LOCATION_DISTANCE = 2;

    /**
     * onCreate creates at most one of these two sources, chosen by the Play Services check. Both
     * stay null when location permission is missing, and run() reads whichever one is non-null.
     */
    private LocationGPS locationGPS;
    private LocationGoogleGPS locationGoogleGPS;

    /**
     * Two-digit hour, such as 09, of the last successful configurarApp call. Configuration is
     * refreshed at most once per clock hour and is retried on later passes while it keeps failing.
     */
    String horaAnterior = "";

    private boolean gcmAtivo;

    /**
     * Android creates services through a public no-argument constructor; all setup happens in
     * onCreate instead.
     */
    public BuscarServico() {
    }

    /**
     * Returning null means clients cannot bind; the service is only started and stopped.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sets up in a fixed order: optional foreground promotion, one location source, a partial wake
     * lock, then the worker thread. The thread is started last so that the location fields and the
     * wake lock already exist when run() first reads them.
     */
    @Override
    public void onCreate() {

        Log.i("se", "dentro do buscar serviço 1");

        // On Android 8 and later the service is put in the foreground with notification id 102,
        // unless the courier status read from the controller is "OF"; with status OF it stays a
        // plain background service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            ControleDadosMotoboy controleDadosMotoboy = new ControleDadosMotoboy(this);
            String s = controleDadosMotoboy.buscaStatusMotoboy();
            if(!"OF".equals(s)){
                startForeground(102, new NotificationUtils(this).createNotificationService());
            }
        }

        // Location is started only when permission is granted. When Util.checkPlayServices returns
        // true, LocationGoogleGPS is used, otherwise LocationGPS. Without permission neither
        // exists, and run() relies on pegarLaLo, whose SecurityExceptions are caught.
        if (Util.checkPermissionsLocation(this)) {
            Log.i("se", " PermissionsLocation TRUE");
            if (Util.checkPlayServices(this)) {
                Log.i("se", " checkPlayServices TRUE");
                locationGoogleGPS = new LocationGoogleGPS(this);
                locationGoogleGPS.start();
            }else{
                Log.i("se", " checkPlayServices FALSE ");
                locationGPS = new LocationGPS(this);
                locationGPS.start();
            }
        }else{
            Log.i("cf", " PermissionsLocation FALSE ");
        }

        Log.d("Buscar Servico", "vai startar o serviço ");
        // PARTIAL_WAKE_LOCK keeps the CPU awake but not the screen. It is acquired without a
        // timeout here and released in onDestroy.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, " app_map:myWakeLock");
        wl.acquire();

        // The worker thread runs run() until rodando becomes false in onDestroy.
        t = new Thread(this);
        t.start();

        Log.d("Buscar Servico", "startado ");

    }

    /**
     * Reports true when the mobile network exists and is CONNECTED, or when the Wi-Fi network is
     * CONNECTED. It is used only at the top of each pass to drive the screen-wake and keyguard
     * handling; the choice between the online and offline branches uses statusConexao.
     */
    private boolean connectionAvailable() {
        Context context = getApplicationContext();
        ConnectivityManager conectivtyManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (conectivtyManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && conectivtyManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || (conectivtyManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED);
    }

    /**
     * Worker thread that executes run(); stopping it relies on the rodando flag.
     */
    private Thread t = null;

    /**
     * Each pass first does the offline screen handling, the before-collection check and the
     * heartbeat preference. It then takes either the online server chain or the offline
     * bookkeeping and ends by sleeping TEMPORIZADORsERVICOfUNDO milliseconds. Any exception in the
     * online chain is caught per pass, so one failing server call does not end the loop.
     */
    public void run() {
        Log.d("Buscar Servico", "ligar gps --------------- gps");
        // The status field is set to "S" only here and is afterwards only logged.
        status = "S";

        Log.i("se", "dentro do buscar serviço");

        while (rodando) {

            // Permission checks run on every pass, before any network or location work.
            new CheckPermission(this).verificationService();

            // With no network and a status that is neither "OF" nor empty, the screen is woken and
            // the keyguard is dismissed until the network is back.
            if (connectionAvailable() == false){
                ControleDadosMotoboy controleDadosMotoboy = new ControleDadosMotoboy(this);
                String s = controleDadosMotoboy.buscaStatusMotoboy();
                if (!"OF".equals(s)) {
                    if (!"".equals(s)) {
                        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                        // A full wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on when
                        // acquired, and ON_AFTER_RELEASE keeps it lit briefly after release, so
                        // acquiring and releasing at once is enough to wake the display. A new
                        // lock of this kind is created on each offline pass.
                        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "app_map:info");
                        wl.acquire ();
                        wl.release();

                        if (lock == null) lock = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("name");
                        lock.disableKeyguard();
                    }
                }
            } else if (lock != null) {
                // Once the network is back, the keyguard disabled on an earlier offline pass is
                // restored. Since lock is never reset to null, this call repeats on every later
                // online pass.
                lock.reenableKeyguard();
            }


            // The before-collection notification check runs on every pass, with or without
            // network.
            ControleNotificarAntesColeta controleNotificarAntesColeta = new ControleNotificarAntesColeta(this);
            controleNotificarAntesColeta.verificarSeTemNotificarAntesColeta();

            GravaPreferencias gravaPreferencias = new GravaPreferencias(this);
            // servicoRodandoAgora is set to "S" at the start of each pass. It goes back to "N"
            // only at the end of a pass that completes the whole server chain, so a pass that
            // stops early or fails leaves it at "S".
            gravaPreferencias.GravaPreferencias("servicoRodandoAgora", "S");

            // Default pause for this pass; only the settlement branch near the end of the chain
            // overrides it.
            TEMPORIZADORsERVICOfUNDO = 10000;

            // statusConexao decides between the online chain and the offline branch; it tests
            // isConnected rather than the state comparison used by connectionAvailable.
            boolean conexao = statusConexao();

            Log.i("se", "  ****************** rodando debub " + rodando);

            if (conexao) {

                Log.i("se", "conexao com a internet ok ******************");

                if (contador > 20) {
                    contador = 5;
                }

                contador++;

                Log.i("se", "ja rodou  = " + contador);

                // Only one of the two sources exists, so at most one of these blocks assigns la
                // and lo; a reported latitude of 0.0 is handled by the fallback check below.
                if (locationGoogleGPS != null) {
                    la = locationGoogleGPS.getLatitude();
                    lo = locationGoogleGPS.getLongitude();
                    Log.i("se", "locationGoogleGPS ---- la" + la + " lo" + lo);
                }

                if (locationGPS != null) {
                    la = locationGPS.getLatitude();
                    lo = locationGPS.getLongitude();
                    Log.i("se", "locationGPS ---- la" + la + " lo" + lo);
                }

                // The comparison with zero is exact, so any nonzero latitude, however small, is
                // accepted. pegarLaLo overwrites la and lo only when it finds a last known network
                // or GPS position.
                if (la == 0.00) {
                    Log.i("se", "la == 0.0 pegar forma antiga");
                    pegarLaLo();
                    Log.i("se", "pegou " + String.valueOf(la) + " e " + String.valueOf(lo));
                }

                Log.i("se", "la e lo dentro do serviço " + String.valueOf(la) + " - " + String.valueOf(lo));
                try {

                    Log.d("Buscar Servico", "vai entrar no  serviço = " + pararServico);

                    // First link of the chain. When it returns true the rest of the chain is
                    // skipped and the pass goes straight to the sleep, so nothing else of the
                    // chain runs in a pass that handled a cancellation.
                    CancelarServico cancelarServico = new CancelarServico(this);

                    Boolean b = cancelarServico.cancelarServico();

                     if (b) {
                        Log.i("se", "tinha serviço para cancelar");
                    } else {
                        Log.i("se", "não tinha serviço para cancelar");
                        Log.i("se", "vai confirmar serviço app *************");
                        //confirmar se o serviço chegou no app
                        ConfirmarServicoApp confirmarServicoApp = new ConfirmarServicoApp(this);
                        // Second link: when this returns true, the pass likewise ends at the sleep
                        // without searching for deliveries.
                        boolean c = confirmarServicoApp.confirmarServicoChegouApp();

                        if (c) {
                            Log.i("se", "tinha serviço para confirnar app");
                        } else {

                            // The GPS line is appended to statusInternet only when the state
                            // differs from the last appended one. For example, on, on, off, on
                            // over four passes appends three lines.
                            Gps gps = new Gps(this);
                            if (gps.gpsStatus()) {
                                if (!auxStatusGps.equals("Gps ligado<br />")) {
                                    auxStatusGps = "Gps ligado<br />";
                                    statusInternet = statusInternet + "Gps ligado<br />";
                                }
                            } else {
                                if (!auxStatusGps.equals("Gps desligado****************<br />")) {
                                    auxStatusGps = "Gps desligado****************<br />";
                                    statusInternet = statusInternet + "Gps desligado****************<br />";
                                }

                            }

                            Log.i("se", "status do prof. " + status);

                            SharedPreferences shared = getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
                            // Minimum spacing, in seconds, between delivery searches; it is 60
                            // when the preference is missing. It is read afresh each pass, so a
                            // changed value applies from the next pass.
                            int tempoRodarEntrega = shared.getInt("tempoRodarEntrega", 60);

                            Log.i("se", "pode buscar entrega 1 " + datetime + " tempoRodarEntrega = " + tempoRodarEntrega);

                            // podeB decides whether this pass searches. On the first pass datetime
                            // is null, so the search runs at once and the next one is allowed
                            // tempoRodarEntrega seconds later. Later passes start from "N" and
                            // switch to "S" only once now is past datetimeMaisTime. With the
                            // default 60 s and a 10 s pause: a search at 12:00:00, skipped passes
                            // until 12:01:00, and a search again on the first pass after that.
                            String podeB = "S";

                            if (datetime == null) {
                                Log.i("se", "pode buscar entrega 2");
                                datetime = GregorianCalendar.getInstance();

                                datetimeMaisTime = GregorianCalendar.getInstance();
                                datetimeMaisTime.add (GregorianCalendar.SECOND, tempoRodarEntrega);
                            } else {

                                Log.i("se", "atualiza a datetime");
                                podeB = "N";
                                datetime = GregorianCalendar.getInstance();
                            }

                            Log.i("se", "datetime = " + datetime.get(GregorianCalendar.MINUTE) + " - " + datetime.get(GregorianCalendar.SECOND));
                            Log.i("se", "datetimeMaisTime = " + datetimeMaisTime.get(GregorianCalendar.MINUTE) + " - " + datetimeMaisTime.get(GregorianCalendar.SECOND));

                            // before() is strict, so a pass landing exactly on datetimeMaisTime
                            // still waits.
                            if (datetimeMaisTime.getTime().before(datetime.getTime())) {
                                Log.i("se", " maior,  pode buscar entrega ----");
                                podeB = "S";
                            } else {
                                Log.i("se", "ainda não  pode buscar entrega xxxxxxx");
                            }

                            ControleDadosMotoboy controleDadosMotoboy = new ControleDadosMotoboy(this);
                            String statusProf = controleDadosMotoboy.buscaStatusMotoboy();

                            Log.i("se", "status prof = " + statusProf + " podeB " + podeB);

                            // A courier who is "OF" normally waits for the throttle, but a
                            // non-empty alterouStatusTelaBuscarMensagem preference forces an
                            // immediate search. The preference is cleared first, so the forced
                            // search happens only once per status change.
                            if ("OF".equals(statusProf) && "N".equals(podeB)) {
                                String alterouStatusTelaBuscarMensagemShared = Util.getSharedPreferences("alterouStatusTelaBuscarMensagem", "", this);

                                Log.i("se", "alterouStatusTelaBuscarMensagemShared = " + alterouStatusTelaBuscarMensagemShared);

                                if (!"".equals(alterouStatusTelaBuscarMensagemShared)) {
                                    Log.i("se", "apertou ficar off ou online, enviar para servidor");
                                    Util.setSharedPreferences("alterouStatusTelaBuscarMensagem", "", this);
                                    podeB = "S";
                                }
                            }

                            Log.i("se", "então vai buscar serviço noooooovvvvooooooo");

                            final BuscarEntrega buscarEntrega = new BuscarEntrega(this);

                            // String.valueOf on a double gives text such as "0.0" or "-12.5",
                            // which is what is stored as latAtual and logAtual.
                            String loA = String.valueOf(lo); //Longitudes
                            String laA  = String.valueOf(la); // Latitudes

                            Log.i("se_gps", "ServicFund latAtual " + laA + " logAtual" + loA);

                            gravaPreferencias.GravaPreferencias("latAtual", laA);
                            gravaPreferencias.GravaPreferencias("logAtual", loA);

                            // Starts true so that a pass which skips the search still continues
                            // down the chain; only a search that returns false stops the chain
                            // here.
                            boolean saberSeEntregaDeuErro = true;

                            if ("S".equals(podeB)) {
                                // The search receives the accumulated statusInternet diagnostic
                                // text along with the coordinates.
                                saberSeEntregaDeuErro = buscarEntrega.buscaEntrega(la, lo, statusInternet);
                            }

                            // Static flag set by BuscarEntrega. When it reads "S",
                            // datetimeMaisTime is set to now, so the next pass is already past it
                            // and may search again without waiting tempoRodarEntrega.
                            retornouEntregaMsg =  BuscarEntrega.RETORNOUENTREGAMSG;

                            if ("S".equals(retornouEntregaMsg)) {
                                Log.i("se", "retornou mensagem " + retornouEntregaMsg);
                                datetimeMaisTime = GregorianCalendar.getInstance();

                                Log.i("se", "retornou msg datetime = " + datetime.get(GregorianCalendar.MINUTE) + " - " + datetime.get(GregorianCalendar.SECOND));
                                Log.i("se", "datetimeMaisTime = " + datetimeMaisTime.get(GregorianCalendar.MINUTE) + " - " + datetimeMaisTime.get(GregorianCalendar.SECOND));

                            } else {
                                Log.i("se", "buscou serviço e não retornou nada statusProfissional = " + statusProf);
                                if ("OF".equals(statusProf)) {
                                    Log.i("se", "não buscar serviço novamente após 10 segundos  ");

                                }
                            }

                            // A false search result skips everything below, including the
                            // heartbeat, so the pass ends at the sleep with the 10000 ms default.
                            if (saberSeEntregaDeuErro) {

                                // After a search this pass, the next allowed search moves
                                // tempoRodarEntrega seconds ahead unless retornouEntregaMsg is
                                // "S". With "S" only datetime is refreshed, and the earlier reset
                                // of datetimeMaisTime to now stands.
                                if ("S".equals(podeB)) {
                                    if (retornouEntregaMsg != "S") {
                                        datetimeMaisTime = GregorianCalendar.getInstance();
                                        datetimeMaisTime.add (GregorianCalendar.SECOND, tempoRodarEntrega);
                                        Log.i("se", "alterou datetimeMaisTime");

                                    } else {
                                        datetime = GregorianCalendar.getInstance();

                                    }
                                }


                                // The diagnostic text has already been handed to the search, so it
                                // is cleared to start a fresh record.
                                statusInternet = "";

                                Log.i("se", "cetar status do serviço porque rodou normal ");
                                // Writes the current time to validarService as a heartbeat and
                                // clears horaPrimeiroErro, which restarts the five-minute offline
                                // timer used by verificarStatusInternet.
                                cetarStatusDoServicoSegundoPlano();
                                horaPrimeiroErro = null;
                                Log.i("se", "cetado status serviço ooo ");

                                // From here each step runs only when the previous one returned
                                // false: outgoing message, collection report, delivery report,
                                // then the rejection call.
                                boolean msg = enviarMensagemServidor();

                                if (msg) {
                                    Log.i("se", "tinha msg para enviar");
                                } else {
                                    Log.i("se", "não tinha msg para enviar");
                                    //informar ao servidor que o motoboy coletou a entrega
                                    ControleColetarEntrega controleColetarEntrega = new ControleColetarEntrega(this);
                                    boolean d = controleColetarEntrega.coletarEntregaServidor();

                                    if (d) {
                                        Log.i("se", "tinha serviço para informar que já foi coletado");
                                    } else {
                                        Log.i("se", "informar que já fez");
                                        ControleEntregarEntrega controleEntregarEntrega = new ControleEntregarEntrega(this);
                                        boolean e = controleEntregarEntrega.entregarEndereco();
                                        if (e) {
                                            Log.i("jf", "tinha serviço para informar que já fez");
                                        } else {
                                            Log.i("jf", "informar que já fez não tinha");
                                            //rejeitar o serviço
                                            Log.i("se", "rejeitar ----- ");
                                            ControleSolicitacao controleSolicitacao = new ControleSolicitacao(this);
                                            // Unlike the steps above, a true result here lets the
                                            // pass go on to route notifications, cancel
                                            // configuration, log upload and settlement; false ends
                                            // the pass at the sleep.
                                            boolean f = controleSolicitacao.rejeitarSolicitacaoService();

                                            if (f) {
                                                ProfChegueiAutomatico profChegueiAutomatico = new ProfChegueiAutomatico(this);
                                                MonitoramentoRota monitoramentoRota = new MonitoramentoRota(this);
                                                ControleNotificacaoRotaServico controleNotificacaoRotaServico = new ControleNotificacaoRotaServico(this);
                                                // Route notifications, the app's cancel
                                                // configuration and the log upload run on every pass
                                                // that gets this far, before the settlement step.
                                                controleNotificacaoRotaServico.buscarNotificacaoRotaServidoParaServidor();
                                                //buscar no servidor a configuração de cancelamento do app
                                                ControleConfiguracaoAppCancelar controleConfiguracaoAppCancelar = new ControleConfiguracaoAppCancelar(this);
                                                controleConfiguracaoAppCancelar.buscarConfigAppServidorCancelar();

                                                //enviar logs para servidor
                                                ControleLogsApp controleLogsApp = new ControleLogsApp(this);
                                                controleLogsApp.enviarLogsServidor();

                                                Log.i("se", "não tinha serviço para rejeitar ");

                                                Log.i("ac", "vai acertar entrega no servidor");
                                                ControleAcertarEntrega controleAcertarEntrega = new ControleAcertarEntrega(this);
                                                // Only a true settlement result reaches the interval
                                                // selection; otherwise the pause stays at the 10000
                                                // ms default set at the top of the pass.
                                                boolean g = controleAcertarEntrega.buscarEntregaParaAcertarServidor();

                                                if (g) {

                                                    GregorianCalendar horario = new GregorianCalendar();
                                                    SimpleDateFormat sfh = new SimpleDateFormat("HH");
                                                    // Hour of day as two digits, such as "07" or "19",
                                                    // compared with horaAnterior below.
                                                    String hora = sfh.format(horario.getTime());

                                                    Log.i("se", "Hora anterior = " + horaAnterior + " hora = " + hora);

                                                    boolean mototaxiBool = false;

                                                    ConfiguracaoCliente configuracaoCliente = new ConfiguracaoCliente();
                                                    String nomeCliente = configuracaoCliente.getNomeCliente();

                                                    // The hourly app configuration applies only to two
                                                    // specific client names returned by
                                                    // ConfiguracaoCliente. For every other client
                                                    // mototaxiBool stays false, and configurarApp is
                                                    // never called here.
                                                    if ("motofreterastreado".equals(nomeCliente)) {
                                                        mototaxiBool = true;
                                                    }

                                                    if ("motoboyonline".equals(nomeCliente)) {
                                                        mototaxiBool = true;
                                                    }

                                                    if (mototaxiBool) {
                                                        // horaAnterior advances only when configurarApp
                                                        // returns true, so a failing call is retried on
                                                        // every pass within the same hour. A success at
                                                        // 14:05 suppresses further calls until the hour
                                                        // reads 15.
                                                        if (!horaAnterior.equals(hora)) {
                                                            Log.i("se", "entrou no if === Hora anterior = " + horaAnterior + " hora = " + hora);

                                                            //configurarApp
                                                            ConfiguracaoApp configuracaoApp = new ConfiguracaoApp(this);
                                                            boolean retornoHttp = configuracaoApp.configurarApp();

                                                            if (retornoHttp) {
                                                                horaAnterior = hora;
                                                                Log.i("se", "tudo certo horaAnterior = " + horaAnterior + " hora = " + hora);

                                                            } else {
                                                                Log.i("se", "entrou no else");
                                                            }

                                                        }
                                                    }

                                                    // The comparison is with lowercase "s"; any other
                                                    // stored value, including "S", selects the inactive
                                                    // interval.
                                                    String ativo = gravaPreferencias.RecuperaPreferencias("ativo");

                                                    if ("s".equals(ativo)) {

                                                        Log.d("se", "recuperar preferencia ");

                                                        String timeServiceAtivoServidor = gravaPreferencias.RecuperaPreferencias("timeServiceAtivo");
                                                        Log.d("se", "timeServiceAtivoServidor = " + timeServiceAtivoServidor);
                                                        // Only a string of one or more ASCII digits is
                                                        // parsed; otherwise 7000 ms is used. So "15000"
                                                        // gives 15000, while "15 s" or an empty string gives
                                                        // 7000. A digit string too long for an int makes
                                                        // parseInt throw, which ends the pass in the outer
                                                        // catch.
                                                        String regExp = "^[0-9]+$";
                                                        String msg1 = "somente numeros N\u00c3O N\u00c3O ";
                                                        int timeAtivoInt = 7000;

                                                        if (timeServiceAtivoServidor.matches(regExp)) {
                                                            Log.d("se", "somente numeros ");
                                                            timeAtivoInt = Integer.parseInt(timeServiceAtivoServidor);

                                                        } else {
                                                            Log.d("se", msg1);
                                                            timeAtivoInt = 7000;
                                                        }

                                                        Log.d("se", "timeAtivoInt = " + timeAtivoInt);

                                                        int tempoRodarEntregaNotificacao = gravaPreferencias.recuperaPreferTempoRodarEntregaNotificacao();
                                                        Log.d("se", "tempoRodarEntregaNotificacao = " + tempoRodarEntregaNotificacao);

                                                        // A positive tempoRodarEntregaNotificacao is a
                                                        // one-shot override. It is reset to 0 in
                                                        // preferences, the search throttle is opened by
                                                        // setting datetimeMaisTime to now, and the value
                                                        // becomes this pass's pause. For example, a stored
                                                        // 3000 makes the next pass run after 3000 ms and
                                                        // search immediately, after which the normal active
                                                        // interval applies again.
                                                        if (tempoRodarEntregaNotificacao > 0) {
                                                            shared = getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
                                                            SharedPreferences.Editor edit = shared.edit();
                                                            edit = getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE).edit();
                                                            edit.putInt("tempoRodarEntregaNotificacao", 0);
                                                            edit.apply();

                                                            Log.d("se", "tempoRodarEntregaNotificacao zerou shared ");

                                                            datetimeMaisTime = GregorianCalendar.getInstance();
                                                            timeAtivoInt = tempoRodarEntregaNotificacao;

                                                            Log.d("se", "atualizaou datetimeMaisTime ");
                                                        }

                                                        // This is the only place an active interval replaces
                                                        // the 10000 ms default.
                                                        TEMPORIZADORsERVICOfUNDO = timeAtivoInt;

                                                    } else {
                                                        // The inactive interval uses the same digits-only
                                                        // rule, defaulting to 30000 ms.
                                                        String timeServiceInativoServidor = gravaPreferencias.RecuperaPreferencias("timeServiceInativo");
                                                        Log.d("cf", "timeServiceInativoServidor = " + timeServiceInativoServidor);

                                                        String regExpInativo = "^[0-9]+$";
                                                        String msg1 = "somente numeros N\u00c3O N\u00c3O ";

                                                        int timeInativoInt = 30000;

                                                        if (timeServiceInativoServidor.matches(regExpInativo)) {
                                                            timeInativoInt = Integer.parseInt(timeServiceInativoServidor);
                                                        } else {
                                                            Log.d("cf", msg1 + "inativo ");
                                                            timeInativoInt = 30000;
                                                        }

                                                        Log.d("cf", "timeInativoInt = " + timeInativoInt);

                                                        TEMPORIZADORsERVICOfUNDO = timeInativoInt;
                                                    }

                                                    // The status is read afresh at the end of the pass.
                                                    // An "OF" courier with no rows left in entrega stops
                                                    // the service: stopSelf leads to onDestroy, which
                                                    // clears rodando, and the loop exits after this
                                                    // pass's sleep.
                                                    statusProf = controleDadosMotoboy.buscaStatusMotoboy();
                                                    Log.i("se", "vai verificar se pode parar o serviço " + statusProf);
                                                    if ("OF".equals(statusProf)) {
                                                        boolean pode = verificaTemServicoEntregar();

                                                        if (pode) {
                                                            Log.i("se", "Tem  serviço para enviar como profissional OFF ");
                                                        } else {
                                                            Log.d("se", "parar serviço, pois o profissional está off e já finalizou tudo ");
                                                            stopSelf();
                                                        }
                                                    }

                                                    Log.i("se", "temporizador = " + TEMPORIZADORsERVICOfUNDO);
                                                    gravaPreferencias.GravaPreferencias("servicoRodandoAgora", "N");

                                                    Log.d("se", "acabou de rodar temporizando... ");

                                                } else {
                                                    Log.i("ac", "erro ao acertar entrega no servidor");
                                                }

                                            } else {
                                                Log.i("se", "erro ao rejeitar serviço");
                                            }

                                        }

                                    }

                                }

                            } else {
                                Log.i("se", "ocorreu erro ao buscar entrega");
                            }
                        }
                    }

                    pararServico = 1;
                    Log.d("se", "vai temporizar por = " + TEMPORIZADORsERVICOfUNDO + " segundos");
                    // Thread.sleep(long, int) pauses for the given milliseconds plus the given
                    // nanoseconds, so a pause of 10000 means 10000 ms plus 10000 ns. An
                    // InterruptedException here is caught by the catch below like any other error.
                    Thread.sleep(TEMPORIZADORsERVICOfUNDO, TEMPORIZADORsERVICOfUNDO);
                    Log.d("Buscar Servico", "---------ok temporizou ----- ");

                } catch (Exception e) {
                    // Single and double quotes in the exception text are turned into spaces before
                    // the text joins statusInternet, which is later sent as part of the status
                    // text. After the error the loop still pauses for the current interval before
                    // the next pass.
                    String decode = e.toString().replaceAll("[\"']", " ");
                    statusInternet = statusInternet + statusInternet + " caiu no catch erro = " + decode;
                    Log.d("se", "ocorreu algum erro = " + e);

                    try {
                        Thread.sleep(TEMPORIZADORsERVICOfUNDO, TEMPORIZADORsERVICOfUNDO);
                    } catch (InterruptedException ie) {
                    }

                    statusConexao();

                }
            } else {

                // Offline branch: it pauses 10000 ms per pass and records the offline time in
                // statusInternet.
                TEMPORIZADORsERVICOfUNDO = 10000;

                ConfiguracaoCliente configuracaoCliente = new ConfiguracaoCliente();
                String nomeCliente = configuracaoCliente.getNomeCliente();

                // For one specific client name the offline check is skipped entirely, so neither
                // the timestamp line nor the offline notification happens for that client.
                if (!"espiao".equals(nomeCliente)) { // nesse cliente não verifica nada
                    statusInternet = verificarStatusInternet(" si ");
                }

                // Keeps the diagnostic text bounded: once it grows past 500 characters it is reset
                // to empty.
                statusInternet = liberarEspacoMemoriaString(statusInternet);
                Log.d("se", "conexao com a internet false" + "*****************" + statusInternet);

                try {
                    Thread.sleep(TEMPORIZADORsERVICOfUNDO, TEMPORIZADORsERVICOfUNDO);
                } catch (InterruptedException ie) {
                }

            }

        }

    }

    public void paurarServico(){
    }

    /**
     * Returns the text unchanged up to 500 characters and an empty string beyond that; for
     * example, 500 characters pass through and 501 give "".
     */
    public String liberarEspacoMemoriaString(String statusInterne) {

        int tamanho = statusInterne.length();

        Log.i("se", "statusInterne = " + statusInterne);
        Log.i("se", "tamanho = " + tamanho);

        if (tamanho > 500) {
            Log.i("se", "vai inserir no banco ");
            BancoLigacoes mDbHelper = new BancoLigacoes(this);
            statusInterne = "";

            Log.i("se", "inseriu, liberou = " + statusInterne);

        }

        return statusInterne;
    }

    public boolean testarTempoAppParado(Date horaPrimeiroErro) {

        boolean temQueNotificar = false;

        return temQueNotificar;
    }

    /**
     * Offline watchdog plus timestamp. The first call after a reset stores the current time in
     * horaPrimeiroErro. A later call more than five minutes after that shows an error
     * notification, but only inside the configured hour window and, on a Sunday, only if Sundays
     * are enabled; it then resets the timer. The result is statusInternet followed by the label, "
     * = ", the HH:mm:ss time and "<br />". With an empty status, the label " si " and 10:00:00, it
     * is " si  = 10:00:00 <br />".
     */
    public String verificarStatusInternet(String statusInterne) {

        String regrandoData;

        try {
            // The weekday name is in Portuguese because retornarDiaSemana sets the default locale
            // to pt-BR; it is null after a parse failure, which never equals "domingo".
            regrandoData = retornarDiaSemana();
        } catch (ParseException e) {
            Logger.getLogger(BuscarServico.class.getName()).log(Level.SEVERE, null, e);
            regrandoData = null;
        }

        Date dateAtual = new Date();

        Calendar cal3 = Calendar.getInstance();
        cal3.setTime(dateAtual);
        Date actualDate = cal3.getTime();
        // cal3 is moved five minutes back, so actualDateLimite5min is the cutoff: the first error
        // must be older than it to trigger the notification.
        cal3.add(Calendar.MINUTE, -5);
        Date actualDateLimite5min = cal3.getTime();

        String hora5Min = dateFormat_hora.format(actualDateLimite5min);

        Log.d("se", " hora Date = " + actualDate + " data - 5 = " + actualDateLimite5min + " string = " + hora5Min);

        Log.d("se", " !!!!!!!!!!!!!!!!!!!!!!!!!!! hora primeiro erro = " + horaPrimeiroErro);

        String hora = "";

        try {

            if (horaPrimeiroErro == null) {
                horaPrimeiroErro = actualDate;
            } else if (horaPrimeiroErro.before(actualDateLimite5min)) {

                // The hour is read from cal3 after the five-minute shift, so at 08:03 it reports
                // 7, not 8.
                int horaAgora = cal3.get(Calendar.HOUR_OF_DAY);

                Log.d("se", " limite exibir notificação =  " + horaAgora);

                criarBancoConfiguracaoApp();
                String[] retorno = buscarConfiguracaoApp();

                // Without a configuration row both bounds are 0, and since no hour is both at
                // least 0 and below 0, no notification is shown. With horaInicio 8 and horaFim 18,
                // hours 8 to 17 qualify. Non-numeric bounds make parseInt throw; the outer catch
                // absorbs it and the method returns an empty string.
                int hi = 0;
                Log.d("se", "aqui config 0 = " + retorno[0]);
                int hf;

                if (retorno[0] != null) {

                    Log.d("Buscar Servico", "aqui 2 ");
                    hi = Integer.parseInt(retorno[0]);
                    hf = Integer.parseInt(retorno[1]);
                } else {
                    hf = 0;
                }

                Log.d("se", " horaInicio =  " + hi + " horaFim = " + hf);

                if (horaAgora >= hi && horaAgora < hf) {
                    Log.d("se", " limite exibir notificação esta ok =  " + horaAgora);

                    Log.d("se", " já tem mais de 5 minutos que houve o primeiro erro ");

                    if ("domingo".equals(regrandoData)) {
                        Log.d("Buscar Servico", " dia da semana == domingo ");

                        // buscarParametroBanco returns "0" when the configuracao table has no row,
                        // which is not "S", so Sunday notifications then stay off.
                        String domingo = buscarParametroBanco("domingo", " 1 = 1 ", "configuracao");

                        Log.d("se", " motoboy trabalha domingo =  " + domingo);

                        if ("S".equals(domingo)) {
                            Log.d("se", " vai exibir notificação domingo ");
                            NotificacaoErroApp.notMsgErroApp("Erro em seu app", "Já tem mais de 4 minutos que seu app está parado", this);
                        }

                    } else {
                        Log.d("se", " vai exibir notificação dia sem ser domingo ");
                        NotificacaoErroApp.notMsgErroApp("Erro em seu app", "Já tem mais de 4 minutos que seu app está parado", this);
                    }

                    // Resetting the timer means a lasting outage notifies again about every five
                    // minutes, counted from the following call.
                    horaPrimeiroErro = null;

                } else {
                    Log.d("se", " app não esta config para receber notificação nesta nora !!!!!!!!!!!!!!!!!!!!!!!!!!! ");
                }

            } else {
                Log.d("se", " tudo certo !!!!!!!!!!!!!!!!!!!!!!!!!!! ");
            }

            String hora24 = dateFormat_hora.format(actualDate);
            hora = statusInternet + statusInterne + " = " + hora24 + " <br />";

        } catch (Exception e) {

        }

        return hora;
    }

    /**
     * Sets the process-wide default locale to pt-BR as a side effect. It then formats today as
     * dd/MM/yyyy, parses that back to today at midnight, and formats it with EEEE to get the full
     * weekday name in Portuguese, such as "domingo". Later default-locale formatting anywhere in
     * the process uses pt-BR too.
     */
    public String retornarDiaSemana() throws ParseException {

        Locale br = new Locale("pt", "BR");
        Locale.setDefault(br);

        DateFormat sdfParse = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        String s = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

        Log.d("Buscar Servico", " dia da semana ========= " + s);

        date = sdfParse.parse(s);

        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE"); // the day of the week spelled out completely

        s = simpleDateformat.format(date);

        Log.d("Buscar Servico", " dia da semana ========= " + s);
        return s;

    }

    /**
     * Service has no onPause callback, so this only logs when called directly.
     */
    public void onPause() {

        Log.d("Cadastro", "Caiu no OnPause");
    }

    /**
     * Sends an explicit broadcast to the system settings widget provider with the alternative
     * category and data "3"; the effect is up to the receiving component, and no result is checked
     * here.
     */
    public void controlGPS(Context context) {

        Log.d("Buscar Servico", "controlGPS ************");

        Intent i = new Intent();
        i.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
        i.addCategory(Intent.CATEGORY_ALTERNATIVE);
        i.setData(Uri.parse("3"));
        context.sendBroadcast(i);
    }

    /**
     * provider is treated as text: when it does not contain "gps", the GPS setting is toggled, so
     * for a provider list such as "network" GPS is switched. Any exception, including one from a
     * null provider, is only logged.
     */
    public void onGPS(Context context, String provider) {

        Log.d("Buscar Servico", "onGPS ************");

        try {
            if (!provider.contains("gps")) {
                toggleGPS(context);
            }
        } catch (Exception e) {
            Log.i("Buscar Servico", e.getMessage());
        }
    }

    /**
     * Mirror of onGPS: it toggles only when the provider text contains "gps", for example
     * "network,gps".
     */
    public void offGPS(Context context, String provider) {

        Log.d("Buscar Servico", "offGPS ************");

        try {
            if (provider.contains("gps")) {
                toggleGPS(context);
            }
        } catch (Exception e) {
            Log.i("Buscar Servico", e.getMessage());
        }
    }

    /**
     * Flips the GPS provider to the opposite of what getGpsState reports; getGpsState itself
     * writes the allowed-providers setting before reading.
     */
    private void toggleGPS(Context context) {

        Log.d("Buscar Servico", "toggleGPS ************");

        Settings.Secure.setLocationProviderEnabled(
                context.getContentResolver(), LocationManager.GPS_PROVIDER, !getGpsState(context));
    }

    /**
     * It first appends ",gps" to LOCATION_PROVIDERS_ALLOWED, so "network" becomes "network,gps",
     * and only then reads whether GPS is enabled. Writing secure settings needs a system-level
     * permission; a failing write is logged and the read still happens.
     */
    private boolean getGpsState(Context context) {
        Log.d("Buscar Servico", "getGPS ************");

        try {
            Settings.Secure.putString(
                    context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED,
                    String.format("%s,%s",
                            Settings.Secure.getString(context.getContentResolver(),
                                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED), LocationManager.GPS_PROVIDER));
        } catch (Exception e) {
            Log.d("Buscar Servico", "erro " + e);
        }

        Log.d("Buscar Servico", "getGPS ************ passou");

        return Settings.Secure.isLocationProviderEnabled(
                context.getContentResolver(), LocationManager.GPS_PROVIDER);
    }

    /**
     * Object.wait must be called while holding the object's monitor, which the synchronized
     * modifier provides here, and the monitor is released during the wait. The wait ends after
     * time milliseconds, on a notify, or spuriously; a time of 0 waits until notified.
     */
    public synchronized void pause(final int time) throws InterruptedException {

        final Object obj = this;

        Log.d("pausar ", " iniciar tempo " + time);
        obj.wait(time);
        Log.d("pausar ", " terminou ");

    }

    /**
     * Reads the comma-separated allowed-providers setting and reports true for any non-empty
     * value, so "network" alone counts as on; only an empty string reports off.
     */
    public boolean gpsStatus() {
        Log.d("LE", " status gps ");
        String status = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        Log.d("LE", " status ==  " + status);

        if (status.length() == 0) {
            Log.d("LE", " gps desligado");
            return false;
        } else {
            Log.d("LE", "gps ligado ");
            return true;

        }
    }

    /**
     * Answers one stored request per call. If solicitacao has a row, its id and aceito value are
     * posted; on success that row is deleted and true is returned. Otherwise a second lookup
     * supplies an id and a status, which are posted, and on success the row is marked "AA". It
     * returns false when nothing is pending or when a post fails.
     */
    public boolean responderSolicitacaoServico() {

        Log.i("Buscar Servico", "criar banco solicitação somente para não dar erro");

        // Creating the table first lets the following SELECT run on a fresh database.
        criarBancoSolicitacao();

        Log.i("Buscar Servico", "responder solicitacao de serviço");

        String[] retorno = buscarSolicitacaoServicoBanco();

        boolean responder = false;

        Log.i("Buscar Servico", "id solicitação = " + retorno[0] + " aceito = " + retorno[1]);

        if (retorno[0] != null) {
            Log.i("Buscar Servico", " tem solicitacao para responder");

            String aceito = retorno[1];
            String id = retorno[0];

            responder = httpClienteAceitarSolicitacaoServico(id, aceito);

            if (responder) {
                // EXCLUI A SOLICITACAO
                deletarSolicitacoBanco(id);
            } else {
                return responder;
            }

        } else {

            // vai ver se existe algum status que precisa confirmar atualizar status
            String[] retornoStatus = buscarSolicitacaoServicoBancoStatus();

            if (retornoStatus[0] != null) {

                Log.i("Buscar Servico", " tem solicitacao status A para responder");

                String id = retornoStatus[0];
                String status = retornoStatus[2];

                responder = httpClienteAceitarSolicitacaoServico(id, status);

                if (responder) {
                    alterarStatusSolicitacao(id, "AA");
                } else {
                    return responder;
                }

            } else {
                return responder;
            }
        }

        return true;
    }

    /**
     * CREATE TABLE IF NOT EXISTS makes repeated calls harmless; it returns true when the statement
     * ran and false when any exception was swallowed.
     */
    public boolean criarBancoSolicitacao() {

        boolean ret = false;
        try {
            Log.d("Buscar Servico", " criar banco solicitacao ");
            SQLiteDatabase mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            String sql = "CREATE TABLE IF NOT EXISTS [solicitacao](" +
                    "[_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "idServico varchar(30)," +
                    "descricao varchar(255)," +
                    "aceito varchar(2)," +
                    "status varchar(2)," +
                    "nota varchar(5)," +
                    "obs varchar(255)," +
                    "horaFinalizado varchar(20));";

            mydatabase.execSQL(sql);
            mydatabase.close();
            ret = true;
        } catch (Exception e) {

        }

        return ret;

    }

    /**
     * Walks every row and keeps overwriting the array, so the last row returned by SQLite wins.
     * With no rows or a missing table both slots stay null, which callers test through the first
     * slot.
     */
    public String[] buscarSolicitacaoServicoBanco() {

        String[] ret = new String[2];
        try {

            SQLiteDatabase mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            String sql = "SELECT idServico,aceito FROM solicitacao";

            Cursor c = mydatabase.rawQuery(sql, null);

            Log.i("Buscar Servico", "sql = " + sql);

            int i = 0;

            while (c.moveToNext()) {
                ret[0] = c.getString(c.getColumnIndex("idServico"));
                ret[1] = c.getString(c.getColumnIndex("aceito"));

                Log.d("Buscar Servico", " servico " + i + " = " + ret[0] + " - " + ret[1]);
                i++;
            }

            mydatabase.close();

        } catch (Exception e) {
            Log.d("Buscar Servico", "nao buscou " + e);
        }

        return ret;
    }

    /**
     * Same query and result shape as buscarSolicitacaoServicoBanco, logged under a different tag:
     * the last row's idServico and aceito, or two nulls.
     */
    public String[] buscarSolicitacaoServicoBancoStatus() {

        Log.d("BS", "buscar ");
        String ret[] = new String[2];
        try {

            SQLiteDatabase mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            String sql = "SELECT idServico,aceito FROM solicitacao";

            Cursor c = mydatabase.rawQuery(sql, null);

            Log.i("BS", " sql status  = " + sql);

            int i = 0;
            while (c.moveToNext()) {
                ret[0] = c.getString(c.getColumnIndex("idServico"));
                ret[1] = c.getString(c.getColumnIndex("aceito"));

                Log.d("BS", " servico " + i + " = " + ret[0] + " - " + ret[1]);
                i++;
            }

            mydatabase.close();

        } catch (Exception e) {
            Log.d("BS", "nao buscou " + e);
        }

        return ret;
    }

    /**
     * Only rows whose status is 'A' are read; the last one supplies id, descricao and status, and
     * all three stay null when none match.
     */
    public String[] buscarSolicitacaoServicoBancoEmAberto() {

        String ret[] = new String[3];
        try {

            SQLiteDatabase mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            String sql = "SELECT idServico,descricao,status FROM solicitacao where status = 'A'";

            Cursor c = mydatabase.rawQuery(sql, null);

            Log.i("Buscar Servico", "sql = " + sql);

            int i = 0;
            while (c.moveToNext()) {
                ret[0] = c.getString(c.getColumnIndex("idServico"));
                ret[1] = c.getString(c.getColumnIndex("descricao"));
                ret[2] = c.getString(c.getColumnIndex("status"));

                Log.d("Buscar Servico", " servico " + i + " = " + ret[0] + " - " + ret[1] + " - " + ret[2]);
                i++;
            }

            mydatabase.close();

        } catch (Exception e) {
            Log.d("Buscar Servico", "nao buscou " + e);
        }

        return ret;
    }

    /**
     * execSQL reports no row count, so true means only that no SQLException occurred, even when no
     * row had that idServico.
     */
    public boolean alterarStatusSolicitacao(String idServico, String status) {

        SQLiteDatabase mydatabase;

        boolean ret = false;

        try {

            mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            String sql = "UPDATE solicitacao SET status = ? where idServico = ?";
            mydatabase.execSQL(sql, new Object[]{status, idServico});

            Log.d("SS", " sql = " + sql);

            mydatabase.close();
            Log.d("Buscar Servico", "allterou status solicitacao com sucesso");

            ret = true;

        } catch (SQLException e) {
            Log.d("Buscar Servico", "não allterou");
        }

        return ret;

    }

    /**
     * Heartbeat for the background service. When no validarService hora can be read (missing table
     * or no row), it creates the table and inserts status "OL", parar "N" and the current time.
     * Otherwise it overwrites the hora column on every row. The time is the current HH:mm:ss with
     * nothing added, for example 14:05:09, and the method returns false in every case.
     */
    public boolean cetarStatusDoServicoSegundoPlano() {

        String segundoPlano = buscarHoraServiceSegundoPlano();

        Log.d("", " horario = " + segundoPlano);

        Date dateAtual = new Date();

        Calendar cal = Calendar.getInstance();
        cal.setTime(dateAtual);
        Date actualDateAdd30s = cal.getTime();

        String horaString = dateFormat_hora.format(actualDateAdd30s);

        Log.d("hora ", " horaString = " + horaString);

        if (segundoPlano == null) {
            Log.d("banco ", " vai criar banco ");
            criarBancoStatusSegundoPlano("OL", horaString);
        } else {
            Log.d("", " vai alterar banco ");
            alterarStatusHoraServicoSegundoPlano("OL", horaString);
        }

        return false;
    }

    /**
     * There is no try block here, so a failing CREATE or INSERT throws to the caller, which in
     * run() lands in the per-pass catch. The values go directly inside quotes; for example, ("OL",
     * "14:05:09") inserts status OL, parar N and hora 14:05:09.
     */
    public void criarBancoStatusSegundoPlano(String s, String h) {

        Log.d("banco ", " criar banco validarSerice ");

        SQLiteDatabase mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

        String sql = "CREATE TABLE IF NOT EXISTS [validarService](" +
                "[_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "status varchar(2)," +
                "parar varchar(2)," +
                "hora varchar(10));";

        mydatabase.execSQL(sql);

        Log.d("banco ", " banco criado ");

        sql = "INSERT INTO validarService(status,parar,hora) VALUES('" +
                s + "','" +
                "N" + "' ,'" +

                h + "')";
        mydatabase.execSQL(sql);

        Log.d("banco ", " dados inseridos ");

        mydatabase.close();

    }

    /**
     * Returns the last row's status, or null when the table is missing or empty; the hora column
     * is read only for the log.
     */
    public String buscarStatusServiceSegundoPlano() {

        String status = null;

        try{

            SQLiteDatabase mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            String sql = "SELECT * FROM validarService";

            Cursor c = mydatabase.rawQuery(sql, null);

            while (c.moveToNext()) {
                status = c.getString(c.getColumnIndex("status"));
                String hora = c.getString(c.getColumnIndex("hora"));

                Log.d(" status / hora = ", status + hora);
            }

            mydatabase.close();

        } catch (Exception e){}

        return status;
    }

    /**
     * Returns the last row's hora, or null when the table is missing or empty;
     * cetarStatusDoServicoSegundoPlano uses the null to decide between creating and updating.
     */
    public String buscarHoraServiceSegundoPlano() {

        String hora = null;

        try{

            SQLiteDatabase mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            String sql = "SELECT * FROM validarService";

            Cursor c = mydatabase.rawQuery(sql, null);

            while (c.moveToNext()) {
                String status = c.getString(c.getColumnIndex("status"));
                hora = c.getString(c.getColumnIndex("hora"));

                Log.d(" status / hora = ", status + hora);
            }

            mydatabase.close();

        } catch (Exception e){}

        return hora;
    }

    /**
     * Returns the last row's parar flag, which criarBancoStatusSegundoPlano inserts as "N"; null
     * when the table is missing or empty.
     */
    public String buscarPararServiceSegundoPlano() {

        String parar = null;

        try{

            SQLiteDatabase mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            String sql = "SELECT parar FROM validarService";

            Cursor c = mydatabase.rawQuery(sql, null);

            while (c.moveToNext()) {
                parar = c.getString(c.getColumnIndex("parar"));

                Log.d(" parar  ", " = " + parar);
            }

            mydatabase.close();

        } catch (Exception e){}

        return parar;
    }

    /**
     * Only the hora column is changed, on every validarService row. Returns true unless execSQL
     * throws SQLException.
     */
    public boolean alterarStatusHoraServicoSegundoPlano(String status, String hora) {

        Log.d("alterar", "vai alterar");

        SQLiteDatabase mydatabase;

        boolean ret = false;

        try {

            mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            String sql = "UPDATE validarService SET hora ='" + hora + "'";
            mydatabase.execSQL(sql);

            mydatabase.close();
            Log.d("alterar", "allterou status e hora servico segundo plano sucesso");

            ret = true;

        } catch (SQLException e) {
            Log.d("alterar", "não allterou");
        }

        return ret;

    }

    /**
     * campo is spliced into the statement as a column name, so it must name a real entrega column;
     * an unknown name raises SQLException and gives false. The value and idServico are bound, and
     * a missing id still gives true.
     */
    public boolean alterarCampoTabelaEntrega(String campo, String valor, String idServico) {

        Log.d("BS", "vai alterar campo " + campo + " valor = " + valor);

        SQLiteDatabase mydatabase;

        boolean ret = false;

        try {

            mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            String sql = "UPDATE entrega SET " + campo + " = ? where idServico = ?";
            mydatabase.execSQL(sql, new Object[]{valor, idServico});

            Log.d("sql", "" + sql);

            mydatabase.close();
            Log.d("BS", "allterou dados serviço com sucesso");

            ret = true;

        } catch (SQLException e) {
            Log.d("BS", "não allterou");
        }

        return ret;

    }

    /**
     * Marks an entry as confirmed by the server and sets its status in one statement; it is used
     * after the server answers "1" to the app-confirmation post.
     */
    public boolean alterarConfirmadoServidorParaSim(String idServico, String status) {

        Log.d("Buscar Servico", "vai alterar tabela entrega campo confirmadoServidor para S");

        SQLiteDatabase mydatabase;

        boolean ret = false;

        try {

            mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            String sql = "UPDATE entrega SET confirmadoServidor ='S', status = ? where idServico = ? ";
            Log.i("Buscar Servico", " sql " + sql);
            mydatabase.execSQL(sql, new Object[]{status, idServico});
            mydatabase.close();

            Log.d("Buscar Servico", " alterado " + sql);
            ret = true;

        } catch (SQLException e) {
            Log.d("alterar", "não allterou");
        }

        return ret;

    }

    /**
     * Records a server-acknowledged collection: coletado becomes 'S' and status 'CC'. That status
     * moves the entry into the set buscarServicoFinalizado reads once horaFinalizado is also set.
     */
    public boolean alterarColetadoParaSim(String idServico) {

        Log.d("Buscar Servico", "vai alterar tabela entrega campo coletado para S");

        SQLiteDatabase mydatabase;

        boolean ret = false;

        try {

            mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            String sql = "UPDATE entrega SET coletado ='S', status = 'CC' where idServico = ? ";
            mydatabase.execSQL(sql, new Object[]{idServico});
            mydatabase.close();

            Log.d("Buscar Servico", " sql = " + sql);
            ret = true;

        } catch (SQLException e) {
            Log.d("Buscar Servico", "não allterou");
        }

        return ret;

    }

    /**
     * Removes the entry with that idServico; returns true unless there is an SQLException, whether
     * or not a row existed.
     */
    public boolean deletarServicoBanco(String idServico) {

        Log.d("Buscar Servico", "vai deletar serviço");

        SQLiteDatabase mydatabase;

        boolean ret = false;

        try {

            mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            String sql = "delete from entrega where idServico = ? ";
            mydatabase.execSQL(sql, new Object[]{idServico});
            mydatabase.close();

            Log.d("Buscar Servico", " sql = " + sql);
            ret = true;

        } catch (SQLException e) {
            Log.d("Buscar Servico", "não deletou");
        }

        return ret;

    }

    /**
     * Removes pending request rows for that idServico. It is called after an answer is accepted
     * and when a mototaxi ride for the same id is stored.
     */
    public boolean deletarSolicitacoBanco(String idServico) {

        Log.d("BS", "vai deletar solicitacao");

        SQLiteDatabase mydatabase;

        boolean ret = false;

        try {

            mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            String sql = "delete from solicitacao where idServico = ? ";
            mydatabase.execSQL(sql, new Object[]{idServico});
            mydatabase.close();

            Log.d("BS", " sql = " + sql);
            ret = true;

        } catch (SQLException e) {
            Log.d("BS", "não deletou");
        }

        return ret;

    }

    /**
     * Same statement as alterarStatusHoraServicoSegundoPlano: sets hora on every validarService
     * row.
     */
    public boolean alterarHoraServicoSegundoPlano(String hora) {

        SQLiteDatabase mydatabase;

        boolean ret = false;

        try {

            mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            String sql = "UPDATE validarService SET hora ='" + hora + "'";
            mydatabase.execSQL(sql);

            mydatabase.close();
            Log.d("alterar", "allterou hora servico segundo plano sucesso");

            ret = true;

        } catch (SQLException e) {
            Log.d("alterar", "não allterou");
        }

        return ret;

    }

    /**
     * Creates the entrega table if missing. Every column other than _id is text, so statuses such
     * as A, AA, CC, EE and C and all times are stored as strings. There is no try block, so
     * failures reach the caller.
     */
    public void criarBancoEntrega() {

        Log.d("BS", " criar banco Entrega ");
        SQLiteDatabase mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

        String sql = "CREATE TABLE IF NOT EXISTS [entrega](" +
                "[_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "idServico varchar(100)," +
                "descricao text," +
                "status varchar(2)," +
                "statusApp varchar(2)," +
                "motivo varchar(2)," +
                "coletado varchar(2)," +
                "horaColetado varchar(10)," +
                "coletadoCom varchar(60)," +
                "confirmadoServidor varchar(2)," +
                "urgencia varchar(2)," +
                "codigoAcertar varchar(10)," +
                "cartao varchar(2)," +
                "opcao varchar(2)," +
                "reserva1 varchar(60)," +
                "reserva2 varchar(60)," +
                "mototaxi varchar(2)," +
                "nota varchar(2)," +
                "obs varchar(250)," +
                "horaFinalizado varchar(10));";

        mydatabase.execSQL(sql);

        Log.d("BS", " banco criado ");

        mydatabase.close();

    }

    /**
     * Returns idServico when a row with that exact id exists, and null otherwise, including when
     * the table is missing.
     */
    public String verificarSeServicoEstaSalvoBanco(String id) {

        String idRet = null;

        try{

            SQLiteDatabase mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            String sql = "SELECT idServico FROM entrega where idServico = ?";

            Cursor c = mydatabase.rawQuery(sql, new String[]{id});

            while (c.moveToNext()) {

                idRet = c.getString(c.getColumnIndex("idServico"));

                Log.d(" id =  ", " = " + idRet);
            }

            mydatabase.close();

        } catch (Exception e){}

        return idRet;
    }

    /**
     * Entries whose confirmadoServidor is NULL or empty have not yet been acknowledged by the
     * server. atualizarServicoBanco sets it back to '', so an updated entry re-enters this set.
     * Returns the last such id, or null.
     */
    public String buscarServicoSalvoBancoAindaNaoConfirmouServidor() {

        Log.d("BS", "vai buscar serviço para confirmar ---------------");

        String  ret = null;

        try {

            SQLiteDatabase mydatabase;
            mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            Log.d("BS", "vai buscar serviço para confirmar ---------------try");

            String sql = "SELECT idServico,confirmadoServidor FROM entrega where confirmadoServidor IS NULL or confirmadoServidor = ''";

            Cursor c = mydatabase.rawQuery(sql, null);

            Log.d("BS", "vai buscar serviço para confirmar ---------------while");

            while (c.moveToNext()) {

                ret = c.getString(c.getColumnIndex("idServico"));
                String confirmadoServidor = c.getString(c.getColumnIndex("confirmadoServidor"));
                Log.d("BS", " nao confirmado no servidor " + ret);
                Log.d(" id Servico  ", " nao confirmado no servidor " + confirmadoServidor);
            }

            mydatabase.close();

        } catch (Exception e) {
            Log.d("BS", "nao buscou idServiço para confirmar");
        }

        return ret;
    }

    /**
     * Reads entries with status 'C' and returns the last one's id, motivo and horaFinalizado, or
     * three nulls.
     */
    public String[] buscarServicoCancelado() {

        Log.d("cancelar", "vai buscar serviço para cancelar *********----*******-----------");

        String[] ret = new String[3];
        try {

            SQLiteDatabase mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            String sql = "SELECT idServico,motivo,horaFinalizado FROM entrega where status = 'C' ";

            Cursor c = mydatabase.rawQuery(sql, null);

            Log.i("cancelar", "vai buscar serviço para cancelar ---------------while");

            while (c.moveToNext()) {
                ret[0] = c.getString(c.getColumnIndex("idServico"));
                ret[1] = c.getString(c.getColumnIndex("motivo"));
                ret[2] = c.getString(c.getColumnIndex("horaFinalizado"));

                Log.d(" id Servico  ", " cancelar " + ret[0]);
                Log.d(" motivo  ", " cancelar " + ret[1]);
                Log.d(" motivo  ", " hora " + ret[2]);
            }

            mydatabase.close();

        } catch (Exception e) {
            Log.d("erro", "nao buscou idServiço para confirmar");
        }

        return ret;

    }

    /**
     * Reads entries with status 'CC' that also have horaFinalizado and returns the last one's id,
     * status, obs and horaFinalizado, or four nulls.
     */
    public String[] buscarServicoFinalizado() {

        Log.d("Buscar Servico", "vai buscar serviço para informar que já entregou*********----*******-----------");

        String[] ret = new String[4];
        try {

            SQLiteDatabase mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            String sql = "SELECT idServico,status,obs,horaFinalizado FROM entrega where status = 'CC' and horaFinalizado is not null";

            Cursor c = mydatabase.rawQuery(sql, null);

            Log.i("Buscar Servico", "sql = " + sql);

            while (c.moveToNext()) {
                ret[0] = c.getString(c.getColumnIndex("idServico"));
                ret[1] = c.getString(c.getColumnIndex("status"));
                ret[2] = c.getString(c.getColumnIndex("obs"));
                ret[3] = c.getString(c.getColumnIndex("horaFinalizado"));

                Log.d("Buscar Servico", " id " + ret[0]);
                Log.d("Buscar Servico", " status " + ret[1]);
                Log.d("Buscar Servico", " obs " + ret[2]);
                Log.d("Buscar Servico", " hora finalizado " + ret[3]);
            }

            mydatabase.close();

        } catch (Exception e) {
            Log.d("Buscar Servico", "nao buscou idServiço para finalizar ja entregou");
        }

        return ret;
    }

    /**
     * Returns the value of column campo for that id, or "" (not null) when there is no row or the
     * query fails, so callers can call equals on it. A stored NULL value is returned as null.
     */
    public String buscarDadoTabelaEntrega(String campo, String idServico) {

        Log.d("BS", "vai buscar campo = " + campo + " servico id = " + idServico + " ");

        String ret = "";
        try {

            SQLiteDatabase mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            String sql = "SELECT " + campo + " FROM entrega where idServico = ? ";

            Cursor c = mydatabase.rawQuery(sql, new String[]{idServico});

            while (c.moveToNext()) {
                ret = c.getString(c.getColumnIndex(campo));

                Log.d("BS", " retorno " + ret);
            }

            mydatabase.close();

        } catch (Exception e) {
            Log.d("BS", "nao buscou idServiço para finalizar");
        }

        return ret;
    }

    /**
     * Reads entries still in status 'AA' that have horaColetado but no coletado flag, and returns
     * the last one's id, coletado, obs and coletadoCom, or nulls.
     */
    public String[] buscarServicoColetado() {

        Log.d("cancelar", "vai buscar serviço para informar que foi coletado*********----*******-----------");

        String[] ret = new String[4];
        try {

            SQLiteDatabase mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            String sql = "SELECT idServico,coletado,obs,coletadoCom FROM entrega where coletado is null and horaColetado is not null and status = 'AA' ";

            Cursor c = mydatabase.rawQuery(sql, null);

            Log.i("Buscar Servico", "vai buscar serviço para confirma que foi coletado ---------------while");

            while (c.moveToNext()) {
                ret[0] = c.getString(c.getColumnIndex("idServico"));
                ret[1] = c.getString(c.getColumnIndex("coletado"));
                ret[2] = c.getString(c.getColumnIndex("obs"));
                ret[3] = c.getString(c.getColumnIndex("coletadoCom"));

                Log.d(" id Servico  ", " cancelar " + ret[0]);
                Log.d(" motivo  ", " status " + ret[1]);
                Log.d(" motivo  ", " obs " + ret[2]);
            }

            mydatabase.close();

        } catch (Exception e) {
            Log.d("erro", "nao buscou idServiço para finalizar");
        }

        return ret;

    }

    /**
     * Reads entries with status 'EE' and statusApp 'AC' and returns the last one's id,
     * coletadoCom, reserva1 and reserva2, or four nulls.
     */
    public String[] buscarServicoParaAcertar() {

        Log.d("Buscar Servico", "vai buscar serviço para informar que foi acertado*********----*******-----------");

        String[] ret = new String[4];
        try {

            SQLiteDatabase mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            String sql = "SELECT idServico,coletadoCom,reserva1,reserva2 FROM entrega where status = 'EE' and statusApp = 'AC' ";

            Cursor c = mydatabase.rawQuery(sql, null);

            Log.i("Buscar Servico", "vai buscar serviço para acertar ---------------while sql = " + sql);

            while (c.moveToNext()) {
                ret[0] = c.getString(c.getColumnIndex("idServico"));
                ret[1] = c.getString(c.getColumnIndex("coletadoCom"));
                ret[2] = c.getString(c.getColumnIndex("reserva1"));
                ret[3] = c.getString(c.getColumnIndex("reserva2"));

                Log.d(" id Servico  ", " cancelar " + ret[0]);
                Log.d(" motivo  ", " status " + ret[1]);
                Log.d(" motivo  ", " hora " + ret[2]);
            }

            mydatabase.close();

        } catch (Exception e) {
            Log.d("Buscar Servico", "nao buscou idServiço para acertar");
        }

        return ret;
    }

    /**
     * Refreshes the server-supplied fields of an existing entry and clears confirmadoServidor to
     * '', so confirmarServicoApp reports the entry to the server again; status is left as it is.
     */
    public boolean atualizarServicoBanco(String idServico, String descricao, String urgencia,
                                         String codigoAcertar, String cartao, String opcao, String reserva1, String reserva2) {

        SQLiteDatabase mydatabase;

        boolean ret = false;

        try {

            mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            String sql = "UPDATE entrega SET descricao = ?, urgencia = ?" +
                    ",codigoAcertar = ?,cartao = ?" +
                    ",opcao = ?,reserva1 = ?" +
                    ",reserva2 = ?,confirmadoServidor = ''" +
                    " where idServico = ?";

            mydatabase.execSQL(sql, new Object[]{descricao, urgencia, codigoAcertar, cartao, opcao, reserva1, reserva2, idServico});

            Log.d("BS", " sql " + sql);

            mydatabase.close();
            Log.d("BS", "allterou dados serviço com sucesso");

            ret = true;

        } catch (SQLException e) {
            Log.d("BS", "não allterou");
        }

        return ret;

    }

    /**
     * Inserts a new entry with ten bound values. The remaining columns, such as statusApp,
     * coletado and confirmadoServidor, start as NULL, which places the entry among the unconfirmed
     * ones. Returns false when any exception occurs.
     */
    public boolean inserirServicoBanco(String id, String descricao, String status, String urgencia,
                                       String codigoAcertar, String cartao, String opcao, String reserva1,
                                       String reserva2, String mototaxi) {

        Log.d("BS", " inserir Entrega ");

        SQLiteDatabase mydatabase;

        boolean ret = false;

        try {

            mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            Log.i("BS", " vai inserir ");

            String sql = "INSERT INTO entrega(" + "idServico,descricao,status,urgencia," +
                    "codigoAcertar,cartao,opcao,reserva1,reserva2,mototaxi) " +
                    "VALUES(?,?,?,?,?,?,?,?,?,?)";

            mydatabase.execSQL(sql, new Object[]{id, descricao, status, urgencia, codigoAcertar, cartao, opcao, reserva1, reserva2, mototaxi});

            Log.i("BS", " dados inseridos " + "\n " + sql + "\n fim dados inseridos");

            mydatabase.close();

            ret = true;

        } catch (Exception e) {

            Log.d("BS", "Erro não inseriu serviço banco");
        }

        return ret;

    }

    /**
     * Like inserirServicoBanco, but also sets statusApp, coletado and horaColetado; it is used for
     * entries that arrive only to be settled.
     */
    public boolean inserirServicoBancoSomenteParaAcerto(String id, String descricao, String status,
                                                        String statusApp, String urgencia, String codigoAcertar, String cartao, String opcao, String reserva1,
                                                        String reserva2, String mototaxi, String coletado, String horaColetado) {

        Log.d("banco ", " inserir Entrega ");

        SQLiteDatabase mydatabase;

        boolean ret = false;

        try {

            mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            Log.d("banco ", " vai inserir ");

            String sql = "INSERT INTO entrega(" + "idServico,descricao,status,statusApp,coletado,horaColetado,urgencia," +
                    "codigoAcertar,cartao,opcao,reserva1,reserva2,mototaxi) " +
                    "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)";

            mydatabase.execSQL(sql, new Object[]{id, descricao, status, statusApp, coletado, horaColetado, urgencia,
                    codigoAcertar, cartao, opcao, reserva1, reserva2, mototaxi});

            Log.d("banco ", " dados inseridos " + sql);

            mydatabase.close();

            ret = true;

        } catch (Exception e) {

            Log.d("banco", "Erro não inseriu serviço banco");
        }

        return ret;

    }

    /**
     * Reads la and lo from the posicao table; the last row wins, and both slots stay null when the
     * table is missing or empty.
     */
    public String[] buscarPosicaoBanco() {

        Log.d("Buscar Servico", " verificar se existe dados banco buscar Serviço");
        String[] ret = new String[2];
        try {
            SQLiteDatabase mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            String sql = "SELECT la,lo FROM posicao ";

            Cursor c = mydatabase.rawQuery(sql, null);
            while (c.moveToNext()) {
                ret[0] = c.getString(c.getColumnIndex("la"));
                Log.d("Buscar Servico", " retorno la = " + ret[0]);
                ret[1] = c.getString(c.getColumnIndex("lo"));
                Log.d("Buscar Servico", " retorno lo = " + ret[1]);
            }

            mydatabase.close();

        } catch (Exception e) {
            Log.d("Buscar Servico", " erro " + e);
        }

        return ret;
    }

    /**
     * Fallback position. It tries the last known network fix first and uses the GPS provider's
     * last fix only when that yields nothing and GPS is enabled. A fix found updates la and lo,
     * and its strings go to latitudeApp and longitudeApp. If GPS is enabled but has no last fix,
     * the null location throws, both strings become "0.00", and la and lo keep their earlier
     * values. With no network fix and GPS off, both strings become null.
     */
    public void pegarLaLo() {
        Log.i("se_gps", "ServicFund pegarLaLo ");
        String LATITUDE, LONGITUDE;
        LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        try {
            lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException s) {

        }

        try {

            boolean isGPSEnabled = false;
            boolean isNetworkEnabled = false;

            isGPSEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            Location net_loc = null, gps_loc = null;

            String latitude = null, longitude = null;

            try {
                net_loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } catch (SecurityException s) {

            } catch (Exception e) {

            }

            try {
                la = net_loc.getLatitude();
                lo = net_loc.getLongitude();
                latitude = String.valueOf(la);
                longitude = String.valueOf(lo);
            } catch (Exception e) {
            }

            if (("".equals(latitude) || latitude == null) && isGPSEnabled) {
                Log.d("Buscar Servico", " gps ok  ");
                try {
                    gps_loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                } catch (SecurityException s) {

                }
                la = gps_loc.getLatitude();
                lo = gps_loc.getLongitude();
                latitude = String.valueOf(la);
                longitude = String.valueOf(lo);
                Log.d("Buscar Servico", " pegar la e lo 1 = " + latitude + " - " + longitude);
            }

            Log.d("Buscar Servico", " pegar la e lo 3  = " + latitude + " - " + longitude);
            LATITUDE = latitude;
            LONGITUDE = longitude;
        } catch (Exception e) {
            LATITUDE = "0.00";
            LONGITUDE = "0.00";
            Log.d("Buscar Servico", "erro pegar la e lo catch = " + e);
        }

        latitudeApp = LATITUDE;
        longitudeApp = LONGITUDE;

    }

    /**
     * Returns the stored "gcm" value, or the literal "gcm" when none is stored;
     * buscarServicoHttpCliente posts it as the gcm field.
     */
    public String RecuperaPreferenciasGCM() {
        sharedPreferences = getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);

        Log.i("Buscar Servico", "Vai recuperar preferencia");
        String gcmRegistrolow = sharedPreferences.getString("gcm", "gcm");
        sharedPreferences = null;

        return gcmRegistrolow;
    }

    /**
     * Posts id, status, coordinates and the gcm value to the open-deliveries URL and hands the
     * reply to tratarSalvarEntrega. The pairs list only feeds the log line; the body is formBody,
     * where each null becomes an empty string. On a failed request the offline watchdog runs, the
     * diagnostic text is capped, and the method returns false.
     */
    public boolean buscarServicoHttpCliente() {

        String URLE;

        Log.d("BS", " pegar la e lo  ");

        // With la still 0.0, the previous latitudeApp and longitudeApp are kept, typically the
        // ones pegarLaLo set.
        if(la == 0.00){
            Log.w("", "pegar la e lo antigo servico");

        } else {
            Log.w("", "pegou la e lo novo servico");
            latitudeApp = String.valueOf(la);
            longitudeApp = String.valueOf(lo);
        }

        Log.d("Buscar Servico", " pegar la e lo pela classssssss " + la + " - " + lo );

        // buscarIdMotoboy also assigns statusMotoboy as a side effect; the following
        // buscarStatusMotoboy reads it again from the same table.
        idMotoboy = buscarIdMotoboy();
        statusMotoboy = buscarStatusMotoboy();

        String regGcm = RecuperaPreferenciasGCM();

        boolean retorno = false;

        Log.d("BS", idMotoboy + " - " + statusMotoboy);

        Log.d("Buscar Servico", "GCM ==== " + regGcm);

        URLE = new Url().getUrlPostEntregasAbertas();

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("id", idMotoboy));
        pairs.add(new BasicNameValuePair("statusNovo", statusMotoboy));
        pairs.add(new BasicNameValuePair("la", latitudeApp));
        pairs.add(new BasicNameValuePair("lo", longitudeApp));
        pairs.add(new BasicNameValuePair("gcm", regGcm));

        FormBody formBody = new FormBody.Builder()
                .add("id", idMotoboy == null ? "" : idMotoboy)
                .add("statusNovo", statusMotoboy == null ? "" : statusMotoboy)
                .add("la", latitudeApp == null ? "" : latitudeApp)
                .add("lo", longitudeApp == null ? "" : longitudeApp)
                .add("gcm", regGcm == null ? "" : regGcm).build();

        pairs.add(new BasicNameValuePair("statusInternet", statusInternet));

        Log.i("latitude", "lat = " + latitudeApp);
        Log.d("longitude ", " long = " + longitudeApp);
        Log.d("BS", " url = " + URLE + pairs.toString());

        try {

            String response = ConexaoOkHttpClient.executaHttpPost(URLE, formBody);
            // Any reply, even one that later fails to parse, clears statusInternet.
            statusInternet = "";
            response = response.toString();
            Log.i("BS", "resposta = " + response);

            retorno = tratarSalvarEntrega(response);

        } catch (Exception e) {
            statusInternet = verificarStatusInternet(" eis = ");
            statusInternet = liberarEspacoMemoriaString(statusInternet);
            Log.i("BS", "erro = " + e);
        }

        return retorno;
    }

    /**
     * Parses a semicolon-separated reply. A reply without ';', such as "", stores nothing and
     * returns true. For "solicitacao" and "fechado" the type is dropped and the next ten fields
     * are read as id, urgencia, descricao, codigoAcertar, cartao, opcao, reserva1, reserva2,
     * mototaxi and statusServidor; only a "solicitacao" with a non-empty id returns true.
     * "msgConfig" returns the database result, while "msgInfo", "deletarEntrega" and any other
     * type return false.
     */
    public boolean tratarSalvarEntrega(String response) {

        boolean retornoTrue = true;

        int i = response.length();

        Log.d("BS", "numero caracteres  = " + i);

        if (response.indexOf(";") >= 0) {

            Log.d("BS", "numero caracteres  = " + i + " existe ; na string ");

            // String.split drops trailing empty strings, so a reply ending in empty fields yields
            // fewer elements. The "solicitacao" and "fechado" records need eleven fields in total,
            // because the shift reads val[10]; fewer throw ArrayIndexOutOfBoundsException.
            String[] val = response.split(";");

            // verifica se é entrega, solicitação ou mensagem
            if("solicitacao".equals(val[0]) || "fechado".equals(val[0])) {

                // Worked example: "fechado;77;U;texto;c1;K;O;r1;r2;N;A" gives id 77, urgencia U,
                // descricao texto, codigoAcertar c1, cartao K, opcao O, reserva1 r1, reserva2 r2,
                // mototaxi N and statusServidor A. Each field is trimmed, but the type in val[0]
                // is compared before trimming.
                String repos = val[0].trim();

                // remove o tipo e desloca os campos uma posição
                val[0] = val[1];
                val[1] = val[2];
                val[2] = val[3];
                val[3] = val[4];
                val[4] = val[5];
                val[5] = val[6];
                val[6] = val[7];
                val[7] = val[8];
                val[8] = val[9];
                val[9] = val[10];

                Log.d("BS", "0: " + val[0]);
                Log.d("BS", "1: " + val[1]);
                Log.d("BS", "2: " + val[2]);
                Log.d("BS", "3: " + val[3]);
                Log.d("BS", "4: " + val[4]);
                Log.d("BS", "5: " + val[5]);
                Log.d("BS", "6: " + val[6]);
                Log.d("BS", "7: " + val[7]);
                Log.d("BS", "8: " + val[8]);
                Log.d("BS", "9: " + val[9]);

                String id = val[0].trim();
                String urgencia = val[1].trim();
                String descricao = val[2].trim();
                String codigoAcertar = val[3].trim();
                String cartao = val[4].trim();
                String opcao = val[5].trim();
                String reserva1 = val[6].trim();
                String reserva2 = val[7].trim();
                String mototaxi = val[8].trim();
                String statusServidor = val[9].trim();

                if (!"".equals(id)) {

                    Log.d("BS", "Veio serviço");

                    if ("solicitacao".equals(repos)) {

                        Log.d("BS", "Solicitacao");

                        // For a request, descricao and id are joined with ';' for the
                        // notification, and nothing is written to entrega.
                        Notificacao.mostraNotificacaoVibraDiretoSolicitacaoNova("Solicitacao", descricao + ";" + id, this);

                    } else {
                        retornoTrue = false;
                    }

                    if ("fechado".equals(repos)) {

                        Log.d("BS", "fechado");

                        boolean notificar = false;

                        // Mototaxi rides: an existing row is switched to status A, mototaxi S and
                        // opcao S by three updates, and notificar keeps only the last result. A
                        // new id is inserted with opcao and mototaxi both S. When that succeeds,
                        // the pending request with the same id is deleted and the ride
                        // notification is shown.
                        if ("S".equals(mototaxi)) {

                            Log.d("BS", "Mototaxi");

                            //criar o banco de dados lacal
                            criarBancoEntrega();
                            // buscarDadoTabelaEntrega returns "" rather than null for a missing
                            // row, so equals cannot hit null here, and an empty id never gets this
                            // far.
                            String buscar = buscarDadoTabelaEntrega("idServico", id);

                            if (buscar.equals(id)) {

                                Log.d("BS", " ja tinha no banco vai fazer update");

                                notificar = alterarCampoTabelaEntrega("status", "A", id);
                                notificar = alterarCampoTabelaEntrega("mototaxi", "S", id);
                                notificar = alterarCampoTabelaEntrega("opcao", "S", id);

                            } else {

                                Log.d("BS", "Mototaxi insere no banco");

                                //inserir entrega dentro do banco
                                notificar = inserirServicoBanco(id, descricao, "A", urgencia, codigoAcertar, cartao, "S",
                                        reserva1, reserva2, "S");

                            }

                            if (notificar) {

                                Log.d("BS", "Mototaxi vai notificar");

                                deletarSolicitacoBanco(id);

                                //notificar
                                Notificacao.mostraNotificacaoVibraDiretoServicoMototaxi("Corrida de Mototaxi", "Temos uma corrida de Mototaxi para você", this);

                            }

                        } else {

                            //criar o banco de dados lacal
                            criarBancoEntrega();

                            // verificar se id já esta no banco
                            String idRetornoVerificaBanco = verificarSeServicoEstaSalvoBanco(id.trim());
                            Log.d("BS", " retorno banco = " + idRetornoVerificaBanco);

                            // An id already stored is refreshed without a notification, and the
                            // update clears confirmadoServidor so the entry is confirmed again.
                            if (idRetornoVerificaBanco != null) {

                                Log.d("BS", "ja esta salvo no banco");
                                notificar = atualizarServicoBanco(id, descricao, urgencia, codigoAcertar, cartao,
                                        opcao, reserva1, reserva2);

                            } else {

                                Log.d("BS", "status servidor = " + statusServidor);

                                // statusServidor "F" marks an entry that arrives only to be
                                // settled. It is stored with status EE, statusApp A, mototaxi N,
                                // coletado S and the fixed text "HH:I:SS" as horaColetado, and no
                                // notification is shown. Any other value inserts a normal entry
                                // with status A and notifies.
                                if ("F".equals(statusServidor)) {

                                    Log.d("BS", "serviço chegou apenas para acertar vai salvar no banco");

                                    String status = "EE";

                                    Log.d("BS", "status = " + status);

                                    //inserir entrega dentro do banco
                                    notificar = inserirServicoBancoSomenteParaAcerto(id, descricao, status, "A", urgencia, codigoAcertar, cartao,
                                            opcao, reserva1, reserva2, "N", "S", "HH:I:SS");

                                    if (notificar) {

                                        Log.d("BS", "sucesso inserido no banco o serviço não precisa notificar");

                                    } else {
                                        Log.d("BS", "erro ao salvar serviço banco");
                                    }

                                } else {

                                    Log.d("BS", "vai salvar no banco, serviço normal");
                                    //inserir entrega dentro do banco
                                    notificar = inserirServicoBanco(id, descricao, "A", urgencia, codigoAcertar, cartao, opcao,
                                            reserva1, reserva2, "N");

                                    if (notificar) {

                                        Log.d("BS", "sucesso vai notificar+++++++++++++++++++");

                                        Notificacao.mostraNotificacaoServicoVibraDireto("Entrega", id, this);

                                    } else {
                                        Log.d("BS", "erro ao salvar serviço banco");
                                    }
                                }
                            }
                        }

                    }

                } else {

                    Log.d("BS", "Não veio entrega id = vazio ");

                    retornoTrue = false;
                }

            } else {

                // Non-delivery records: msgInfo carries an id in val[1] and text in val[2]. A
                // notification appears only when MensagemInformativa stored the id for the first
                // time, and its body is "id:text", for example "9:bom dia".
                if ("msgInfo".equals(val[0])) {

                    Log.d("BS", "1 - idMsg : " + val[1]);
                    Log.d("BS", "2 - texto : " + val[2]);

                    String idMsg = val[1];
                    String texto = val[2];

                    idMsg = idMsg.trim();
                    texto = texto.trim();

                    boolean x = MensagemInformativa(idMsg, texto);

                    if (x) {
                        Notificacao.mostraNotificacaoM("Temos mensagem da central para você", idMsg + ":" + texto, this);
                    }

                } else if ("msgConfig".equals(val[0])) {

                    Log.d("BS", "1 - idMsg : " + val[1]);
                    Log.d("BS", "2 - texto : " + val[2]);

                    String idMsg = val[1];
                    String texto = val[2];

                    idMsg = idMsg.trim();
                    // The config text must hold four comma-separated values: notificacao,
                    // horaInicio, horaFim and domingo. For "msgConfig;9;S,8,18,N" that gives
                    // notification S, hours 8 to 17 and no Sundays, which verificarStatusInternet
                    // later reads. Fewer values throw ArrayIndexOutOfBoundsException.
                    String[] text = texto.split(",");

                    Log.d("BS", "3 - notificacao : " + text[0]);
                    Log.d("BS", "3 - horaInicio : " + text[1]);
                    Log.d("BS", "4 - horaFim : " + text[2]);
                    Log.d("BS", "4 - domingo : " + text[3]);

                    String notificacao = text[0].trim();
                    String horaInicio = text[1].trim();
                    String horaFim = text[2].trim();
                    String domingo = text[3].trim();

                    //criar Banco
                    criarBancoConfiguracaoApp();

                    // configuracao is kept to one row: when a row exists the update rewrites every
                    // row, otherwise one row is inserted.
                    String[] ret = buscarConfiguracaoApp();

                    //verificar se já existe
                    if (ret[0] != null) {

                        Log.d("BS", " horaInicio banco ja existe vai alterar " + ret[0]);

                        //alterar
                        return alterarConfiguracaoBanco(idMsg, notificacao, horaInicio, horaFim, domingo);

                    }

                    Log.d("BS", " vai inserir config no banco " + idMsg + notificacao + horaInicio + horaFim);

                    //inserir
                    return inserirConfiguracaoBanco(idMsg, notificacao, horaInicio, horaFim, domingo);

                } else if ("deletarEntrega".equals(val[0])) {

                    Log.i("Buscar Servico", "deletar serviço");

                    // deletarEntrega takes the id from the third field, so "deletarEntrega;x;55"
                    // deletes entry 55 and the second field is not read.
                    String idDeletar = val[2];

                    idDeletar = idDeletar.trim();

                    DeletarEntregaBanco deletarEntregaBanco = new DeletarEntregaBanco(this);
                    deletarEntregaBanco.deletarEntregaBanco(idDeletar);

                }

                retornoTrue = false;

            }

        } else {

            Log.d("BS", "Não veio entrega");

            if("".equals(response)){
                Log.d("BS", "Não veio entrega tudo certo okokokokok");
            }

        }

        return retornoTrue;
    }

    /**
     * Creates the configuracao table that holds the offline notification window; errors are logged
     * rather than thrown.
     */
    public void criarBancoConfiguracaoApp(){
        Log.d("gcm*****", " criar banco configuracao app ");

        try{
            SQLiteDatabase mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            Log.d("gcm*****", " criar banco mensagem 2 ");

            String sql = "CREATE TABLE IF NOT EXISTS [configuracao](" +
                    "[_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "idMensagem varchar(50)," +
                    "notificacao varchar(2)," +
                    "domingo varchar(2)," +
                    "horaInicio varchar(10)," +
                    "horaFim varchar(10));";

            mydatabase.execSQL(sql);
            Log.d("gcm*****", " banco criado ");

            mydatabase.close();

        } catch (Exception e){
            Log.e("gcm*****", "erro banco " + e);
        }
    }

    /**
     * Returns the last row's horaInicio and horaFim as strings, or two nulls when there is no row
     * or table.
     */
    public String[] buscarConfiguracaoApp(){

        String[] ret = new String[2];
        try {

            SQLiteDatabase mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            String sql = "SELECT horaInicio,horaFim FROM configuracao";

            Cursor c = mydatabase.rawQuery(sql, null);

            Log.i("Buscar Servico", "sql = " + sql);

            int i = 0;
            while (c.moveToNext()) {
                ret[0] = c.getString(c.getColumnIndex("horaInicio"));
                ret[1] = c.getString(c.getColumnIndex("horaFim"));

                Log.d("Buscar Servico", " ret " + i + " = " + ret[0] + " - "+ ret[1]);
                i++;

            }

            mydatabase.close();
            Log.d("Buscar Servico", "fechou o banco ");

        } catch (Exception e){
            Log.d("Buscar Servico", "nao buscou " + e);
        }

        return ret;
    }

    /**
     * Inserts one configuration row. The values array follows the column list idMensagem,
     * notificacao, domingo, horaInicio, horaFim, not the parameter order.
     */
    public boolean inserirConfiguracaoBanco(String idMensagem, String notificacao, String horaInicio, String horaFim, String domingo){

        Log.d("BS", " inserir mensagem config " + idMensagem + " - " + notificacao + " - " + horaInicio + " - " + horaFim + " - " + domingo);

        SQLiteDatabase mydatabase;

        boolean ret = false;

        try {

            mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            Log.d("BS", " vai inserir ");

            String sql = "INSERT INTO configuracao(" + "idMensagem,notificacao,domingo,horaInicio,horaFim) " +
                    "VALUES(? ,? ,? ,?,?)";

            Log.d("BS", " sql " + sql);
            mydatabase.execSQL(sql, new Object[]{idMensagem, notificacao, domingo, horaInicio, horaFim});

            mydatabase.close();

            ret = true;

        } catch (Exception e) {

            Log.d("BS", "Erro não inseriu");
        }

        return ret;

    }

    /**
     * The UPDATE has no WHERE clause, so every configuracao row is overwritten with these values.
     */
    public boolean alterarConfiguracaoBanco(String idMensagem, String notificacao, String horaInicio, String horaFim, String domingo) {

        Log.d("BS", "vai alterar");

        SQLiteDatabase mydatabase;

        boolean ret = false;

        try {

            mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            String sql = "UPDATE configuracao SET idMensagem = ?" +
                    ",notificacao = ?,horaInicio = ?" +
                    ",horaFim = ?,domingo = ?";
            mydatabase.execSQL(sql, new Object[]{idMensagem, notificacao, horaInicio, horaFim, domingo});

            mydatabase.close();
            Log.d("BS", "allterou sql = " + sql);

            ret = true;

        } catch (SQLException e) {
            Log.d("BS", "não allterou");
        }

        return ret;

    }

    /**
     * Stores an informational message once per idMensagem. The id is quoted with
     * DatabaseUtils.sqlEscapeString before going into the WHERE text. buscarParametroBanco returns
     * "0" when nothing matches, so an id that is literally "0" is treated as already stored. A new
     * message is inserted with status "A", and if more than ten rows then exist, older rows are
     * pruned. Returns true only when the insert succeeded.
     */
    public boolean MensagemInformativa(String mensagem, String descricao) {

        Log.d("BS", "criar banco mensagem ");
        criarBancoMensagem();

        Log.d("BS", "criou ");

        Log.d("BS", "descricao = " + descricao);

        String sqlWhere = " idMensagem = " + DatabaseUtils.sqlEscapeString(mensagem) + " ";
        String buscarID = "idMensagem";

        Log.d("BS", "buscar id");
        String buscarMensagem = buscarParametroBanco(buscarID, sqlWhere, "mensagem");
        Log.d("BS", "id msg banco = " + buscarMensagem);
        boolean inserir;

        if (buscarMensagem.equals(mensagem)) {
            Log.d("BS", "ja tinha no banco");
            inserir = false;
        } else {
            inserir = inserirMensagemBanco(descricao, "A", mensagem);

            Log.d("BS", "inseriu no banco");

            //verificar quantidade no banco
            int mB = verificarQuantidadeMensagemBanco();
            Log.d("BS", "q m b = " + mB);

            // Pruning example: with eleven rows whose _id values run 3 to 13, the maximum 13 gives
            // cutoff 3, so _id 3 is removed and ten rows remain; only rows above maximum minus ten
            // survive.
            if (mB > 10) { //quantidade deixar no banco

                //pegar o id mensagem maximo
                String maxId = pegarMaximoIdMensagemBanco();
                Log.d("BS", "maximo id = " + maxId);

                int mIInt = Integer.parseInt(maxId);
                int pegarComeco = mIInt - 10;

                String pegandoInicio = Integer.toString(pegarComeco);
                boolean sucesso = deletarMensagemBanco(pegandoInicio);

            }
        }

        return inserir;

    }

    /**
     * Creates the mensagem table in motoboyM.db if missing; errors are logged, not thrown.
     */
    public void criarBancoMensagem() {

        Log.d("gcm*****", " criar banco Mensagem ");
        try {
            SQLiteDatabase mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            Log.d("gcm*****", " criar banco mensagem 2 ");

            String sql = "CREATE TABLE IF NOT EXISTS [mensagem](" +
                    "[_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "idMensagem varchar(50)," +
                    "descricao text," +
                    "status varchar(2)," +
                    "confirmadoServidor varchar(2)," +
                    "perguntaCliente varchar(30)," +
                    "horaMotoboyViu varchar(10));";

            mydatabase.execSQL(sql);

            Log.d("gcm*****", " banco criado ");


            mydatabase.close();
        } catch (Exception e) {
            Log.e("gcm*****", "erro banco " + e);
        }

    }

    /**
     * Inserts idMensagem, descricao and status; the confirmation and viewing columns start as
     * NULL.
     */
    public boolean inserirMensagemBanco(String descricao, String status, String idMensagem) {

        Log.d("gcm*****", " inserir mensagem ");

        SQLiteDatabase mydatabase;

        boolean ret = false;

        try {

            mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            Log.d("gcm*****", " vai inserir ");

            String sql = "INSERT INTO mensagem(" + "idMensagem,descricao,status) " +
                    "VALUES(? ,? ,?)";

            mydatabase.execSQL(sql, new Object[]{idMensagem, descricao, status});

            Log.d("gcm*****", " dados inseridos " + sql);

            mydatabase.close();

            ret = true;

        } catch (Exception e) {

            Log.d("gcm*****", "Erro não inseriu serviço banco");
        }

        return ret;

    }

    /**
     * Counts rows by stepping a cursor over every _id; returns 0 when the table is missing or
     * empty.
     */
    public int verificarQuantidadeMensagemBanco() {

        Log.d("gcm*****", " verificar quantidade mensagem banco ");
        int soma = 0;

        try {
            SQLiteDatabase mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            String sql = "SELECT _id FROM mensagem";

            Cursor c = mydatabase.rawQuery(sql, null);
            while (c.moveToNext()) {
                soma = soma + 1;
                Log.d("gcm*****", " retorno = " + soma);

            }
            mydatabase.close();

        } catch (Exception e) {
            Log.d("gcm*****", " erro = " + e);
        }

        return soma;

    }

    /**
     * SQLite names an unaliased aggregate column by its expression, hence the "max(_id)" lookup.
     * An empty table yields one row holding NULL, so null is returned, as it is on error.
     */
    public String pegarMaximoIdMensagemBanco() {

        Log.d("gcm*****", " verificar maximo id mensagem banco ");
        String idMaximo = null;

        try {
            SQLiteDatabase mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            String sql = "SELECT max(_id) FROM mensagem";

            Cursor c = mydatabase.rawQuery(sql, null);
            while (c.moveToNext()) {

                Log.d("gcm*****", " vai pegar max id ");
                idMaximo = c.getString(c.getColumnIndex("max(_id)"));

                Log.d("gcm*****", " retorno = " + idMaximo);

            }
            mydatabase.close();

        } catch (Exception e) {
            Log.d("gcm*****", " erro = " + e);
        }

        return idMaximo;

    }

    /**
     * _id has INTEGER affinity, so SQLite converts the bound text for the comparison, and "3"
     * removes _id 1 to 3.
     */
    public boolean deletarMensagemBanco(String id) {

        Log.d("gcm*****", "vai deletar mensagem");

        SQLiteDatabase mydatabase;

        boolean ret = false;

        try {

            mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            String sql = "delete from mensagem where _id <= ? ";
            mydatabase.execSQL(sql, new Object[]{id});
            mydatabase.close();

            Log.d("gcm*****", " sql = " + sql);
            ret = true;

        } catch (SQLException e) {
            Log.d("gcm*****", "não deletou");
        }

        return ret;

    }

    /**
     * Reports the last finished entry ('CC' with horaFinalizado), posting horaFinalizado as hora
     * and finalizar "S". It returns true whenever such an entry exists, regardless of the server
     * outcome.
     */
    public boolean confirmarServicoInformarJaFez() {

        Log.d("Buscar Servico", "vai buscar serviço para confirmar");

        String[] retorno = buscarServicoFinalizado();

        boolean confirmar = false;

        Log.d("Buscar Servico", "idServico para confirmar = " + retorno[0]);

        if (retorno[0] != null) {

            Log.d("tem serviço", "id servicço confirmar " + retorno[0]);

            String idServico = retorno[0];
            String status = retorno[1];
            String obs = retorno[2];

            httpClienteConfirmarServicoJaFez(idServico, retorno[3], "S", obs);

            confirmar = true;
        }

        return confirmar;
    }

    /**
     * Returns true whenever an entry awaits a collection report; the post's outcome only changes
     * the row inside httpClienteColetarServico.
     */
    public boolean confirmarServicoJaFoiColetado() {

        Log.d("Buscar Servico", "vai buscar serviço para confirmar que ja foi coletado");

        String[] retorno = buscarServicoColetado();

        boolean confirmar = false;

        Log.d("Buscar Servico", "idServico para confirmar foi coletado = " + retorno[0]);

        if (retorno[0] != null) {

            Log.d("Buscar Servico", "id servicço confirmar que foi coletado " + retorno[0]);

            httpClienteColetarServico(retorno[0], retorno[2], retorno[3]);

            confirmar = true;
        }

        return confirmar;
    }

    /**
     * Settles the last 'EE'/'AC' entry, sending reserva1 as the attempt count along with reserva2;
     * returns true whenever such an entry exists.
     */
    public boolean acertarServicoCliente() {

        Log.d("Buscar Servico", "vai buscar serviço para acertar");

        String[] retorno = buscarServicoParaAcertar();

        boolean acertar = false;

        Log.d("Buscar Servico", "idServico para acertar = " + retorno[0]);

        if (retorno[0] != null) {

            Log.d("Buscar Servico", "id servicço acertar = " + retorno[0]);

            httpClienteAcertarServico(retorno[0], retorno[2], retorno[3]);

            acertar = true;
        }

        return acertar;
    }

    /**
     * Posts the last status 'C' entry with its motivo, horaFinalizado and finalizar "S". A "1"
     * reply deletes the row, so the next call moves on to the next cancelled entry.
     */
    public boolean cancelarServico() {

        Log.d("cancelar", "vai buscar serviço para cancelar");

        String[] retorno = buscarServicoCancelado();

        boolean cancelar = false;

        Log.d("cancelar", "idServico para cancelar = " + retorno[0]);

        if (retorno[0] != null) {

            Log.d("tem serviço ", "idServicoParaCancelar " + retorno[0]);

            httpClienteCancelarServico(retorno[0], retorno[1], retorno[2], "S");

            cancelar = true;
        }

        return cancelar;
    }

    /**
     * Sends the last unconfirmed entry with confirmarServicoApp "S"; returns true whenever one
     * existed.
     */
    public boolean confirmarServicoApp() {

        Log.d("Buscar Servico", "vai buscar serviço para confirmar");

        String idServicoParaConfirmar = buscarServicoSalvoBancoAindaNaoConfirmouServidor();

        boolean confirmar = false;

        if (idServicoParaConfirmar != null) {
            httpClienteConfirmarServicoApp(idServicoParaConfirmar, "S");
            confirmar = true;
        }

        Log.d("Buscar Servico", "idServicoParaConfirmar " + idServicoParaConfirmar);

        return confirmar;
    }

    /**
     * Both arguments are trimmed first, so a null argument throws before any request. A reply
     * longer than eight characters is parsed as a record by tratarSalvarEntrega, and its result is
     * returned. A shorter reply counts as done: the local request row is deleted and true is
     * returned. A failed request returns false and keeps the row for the next call.
     */
    public boolean httpClienteAceitarSolicitacaoServico(String idServico, String aceito) {

        String status = aceito.trim();
        String id = idServico.trim();

        Log.d("BS", " aceitar solicitação URLLLLLLLLLL id= " + id + " status = " + status);

        idMotoboy = buscarIdMotoboy();
        Log.d("id  motoboy ", idMotoboy);

        String url = new Url().getUrlPostResponderSimServico();

        String token = new Util().tokenPost(this);

        Log.d("sn", "INICIOU 4 ");

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("idMotoboy", idMotoboy));
        pairs.add(new BasicNameValuePair("idServico", id));
        pairs.add(new BasicNameValuePair("status", status));

        FormBody formBody = new FormBody.Builder()
                .add("idMotoboy", idMotoboy == null ? "" : idMotoboy)
                .add("idServico", id != null ? id : "")
                .add("status", status == null ? "" : status)
                .add("token", token).build();

        Log.i("BS", "url = " + url + pairs.toString());

        boolean retorno = false;

        try {

            String response = ConexaoOkHttpClient.executaHttpPost(url, formBody).toString();
            Log.i("BS", "resposta = " + response);
            responseMessage = response;

            int tamanho = response.length();
            Log.d("numero caracteres ", " = " + tamanho);
            Log.i("servico", "resposta sem espaço = " + response);

            retorno = true;

            if (tamanho > 8) {
                retorno = tratarSalvarEntrega(response);
            } else {
                deletarSolicitacoBanco(id);
            }

        } catch (Exception e) {
            Log.i("erro", "erro = " + e);
        }

        return retorno;
    }

    /**
     * Returns the text between the first '*' and the last '+', so "a*12+b" gives "12". Missing
     * markers, or a '+' before the '*', make substring throw StringIndexOutOfBoundsException.
     */
    public String indiceServico(String resposta) {
        return resposta.substring(resposta.indexOf("*") + 1, resposta.lastIndexOf("+"));
    }

    /**
     * Only a reply under three characters is examined: its non-digits are stripped and the rest
     * parsed, so "1" or "1\n" means success. On success, an entry whose opcao is "S" is deleted
     * and any other becomes status EE, awaiting settlement. An empty or non-numeric short reply
     * throws inside the try and is only logged.
     */
    public void httpClienteConfirmarServicoJaFez(String idServico, String hora, String finalizar, String obs) {

        Log.d("Buscar Servico", " obs obs obs obs obs obs " + obs);
        Log.d("url ", " vai buscar url ");

        // buscarIdMotoboy also refreshes the statusMotoboy field that is posted as statusNovo
        // below.
        idMotoboy = buscarIdMotoboy();
        Log.d("id  motoboy ", idMotoboy);

        String url = new Url().getUrlPostRealizou();

        Log.d("pt", "SERVICO jaFez 1 ");

        String token = new Util().tokenPost(this);

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("id", idMotoboy));
        pairs.add(new BasicNameValuePair("idServico", idServico));
        pairs.add(new BasicNameValuePair("hora", hora));
        pairs.add(new BasicNameValuePair("finalizar", finalizar));
        pairs.add(new BasicNameValuePair("statusNovo", statusMotoboy));
        pairs.add(new BasicNameValuePair("obs", obs));

        FormBody formBody = new FormBody.Builder()
                .add("id", idMotoboy == null ? "" : idMotoboy)
                .add("idServico", idServico != null ? idServico : "")
                .add("hora", hora == null ? "" : hora)
                .add("finalizar", finalizar == null ? "" : finalizar)
                .add("statusNovo", statusMotoboy == null ? "" : statusMotoboy)
                .add("obs", obs == null ? "" : obs)
                .add("token", token).build();

        Log.d("Buscar Servico", " = " + url + pairs.toString());

        try {

            String response = ConexaoOkHttpClient.executaHttpPost(url, formBody).toString();
            Log.i("Buscar Servico", "resposta = " + response);
            responseMessage = response;

            int tamanho = response.length();
            Log.d("Buscar Servico", " = " + tamanho);
            Log.i("servico", "resposta sem espaço = " + response);

            if (tamanho < 3) {

                Log.d("Buscar Servico", "  entrou < 3 ");

                int respInt = Integer.parseInt(response.replaceAll("[\\D]", ""));
                Log.i("Buscar Servico", "resposta inteiro = " + respInt);

                if (respInt == 1) {

                    Log.d("Buscar Servico", " informou servidor  ");

                    String opcaoServico = buscarDadoTabelaEntrega("opcao", idServico);
                    Log.d("Buscar Servico", " opcao Servico = " + opcaoServico);

                    if ("S".equals(opcaoServico)) {
                        Log.d("Buscar Servico", " deletar servico ");
                        deletarServicoBanco(idServico);
                    } else {
                        Log.d("Buscar Servico", " alterar status do serviço para ficar para acertar  ");
                        alterarCampoTabelaEntrega("status", "EE", idServico);
                    }
                }
            }

        } catch (Exception e) {
            Log.i("erro", "erro = " + e);
        }
    }

    /**
     * Uses the same short-reply rule as the other posts. A "1" marks the entry coletado 'S' with
     * status 'CC' and returns that update's result; anything else returns false.
     */
    public boolean httpClienteColetarServico(String idServico, String horaColetado, String coletadoCom) {

        Log.d("url ", " vai buscar url ");

        idMotoboy = buscarIdMotoboy();
        Log.d("id  motoboy ", idMotoboy);

        String url = new Url().getUrlPostRealizou();

        Log.d("pt", "SERVICO jaFez 6");

        String token = new Util().tokenPost(this);

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("id", idMotoboy));
        pairs.add(new BasicNameValuePair("idServico", idServico));
        pairs.add(new BasicNameValuePair("horaColetado", horaColetado));
        pairs.add(new BasicNameValuePair("coletadoCom", coletadoCom));

        FormBody formBody = new FormBody.Builder()
                .add("id", idMotoboy == null ? "" : idMotoboy)
                .add("idServico", idServico != null ? idServico : "")
                .add("horaColetado", horaColetado == null ? "" : horaColetado)
                .add("coletadoCom", coletadoCom == null ? "" : coletadoCom)
                .add("token", token).build();

        Log.d("Buscar Servico", " url = " + url + pairs.toString());
        Log.d("", "coletado url = " + url + pairs.toString());

        boolean retorno = false;

        try {

            String response = ConexaoOkHttpClient.executaHttpPost(url, formBody).toString();
            Log.i("Buscar Servico", "resposta = " + response);
            responseMessage = response;

            int tamanho = response.length();
            Log.d("numero caracteres ", " = " + tamanho);
            Log.i("Buscar Servico", "resposta sem espaço = " + response);

            if (tamanho < 3) {

                Log.d("entoru menor 3 ", "  ");

                int respInt = Integer.parseInt(response.replaceAll("[\\D]", ""));
                Log.i("resposta ", "resposta inteiro = " + respInt);

                if (respInt == 1) {
                    Log.d("Buscar Servico", " alterar coletado para S ");
                    retorno = alterarColetadoParaSim(idServico);
                }
            }

        } catch (Exception e) {
            Log.i("erro", "erro = " + e);
        }

        return retorno;
    }

    /**
     * A "1" reply deletes the settled entry and returns the delete result; other replies or
     * failures return false and leave the entry for another attempt.
     */
    public boolean httpClienteAcertarServico(String idServico, String nVezesTentouAcertar, String reserva2) {

        Log.d("url ", " vai buscar url ");

        idMotoboy = buscarIdMotoboy();
        Log.d("id  motoboy ", idMotoboy);

        String url = new Url().getUrlPostRealizou();

        Log.d("pt", "SERVICO jaFez 7");

        String token = new Util().tokenPost(this);

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("id", idMotoboy));
        pairs.add(new BasicNameValuePair("idServico", idServico));
        pairs.add(new BasicNameValuePair("nVezesTentouAcertar", nVezesTentouAcertar));

        FormBody formBody = new FormBody.Builder()
                .add("id", idMotoboy == null ? "" : idMotoboy)
                .add("idServico", idServico != null ? idServico : "")
                .add("nVezesTentouAcertar", nVezesTentouAcertar == null ? "" : nVezesTentouAcertar)
                .add("token", token).build();

        Log.d("Buscar Servico", " url = " + url + pairs.toString());

        boolean retorno = false;

        try {

            String response = ConexaoOkHttpClient.executaHttpPost(url, formBody).toString();
            Log.i("Buscar Servico", "resposta = " + response);
            responseMessage = response;

            int tamanho = response.length();
            Log.d("numero caracteres ", " = " + tamanho);
            Log.i("Buscar Servico", "resposta sem espaço = " + response);

            if (tamanho < 3) {

                Log.d("entoru menor 3 ", "  ");

                int respInt = Integer.parseInt(response.replaceAll("[\\D]", ""));
                Log.i("resposta ", "resposta inteiro = " + respInt);

                if (respInt == 1) {
                    Log.d("Buscar Servico", " deletar o serviço do banco ");
                    retorno = deletarServicoBanco(idServico);
                } else {
                    Log.d("Buscar Servico", " deu erro ao enviar para servidor ");
                }
            }

        } catch (Exception e) {
            Log.i("Buscar Servico", "erro = " + e);
        }

        return retorno;
    }

    /**
     * Posts the cancellation with motivo, time and the courier's current statusMotoboy, and a "1"
     * reply deletes the local entry. Errors are only logged, and the row keeps status 'C' so it is
     * sent again.
     */
    public void httpClienteCancelarServico(String idServico, String idMotivo, String hora, String finalizar) {

        Log.d("url ", " vai buscar url ");

        try {

            Log.d("locationManager ", " instanciou ");
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            String bestProvider = lm.getBestProvider(new Criteria(), false);

            try {
                lm.getLastKnownLocation(bestProvider);
            } catch (SecurityException s) {

            }

        } catch (Exception e) {

        }

        idMotoboy = buscarIdMotoboy();
        Log.d("id  motoboy ", idMotoboy);

        String url = new Url().getUrlPostrejeitarServico();

        Log.d("cc", "URL CANCELAR SERVICO 2");

        String token = new Util().tokenPost(this);

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("id", idMotoboy));
        pairs.add(new BasicNameValuePair("idServico", idServico));
        pairs.add(new BasicNameValuePair("idMotivo", idMotivo));
        pairs.add(new BasicNameValuePair("hora", hora));
        pairs.add(new BasicNameValuePair("finalizar", finalizar));
        pairs.add(new BasicNameValuePair("statusNovo", statusMotoboy));

        FormBody formBody = new FormBody.Builder()
                .add("id", idMotoboy == null ? "" : idMotoboy)
                .add("idServico", idServico != null ? idServico : "")
                .add("idMotivo", idMotivo == null ? "" : idMotivo)
                .add("hora", hora == null ? "" : hora)
                .add("finalizar", finalizar == null ? "" : finalizar)
                .add("statusNovo", statusMotoboy == null ? "" : statusMotoboy)
                .add("token", token).build();

        Log.d("url", " = " + url + pairs.toString());

        try {

            String response = ConexaoOkHttpClient.executaHttpPost(url, formBody).toString();
            Log.i("servico", "resposta = " + response);
            responseMessage = response;

            int tamanho = response.length();
            Log.d("numero caracteres ", " = " + tamanho);
            Log.i("servico", "resposta sem espaço = " + response);

            if (tamanho < 3) {

                Log.d("entoru menor 3 ", "  ");

                int respInt = Integer.parseInt(response.replaceAll("[\\D]", ""));
                Log.i("resposta ", "resposta inteiro = " + respInt);

                if (respInt == 1) {
                    Log.d("entrou resposta = 1 ", " deletar serviço no banco ");
                    deletarServicoBanco(idServico);
                }
            }

        } catch (Exception e) {
            Log.i("erro", "erro = " + e);
        }
    }

    /**
     * On a "1" reply the entry is marked confirmadoServidor 'S'. Its status becomes 'AA' unless it
     * is already 'EE', so an entry awaiting settlement keeps that state; for example, an entry in
     * 'A' ends as 'AA'.
     */
    public void httpClienteConfirmarServicoApp(String idServico, String confirmar) {

        Log.d("url ", " vai buscar url ");

        idMotoboy = buscarIdMotoboy();
        Log.d("id  motoboy ", idMotoboy);

        String url = new Url().geturlPostConfirmarServicoApp();

        String token = new Util().tokenPost(this);

        Log.d("ce", "URL POST 3 :: " + url);

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("id", idMotoboy));
        pairs.add(new BasicNameValuePair("idServico", idServico));
        pairs.add(new BasicNameValuePair("confirmarServicoApp", confirmar));
        pairs.add(new BasicNameValuePair("statusNovo", statusMotoboy));

        FormBody formBody = new FormBody.Builder()
                .add("id", idMotoboy == null ? "" : idMotoboy)
                .add("idServico", idServico != null ? idServico : "")
                .add("confirmarServicoApp", confirmar == null ? "" : confirmar)
                .add("statusNovo", statusMotoboy == null ? "" : statusMotoboy)
                .add("token", token).build();

        Log.d("url", " = " + url + pairs.toString());

        try {

            String response = ConexaoOkHttpClient.executaHttpPost(url, formBody).toString();
            Log.i("servico", "resposta = " + response);
            responseMessage = response;

            int tamanho = response.length();
            Log.d("numero caracteres ", " = " + tamanho);
            Log.i("servico", "resposta sem espaço = " + response);

            if (tamanho < 3) {

                Log.d("entoru menor 3 ", "  ");

                int respInt = Integer.parseInt(response.replaceAll("[\\D]", ""));
                Log.i("Buscar Servico", "resposta inteiro = " + respInt);

                if (respInt == 1) {

                    Log.d("entrou resposta = 1 ", " vai alterar para  S ");
                    Log.i("Buscar Servico", "buscar status no banco ");

                    String status = buscarDadoTabelaEntrega("status", idServico);
                    Log.i("Buscar Servico", "status banco =  " + status);

                    if (!"EE".equals(status)) {
                        status = "AA";
                    }

                    Log.i("Buscar Servico", "status = " + status);
                    alterarConfirmadoServidorParaSim(idServico, status);
                }
            }

        } catch (Exception e) {
            Log.i("erro", "erro = " + e);
        }
    }

    /**
     * Collapses whitespace runs into single spaces. The exact text " * 0 * " means zero; otherwise
     * the digits between the first and last '*' are parsed, so "* 3 *" gives 3. Any non-digit
     * between the markers makes parseInt throw.
     */
    public int quantidadeServico(String resposta) {

        String respostaSemEspaco = resposta.toString().replaceAll("\\s+", " ");

        Log.d("quantidade", "quantidade de serviço " + respostaSemEspaco);

        if (" * 0 * ".equals(respostaSemEspaco) || respostaSemEspaco == null) {
            return 0;
        }

        return Integer.parseInt(numeroDeServicos(respostaSemEspaco).replaceAll("\\s+", ""));
    }

    /**
     * Returns the text between the first and last '*', for example " 3 " from "* 3 *".
     */
    public String numeroDeServicos(String resposta) {
        return resposta.substring(resposta.indexOf("*") + 1, resposta.lastIndexOf("*"));
    }

    /**
     * Returns the text between the first '^' and the last '+': "^42+texto/" gives "42".
     */
    public String idServico(String resposta) {
        return resposta.substring(resposta.indexOf("^") + 1, resposta.lastIndexOf("+"));
    }

    /**
     * Returns the text between the first '+' and the last '/': "^42+texto/" gives "texto".
     */
    public String descricaoServico(String resposta) {
        return resposta.substring(resposta.indexOf("+") + 1, resposta.lastIndexOf("/"));
    }

    /**
     * id must parse as an int because it becomes the PendingIntent request code.
     * FLAG_UPDATE_CURRENT replaces the extras of an existing matching intent with this
     * responseMessage. After a 5000 ms pause the device vibrates for 1000 ms.
     */
    public void notificacao(String id) {

        Log.d("vai notificar", " agora ");
        int idNotificacao = Integer.parseInt(id);
        Log.d("vai notificar", " ate aqui ");

        Intent intent = new Intent(getApplicationContext(), ReceberServico.class);
        Log.d("vai notificar", " intent ");
        intent.putExtra("mensagem", responseMessage);
        Log.d("vai notificar", " mensagem ");

        PendingIntent.getActivity(getApplicationContext(), idNotificacao, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Log.d("vai notificar", " PendingIntent ");
        Log.d("vai notificar", " localNotification ");
        Log.d("vai notificar", " localNotification 2");
        Log.d("vai notificar", " localNotification 3");

        String texto = "notificacao_" + responseMessage;
        Log.d("notoficacao", "Not" + texto);
        Log.d("vai notificar", " localNotification 4");

        try {
            Thread.sleep(5000L);
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(1000L);
            Log.d("Aguardando ", "ler msg serviço");
        } catch (Exception e) {
            while (true) {
                Log.d("aguardando ler msg ", e.getMessage());
            }
        }
    }

    /**
     * Math.random() is in [0,1), and Math.round maps values from 0.5 upward to 1, so the request
     * code is 0 or 1 with roughly equal odds.
     */
    public void notificacaoM() {

        Log.d("vai notificar", " MMMMMMMMM ");

        int idNotificacao = (int) Math.round(Math.random());

        Intent intent = new Intent(getApplicationContext(), ListarEntregas.class);
        Log.d("id ", " idNotificação = " + idNotificacao);

        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), idNotificacao, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Log.d("vai notificar", " MMMMMMMMM 11 ");
        Log.d("contentIntent ", "  = " + contentIntent);
        Log.d("vai notificar", " MMMMMMMMM 22");

        String texto = "notificacao_" + responseMessage;

        Log.d("vai notificar", " MMMMMMMMM 33");
    }

    /**
     * Returns true whenever an outgoing message is pending, whatever the upload result; run() then
     * skips the rest of the chain for that pass.
     */
    public boolean enviarMensagemServidor() {

        Log.d("ms", "enviar msg para servidor ");

        String mensagem = buscarMensagens();
        Log.d("ms", "msg = " + mensagem);
        boolean enviar = false;

        if (mensagem != null) {
            enviar = true;
            httpClienteEnviarMensagemServidor(mensagem);
        }

        return enviar;

    }

    /**
     * buscarParametroBanco returns "0" when no message has status 'C', so "0" also means there is
     * nothing to confirm; otherwise the last such idMensagem is reported as received.
     */
    public void confirmarMensagemQueMensagemChegou() {

        String rMH = "0";
        Log.i("Buscar Servico", "horaMotoboyViu = " + rMH);

        String idMensagem = buscarParametroBanco("idMensagem", " status = 'C' " , " mensagem ");

        Log.i("Buscar Servico", "id Mensagem para confirmar = " + idMensagem);

        if (!"0".equals(idMensagem)) {

            Log.i("Buscar Servico", "tem mensagem para confirmar no servidor = ");
            httpClienteMensagemInformarQueChegou(idMensagem);

        } else {
            Log.i("Buscar Servico", "não tem mensagem confirmar no servidor ");
        }

    }

    /**
     * The server's reply is reduced to its digits, and "1" sets that message's status to 'O',
     * using the escaped id in the WHERE text. A reply with no digits throws in parseInt and is
     * only logged.
     */
    public void httpClienteMensagemInformarQueChegou(String idMensagem) {

        Log.d("Buscar Servico", " informar que mensagem chegou no celular ");

        String url;

        idMotoboy = buscarIdMotoboy();

        Log.i("Buscar Servico", "idMensagem serviror = " + idMensagem);

        Log.i("Buscar Servico", " idMotoboy = " + idMotoboy);

        Log.d("Buscar Servico", "idMotoboy = " + idMotoboy);

        url = new Url().getUrlPostRespondersms();

        Log.d("msg", "MENSAGEM MOTOBOY 4");

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();

        String token = new Util().tokenPost(this);

        pairs.add(new BasicNameValuePair("idMotoboy", idMotoboy));
        pairs.add(new BasicNameValuePair("idMensagemServidor", idMensagem));

        FormBody formBody = new FormBody.Builder()
                .add("idMotoboy", idMotoboy == null ? "" : idMotoboy)
                .add("idMensagemServidor", idMensagem == null ? "" : idMensagem)
                .add("token", token).build();

        Log.d("Buscar Servico", "url = " + url+pairs.toString());

        try {

            String response = ConexaoOkHttpClient.executaHttpPost(url, formBody);
            response = response.toString();
            Log.i("Buscar Servico", "resposta = " + response);
            Log.d("msg", "resposta = " + response);

            response = response.replaceAll("[\\D]", "");

            int respInt = Integer.parseInt(response);

            Log.i("Buscar Servico", "resposta int = " + respInt);

            if (respInt == 1) {

                Log.d("Buscar Servico", " vai alterar horaMotoboyViu para ok ");
                boolean alterar = updateGenerico("status", "O", "mensagem", " idMensagem = " + DatabaseUtils.sqlEscapeString(idMensagem) + " ");

            } else {
                Log.i("Buscar Servico", "deu algum erro " + respInt);
            }

        } catch (Exception e) {
            Log.i("erro", "erro = " + e);
        }
    }

    /**
     * Generic single-value lookup. campo, banco and where are concatenated into the SQL as given,
     * so where must already be valid SQL with any values quoted, as MensagemInformativa does with
     * sqlEscapeString. Returns the last matching row's value, or "0" when no row matches or the
     * query fails; a stored NULL comes back as null.
     */
    public String buscarParametroBanco(String campo, String where, String banco) {

        Log.d("Buscar Servico", "buscar " + campo + " condicao = " + where + " banco =" + banco);
        String retorno = "0";
        try{
            SQLiteDatabase mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            String sql = "SELECT " + campo + " FROM " + banco +" where " + where + " ";

            Cursor c = mydatabase.rawQuery(sql, null);

            Log.i("Buscar Servico", "vai buscar  ----- " + sql);

            while (c.moveToNext()) {
                retorno = c.getString(c.getColumnIndex("" + campo));
                Log.i("Buscar Servico", " retorno sql = " + retorno);

            }

            mydatabase.close();

        }catch(Exception e){
            Log.d("Buscar Servico", "nao buscou " + e);
        }

        return retorno;

    }

    /**
     * Same as buscarParametroBanco with the table fixed to mensagem; "0" means not found.
     */
    public String buscarParametroMensagem(String campo, String where) {

        Log.d("Buscar Servico", "buscar " + campo);
        String retorno = "0";
        try{
            SQLiteDatabase mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            String sql = "SELECT " + campo + " FROM mensagem where " + where + " ";

            Cursor c = mydatabase.rawQuery(sql, null);

            Log.i("Buscar Servico", "vai buscar  ----- " + campo + " condição = " + where);

            while (c.moveToNext()) {
                retorno = c.getString(c.getColumnIndex("" + campo));
                Log.i("Buscar Servico", " retorno sql = " + retorno);

            }

            mydatabase.close();

        }catch(Exception e){
            Log.d("Buscar Servico", "nao buscou " + e);
        }

        return retorno;
    }

    /**
     * The argument is matched against the descricao column, so callers pass the message text.
     * Returns the last row's perguntaCliente, or "0" when none matches.
     */
    public String buscarPerguntaCliente(String idMensagem){

        Log.d("Buscar Servico", "buscar resposta cliente");
        String perguntaCliente="0";

        try{

            SQLiteDatabase mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            String sql = "SELECT perguntaCliente FROM mensagem where descricao = ?";

            Cursor c = mydatabase.rawQuery(sql, new String[]{idMensagem});

            Log.i("Buscar Servico", "vai buscar perguntaCliente ---------------while");

            while (c.moveToNext()) {

                perguntaCliente = c.getString(c.getColumnIndex("perguntaCliente"));
                Log.d("Buscar Servico", " perguntaCliente 1 = " + perguntaCliente);
                Log.i("Buscar Servico", " perguntaCliente 2 = " + perguntaCliente);
            }

            mydatabase.close();

        }catch(Exception e){
            Log.d("Buscar Servico", "nao buscou " + e);
        }
        return perguntaCliente;

    }

    /**
     * Reads from bancoMotoboy.db, a different database file from the motoboyM.db most helpers here
     * use. It picks messages with status 'M' not yet confirmed by the server and returns the last
     * one's descricao, or null when none.
     */
    public String buscarMensagens() {

        Log.d("ms", "buscar mensagens");

        SQLiteDatabase mydatabase;

        String ret = null;

        try {

            mydatabase = openOrCreateDatabase("bancoMotoboy.db", MODE_PRIVATE, null);

            String sql = "SELECT descricao,status,confirmadoServidor FROM mensagem where confirmadoServidor is null and status = 'M'";

            Cursor c = mydatabase.rawQuery(sql, null);

            Log.i("ms", "vai buscar mensgaem ---------------while");

            while (c.moveToNext()) {

                ret = c.getString(c.getColumnIndex("descricao"));
                Log.d("ms", " descricao = " + ret);

                String msg = c.getString(c.getColumnIndex("status"));
                Log.d("ms", " status = " + msg);
            }

            mydatabase.close();

        } catch (Exception e) {
            Log.d("ms", "nao buscou " + e);
        }

        return ret;

    }

    /**
     * Also works on bancoMotoboy.db and matches by text, so every message with an identical
     * descricao gets the same confirmadoServidor value.
     */
    public boolean alterarMensagemInformarEnvioServidor(String descricao, String resposta) {

        Log.d("ms", "vai alterar");

        SQLiteDatabase mydatabase;

        boolean ret = false;

        try {

            mydatabase = openOrCreateDatabase("bancoMotoboy.db", MODE_PRIVATE, null);

            String sql = "UPDATE mensagem SET confirmadoServidor = ? where descricao = ? ";

            mydatabase.execSQL(sql, new Object[]{resposta, descricao});

            mydatabase.close();
            Log.d("ms", "allterou sql = " + sql);

            ret = true;

        } catch (SQLException e) {
            Log.d("ms", "não allterou");
        }

        return ret;

    }

    /**
     * Stamps horaMotoboyViu on every message in motoboyM.db with that perguntaCliente.
     */
    public boolean alterarMensagemHoraMotoboyViu(String perguntaCliente, String hora) {

        Log.d("Buscar Servico", "vai alterar hora motoboy viu");

        SQLiteDatabase mydatabase;

        boolean ret = false;

        try {

            mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            String sql = "UPDATE mensagem SET horaMotoboyViu = ? where perguntaCliente = ? ";

            mydatabase.execSQL(sql, new Object[]{hora, perguntaCliente});

            mydatabase.close();
            Log.d("Buscar Servico", "allterou sql = " + sql);

            ret = true;

        } catch (SQLException e) {
            Log.d("Buscar Servico", "não allterou");
        }

        return ret;

    }

    /**
     * Builds UPDATE banco SET campo = 'valor' WHERE where by concatenation. valor is wrapped in
     * single quotes without escaping, so a value containing a quote makes execSQL throw and the
     * method return false.
     */
    public boolean updateGenerico(String campo, String valor, String banco, String where) {

        Log.d("Buscar Servico", " update " + campo + valor + banco + where);

        SQLiteDatabase mydatabase;

        boolean ret = false;

        try {

            mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            String sql = "UPDATE " + banco + " SET " + campo + " = '" + valor + "' where " + where + " ";

            mydatabase.execSQL(sql);

            Log.d("Buscar Servico", " sql = " + sql);

            mydatabase.close();
            Log.d("Buscar Servico", "allterou ");

            ret = true;

        } catch (SQLException e) {
            Log.d("Buscar Servico", "não allterou");
        }

        return ret;

    }

    /**
     * Sends the last pending outgoing message. The perguntaCliente found for that text in
     * motoboyM.db becomes the resposta field, "0" when there is none. The text is URL-encoded as
     * UTF-8 before it goes into the form, so "olá mundo" becomes "ol%C3%A1+mundo". A "1" reply
     * marks every row in bancoMotoboy.db with that text as confirmadoServidor 'S'.
     */
    public void httpClienteEnviarMensagemServidor(String mensagem){

        Log.d("ms", " vai buscar url enviar msg ");

        idMotoboy = buscarIdMotoboy();

        String idMensagem = null;
        Log.i("ms", "idMensagem = " + idMensagem);

        idMensagem = buscarPerguntaCliente(mensagem);

        if("0".equals(idMensagem)){
            Log.i("ms", "idMensagem dentro = " + idMensagem);
            idMensagem = "0";
        }

        Log.i("ms", "idMensagem fora = " + idMensagem);

        Log.i("ms", " idMotoboy = " + idMotoboy);

        Log.d("Buscar Servico","idMotoboy = " + idMotoboy);

        Log.d("ms", "mensagem antes URLE  = " + mensagem);

        String mensagemCodificada = null;

        try {

            mensagemCodificada = URLEncoder.encode((mensagem), "UTF-8");

        } catch (UnsupportedEncodingException ex) {

            Logger.getLogger(BuscarServico.class.getName()).log(Level.SEVERE, null, ex);
            Log.d("ms", "ERRO URLE = " + ex);

        }

        Log.d("ms", "mensagem apos URLE  = " + mensagemCodificada);
        Log.d("Buscar Servico","msgecode deixar acento  = " + mensagemCodificada);
        String url = new Url().getUrlPostRespondersms();

        Log.d("msg", "MENSAGEM MOTOBOY 3");

        String token = new Util().tokenPost(this);

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("idMotoboy", idMotoboy));
        pairs.add(new BasicNameValuePair("mensagemNova", mensagemCodificada));
        pairs.add(new BasicNameValuePair("resposta", idMensagem));

        FormBody formBody = new FormBody.Builder()
                .add("idMotoboy", idMotoboy == null ? "" : idMotoboy)
                .add("mensagemNova", mensagemCodificada == null ? "" : mensagemCodificada)
                .add("resposta", idMensagem == null ? "0" : idMensagem).add("token", token).build();

        Log.d("ms", "3 url = " + url+pairs.toString());

        try {

            String response = ConexaoOkHttpClient.executaHttpPost(url, formBody);
            response = response.toString();
            Log.i("ms", "resposta = " + response);
            Log.d("msg", "resposta = " + response);

            int respInt = Integer.parseInt(response.replaceAll("[\\D]", ""));

            Log.i("ms", "resposta int = " + respInt);

            if (respInt == 1) {

                Log.d("ms", " resp = 1 ");
                alterarMensagemInformarEnvioServidor(mensagem, "S");
            } else {
                Log.i("ms", "deu algum erro " + respInt);
            }

        } catch (Exception e) {
            Log.i("ms", "erro = " + e);
        }

    }

    /**
     * SelectGenericoArray fetches idServico from entrega with an always-true condition. The result
     * counts as a pending entry only when its first slot is non-null and is not the text
     * "idServico" itself.
     */
    public boolean verificaTemServicoEntregar(){

        boolean verifica = false;
        SelectGenericoArray mDbHelper = new SelectGenericoArray(this);

        String[] colunas = new String[6];
        colunas[0] = "idServico";

        String[] retorno = mDbHelper.selectRetornaArray("idServico", "entrega", " 1=1 ", colunas);

        if(retorno[0] != null && !"idServico".equals(retorno[0])){
            verifica = true;
        }

        return verifica;
    }

    public void alertaConexao() {
    }

    /**
     * Calling stopService on this context first stops this service with stopSelf and then forwards
     * the intent to the normal Context handling.
     */
    @Override
    public boolean stopService(Intent name) {
        Log.d("se", "chamou parar serviço de fundo ++++++++++++++++++++++++++++++");
        stopSelf();
        return super.stopService(name);

    }

    /**
     * Clearing rodando ends the worker loop only after its current pass and sleep finish, since
     * the thread is not interrupted. Location updates stop, the partial wake lock is released if
     * it is still held, and a keyguard disabled while offline is restored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("se", "vai parar o serviço");
        rodando = false;

        if (locationGoogleGPS != null) {
            locationGoogleGPS.stop();
        }

        if (locationGPS != null) {
            locationGPS.stop();
        }

        if (wl != null && wl.isHeld()) {
            wl.release();
        }
        if (lock != null) {
            lock.reenableKeyguard();
        }

    }

    /**
     * Reads the motoboy table and keeps the last row, also storing its status in the statusMotoboy
     * field as a side effect. Returns null when the table is empty and "0" when the query fails.
     */
    public String buscarIdMotoboy() {

        String id;

        try {

            id = null;
            SQLiteDatabase mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            String sql = "SELECT id, status FROM motoboy ";

            Cursor c = mydatabase.rawQuery(sql, null);
            while (c.moveToNext()) {
                id = c.getString(c.getColumnIndex("id"));
                statusMotoboy = c.getString(c.getColumnIndex("status"));

                Log.d("id", id);
                Log.d("status", statusMotoboy);
            }

            mydatabase.close();

        } catch (Exception e) {

            id = "0";
        }

        return id;

    }

    /* descobrir status motoboy */
    public String buscarStatusMotoboy() {

        // Returns the last row's status from the motoboy table, null when there is no row, and
        // "OF" when the query fails, so a missing table reads as an off courier.
        String status;

        try {

            status = null;
            SQLiteDatabase mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            String sql = "SELECT id, status FROM motoboy ";

            Cursor c = mydatabase.rawQuery(sql, null);
            while (c.moveToNext()) {
                status = c.getString(c.getColumnIndex("status"));
                Log.d("status", status);
            }

            mydatabase.close();

            return status;

        } catch (Exception e) {

            status = "OF";
            return status;

        }

    }

    /* Verificar se possui conexão */
    public boolean statusConexao() {

        // Mobile is checked first and guarded against a null entry, then Wi-Fi. Returns true when
        // either reports isConnected, otherwise false.
        ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conectivtyManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && conectivtyManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected()) {
            return true;
        } else if (conectivtyManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
            return true;
        } else {
            return false;
        }

    }

}
