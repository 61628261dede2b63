/*
 * Shows the logged-in home screen: an Activity that loads a client-specific HTML page from the app
 * assets into a WebView and exposes WebAppInterface so the page's JavaScript can open other
 * screens, change the online/offline status and log out. onCreate reads local SQLite state in
 * motoboyM.db and counts pending rows of the entrega table into fields; the bridge later reads
 * those fields in menu and metodoOuveSeCarregouPagina and pushes values back into the page through
 * jsHandler. The online/offline state lives in the status column of the motoboy table: switching
 * it rewrites that column, starts or stops background services, and the page learns the result
 * through btnOnOffLogin. On Android Q and later, going online also requires enabled notifications
 * and background location; the notification settings screen (request 45) and PermissaoActivity
 * (request 55) report back through onActivityResult, which forces offline when the user refuses.
 */
package com.nortatix.motoboy;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.nortatix.FotoProfissional;
import com.nortatix.MainActivity;
import com.nortatix.broadcast.OuvirLigacoes;
import com.nortatix.configuracao.ConfiguracaoCliente;
import com.nortatix.controller.ControleAtualizarBancoEntrega;
import com.nortatix.controller.ControleConfiguracaoApp;
import com.nortatix.controller.ControleStartarApp;
import com.nortatix.dao.BancoEndereco;
import com.nortatix.dao.BancoEntrega;
import com.nortatix.dao.BancoLigacoes;
import com.nortatix.dao.BancoMensagem;
import com.nortatix.dao.ControllerEntrega;
import com.nortatix.dao.LogDB;
import com.nortatix.maps.Gps;
import com.nortatix.maps.Mapa;
import com.nortatix.maps.PegarLocalizacao;
import com.nortatix.mensagemInformativa.MensagemInformativa;
import com.nortatix.model.Logs;
import com.nortatix.socketes.LocationSocketService;
import com.nortatix.solicitacaoServico.CorridaMototaxi;
import com.nortatix.solicitacaoServico.SolicitacaoNova;
import com.nortatix.util.CheckPermission;
import com.nortatix.JsHandler;
import com.nortatix.util.MensagemToast;
import com.nortatix.util.NotificationUtil;
import com.nortatix.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.apache.http.message.BasicNameValuePair;

/**
 * Activity that hosts the WebView home page and also implements LocationListener, so
 * onLocationChanged can overwrite la and lo.
 */
public class BuscarMensagem extends Activity implements LocationListener {

    /**
     * Name of the private preferences file that RecuperaPreferenciasAux and
     * createLogoutSharedpreferences read directly through getSharedPreferences.
     */
    private final String PREFS_PRIVATE = "PREFS_PRIVATE";
    private static final String TAG = "APP_MAPP";
    private static final String TAG_DEBUG = "WEBVIEW";
    /**
     * Request code for an image capture; the methods shown here never read it.
     */
    static final int REQUEST_IMAGE_CAPTUREB = 1;
    WebView webView;
    /**
     * Assigned and then set back to null inside RecuperaPreferenciasAux, so it holds a value only
     * while that call runs; onCreate declares its own local variable with the same name.
     */
    private SharedPreferences sharedPreferences;
    Button btListarEntregas, btAlterarStatus, btAvivarApp, btBuscar, btMapa, btMensagens, btExibirMensagem, btMototaxi, btMototaxiSolicitacao, btStatusApp;
    EditText edtIdMotoboy;
    TextView txtvidusuario;
    /**
     * Last known latitude and longitude, written by posicaoGeografica and onLocationChanged and
     * read through latitudes() and longitudes(); both stay 0.0 until one of those runs.
     */
    double la, lo;
    /**
     * Number of entrega rows with statusApp 'N', counted in onCreate; menu("chamados") opens
     * SolicitacaoNova only when it is above zero.
     */
    int quantidadeSolicitacaoNova;

    private JsHandler jsHandler;
    /**
     * dadosRecebidos holds the "idMotoboy" intent extra and is the id that statusMotoboyAlterar
     * posts; idMotoboy receives the same value.
     */
    String resposta = null, idMotoboy, latitud, longitud, dadosRecebidos;
    private OuvirLigacoes ouvirLigacoes;
    /**
     * Progress dialog shown by alterarStatusServicoBanco and dismissed on both its success and its
     * SQLException path.
     */
    ProgressDialog progresDialogo;
    RadioButton online, offline;
    Context contexto;
    /**
     * Set to true in onCreate when the matching counts are positive; menu("entregas") and
     * menu("mototaxi") test them before opening their screens, otherwise they toast "Nenhum
     * registro".
     */
    boolean entregas = false, entregasMototaxi = false;
    /**
     * quantEntregas counts rows that are not mototaxi with statusApp null, 'E' or 'A';
     * quantEntregasMototaxi counts rows with statusApp 'M'. Both are passed to nomeiaBotao once
     * the page has loaded.
     */
    int quantEntregas, quantEntregasMototaxi;
    /**
     * Formatter used only by dataAtual; it holds the device time zone, not the calendar's.
     */
    SimpleDateFormat dateFormat_hora = new SimpleDateFormat("HH:mm:ss");
    /**
     * Static, so every instance of the Activity shares it; onCreate overwrites it with the id read
     * from the motoboy table, and metodoOuveSeCarregouPagina may append a success message before
     * sending it to the page.
     */
    public static String IDMOTOBOYBANCO = "";
    /**
     * cadastroNovo and logando hold the intent extras of the same names; onCreate and the
     * page-loaded callback compare them to "S", and a missing extra leaves them null, which also
     * fails that test.
     */
    String cadastroNovo = "";
    String logando = "";
    /**
     * Builds the screen and loads local state in this order: logs a first run, checks permissions,
     * sets the layout and title, configures the WebView and loads the client page, records the
     * battery optimisation state, warns if GPS is off, reads intent extras, rebuilds tables once
     * per marker value, creates the other tables, and counts pending rows. The counts must be set
     * here, because the bridge reads them after the page calls metodoOuveSeCarregouPagina.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This local variable shadows the field of the same name; the preferences read and written
        // in onCreate go through this helper object.
        com.nortatix.util.SharedPreferences sharedPreferences = new com.nortatix.util.SharedPreferences(this);
        contexto = this;
        Log.v("APP_MAPP2", " Activity BuscarMensagem ");
        Log.i(TAG, "status motoboy = "+getStatusProf());

        // Runs before anything else so the first-run log entry records the status from the motoboy
        // table as it was at start-up.
        isFistApp(buscarIdMotoboy());// gravar log reset configs

        // Called before setContentView; on Android Q and later it may show the notification dialog
        // or start PermissaoActivity before the page has loaded.
        checkPermissionsBackgroundLocation();

        new CheckPermission(this).verificationPermissionActivity();

        setContentView(R.layout.dados_webview);

        ConfiguracaoCliente configuracao = new ConfiguracaoCliente();
        String nomeCliente = configuracao.getNomeCliente();
        //verificar se deve usar nomeApp
        String usarConfig = sharedPreferences.RecuperaPreferencias("usarConfig");
        String tituloApp = sharedPreferences.RecuperaPreferencias("nomeapp");
        Log.d("cf","tituloApp = "+tituloApp);
        // The saved app name becomes the title only when "usarConfig" is not empty and "nomeapp"
        // is neither empty nor equal to the literal "nomeapp".
        if(!"".equals(usarConfig)&&!"nomeapp".equals(tituloApp)&&!"".equals(tituloApp)){
            setTitle(tituloApp);
        }
        // Only for this client name: the action bar gets its colour from ConfiguracaoCliente, an
        // HTML title and an inflated copy of the same layout as its custom view.
        if("motoboyuberboy".equals(nomeCliente)){
            ActionBar actionBar = getActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(configuracao.getCorActionBar())));
            actionBar.setTitle(Html.fromHtml( "<font color=\"#000000\">MOTOEXPRESS</font> <p style=\"font-size: 12px;\" >para profissionais</p>" ));
            View view = getLayoutInflater().inflate(R.layout.dados_webview,null);
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            actionBar.setCustomView(view,params);
        }
        contexto = this;
        Log.d("bm", "BUSCAR MENSAGEM");
        webView = (WebView) findViewById(R.id.webViewDados);       
        // MyBrowser restricts which links load and pushes the online/offline state to the page in
        // onPageFinished.
        webView.setWebViewClient(new MyBrowser());
        webView.getSettings().setJavaScriptEnabled(true);
        // Add javascript interface
        webView.addJavascriptInterface(new WebAppInterface(this), "chaveColetarEntrega");
        jsHandler = new JsHandler(this, webView);
        // Sends page console messages to logcat with the script location, so JavaScript errors in
        // the asset pages show up under TAG_DEBUG.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d(TAG_DEBUG, consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber() + " of "
                        + consoleMessage.sourceId());

                return super.onConsoleMessage(consoleMessage);
            }
        });
        Log.i("bm","nomeCliente = "+nomeCliente);
        // Each known client name maps to its own asset page, and some pages are shared: "meleva"
        // and "pedrapido" load the same file. Any other name gets the Netfrets page on API 21 and
        // later and the Android 4 page below that.
        if("meleva".equals(nomeCliente)){
            webView.loadUrl("file:///android_asset/www/usuarioLogadoMeleva.html");
        }else if("espiao".equals(nomeCliente)){
            webView.loadUrl("file:///android_asset/www/usuarioLogadoEspiao.html");
        }else if("guinchoreboque".equals(nomeCliente)){
            webView.loadUrl("file:///android_asset/www/usuarioLogadoGuinchos.html");
        }else if("entregasrastreadas".equals(nomeCliente)){
            webView.loadUrl("file:///android_asset/www/usuarioLogado.html");
        }else if("pedrapido".equals(nomeCliente)){
            webView.loadUrl("file:///android_asset/www/usuarioLogadoMeleva.html");
        }else if("netfrets".equals(nomeCliente)){
            webView.loadUrl("file:///android_asset/www/usuarioLogadoNetfrets.html");
        }else if("carretourbano".equals(nomeCliente)){
            webView.loadUrl("file:///android_asset/www/usuarioLogadoCarretourbano.html");
        }else if("mexsolog".equals(nomeCliente)){
            webView.loadUrl("file:///android_asset/www/usuarioLogadoMexsolog.html");
        }else if("central2000".equals(nomeCliente)){
            webView.loadUrl("file:///android_asset/www/usuarioLogadoCentral2000.html");
       }else if("rondamototaxiss".equals(nomeCliente)){
            webView.loadUrl("file:///android_asset/www/usuarioLogadorondamototaxi.html");
        }else if("motoboyuberboy".equals(nomeCliente)){
            webView.loadUrl("file:///android_asset/www/usuarioLogadoUberboy.html");
        }else if("fastmensageiros".equals(nomeCliente)){
            webView.loadUrl("file:///android_asset/www/usuarioLogadoFast.html");
        }else if("fretaco".equals(nomeCliente)){
            webView.loadUrl("file:///android_asset/www/usuarioLogadoFretaco.html");
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.loadUrl("file:///android_asset/www/usuarioLogadoNetfrets.html");
            } else {
                webView.loadUrl("file:///android_asset/www/usuarioLogadoAndroid4.html");
            }
        }
        new BancoEntrega(contexto).selectTodosCamposTabelaEntrega();

        PegarLocalizacao pegarLocalizacao = new PegarLocalizacao(this);
        pegarLocalizacao.pegarLaLo();
        // Stays true below API 23, where the check does not exist and the "bateria" preference is
        // not written.
        boolean servicoBackground = true;
        // permitir service funcionar em segundo plano
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = getPackageName();
            Log.i(TAG, "Metodo onCreate "+Build.VERSION.SDK_INT);
            Log.i(TAG, "Metodo onCreate "+Build.VERSION_CODES.M);
            Log.i(TAG, "Metodo onCreate "+packageName);

            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // The result is stored as "bateria": "E" when the app is still subject to battery
            // optimisation, "C" when it is exempt.
            servicoBackground = pm.isIgnoringBatteryOptimizations(packageName);
            if (!servicoBackground) {
                sharedPreferences.GravaPreferenciasImeiCelular("bateria","E");
                MensagemToast toast = new MensagemToast(contexto);
            }else{
                sharedPreferences.GravaPreferenciasImeiCelular("bateria","C");
            }
        }

        Gps gps = new Gps( this );
        boolean gpsStatus = gps.gpsStatus();
        // Only shows two long toasts; loading carries on with GPS off.
        if (!gpsStatus) {
            MensagemToast toast = new MensagemToast(contexto);
            toast.toastLongo("Favor ligar seu GPS");
            toast.toastLongo("Com GPS desligado não poderá pegar serviço");
        }
        // Read again here so the static field reflects the current motoboy table even if another
        // instance changed it before.
        IDMOTOBOYBANCO =  buscarIdMotoboy();
        Log.d("img", "idMotoboy banco = " + IDMOTOBOYBANCO);
        Log.d("bm", "idMotoboy banco = " + IDMOTOBOYBANCO);
        IntentFilter intentFilter = new IntentFilter();
        Log.i("ac", "criar intent ");
        // Sends an Intent with no action or component.
        sendBroadcast(new Intent());
        Intent intent = getIntent();
        Log.d("cm", "dentro buscar mensagem dados recebidos = " + intent);
         // Extras set by whoever started this screen; "msgFoto" is toasted right away when
         // present.
         cadastroNovo = intent.getStringExtra("cadastroNovo");
        logando = intent.getStringExtra("logando");
        String msgFoto = intent.getStringExtra("msgFoto");
        Log.d("img", "foto "+msgFoto);
        if(msgFoto!=null){
            Log.i("img", "foto 2 "+msgFoto);
            MensagemToast toast = new MensagemToast(contexto);
            toast.toastLongo(msgFoto);
        }
        Log.d("cf", "cadastro novo = " + cadastroNovo);
        if("S".equals(cadastroNovo)){
            Log.d("cf", "houve um cadastro novo ");
        }
        Log.d("cf", "logando = " + logando);
        if("S".equals(logando)){
            Log.d("cf", "logando... ");
        }
        // The server configuration and the professional code are fetched only right after a login
        // or a new registration, not on every return to this screen.
        if("S".equals(logando) || "S".equals(cadastroNovo)){
            Log.d("cf", "logando, ou cadastrando buscar config app ");
            ControleConfiguracaoApp configuracaoApp = new ControleConfiguracaoApp(this);
            configuracaoApp.buscarConfigAppServidor();
            configuracaoApp.buscarCodigoProfissional();
        }

        Log.d("buscar mensgaem ", " vai buscar quantidades entregas buscarmensagem ");
        com.nortatix.util.SharedPreferences preferencia = new com.nortatix.util.SharedPreferences(this);

        String bancoEntrega = "";
        bancoEntrega = preferencia.RecuperaPreferencias("bancoEntrega");
        Log.d("cm", "preferencia banco entrega = "+bancoEntrega);
        // The stored "bancoEntrega" value works as a one-time marker: when it differs from this
        // literal, the entrega and endereco tables are rebuilt, then the literal is saved so later
        // launches skip the rebuild. Changing the literal here forces one more rebuild on every
        // device.
        if(!"atuali24092020".equals(bancoEntrega)){ // definir em BuscarMensagemHtml.java
            Log.d("cf", "deletar banco e criar novamente  ");
            ControleAtualizarBancoEntrega atualizarBancoEntrega = new ControleAtualizarBancoEntrega(this);
            atualizarBancoEntrega.atualizarBancoEntrega();
            atualizarBancoEntrega.atualizarBancoEndereco();
            preferencia.GravaPreferenciasImeiCelular("bancoEntrega","atuali24092020");
        }else{
            Log.d("cm", "já foi povoado preferencia bancoEntrega = "+bancoEntrega);
        }
        // Each call creates its table if needed, so the counts below query tables that exist even
        // on a fresh install.
        new BancoEndereco(this).criarBancoEndereco();
        new BancoMensagem(this).criarBancoMensagem();
        new BancoLigacoes(this).criarBancoLigacao();
        ControllerEntrega controleEntrega = new ControllerEntrega(this);
        // In SQL, mototaxi <> 'S' is not true when mototaxi is NULL, so rows with a null mototaxi
        // are left out of both counts. The second count, with statusApp only null, is just logged.
        quantEntregas = controleEntrega.buscarQuantEntregas(" (statusApp is null or statusApp = 'E' or statusApp ='A') and mototaxi <> 'S' ");
       int quantEntregas2 =  controleEntrega.buscarQuantEntregas("statusApp is null and mototaxi <> 'S' ");
        Log.d("ss","quantidadeEntregas = "+quantEntregas+" quantEntregas2 "+quantEntregas2);
        if(quantEntregas >0 ){
            Log.d("ss ", "tem entrega = " +entregas);
            entregas = true;
        }else {
            Log.d("ss", " não tem nenhuma entrega= "+entregas );
        }
        // Counts rows with statusApp 'M' for the mototaxi menu; any count of one or more sets
        // entregasMototaxi.
        quantEntregasMototaxi = controleEntrega.buscarQuantEntregas(" statusApp = 'M' ");
       Log.d("ss", "entregas mototaxi = " +quantEntregasMototaxi);
        if(quantEntregasMototaxi> 0){
            entregasMototaxi= true;
        }
         quantidadeSolicitacaoNova = 0;
        // Counts rows with statusApp 'N'; the value feeds menu("chamados") and nomeiaBotao.
        quantidadeSolicitacaoNova = controleEntrega.buscarQuantEntregas(" statusApp = 'N' ");
        Log.d("ss", " mototaxi solicitação nova = " +quantidadeSolicitacaoNova);

        if (intent != null) {
            // dadosRecebidos is null when the starting intent carried no "idMotoboy" extra;
            // statusMotoboyAlterar then posts an empty id.
            dadosRecebidos = intent.getStringExtra("idMotoboy");
            Log.d("bm", "dados recebidos = " + dadosRecebidos);
            Log.d("bm", "idMotoboy banco = " + buscarIdMotoboy());
            idMotoboy = dadosRecebidos;
        }

        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // permitAll lifts StrictMode thread-policy checks, so network and disk calls on the
            // main thread, such as the synchronous POST in statusMotoboyAlterar, are not flagged.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * Recreating on restart runs onCreate again, so the counts, the title and the page are rebuilt
     * from the current database each time the user comes back to this screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
      recreate();
    }

    //TODO verificar se fica somente se localcoes estiverem ativas
    private boolean checkPermissionsBackgroundLocation() {
        // Checks the Q+ requirements for being online. It returns false below Q, when "ativo" is
        // not exactly "s", or when the status is not "OL". It also returns false when a permission
        // in permissionsQ is missing, after starting PermissaoActivity with request 55. In every
        // other case it returns true, including when notifications are off and the dialog has only
        // just been shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

         String ativo = Util.getSharedPreferences("ativo","N",BuscarMensagem.this);
         String status = getStatusProf();

          if( ativo.equals("s") && status.equals("OL")){
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // One channel set to IMPORTANCE_NONE counts as notifications off, even when
                // notifications are enabled for the app as a whole.
                boolean checkNotification = notificationManager.areNotificationsEnabled();
                List<NotificationChannel> list = notificationManager.getNotificationChannels();
                for (NotificationChannel value : list) {
                    Log.i("permission", " checkNotification "+value.getName());
                    if(value.getImportance() == NotificationManager.IMPORTANCE_NONE){
                        checkNotification = false;
                        Log.i("permission", " checkNotification "+value.getName()+" :: FALSE");
                    }
                }

                if(!checkNotification) {
                    // The answer arrives asynchronously: "Sim" opens settings with request 45, and
                    // "Nao" switches to offline.
                    dialogoPermissaoNotification("Notificação do app estão desativada.Deseja ativar agora?");
                }else {
                    List<String> permittedList = new ArrayList<String>();
                    // Collects every permission not yet granted; any entry at all is enough to
                    // open PermissaoActivity, and the list itself is not passed on.
                    for (String permission : permissionsQ ) {

                        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                            permittedList.add(permission);
                            Log.i("APP_MAPP", "checkPermissions " + permission);
                        }
                    }

                    if (!permittedList.isEmpty()) {
                        Intent intentLogin = new Intent(this,PermissaoActivity.class);
                        startActivityForResult(intentLogin, 55);
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Instance field initialisers run when the object is constructed, before onCreate, so this
     * array is already filled when checkPermissionsBackgroundLocation runs, even though it is
     * declared after that method.
     */
    private String[] permissionsQ = {
            "android.permission.ACCESS_BACKGROUND_LOCATION"
    };

    // somente a partir do Q
    private void dialogoPermissaoNotification(String mensagem) {

        // Offers to open the system notification settings for this package. "Sim" opens them with
        // request code 45, so onActivityResult checks again on return. "Nao" writes "OF" and tells
        // the page to show OFF.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(R.string.app_name);
        builder.setMessage(mensagem);
        builder.setPositiveButton("Sim",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent in = new Intent();
                        in.setAction("android.settings.APP_NOTIFICATION_SETTINGS");

                        // From API 26 the settings screen takes the package through the
                        // APP_PACKAGE extra; older versions use the "app_package" and "app_uid"
                        // extras.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            in.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                        } else {
                            in.putExtra("app_package", getPackageName());
                            in.putExtra("app_uid", getApplicationInfo().uid);
                        }
                        startActivityForResult(in, 45);
                    }
                });
        builder.setNegativeButton("Nao",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                       alterarStatusParaOffline(String.valueOf("OF"));
                        jsHandler.javaFnCall("javascript:btnOnOffLogin('OFF');");
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Handles the two permission round-trips. For 45 it checks notifications again with the same
     * channel rule as checkPermissionsBackgroundLocation: if still off, it forces offline;
     * otherwise it restarts BuscarServico and runs the full check again, which may go on to
     * request 55. For 55, RESULT_CANCELED forces offline, while RESULT_OK is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 45) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            boolean checkNotification = notificationManager.areNotificationsEnabled();
            List<NotificationChannel> list = notificationManager.getNotificationChannels();
            for (NotificationChannel value : list) {
                Log.i("permission", " checkNotification "+value.getName());
                if(value.getImportance() == NotificationManager.IMPORTANCE_NONE){
                    checkNotification = false;
                    Log.i("permission", " checkNotification "+value.getName()+" :: FALSE");
                }
            }
            if(!checkNotification) {
                alterarStatusParaOffline(String.valueOf("OF"));
                jsHandler.javaFnCall("javascript:btnOnOffLogin('OFF');");
            }else{
                // reiniciar service
                stopService(new Intent(this, BuscarServico.class));
                startService(new Intent(this, BuscarServico.class));
                checkPermissionsBackgroundLocation();
            }
        } else if (requestCode == 55) {
            Log.i("APP_MAPP", "requestCode == 55 ");
            if (resultCode == Activity.RESULT_CANCELED) {
                Log.i("APP_MAPP", "requestCode == 55 Activity.RESULT_CANCELED ");
                alterarStatusParaOffline(String.valueOf("OF"));
                jsHandler.javaFnCall("javascript:btnOnOffLogin('OFF');");
            } if (resultCode == Activity.RESULT_OK) {
                Log.i("APP_MAPP", "requestCode == 55 Activity.RESULT_OK) ");
            }
        }
    }

    /**
     * Reads a string from PREFS_PRIVATE and returns the key itself when it is missing. For
     * example, with no "corFundo" saved, metodoOuveSeCarregouPagina sends the word corFundo to the
     * page as the colour.
     */
    public String RecuperaPreferenciasAux(String param) {
        String dados_retornar = "";
        sharedPreferences = getSharedPreferences(PREFS_PRIVATE, MODE_PRIVATE);
        // Se a preferencia nao existir retorna o proprio nome da chave
        dados_retornar = sharedPreferences.getString(param, param);
        sharedPreferences = null;
        return dados_retornar;
    }

    /**
     * Uploads the photo form on a new thread and returns "" at once, before the upload has
     * finished; the outcome reaches the page only through atualizaTelaAposTirarFoto. The URL is
     * the upload address plus a "token" query parameter from Util.tokenPost.
     */
    public String httpClienteEnviaImagemServidorUsuarioLogado(final ArrayList nameValuePairs) {
        Log.d("img", " vai buscar url main ");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("img", "run ---- thread ");
                try {
                    String urlUpload = new Url().getUploadFoto();
                    new Util();
                    String url = urlUpload + "?token=" + Util.tokenPost(contexto);
                    Log.i("img", "url = " + urlUpload);
                    Log.i("img", "RECEBE IMG 1");
                    String retorno = ConexaoHttpClient.executaHttpPost(url, nameValuePairs).toString();
                    Log.i("img", "resposta = " + retorno);
                    // An empty reply after trimming calls no JavaScript. Otherwise "PNG" must
                    // appear after index 0: for "foto_12.PNG" indexOf returns 8 and the page gets
                    // the success call, while a reply that starts with "PNG" or lacks it gets
                    // 'Erro'.
                    retorno = retorno.trim();
                    if (!"".equals(retorno)) {
                        int posicao = retorno.indexOf("PNG");
                        Log.i("img", "resposta 1 dar sequencia pos = " + posicao);
                        if (posicao > 0) {
                            Log.i("img", "nome da imagem caminho =  " + retorno);
                            jsHandler.javaFnCall("javascript:atualizaTelaAposTirarFoto();");
                        } else {
                            Log.i("img", "resposta = " + retorno + " houve erro ao salvar foto");
                            jsHandler.javaFnCall("javascript:atualizaTelaAposTirarFoto('Erro');");
                        }
                    }
                } catch (Exception e) {
                    Log.i("img", "run ---- erro " + e);
                }
            }
        }).start();
        return "";
    }

    /**
     * Same flow as the ArrayList overload, but the body goes out as an OkHttp RequestBody through
     * ConexaoOkHttpClient; the same "PNG" index rule decides between success and 'Erro'.
     */
    public String httpClienteEnviaImagemServidorUsuarioLogado(final RequestBody formBody) {
        Log.d("img", " vai buscar url main ");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("img", "run ---- thread ");
                try {
                    String urlUpload = new Url().getUploadFoto();
                    new Util();
                    String url = urlUpload + "?token=" + Util.tokenPost(contexto);
                    Log.i("img", "RECEBE IMG 5");
                    Log.i("img", "url = " + urlUpload);
                    String retorno = ConexaoOkHttpClient.executaHttpPost(url, formBody).toString();
                    Log.i("img", "resposta = " + retorno);
                    retorno = retorno.trim();
                    if (!"".equals(retorno)) {
                        int posicao = retorno.indexOf("PNG");
                        Log.i("img", "resposta 1 dar sequencia pos = " + posicao);
                        if (posicao > 0) {
                            Log.i("img", "nome da imagem caminho =  " + retorno);
                            jsHandler.javaFnCall("javascript:atualizaTelaAposTirarFoto();");
                        } else {
                            Log.i("img", "resposta = " + retorno + " houve erro ao salvar foto");
                            jsHandler.javaFnCall("javascript:atualizaTelaAposTirarFoto('Erro');");
                        }
                    }
                } catch (Exception e) {
                    Log.i("img", "run ---- erro " + e);
                }
            }
        }).start();
        return "";
    }

    /**
     * Logs the current time as HH:mm:ss. setTime and getTime return the same instant, so the text
     * follows the time zone of dateFormat_hora.
     */
    public void dataAtual() {
        Log.d("buscar mensgaem ", "data atual chegou");
        Date data = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        calendar.setTime(data);
        Date dataGmt = calendar.getTime();
        Log.d("buscar mensgaem ", "data atual = " + dateFormat_hora.format(dataGmt));
    }

    /**
     * WebViewClient that loads every link in the same view, toasts a slow-connection warning on a
     * load error, and starts MainActivity from the stored context.
     */
    private static class WebViewClientBuscarMensagem extends WebViewClient {
        Context cont;

        public WebViewClientBuscarMensagem(Context cont) {
            this.cont = cont;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            MensagemToast toast = new MensagemToast(cont);
            toast.toastLongo("Sua internet pode está muito lenta");
            cont.startActivity(new Intent(cont, MainActivity.class));
        }
    }

    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }


        /**
         * Closes this screen after a farewell toast; the online status is left as it is.
         */
        @JavascriptInterface
        public void sair() {
            Log.i("lg","apertou botão sair");
            new MensagemToast(mContext).toastLongo("Até breve...");
            finish();
        }

        @JavascriptInterface
        public void fotoDocs() {
            Log.i("img", "cadastrou identificador = " );
            Log.i("img", "statar  " );
            startActivity(new Intent(getBaseContext(), FotosDocumentos.class));
            Log.i("img", "ok  " );
            finish();
        }

        /**
         * Routes a menu name from the page. "mensagem", "entregas" and "startar" keep this screen
         * open. "chamados", "mototaxi" and "entregas" check the counts from onCreate and toast
         * "Nenhum registro" when there is nothing to open. Most of the others finish this screen
         * after starting the next one. An unknown name, and "tirarFoto", do nothing but log.
         */
        @JavascriptInterface
        public void menu(String nome) {
            Log.i("img", "apertou menu tipo = " + nome);
            Log.i("bm", "apertou menu tipo = " + nome);
            if ("mensagem".equals(nome)) {
                startActivity(new Intent(getBaseContext(), MensagemInformativa.class));
            } else if ("chamados".equals(nome)) {
                if(quantidadeSolicitacaoNova > 0){
                    startActivity(new Intent(getBaseContext(), SolicitacaoNova.class));
                    finish();
                }else{
                    Toast.makeText(BuscarMensagem.this, "Nenhum registro  ", Toast.LENGTH_SHORT).show();
                }
            } else if ("mototaxi".equals(nome)) {
                if(entregasMototaxi){
                    Log.i("sn", "corridaMototaxi vai abrir ");
                    startActivity(new Intent(getBaseContext(), CorridaMototaxi.class));
                    finish();
                }else{
                    // mensagem Nenhum registro
                    Toast.makeText(BuscarMensagem.this, "Nenhum registro  ", Toast.LENGTH_SHORT).show();
                }
            } else if ("taxi".equals(nome)) {
                Toast.makeText(BuscarMensagem.this, "Nenhum registro   ", Toast.LENGTH_SHORT).show();
            } else if ("entregas".equals(nome)) {
              // entregas is computed once in onCreate, so rows that arrive later show only after
              // the screen is recreated.
              if(entregas){
                  Log.d("entregas ", "tem entrega = " +entregas);
                  startActivity(new Intent(getBaseContext(), ListarEntregas.class));
              }else {
                  Log.d("entregas ", " não tem nenhuma entrega= "+entregas );
                  // mensagem Nenhum registro
                  Toast.makeText(BuscarMensagem.this, "Nenhum registro   ", Toast.LENGTH_SHORT).show();
              }
            } else if ("mapa".equals(nome)) {
                startActivity(new Intent(getBaseContext(), Mapa.class));
                finish();

            } else if ("indicar".equals(nome)) {
                startActivity(new Intent(getBaseContext(), IndicacaoActiviy.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
            } else if ("statusApp".equals(nome)) {
                // exibir a ultima hora que service rodou
                try {
                    Log.d("hora ", "vai buscar ultimaHora ");
                    String ultimaHora = buscarUltimaHoraServicoRodou();
                    Log.d("hora ", " ultima hora retorno = " + ultimaHora);
                    Toast.makeText(BuscarMensagem.this, "Seu aplicativo rodou as : " + ultimaHora, Toast.LENGTH_LONG).show();
                } catch (ParseException ex) {
                    Log.d("buscar ", " ultimaHora quando foi buscar ocorreu algum erro ");
                    Logger.getLogger(BuscarMensagem.class.getName()).log(Level.SEVERE, null, ex);
                }

            }else if ("startar".equals(nome)) {
                // "SI" means no internet and "OK" means started; any other result gets the generic
                // error toast.
                String resultado = new ControleStartarApp(mContext).startarAppParado();
                MensagemToast toast = new MensagemToast(mContext);
                if("SI".equals(resultado)){
                    toast.toastLongo("Sem internet");
                }else if("OK".equals(resultado)){
                        toast.toastLongo("Aplicativo startado");
                }else {
                    toast.toastLongo("Desculpe houve algum erro");
                }
            }else if ("relatorios".equals(nome)) {
                Log.i("bm", "entrou no relatorios = " + nome);
                new Url();
                Log.i("cm", "OPAA ENTROU AQUI 1");
                startActivity(new Intent(getBaseContext(), RelatorioActivity.class));
                finish();
            }else if("tirarFoto".equals(nome)){
                Log.i("img", "entrou no tirarFoto = " + nome);
            }else if ("tirarFotoMinha".equals(nome)) {
                Log.i("img", "entrou no tirarFoto = " + nome);
                startActivity(new Intent(getBaseContext(), FotoProfissional.class));
                finish();
            }else if ("tirarFotoMinhaAbrirCamera".equals(nome)) {
                Log.i("img", "entrou no tirarFoto = " + nome);
              Intent intent =  new Intent(BuscarMensagem.this, FotoProfissional.class);
                intent.putExtra("abrirCamera","Sim");
                startActivity(intent);
                finish();
            } else if ("voltarLogado".equals(nome)) {
                // Finishing and starting a new BuscarMensagem rebuilds the counts and the page
                // from scratch.
                Log.i("img", "entrou no voltarLogado = " + nome);
                finish();
                startActivity(new Intent(getBaseContext(), BuscarMensagem.class));
            }else if("docsProf".equals(nome)){
                Log.i("img", "entrou menu Enviar Documentos = " + nome);
                finish();
                startActivity(new Intent(getBaseContext(), FotosDocumentos.class));
            }else if("somNotificacao".equals(nome)){
                Log.i("se", "entrou para definir Som de Notificação = " + nome);
                finish();
                startActivity(new Intent(getBaseContext(), ConfigSomNotificaoActivity.class));
            }else if("privacidade".equals(nome)){
                Log.i("se", "entrou Politica Privacidade = " + nome);
                finish();
                startActivity(new Intent(getBaseContext(), PrivacidadeActivity.class));
            }
        }

        @JavascriptInterface
        public void ficarOff() {
            Log.i("bm", " apertou ficar off ");
            alterarStatusParaOffline();
        }

        @JavascriptInterface
        public void btnLogout() {
            Log.i("bm", " apertou btnLogout ");
            dialogConfirmarLogout();
        }

        @JavascriptInterface
        public void alteraStatusProf(String status) {
            Log.v(TAG, " Status  "+status);
            alterarStatusParaOffline(status);

        }

        @JavascriptInterface
        public void metodoOuveSeCarregouPagina(String idMotoboy) {
            Log.i("bm", " buscar mensagem saber se pagina carregou = " + idMotoboy);
            BuscarMensagemHtml helper = new BuscarMensagemHtml(contexto, jsHandler);
            Log.i("cm", "carregou buscarMensagem cadastroNovo =" + cadastroNovo);
            // IDMOTOBOYBANCO is static, so the success text added here stays in it until onCreate
            // reads the id again.
            if("S".equals(cadastroNovo)){
                IDMOTOBOYBANCO = IDMOTOBOYBANCO + "<br /><br />Seu cadastro foi realizado com sucesso";
            }
            helper.enviarHtmlMsgBoasVidas(IDMOTOBOYBANCO, webView);
            helper.nomeiaBotao(quantidadeSolicitacaoNova,quantEntregasMototaxi, quantEntregas,webView);
            String publicidadeMapp = new com.nortatix.util.SharedPreferences(contexto).RecuperaPreferencias("pubMapp");
            // Only the exact value "N" hides the block; any other saved value leaves it visible.
            if("N".equals(publicidadeMapp)){
                jsHandler.javaFnCall("javascript:ocultaPublMapp('S');");
            }

            //cores tags
            String corTexto = RecuperaPreferenciasAux("corTexto");
            String corFundo = RecuperaPreferenciasAux("corFundo");
            // Every colour call is joined into one string and sent in a single javaFnCall. The
            // same background and text colours go to each named element, and both may be the key
            // names themselves when RecuperaPreferenciasAux finds nothing.
            String mensagem = "javascript:alteraCorFundoDiv('divFundoTopo','"+corFundo+"');" +
                                "javascript:alteraCorFundoDiv('divFooter','"+corFundo+"');" +
                                "javascript:alteraCorTexto('corTextoEnt0','"+corTexto+"');" +
                                "javascript:alteraCorTexto('corTextoEnt1','"+corTexto+"');" +
                                "javascript:alteraCorTexto('corTextoEntR','"+corTexto+"');" +
                                "javascript:alteraCorTexto('corTextoEnt','"+corTexto+"');" +
                                "javascript:alteraCorTexto('menuPrinc','"+corTexto+"');" +
                                "javascript:alteraCorTexto('h1home','"+corTexto+"');" +
                                "javascript:alteraCorTexto('divBt1','"+corTexto+"');" +
                                "javascript:alteraCorFundoDiv('divBt1','"+corFundo+"');" +
                                "javascript:alteraCorTexto('divBt2','"+corTexto+"');" +
                                "javascript:alteraCorFundoDiv('divBt2','"+corFundo+"');" +
                                "javascript:alteraCorTexto('divBt3','"+corTexto+"');" +
                                "javascript:alteraCorFundoDiv('divBt3','"+corFundo+"');" +
                                "javascript:alteraCorTexto('divBt4','"+corTexto+"');" +
                                "javascript:alteraCorFundoDiv('divBt4','"+corFundo+"');"+
                                "javascript:alteraCorMenuPrincipalBtn('"+corTexto+"');";
         jsHandler.javaFnCall(mensagem);
        }

        @JavascriptInterface
        public void createLogoutSharedpreferences() {
            Log.i(TAG, " BuscarMensagem - createLogoutSharepreference() ");
            String validandoLogout = getSharedPreferences(PREFS_PRIVATE, MODE_PRIVATE).getString("logout", "");
            if(validandoLogout.equals("")){
                Log.i(TAG, " BuscarMensagem - Não tem logout criando logout valor N ");
                Util.setSharedPreferences("logout","N", getApplicationContext());
            }
        }

        @JavascriptInterface
        public String jsVersaoAndroid(){
            String versao = "nao";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                versao = "sim";
            }
            return versao;
        }
    }

    /**
     * WebViewClient set on the home page: it filters navigations, pushes the online state once a
     * page finishes loading, and goes back to MainActivity on load errors.
     */
    private class MyBrowser extends WebViewClient {
        /**
         * Host matching uses a leading dot so that only the configured host and its subdomains
         * pass. With host example.com, "api.example.com" becomes ".api.example.com", which ends
         * with ".example.com"; "badexample.com" becomes ".badexample.com", which does not.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado BuscaMensagem ");
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Host "+Uri.parse(url).getHost()+" D " + new Url().getHost());
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Scheme "+Uri.parse(url).getScheme());

            // Uri.getHost() returns null for URLs without a host, such as "about:blank" or "file:"
            // URLs; such links are blocked.
            String host = Uri.parse(url).getHost();
            // Logs the rejection only; the decision is made by the check below.
            if (host != null && !("." + host).endsWith("." + new Url().getHost())) {
                Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado -FALSE ");
            }

            // A link is loaded only when its host is the configured host or one of its subdomains
            // and its scheme is https; every other link returns true, so the WebView does not
            // open it.
            if (host != null && ("." + host).endsWith("." + new Url().getHost())
                    && Uri.parse(url).getScheme().equalsIgnoreCase("https")) {
                Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado -TRUE ");
                view.loadUrl(url);
                return false; //Allow WebView to load url
            }
            return true; //Block WebView to load url
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(TAG, "Metodo onPageFinished - MyBrowser inicializado " + url);
            String statusMotoboy = getStatusProf();
            Log.i(TAG, "Metodo onPageFinished - MyBrowser inicializado " + statusMotoboy);
                jsHandler.javaFnCall("javascript:btnOnOffLogin('"+statusMotoboy+"');");
        }//end onPageFinished

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.i(TAG, "Metodo onReceivedError - MyBrowser inicializado : errorCode" + errorCode);
                view.loadUrl("about:blank");

                switch (errorCode) {
                    case ERROR_CONNECT: // - 6
                        Log.i(TAG, "Metodo onReceivedError - MyBrowser (Falhou ao conectar com o servidor) : errorCode" + errorCode);
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        break;
                    case ERROR_HOST_LOOKUP: // -2
                        Log.i(TAG, "Metodo onReceivedError - MyBrowser (Servidor ou o nome do proxy de pesquisa falhou) : errorCode" + errorCode);
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        break;
                    case ERROR_TIMEOUT: // - 8
                        Log.i(TAG, "Metodo onReceivedError - MyBrowser (Conexão expirou) : errorCode" + errorCode);
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        break;
                    default:
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                }
        }
    }

    /**
     * Returns true when at least one row in solicitacao has status 'A'; a missing table or any
     * other exception is logged and gives false.
     */
    public boolean verificarSeTemSolicitacaoServicoParaResponder() {
        Log.d("buscar mensgaem ", "verificar se tem solicitação ");
        boolean status = false;
        try {
            SQLiteDatabase BANCO_DADOS = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            String sql = "SELECT idServico FROM solicitacao where status = 'A' ";
            Cursor c = BANCO_DADOS.rawQuery(sql, null);
            Log.i("SS", "sql = " + sql);
            while (c.moveToNext()) {
                status = true;
            }
            BANCO_DADOS.close();
        } catch (Exception ex) {
            Log.d("buscar mensgaem ", "erro " + ex);
        }
        return status;
    }

    /**
     * Asks for confirmation; only "Sim" runs the full offline path, and "Não" closes the dialog
     * with no change.
     */
    public void mensagemAlterarStatus() {
        AlertDialog.Builder caixa = new AlertDialog.Builder(this, R.style.caixaDialogo);
        caixa.setTitle("Ficar Offline");
        caixa.setMessage("Confirma ficar Offline ?");
        caixa.setNeutralButton("Não", null);
        caixa.setNegativeButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alterarStatusParaOffline();
            }
        });
        caixa.show();
    }

    //se clicar botão ficar offline
    public void alterarStatusParaOffline() {
        // Full offline path, in this order: write "OF" to the motoboy table, set "logout" and
        // "alterouStatusTelaBuscarMensagem" to "S", stop LocationSocketService, then finish. The
        // status is written before finish, so it is already saved when the screen closes.
        Log.v("retorno", " = ");
        alterarStatusMototoboy(dadosRecebidos, "OF");
        Util.setSharedPreferences("logout","S", this);

        Util.setSharedPreferences("alterouStatusTelaBuscarMensagem","S", this); // verificar se alterou status para ativar tela principal

        stopService(new Intent(this, LocationSocketService.class));
        finish();
    }
    //alterar status para OF ou OL servicoService, Buscar servico
    public void alterarStatusParaOffline(String parametro) {
        // Writes the given status to every motoboy row and flags
        // "alterouStatusTelaBuscarMensagem". "OL" starts BuscarServico and runs the Q+ permission
        // check, which may send the user to settings or PermissaoActivity. Any other value toasts
        // offline and stops LocationSocketService, and the screen stays open.
        Log.d("se", " apertou botao off online status = "+parametro);
        alterarStatusMototoboy(parametro);
        MensagemToast toast = new MensagemToast(contexto);
        Util.setSharedPreferences("alterouStatusTelaBuscarMensagem","S", this); // verificar se alterou status para ativar tela principal
        if(parametro.equals("OL")) {
            toast.toastLongo("Agora você está online!");
            startService(new Intent(this, BuscarServico.class));
            checkPermissionsBackgroundLocation();
        } else {
            toast.toastLongo("Agora você está offline!");
            stopService(new Intent(this, LocationSocketService.class));
        }
    }

    /**
     * Returns the id of the last row the cursor visits in the motoboy table. With no rows it
     * returns null; when the query fails, for example because the table does not exist, it returns
     * "0".
     */
    public String buscarIdMotoboy() {
        String retorno = null;
        try {
            SQLiteDatabase BANCO_DADOS = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            String sql = "SELECT * FROM motoboy ";
            Cursor c = BANCO_DADOS.rawQuery(sql, null);
            while (c.moveToNext()) {
                retorno = c.getString(c.getColumnIndex("id"));
                Log.d("bm", "idMotoboy banco = " + retorno);
            }
            BANCO_DADOS.close();
        } catch (Exception ex) {
            retorno = "0";
        }
        return retorno;
    }

    /**
     * Passes on the result of buscarHoraServiceSegundoPlano; the returned time may be null.
     */
    private String buscarUltimaHoraServicoRodou() throws ParseException {
        String ultimaHora = buscarHoraServiceSegundoPlano();
        Log.d("hora ", " ultimaHora = " + ultimaHora);
        return ultimaHora;
    }

    /**
     * Returns the hora of the last row in validarService, or null when there are no rows or any
     * exception occurs, since the catch block leaves hora unchanged.
     */
    public String buscarHoraServiceSegundoPlano() {
        Cursor c;
        String status = null;
        String hora = null;
        try {
            SQLiteDatabase BANCO_DADOS = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            String sql = "SELECT * FROM validarService";
            c = BANCO_DADOS.rawQuery(sql, null);
            while (c.moveToNext()) {
                status = c.getString(c.getColumnIndex("status"));
                hora = c.getString(c.getColumnIndex("hora"));
                Log.d(" status / hora = ", status + hora);
            }
            BANCO_DADOS.close();
        } catch (Exception ex) {
        }
        return hora;
    }

    /**
     * Shows a blocking progress dialog, then writes the status to every row of the sts table in
     * servico.db. It returns true only when the update ran; the dialog is dismissed on both the
     * success and the SQLException path, but other exception types are not caught here.
     */
    public boolean alterarStatusServicoBanco(String status) {
        // String status = "OL" - Primeiro status Online
        boolean retorno = false;
        // The progress dialog is dismissed when the update finishes or fails.
        progresDialogo = ProgressDialog.show(this, "Aguarde", "Processando...", false, false);

        try {
            //Abrir o banco de dados
            SQLiteDatabase BANCO_DADOS = openOrCreateDatabase("servico.db", Context.MODE_PRIVATE, null);
            BANCO_DADOS.execSQL("UPDATE sts SET status = ?", new Object[]{status});
            BANCO_DADOS.close();
            Log.d("alterar", "allterou com sucesso status serviço");
            retorno = true;
            progresDialogo.dismiss();
        } catch (SQLException ex){
            progresDialogo.dismiss();
            Log.d("alterar", "não allterou");
        }
        return retorno;
    }

    public void ListarEntregas_Click(View view) {

    }

    public void baixaEntrega_Click(View view) {

    }

    public void cancelarEntrega_Click(View view) {

    }

    /**
     * Posts test notifications four times, i from 0 to 3. Each numero is Math.round(Math.random())
     * + 1, so 1 or 2, and serves as the PendingIntent request code and the id passed to
     * NotificationUtil.create. With FLAG_UPDATE_CURRENT, a later PendingIntent with the same code
     * updates the extras of the earlier one.
     */
    public void envia1() {
        for (int i = 0; i <= 3; i++) {
            int numero = (int) Math.round(Math.random()) + 1;
            String mensagem = "mensagem 1 .. " + numero;
            String msg = "Temos serviço para você " + numero;
            Intent intent = new Intent(getApplicationContext(), ReceberServico.class);
            intent.putExtra("mensagem", mensagem);
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(getApplicationContext());
            // addParentStack puts the parent activities of ReceberServico on the back stack, so
            // Back from the notification target goes through them.
            taskStackBuilder.addParentStack(intent.getComponent());
            taskStackBuilder.addNextIntent(intent);
            PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(numero, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationUtil.create(getApplicationContext(), pendingIntent, "Solicitação", msg, new long[]{250, 100, 500}, numero);
        }
    }

    /**
     * Reads the last cached fix from the best provider, enabled or not, stores it in la and lo,
     * and shows it in a dialog. Without location permission the SecurityException is only logged,
     * and la and lo keep their previous values.
     */
    public void posicaoGeografica() {
        //objeto gerenciador que vai permitir acesso dos dados de posição geografica
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        //obter critérios de seleção do provedor
        Criteria criteria = new Criteria();
        //obter o melhor tipo de provedor dada a conexão
        String provedor = locationManager.getBestProvider(criteria, false);

        try {
            //pegar a localização atual
            Location location = locationManager.getLastKnownLocation(
                    provedor);

            // getLastKnownLocation can return null when no fix is cached; nothing is shown then.
            if (location == null) {
                return;
            }
            la = location.getLatitude();
            lo = location.getLongitude();
            mensagemExibir("latitude", String.valueOf(la) + " e " + String.valueOf(lo));
        } catch (SecurityException e) {
            Log.d("pg", "Error " + e.getMessage());
        }
    }

    /**
     * Returns la as last set by posicaoGeografica or onLocationChanged; 0.0 if neither has run.
     */
    public double latitudes() {
        return la;
    }

    public double longitudes() {
        return lo;
    }

    /**
     * Keeps the values from PosicaoGeografica as strings in latitud and longitud and shows them;
     * la and lo are left unchanged.
     */
    public void recuperarPosicaoGeografica() {
        PosicaoGeografica posicaoGeografica = new PosicaoGeografica();
        latitud = posicaoGeografica.latitude();
        longitud = posicaoGeografica.longitude();
        mensagemExibir("latitude", latitud + " e " + longitud);
    }

    /**
     * Overwrites la and lo with each fix this listener receives.
     */
    @Override
    public void onLocationChanged(Location location) {
        la = location.getLatitude();
        lo = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Shows a simple dialog with the given title and message and an OK button that only closes it.
     */
    public void mensagemExibir(String titulo, String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(titulo);
        alertDialog.setMessage(msg);
        alertDialog.setNeutralButton("OK", null);
        alertDialog.show();
        alertDialog.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    /**
     * Returns true when the mobile network is connected, and otherwise reports whether Wi-Fi is
     * connected.
     */
    public boolean statusConexao() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null when the device has no mobile network, which is skipped.
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) //3G
                .isConnected()) {
            return true;
        } else if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) //WiFi
                .isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Posts id=dadosRecebidos and status=the argument to the status-change URL, sending "" in
     * place of null for either. The call runs synchronously on the caller's thread. The reply is
     * stripped of whitespace but does not affect the result: only an exception gives false, along
     * with an error toast.
     */
    public Boolean statusMotoboyAlterar(String idProfissional) {
        Boolean resultado = true;
        Url url = new Url();
        String posturl = url.getUrlPostStatusMotoboyAlterar();
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("id", dadosRecebidos));
        nameValuePairs.add(new BasicNameValuePair("status", idProfissional));

        FormBody.Builder formBuilder = new FormBody.Builder()
                .add( "id", dadosRecebidos == null ? "" : dadosRecebidos)
                .add("status", idProfissional == null ? "" : idProfissional);

        FormBody formBody = formBuilder.build();

        try {
            String res = ConexaoOkHttpClient.executaHttpPost(posturl, formBody).toString();
            res = res.replaceAll("\\s+", "");
        } catch (Exception e) {
            resultado = false;
            Toast.makeText(this, "Erro.: " + e, Toast.LENGTH_LONG).show();
        }
        return resultado;
    }

    public void redirecionarPrincipal() {
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Writes the literal 'OF' into every motoboy row; neither argument is part of the statement,
     * so this is always a switch to offline.
     */
    public void alterarStatusMototoboy(String idMotoboy, String status) {
        // String status = "OL" - Primeiro status Online
        try {
            //Abrir o bancos de dados
            SQLiteDatabase BANCO_DADOS = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            BANCO_DADOS.execSQL("UPDATE motoboy SET status ='OF' ");
            BANCO_DADOS.close();
            Log.d("alterar", "allterou com sucesso");
        } catch (SQLException ex) {
            Log.d("alterar", "não allterou");
        }
    }

    /**
     * CREATE TABLE IF NOT EXISTS makes repeated calls harmless; an existing mensagem table keeps
     * its columns and data.
     */
    public void criarBancoMensagem() {
        Log.d("gcm*****", " criar banco Mensagem ");
        try {
            SQLiteDatabase BANCO_DADOS = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            Log.d("gcm*****", " criar banco mensagem 2 ");
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE IF NOT EXISTS ");
            sql.append( "[mensagem](");
            sql.append( "[_id] INTEGER PRIMARY KEY AUTOINCREMENT, ");
            sql.append( "idMensagem varchar(50),");
            sql.append( "descricao text,");
            sql.append( "status varchar(2),");
            sql.append( "confirmadoServidor varchar(2),");
            sql.append( "perguntaCliente varchar(30),");
            sql.append( "horaMotoboyViu varchar(10));");
            BANCO_DADOS.execSQL(sql.toString());
            Log.d("gcm*****", " banco criado ");
            BANCO_DADOS.close();
        } catch (Exception ex) {
            Log.e("gcm*****", "erro banco " + ex);
        }
    }

    /**
     * Parameterised update of the status of every motoboy row to the given value; a failure is
     * only logged, so callers go on as if the write worked.
     */
    private void alterarStatusMototoboy(String param) {
        // String status = "OL" - Primeiro status Online
        try {
            //Abrir o bancos de dados
            SQLiteDatabase BANCO_DADOS = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            BANCO_DADOS.execSQL("UPDATE motoboy SET status = ? ", new Object[]{param});
            BANCO_DADOS.close();
            Log.d("alterar", "allterou com sucesso");
        } catch (SQLException ex) {
            Log.d("alterar", "não allterou");
        }
    }

    /**
     * Returns true when at least one entrega row has the given status, bound as a parameter. Any
     * exception, such as a missing table, is swallowed and gives false.
     */
    public boolean buscarServicosAbertos(String status) {
        boolean retorno = false;
        Cursor c;
        try {
            SQLiteDatabase BANCO_DADOS = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            String sql = "SELECT idServico FROM entrega where status = ? ";
            Log.d("LE", " retorno = " + sql);
            c = BANCO_DADOS.rawQuery(sql, new String[]{status});
            while (c.moveToNext()) {
                String idMotoboy = c.getString(c.getColumnIndex("idServico"));
                Log.d("LE", " retorno = " + retorno);
                retorno = true;
            }
            BANCO_DADOS.close();
        } catch (Exception ex) {
        }
        return retorno;
    }

    /**
     * The argument is an SQL condition inserted as is, with "and mototaxi = 'N'" added after it;
     * for example, "status = 'A'" gives "... where status = 'A' and mototaxi = 'N'". The loop
     * counts the rows. If the query fails, the exception is swallowed and the count reached so far
     * is returned, 0 when the query itself fails.
     */
    public int buscarQuantServicosStatus(String status) {
        int quant = 0;
        Cursor c;
        try {
            SQLiteDatabase BANCO_DADOS = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            String sql = "SELECT idServico FROM entrega where "+status+" and mototaxi = 'N' ";
            Log.d("LE", " retorno = " + sql);
            c = BANCO_DADOS.rawQuery(sql, null);
            while (c.moveToNext()) {
                String idMotoboy = c.getString(c.getColumnIndex("idServico"));
                quant++;
                Log.d("LE", " retorno = " + quant);
            }
            BANCO_DADOS.close();
        } catch (Exception ex) {
        }
        return quant;
    }

    /**
     * Same pattern as buscarIdMotoboy: the status of the last motoboy row, null with no rows, "0"
     * on an exception. Callers compare it with "OL", and the page receives it as is.
     */
    private String getStatusProf() {
        Cursor c;
        String retorno = null;
        try {
            SQLiteDatabase BANCO_DADOS = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            String sql = "SELECT status FROM motoboy ";
            c = BANCO_DADOS.rawQuery(sql, null);
            while (c.moveToNext()) {
                retorno = c.getString(c.getColumnIndex("status"));
                Log.d("Main", "status do motoboy " + retorno);
            }
            BANCO_DADOS.close();
        } catch (Exception ex) {
            retorno = "0";
        }
        return retorno;
    }

    /**
     * Reads bancoMotoboy.db, a different file from motoboyM.db, and returns the idServico of the
     * first entrega row; 0 when there is no row or an error occurs.
     */
    private int getServicoApp() {
        Cursor c;
        int retorno = 0;
        try {
            SQLiteDatabase BANCO_DADOS = openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
            String sql = "SELECT * FROM entrega LIMIT 1 ";
            c = BANCO_DADOS.rawQuery(sql, null);
            while (c.moveToNext()) {
                retorno = c.getInt(c.getColumnIndex("idServico"));
            }
            BANCO_DADOS.close();
        } catch (Exception ex) {
        }
        return retorno;
    }

    /**
     * The argument is not used in the query. The count covers mototaxi rows whose statusApp is not
     * 'AC'. The explicit IS NULL is needed because in SQL a NULL compared with <> 'AC' is not
     * true, so without it rows with a null statusApp would be left out.
     */
    public int buscarQuantServicosMototaxi(String status) {
        int quant = 0;
        Cursor c;
        try {
            SQLiteDatabase BANCO_DADOS = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            String sql = "SELECT statusApp FROM entrega where mototaxi = 'S' and (statusApp is null or statusApp <> 'AC')  ";
            Log.d("LE", " sql " + sql);

            //statusApp is null = 'N' ou 'AC'
            c = BANCO_DADOS.rawQuery(sql, null);
            while (c.moveToNext()) {
                String id = c.getString(c.getColumnIndex("statusApp"));
                quant++;
                Log.d("LE", " retorno = " + quant + " id = " + id);
            }
            BANCO_DADOS.close();
        } catch (Exception ex) {
            Log.d("LE", " ERRO = " + ex);
        }
        return quant;
    }

    /**
     * Confirms going offline with colours from preferences, defaulting to #4a4242 for text and
     * #ffffff for the background; "Sim" runs the full offline path, which also closes the screen.
     */
    private void dialogConfirmarLogout(){
        String corTexto = Util.getSharedPreferences("corTexto","#4a4242", BuscarMensagem.this);
        String corFundo = Util.getSharedPreferences("corFundo","#ffffff", BuscarMensagem.this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // On API 19 and below, the dialog uses the caixaDialogo style and forces black text,
        // whatever colour is saved.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
             builder = new AlertDialog.Builder(this,R.style.caixaDialogo);
             corTexto = "#000000";
        }
        builder.setTitle("Confirmação");
        builder.setMessage(Html.fromHtml( "<font color='"+corTexto+"'>Deseja realmente ficar offline?</font>" ));
        builder.setNegativeButton("Não", null);

        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alterarStatusParaOffline();
            }
        });
        // The dialog is already shown before it is recoloured, so if a step fails, for example a
        // colour string that Color.parseColor cannot read or no title view found, the catch leaves
        // the dialog on screen with the default look.
        try {
            AlertDialog alert = builder.create();
            alert.show();

            //change background
            alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(corFundo)));
            //change title text color
            int titleId = alert.getContext().getResources().getIdentifier("alertTitle", "id", "android");
            TextView tv = (TextView) alert.getWindow().getDecorView().findViewById(titleId);
            tv.setTextColor(Color.parseColor(corTexto)); //change title text color
            //change negative button color
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor(corTexto));
            //change positive button color
            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor(corTexto));
        } catch (Exception e) {
        }
    }

    /**
     * Runs once per preference state: while "fistApp" is empty, it writes a LogDB entry with the
     * given id, "ativo", the current status and the "primeiroAcesso" menu tag, then sets "fistApp"
     * to "N" so later launches skip it. After the preferences are cleared, it runs again.
     */
    private void isFistApp(String idMotoboy){
        String prefFistApp = Util.getSharedPreferences("fistApp","",BuscarMensagem.this);
        if (prefFistApp.equals("")){
            String ativo = Util.getSharedPreferences("ativo","N",BuscarMensagem.this);
            String status = getStatusProf();
            // formatData is built but only formatDataSql is used, giving the stored date the form
            // yyyy-MM-dd HH:mm:ss.
            SimpleDateFormat formatData = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
            SimpleDateFormat formatDataSql = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date data = new Date();
            Logs logs = new Logs();
            logs.setIdServico("");
            logs.setIdMotoboy(idMotoboy);
            logs.setLog(  "Limpou dados do app.");
            logs.setData(formatDataSql.format(data));
            logs.setAtivo(ativo);
            logs.setStatus(status);
            logs.setMenu("primeiroAcesso");
            new LogDB(this).save(logs);
            Util.setSharedPreferences("fistApp", "N", BuscarMensagem.this);

        }
    }
}
