/*
 * Shows the courier's pending pickups in a WebView running a local HTML page, and turns taps on
 * that page into pickup, arrival, photo, QR code, signature and cancellation actions. At creation
 * it starts one of two location trackers, reads optional intent extras, and builds the HTML for
 * every delivery whose statusApp is null. It pushes that HTML into the page only after both
 * onCreate and the page's own load callback have run, using saberSePodeMostrarDadosTela as a
 * two-sided handshake. Page buttons call WebAppInterface with an "idServico_idEndereco" string;
 * each handler copies the latest coordinates into la and lo, runs a configuration check whose
 * third element "N" blocks the action, and then opens a dialog or another activity. The dialogs
 * store their ids in idServico and idEndereco, record the action through ControllerEntrega with la
 * and lo, and on success move back to ListarEntregas or reopen this screen.
 */
package com.nortatix.motoboy.exibirEntregaTela;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.nortatix.buscarEntrega.ServicoEnderecoXml;
import com.nortatix.buscarEntrega.ServicoXml;
import com.nortatix.configuracao.BotaoChegueiEndereco;
import com.nortatix.configuracao.ComQuemEstaColetando;
import com.nortatix.configuracao.NomeBotao;
import com.nortatix.controller.ControleConfiguracaoApp;
import com.nortatix.controller.ControleEnderecoEntrega;
import com.nortatix.controller.ControleEnviarCancelamento;
import com.nortatix.dao.ControllerEntrega;
import com.nortatix.dao.DeletarGenerico;
import com.nortatix.dao.ServicoEnderecoProtocoloDB;
import com.nortatix.maps.Gps;
import com.nortatix.maps.Mapa;
import com.nortatix.maps.PegarLocalizacao;
import com.nortatix.maps.PegarLocalizacaoProvedor;
import com.nortatix.motoboy.ActivityDocFiscais;
import com.nortatix.motoboy.ActivityMotivoCheguei;
import com.nortatix.motoboy.BuscarMensagem;
import com.nortatix.motoboy.FotoProtocolo;
import com.nortatix.motoboy.ListarEntregas;
import com.nortatix.motoboy.QRCodeActivity;
import com.nortatix.motoboy.R;
import com.nortatix.motoboy.Url;
import com.nortatix.util.GoogleLocation;
import com.nortatix.JsHandler;
import com.nortatix.util.LocationGPS;
import com.nortatix.util.LocationGoogleGPS;
import com.nortatix.util.SharedPreferences;
import com.nortatix.util.Util;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColetarEntrega extends AppCompatActivity {

    private static final int ACTIVITY_QRCODE = 15;
    Button btVoltar;
    private static final String TAG = "ce";
    private static final String TAG_DEBUG = "WEBVIEW";

    // controle gps
    private GoogleLocation googleLocation;
    /**
     * onCreate creates only one of these two trackers and leaves the other null, so onPause,
     * onResume and onDestroy null-check both before calling stop or start.
     */
    private LocationGoogleGPS locationGoogleGPS;
    private LocationGPS locationGPS;
    private LocationManager locationManager;
    private boolean enabled;

    WebView webView;
    /**
     * Handshake flag with two values: it is empty until the first of two events runs (the end of
     * inicializarActivity, or the page calling metodoOuveSeCarregouPagina). That first event sets
     * it to "S", and the second event sees "S" and calls carregarDadosTela. Whichever order they
     * come in, the data goes to the page once, after both are ready.
     */
    String saberSePodeMostrarDadosTela = "";

    /**
     * Set from mContext by the protocoloFoto, assinatura, coletarEntrega and chegouEndereco
     * handlers. It stays null until one of them runs, and the dialog listeners and
     * recebeOkAssinaturaSalva build ControllerEntrega from it.
     */
    Context contexto;

    /**
     * Holds the concatenated HTML that CriaLayout returns, one fragment per delivery. It stays
     * null when the query returns no deliveries.
     */
    String dadosEntrega ;

    /**
     * Created in inicializarActivity once the WebView is configured. It carries both the
     * JavaScript calls into the page and the signature URL load.
     */
    private JsHandler jsHandler;

    /**
     * These two ids are written by each dialog-building method just before the dialog is shown,
     * and read later by that dialog's click listener. Opening another dialog in between replaces
     * them.
     */
    String idServico;
    String idEndereco;
    /**
     * Comes from the "idServicoEndereco" extra. When it is non-empty and the address has no
     * arrival time yet, carregarDadosTela asks the page to run chegouEndereco with it.
     */
    private String idServicoEndereco = "";
    /**
     * Only mensagemConfirmarCancelarServico writes this field, so its spinner adapter can read the
     * colour when rows are drawn. The other methods use local variables of the same name, which
     * hide it.
     */
    private String corTexto;
    private final String PREFS_PRIVATE = "PREFS_PRIVATE";
    /**
     * Turned on in inicializarActivity when the stored address has a null arrival time. It is read
     * once, in carregarDadosTela.
     */
    private boolean confirmarChegouEndereco = false;

    // ÚLTIMA ATUALIZAÇÃO DA LATITUDE E LONGITUDE
    Double la;
    /**
     * Both are boxed Doubles, filled by the page handlers from PegarLocalizacao or
     * PegarLocalizacaoProvedor. If no handler has run yet, String.valueOf renders them as the text
     * "null" in the calls that record an action.
     */
    Double lo;

    /**
     * The layout is set first because inicializarActivity looks up the WebView from it. Without
     * location permission, neither tracker starts and the custom action bar is not installed, but
     * the screen still loads its data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dados_entrega);

        if (Util.checkPermissionsLocation(ColetarEntrega.this)) {
            Log.i("cf", " PermissionsLocation TRUE");
            createActionBar();
            Log.v("APP_MAPP2", " Activity ColetarEntrega ");
            // The fused tracker needs Play Services. Otherwise the plain LocationGPS tracker is
            // used, so exactly one tracker runs whenever permission is granted.
            if (Util.checkPlayServices(ColetarEntrega.this)) {
                Log.i("cf", " checkPlayServices TRUE");
                // Inicia a verificacao da localizacao do motoboy
                locationGoogleGPS = new LocationGoogleGPS(ColetarEntrega.this);
                locationGoogleGPS.start();
            } else {
                Log.i("cf", " checkPlayServices FALSE ");
                locationGPS = new LocationGPS(ColetarEntrega.this);
                locationGPS.start();
            }
        } else {
            Log.i("cf", " PermissionsLocation FALSE ");
        }

        // Runs on every path, whether or not permission was granted, so the WebView and the
        // delivery list are always set up.
        inicializarActivity();
    }

    /**
     * Colours the action bar from the stored corFundo and corTexto preferences, tints the back
     * arrow, and replaces the title with a view that returns to ListarEntregas when tapped. Any
     * exception, such as a colour string that Color.parseColor rejects, is swallowed, and the bar
     * keeps whatever styling was applied before the failure.
     */
    private void createActionBar() {
        try {
            // The grey and white defaults are used when the preferences were never saved.
            String corTexto = Util.getSharedPreferences("corTexto", "#4a4242", ColetarEntrega.this);
            String corFundo = Util.getSharedPreferences("corFundo", "#ffffff", ColetarEntrega.this);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(corFundo)));

            // The tinted up arrow is only applied on API 21 and above. Older devices keep the
            // default arrow.
            if (Build.VERSION.SDK_INT >= 21) {
                Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
                upArrow.setColorFilter(Color.parseColor(corTexto), PorterDuff.Mode.SRC_ATOP);
                actionBar.setHomeAsUpIndicator(upArrow);
            }

            // The custom title replaces the built-in one, which is why the default title display
            // is turned off first.
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);
                LayoutInflater inflator = (LayoutInflater) getLayoutInflater();
                View v = inflator.inflate(R.layout.actionbar_title, null);
                TextView title = (TextView)v.findViewById(R.id.actionbarTitle);
                title.setTextColor(Color.parseColor(corTexto));
                // Tapping the title opens ListarEntregas and then finishes this activity, so it is
                // not left on the back stack.
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent a = new Intent(getBaseContext(), ListarEntregas.class);
                        startActivity(a);
                        ColetarEntrega.this.finish();
                    }
                });

                //assign the view to the actionbar
                actionBar.setCustomView(v);
            }
        } catch (Exception e) {

        }
    }


    private void inicializarActivity (){

        //  ATIVIDADE SOLICITANDO CONFIRMAÇÃO DE CHEGOU

       Bundle bundle = getIntent().getExtras();

       // The extras are only examined when the intent carries any. The ColetarEntrega intent that
       // the arrival dialog starts has none, so this block is skipped on that reload.
       if (bundle != null){

           Bundle bunde_view = getIntent().getExtras();

           idServicoEndereco = bunde_view.getString("idServicoEndereco","");

           String idEndereco = bunde_view.getString("idEndereco","");

           // The database is only queried when the caller named a service-address pair. The local
           // idEndereco hides the field of the same name, and it is escaped with sqlEscapeString
           // before being put into the WHERE clause.
           if (!"".equals(idServicoEndereco)) {
               List<ServicoEnderecoXml> servicoEnderecoXmlList = new ControllerEntrega(ColetarEntrega.this).buscarEndereco(" idEndereco = "+DatabaseUtils.sqlEscapeString(idEndereco));

               // Reads the first row directly, so the caller must pass an idEndereco that exists.
               // With an empty result, get(0) throws IndexOutOfBoundsException.
               Log.i(TAG,"ColetarEntrega result == "+ servicoEnderecoXmlList.get(0).getHoraChegou());

               // A null arrival time means the courier has not reported arriving yet, so the page
               // will be asked to prompt for it.
               if (servicoEnderecoXmlList.get(0).getHoraChegou() ==null){
                   confirmarChegouEndereco = true;
               }

           }
       }

       // FIM DA BUSCA DE DADOS DA ATIVIDADE



        Log.d(TAG,"ColetarEntrega coletar chegou ");

        // obtem os dados do pacote
        Intent intent = getIntent();
        // This extra carries the message text when the screen is opened along with a notification.
        // When it is null, neither the notification cancel nor the alert runs.
        String dados_recebidos = intent.getStringExtra("mensagem_servico");
        Log.d("li"," ColetarEntrega dados recebidos =  "+dados_recebidos);

        // verifica se a intent retornou algo
        if  (dados_recebidos != null) {

            Log.d("li", "ColetarEntrega cancelar notificação ");
            // cancelar a notificação
            NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels the notification whose id is in the "notificarionId" extra, with that
            // spelling. When that extra is absent, getInt returns 0.
            nm.cancel(getIntent().getExtras().getInt("notificarionId"));

            Log.i("li", "ColetarEntrega cancelou id = "+getIntent().getExtras().getInt("notificarionId"));
            // exibir mensagem
            String mensagem_urgente = intent.getStringExtra("mensagem_urgente");

            Log.d("li", "ColetarEntrega entrega urgente = "+mensagem_urgente);
            Log.d("li"," ColetarEntrega entrega urgente =  "+mensagem_urgente);
            // Only two values trigger a dialog: "S" shows a fixed urgent notice, and "alerta"
            // shows the received message itself under a reminder title. Any other value shows
            // nothing.
            if ("S".equals(mensagem_urgente)){
                mensagemExibirOk("Atenção!","\n\nEntrega urgente");
            }else if ("alerta".equals(mensagem_urgente)){
                mensagemExibirOk("Lembrete",dados_recebidos);
            }
        }

        Log.d(TAG,"ColetarEntrega coletar chegou 3");


        //  Inicia a comunicação do WebView
        webView = (WebView)findViewById(R.id.webViewEntrega);
        // MyBrowser decides which navigations the page may follow and what to show when a load
        // fails.
        webView.setWebViewClient(new MyBrowser());
        webView.getSettings().setJavaScriptEnabled(true);
        // The page reaches every @JavascriptInterface method of WebAppInterface through the
        // JavaScript object named chaveColetarEntrega. Those calls arrive on a WebView thread, not
        // the UI thread.
        webView.addJavascriptInterface(new WebAppInterface(this), "chaveColetarEntrega");

        // Cria a comunicação para mensagem do console java script
       webView.setWebChromeClient(new WebChromeClient() {

            // Copies the page's console.log output, with its line and source, into logcat, then
            // lets the default handling continue.
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Log.v("we2", cm.message() + " -- From line " + cm.lineNumber() + " of " + cm.sourceId());
                return super.onConsoleMessage(cm);
            }
        });
       // fim do método

        jsHandler = new JsHandler(ColetarEntrega.this, webView);

        //  Carrega a página html aqui no WebView
        webView.loadUrl("file:///android_asset/www/cadastrar.html");

        // The page loads asynchronously, so the HTML built below may be ready before or after the
        // page reports that it has loaded.
        ArrayList<ServicoXml> entrega;
        String aux;
        int count = 0;
        Log.d(TAG,"ColetarEntrega coletar chegou 4");

        ArrayList<String> array = new ArrayList<String>();

        ControllerEntrega db_dados_entrega_coletar = new ControllerEntrega(ColetarEntrega.this);
        // Only deliveries whose statusApp column is null are shown on this screen.
        entrega = db_dados_entrega_coletar.buscarDadosEntrega("statusApp is null");

        for (ServicoXml servicoXml: entrega) {

            Log.i(TAG,"ColetarEntrega buscou dados da entrega id = "+servicoXml.getId());

            aux = new CriaLayout(ColetarEntrega.this).exibeEntregaTela(servicoXml, "coletar");
            Log.d(TAG,"ColetarEntrega aux = "+aux);
            Log.v("bm","ColetarEntrega aux = "+aux);
            // The first fragment replaces the null field, and later fragments are appended. For
            // deliveries A and B, dadosEntrega ends up as htmlA followed by htmlB.
            if (count > 0){
                dadosEntrega = dadosEntrega + aux;
                Log.d(TAG,"ColetarEntrega tem mais entrega acrescentando ");
            }else{
                dadosEntrega = aux;
                Log.d(TAG,"ColetarEntrega tem somente uma "+dadosEntrega);
            }
            count = count + 1;
        }

        Log.d(TAG,"ColetarEntrega dadosEntrega = "+dadosEntrega);

        Log.i(TAG,"ColetarEntrega saber se pode exibir na tela oncreate = "+saberSePodeMostrarDadosTela);

        // If the page callback already set the flag, the data is sent now. Otherwise the flag is
        // set, and metodoOuveSeCarregouPagina sends the data when the page finishes loading.
        if ("S".equals(saberSePodeMostrarDadosTela)){
            Log.i(TAG,"ColetarEntrega carregou pelo onCreate ");
            carregarDadosTela();
        }else {
            Log.i(TAG,"ColetarEntrega aguardar o ouvinte ");
            saberSePodeMostrarDadosTela = "S";
        }
    }

    // Chamado quando a activity for destruída.
    protected void onDestroy() {
        // Stops whichever tracker was created, so location updates do not outlive the activity.
        super.onDestroy();
        // para a verificaco de localizacao
        if (locationGoogleGPS != null ){locationGoogleGPS.stop();}
        if (locationGPS != null){locationGPS.stop();}
    }

    // Chamado quando a activity sair do foreground
    protected void onPause() {
        // Updates stop while the screen is in the background and resume in onResume. The field
        // that was never created stays null and is skipped.
        super.onPause();
        // para a verificaco de localizacao
        if (locationGoogleGPS != null ){locationGoogleGPS.stop();}
        if (locationGPS != null){locationGPS.stop();}
    }

    // Chamado quando a activity voltar a ser exibida.
    protected void onResume() {
        // Restarts the tracker that was created in onCreate. If location permission was refused,
        // both fields are null and nothing starts.
        super.onResume();
        // rotina para retornar a localizaco
        if (locationGoogleGPS != null ){locationGoogleGPS.start();}
        if (locationGPS != null){locationGPS.start();}
    }

    /**
     * The home (up) button opens ListarEntregas and finishes this screen. The call then still
     * falls through to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG,"MenuItem ==  " + item.getItemId());
        switch(item.getItemId()) {
            case android.R.id.home: {
                Intent a = new Intent(ColetarEntrega.this.getBaseContext(), ListarEntregas.class);
                startActivity(a);
                finish();
                break;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * WebViewClient that limits where the page may navigate, and that replaces failed loads with a
     * blank page and the BuscarMensagem screen.
     */
    private class MyBrowser extends WebViewClient {

        /**
         * Returning false lets the WebView load the URL, and returning true blocks it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado ColetarEntrega ");
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Host "+Uri.parse(url).getHost()+ " D "+new Url().getHost());
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Scheme "+Uri.parse(url).getScheme());
            String host = Uri.parse(url).getHost();
            String appHost = new Url().getHost();
            // Only https URLs whose host equals the app host from Url, or ends with a dot plus
            // that host, may load. With an app host h, "sub.h" passes, while "xh" and any http URL
            // are blocked.
            if (host != null && (host.equals(appHost) || host.endsWith("." + appHost)) && "https".equalsIgnoreCase(Uri.parse(url).getScheme()) ) {
                return false;
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(TAG_DEBUG, "Metodo onPageFinished - MyBrowser inicializado");
        }

        /**
         * Every error code takes the same path: the page is cleared, a toast names the failure,
         * and BuscarMensagem is opened. The branches differ only in the text they show and log.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.i("ce", "Metodo onReceivedError - MyBrowser inicializado : errorCode"+errorCode);
            // The page is cleared before the toast, so the WebView's own error page is not left on
            // screen.
            view.loadUrl("about:blank");
            switch (errorCode) {
                case ERROR_CONNECT:
                    Log.i(TAG,"Metodo onReceivedError - MyBrowser (Falhou ao conectar com o servidor) : errorCode"+errorCode);
                    toast("Falhou ao conectar com o servidor.)");
                    startActivity( new Intent(contexto.getApplicationContext(),BuscarMensagem.class)); break;          // Falhou ao conectar com o servidor.
                case ERROR_HOST_LOOKUP:
                    Log.i(TAG,"Metodo onReceivedError - MyBrowser (Servidor ou o nome do proxy de pesquisa falhou) : errorCode"+errorCode);
                    toast("Servidor ou o nome do proxy de pesquisa falhou.");
                    startActivity( new Intent(contexto.getApplicationContext(),BuscarMensagem.class)); break; // Servidor ou o nome do proxy de pesquisa falhou
                case ERROR_TIMEOUT:
                    Log.i(TAG,"Metodo onReceivedError - MyBrowser (Conexão expirou) : errorCode"+errorCode);
                    toast("Conexão expirou. ");
                    startActivity( new Intent(contexto.getApplicationContext(),BuscarMensagem.class)); break;                // A conexão expirou
                case ERROR_UNKNOWN:
                    toast("Desculpe ocorreu algum erro");
                    startActivity( new Intent(contexto.getApplicationContext(),BuscarMensagem.class)); break;                // Erro desconhecido

                default:
                    toast("Desculpe ocorreu algum erro");
                    startActivity( new Intent(contexto.getApplicationContext(),BuscarMensagem.class)); break;
            }

        }

    }

    /**
     * Runs the script on the UI thread, so it may be called from the JavaScript bridge thread.
     * From API 19 it uses evaluateJavascript, and older versions load the string as a URL, so
     * callers should pass a "javascript:"-prefixed string to work on both.
     */
    public void execJavaScript(final String javaScript) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= 19) {
                    webView.evaluateJavascript(javaScript, null);
                } else {
                    webView.loadUrl(javaScript);
                }
            }
        });
    }


    /**
     * Loads any URL on the UI thread, so it can be called from the bridge thread.
     */
    public void execWebUrl(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    // envia os dados das entregas e as cores para a página
    public void carregarDadosTela(){
        // Sends three things to the page, in order: a header text, the delivery HTML with the
        // background and text colours, and, when flagged, an arrival prompt. JSONObject.quote
        // escapes each value into a valid JavaScript string literal, so quotes and line breaks in
        // the HTML do not break the call.
        new SharedPreferences(ColetarEntrega.this);
        String corTexto = Util.getSharedPreferences("corTexto","#4a4242",ColetarEntrega.this);
        String corFundo = Util.getSharedPreferences("corFundo","#ffffff",ColetarEntrega.this);

        jsHandler.javaFnCall("javascript:msgTopoPagina('Para você executar');");
        jsHandler.javaFnCall("javascript:metodoWebViewLaLo("+JSONObject.quote(dadosEntrega)+","+JSONObject.quote(corFundo)+","+JSONObject.quote(corTexto)+");");

        // This runs after metodoWebViewLaLo, so the page already has the deliveries when
        // chegouEndereco is called for this service-address pair.
        if (confirmarChegouEndereco){
            jsHandler.javaFnCall("javascript:chegouEndereco('"+idServicoEndereco+"');");
        }
    }


    ///
    // IMPLEMENTAR OS MÉTODOS PARA CHAMADA VINDA DO ARQUIVO HTML
    public class WebAppInterface  {
        /**
         * Context passed in by inicializarActivity (the activity itself). The handlers copy it
         * into contexto before opening dialogs.
         */
        Context mContext;
        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Called by the page after a signature image is saved. The ids are trimmed, and the pickup
         * is recorded with the note "Assinado tela" and the la and lo left by the earlier
         * assinatura call. On success it shows a toast and returns to ListarEntregas; on failure
         * it shows an error dialog.
         */
        @JavascriptInterface
            public void recebeOkAssinaturaSalva(String imagem, String idServico, String idEndereco){

            String idServicoFormatado = idServico.trim();
            String idEnderecoFormatado = idEndereco.trim();

            Log.i(TAG,"imagem salva com sucesso = "+imagem+" idS = "+idServicoFormatado+ " idE "+idEnderecoFormatado);

            // Uses contexto, which the assinatura handler set before the signature page was
            // opened.
            ControllerEntrega controller_entrega =  new ControllerEntrega(contexto);

            // nem precisareria fazer esses formatação aqui

            String la_format =  String.valueOf(la);
            String lo_format = String.valueOf(lo);

            String obs = "Assinado tela";

            try{
                // URLEncoder turns the space into a plus sign, so "Assinado tela" is stored as
                // "Assinado+tela". The encoding step is only logged if it fails.
                obs = URLEncoder.encode(obs, "utf-8");

            }catch (UnsupportedEncodingException e){
                Log.i(TAG,"erro = "+e);
            }

            Log.i(TAG,"obs = "+obs+" lo = "+lo_format+" la "+la_format);

            BotaoChegueiEndereco botaoCheguei = new BotaoChegueiEndereco(contexto);


            // When this setting is "S", the arrival button is in use and the pickup goes through
            // coletarEntregaExibirBotaoCheguei. Any other value uses plain coletarEntrega.
            String botaoExibido =  botaoCheguei.getBotaoChegueiEndereco();

            Boolean validaConfirmar = false;

            if ( "S".equals(botaoExibido)){
                validaConfirmar = controller_entrega.coletarEntregaExibirBotaoCheguei(idServicoFormatado, idEnderecoFormatado, obs, la_format,lo_format);
            }else{
                validaConfirmar = controller_entrega.coletarEntrega(idServicoFormatado, idEnderecoFormatado, obs, la_format,lo_format);
            }


            if (validaConfirmar) {


                    // The success text has three levels: the category label txtsc wins, then the
                    // preference txtSucessoColeta, then a fixed message. For example, a category
                    // label "ok" for service 12 shows "Serviço : 12 ok".
                    String txtSucesso = Util.getSharedPreferences("txtSucessoColeta","",getApplicationContext());


                    // configuração de rótulo de sucesso na coleta por categoria

                    String rotuloSucessoColeta = Util.configAppProfissionalPorCategoria(contexto,"","txtsc", idServicoFormatado);
                    Log.d("CONFIG_APP","3 rotuloSucessoColeta ::: "+rotuloSucessoColeta +" | txtSucessoColeta :: "+txtSucesso);


                    // FIM DA CONFIGURAÇÃO


                    if(!"".equals(rotuloSucessoColeta)){
                        // A non-empty category label replaces the general preference text.
                        txtSucesso = rotuloSucessoColeta;
                    }

                    if (!"".equals(txtSucesso)){
                        toast("Serviço : "+idServicoFormatado+" "+txtSucesso);
                    }else{
                        toast("Entrega "+idServicoFormatado+" coletada com sucesso!");
                    }

                    // After a successful pickup the list screen is opened and this one finished.
                    // This drops the now-collected delivery from view.
                    Intent i = new Intent(getBaseContext(), ListarEntregas.class);
                    startActivity(i);
                    finish();

            } else {
                // msg de erro
                mensagemExibirOk("Erro", "Desculpe houve algum erro, favor repetir");
            }
        }




        /**
         * Opens the protocol photo camera for the "idServico_idEndereco" pair from the page. A
         * string without "_" makes separar[1] throw. The action needs GPS on, a non-zero latitude,
         * and a configuration check that does not return "N"; it then starts FotoProtocolo and
         * finishes this screen.
         */
        @JavascriptInterface
        public void protocoloFoto(String idServico ) {


            Log.i(TAG, "apertou botão protocolo = " + idServico);
            // Recebe id_servico_id_endereco;
            String[] separar = idServico.split("_");

            Log.i(TAG, "idServico = " + separar[0]);
            Log.i(TAG, "idEndereco = " + separar[1]);

            String new_id_servico = " ";
            String new_id_endereco = " ";

            new_id_servico = separar[0];
            new_id_endereco = separar[1];

            contexto = mContext;

            ControleEnderecoEntrega controleEnderecoEntrega = new ControleEnderecoEntrega(contexto);
            String result = controleEnderecoEntrega.buscarEnderecoPeloId(separar[1], separar[0]);
            String podeExibir = "";

            Gps gps = new Gps(contexto);

            if (gps.gpsStatus()) {

                // The tracker's last fix is tried first, and a latitude of 0.0 is treated as no
                // fix. In that case a one-off provider lookup is made, and if it also gives 0.0,
                // the courier is asked to wait and nothing opens.
                la = PegarLocalizacao.LA;
                lo = PegarLocalizacao.LO;

                if (la == 0.0) {

                    podeExibir = "N";

                    PegarLocalizacaoProvedor pegarLaLoProvedor = new PegarLocalizacaoProvedor(contexto);
                    pegarLaLoProvedor.pegarLaLoProvedor();

                    la = PegarLocalizacaoProvedor.LA;
                    lo = PegarLocalizacaoProvedor.LO;

                    podeExibir = "S";

                    if (la == 0.0) {

                        podeExibir = "N";

                        toast("Favor aguardar o gps atualizar");
                    }
                } else {
                    podeExibir = "S";
                }


                if (podeExibir == "S") {

                    ControleConfiguracaoApp testarConfiguracaoComLocalizacaoUsuario = new ControleConfiguracaoApp(contexto);
                    // The check receives the address id first and the service id second, with the
                    // "finalizar" stage. When its third element is "N", its first element is shown
                    // in a dialog that offers the map for this address.
                    String[] retorno = testarConfiguracaoComLocalizacaoUsuario.testarConfiguracaoComLocalizacaoUsuario(separar[1], separar[0], "finalizar");

                    Log.d("cf", "mensagem de retorno = " + retorno[0] + " ret2 " + retorno[2]);

                    if ("N".equals(retorno[2])) {
                        Log.d("cf", "não pode proseguir, impedido");
                        mensagemExibirOk("Ops", retorno[0], new_id_servico, new_id_endereco);
                        podeExibir = "N";
                    } else {
                        Log.d("cf", "Pode proseguir...");
                        podeExibir = "S";
                    }
                }

                if ("S".equals(podeExibir)) {

                    toast("Abrindo a câmera...");
                    String la_format = String.valueOf(la);
                    String lo_format = String.valueOf(lo);

                    // Every value is passed as a String extra. The coordinates are sent as text
                    // made by String.valueOf.
                    Intent a = new Intent(ColetarEntrega.this, FotoProtocolo.class);

                    a.putExtra("idServico", new_id_servico);
                    a.putExtra("idEndereco", new_id_endereco);
                    String obs = "Protocolo";
                    a.putExtra("obs", obs);
                    a.putExtra("la", la_format);
                    a.putExtra("lo", lo_format);

                    // The identifier "C" is passed through unchanged to FotoProtocolo.
                    String identificador = "C";

                    a.putExtra("identificador", identificador);

                    startActivity(a);
                    ColetarEntrega.this.finish();
                }

            } else {
                toast("Precisa ligar o gps");
            }
        }

        /**
         * Opens the cancellation dialog for the id the page sends, unchanged.
         */
        @JavascriptInterface
        public void btnConfirmarCancelar(String idServico ) {
                mensagemConfirmarCancelarServico(idServico);
            }

        /**
         * Follows the same GPS and configuration checks as protocoloFoto. On success it builds the
         * signature page URL and loads it in the WebView, and la and lo stay set for
         * recebeOkAssinaturaSalva when the signature comes back.
         */
        @JavascriptInterface
        public void assinatura(String idServico ) {

            Log.i(TAG, "apertou botão assinatura = " + idServico);
            // Recebe id_servico_id_endereco;
            String[] separar = idServico.split("_");

            Log.i(TAG, "idServico = " + separar[0]);
            Log.i(TAG, "idEndereco = " + separar[1]);

            String new_id_servico = " ";
            String new_id_endereco = " ";

            new_id_servico = separar[0];
            new_id_endereco = separar[1];

            contexto = mContext;

            ControleEnderecoEntrega controleEnderecoEntrega = new ControleEnderecoEntrega(contexto);
            String result = controleEnderecoEntrega.buscarEnderecoPeloId(separar[1], separar[0]);
            String podeExibir = "";

            Gps gps = new Gps(contexto);

            if (gps.gpsStatus()) {

                la = PegarLocalizacao.LA;
                lo = PegarLocalizacao.LO;

                if (la == 0.0) {

                    podeExibir = "N";

                    PegarLocalizacaoProvedor pegarLaLoProvedor = new PegarLocalizacaoProvedor(contexto);
                    pegarLaLoProvedor.pegarLaLoProvedor();

                    la = PegarLocalizacaoProvedor.LA;
                    lo = PegarLocalizacaoProvedor.LO;

                    podeExibir = "S";

                    if (la == 0.0) {

                        podeExibir = "N";

                        toast("Favor aguardar o gps atualizar");
                    }
                } else {
                    podeExibir = "S";
                }

                // Unlike protocoloFoto, the check and the URL are only reached when a fix was
                // found, and this test compares string contents.
                if ("S".equals(podeExibir)) {

                    ControleConfiguracaoApp testarConfiguracaoComLocalizacaoUsuario = new ControleConfiguracaoApp(contexto);
                    String[] retorno = testarConfiguracaoComLocalizacaoUsuario.testarConfiguracaoComLocalizacaoUsuario(separar[1], separar[0], "finalizar");

                    Log.d("cf", "mensagem de retorno =" + retorno.toString());
                    Log.d("cf", "mensagem de retorno = " + retorno[0] + " ret2 " + retorno[2]);

                    if ("N".equals(retorno[2])) {
                        Log.d("cf", "não pode proseguir, impedido");
                        mensagemExibirOk("Ops", retorno[0], new_id_servico, new_id_endereco);
                        podeExibir = "N";
                    } else {
                        Log.d("cf", "Pode proseguir...");
                        podeExibir = "S";
                    }
                }

                if ("S".equals(podeExibir)) {

                    toast("Aguarde...");
                    toast("Abrindo editor...");

                    // The base URL comes from Url.getAssinatura, and the ids go in as query
                    // parameters.
                    Url url = new Url();
                    String url_imagem_assinatura = url.getAssinatura();

                    Util util = new Util();
                    // pega token para add na url;
                    String token = util.token(contexto);

                    Log.i("ee", "PASSOUUU AQUI 2");
                    Log.i("ee", "url assinatura= " + url_imagem_assinatura);

                    // The token text is appended right after the last parameter with no separator,
                    // so whatever util.token returns must already include its own. For ids 12 and
                    // 7 the URL is base?idServico=12&idEndereco=7 followed by the token.
                    String new_url_imagem_assinatura = url_imagem_assinatura + "?idServico=" + separar[0] + "&idEndereco=" + separar[1] + token;
                    Log.i("ee", "url assinatura= " + new_url_imagem_assinatura);

                    // The URL is loaded through jsHandler into this same WebView instead of
                    // opening another activity.
                    jsHandler.javaUrlCall(new_url_imagem_assinatura);
                }

            } else {
                toast("Precisa ligar o gps");
            }

        }


        /**
         * Opens QRCodeActivity after the same GPS and configuration checks, but it uses the
         * application context throughout and does not set contexto.
         */
        @JavascriptInterface
        public void fotoQRCode(String idServico ) {

            Log.i("qr", "apertou botão fotoQRCode = " + idServico);
            // Recebe id_servico_id_endereco;
            String[] separar = idServico.split("_");

            Log.i("qr", "idServico = " + separar[0]);
            Log.i("qr", "idEndereco = " + separar[1]);

            // Both ids are parsed as int before any other step, so a non-numeric part throws
            // NumberFormatException and nothing else runs.
            int new_id_servico = Integer.parseInt(separar[0]);
            int new_id_endereco = Integer.parseInt(separar[1]);

            String new_id_servico_menssagem = " ";
            String new_id_endereco_menssagem = " ";

            new_id_servico_menssagem = separar[0];
            new_id_endereco_menssagem = separar[1];

            ControleEnderecoEntrega controleEnderecoEntrega = new ControleEnderecoEntrega(getApplicationContext());
            String result = controleEnderecoEntrega.buscarEnderecoPeloId(separar[1], separar[0]);

            Gps gps = new Gps(getApplicationContext());

            String podeExibir = "";

            if (gps.gpsStatus()) {

                la = PegarLocalizacao.LA;
                lo = PegarLocalizacao.LO;

                if (la == 0.0) {

                    podeExibir = "N";

                    PegarLocalizacaoProvedor pegarLaLoProvedor = new PegarLocalizacaoProvedor(getApplicationContext());
                    pegarLaLoProvedor.pegarLaLoProvedor();

                    la = PegarLocalizacaoProvedor.LA;
                    lo = PegarLocalizacaoProvedor.LO;

                    podeExibir = "S";

                    if (la == 0.0) {

                        podeExibir = "N";

                        toast("Favor aguardar o gps atualizar");
                    }
                } else {
                    podeExibir = "S";
                }

                if (podeExibir == "S") {

                    ControleConfiguracaoApp testarConfiguracaoComLocalizacaoUsuario = new ControleConfiguracaoApp(getApplicationContext());
                    String[] retorno = testarConfiguracaoComLocalizacaoUsuario.testarConfiguracaoComLocalizacaoUsuario(separar[1], separar[0], "finalizar");

                    Log.d("cf", "mensagem de retorno =" + retorno.toString());
                    Log.d("qr", "mensagem de retorno = " + retorno[0] + " ret2 " + retorno[2]);

                    if ("N".equals(retorno[2])) {
                        Log.d("qr", "não pode proseguir, impedido");
                        mensagemExibirOk("Ops", retorno[0], new_id_servico_menssagem, new_id_endereco_menssagem);
                        podeExibir = "N";
                    } else {
                        Log.d("qr", "Pode proseguir...");
                        podeExibir = "S";
                    }
                }

                Log.d("qr","podeExibirQRCode "+podeExibir);

                if ("S".equals(podeExibir)){

                    toast("Abrindo a leitor QR Code...");

                        String la_format = String.valueOf(la);
                        String lo_format = String.valueOf(lo);

                        // The activity is started from the application context, and this screen is
                        // finished right after starting it.
                        Intent a = new Intent(getApplicationContext(), QRCodeActivity.class);

                        // Unlike FotoProtocolo, the ids go in as int values in a Bundle, while the
                        // note, coordinates and identifier "C" are Strings.
                        Bundle bundle = new Bundle();

                        bundle.putInt("idEndereco", new_id_endereco);
                        bundle.putInt("idServico", new_id_servico);


                        String obs = "QR Code";
                        bundle.putString("obs", obs);
                        bundle.putString("la", la_format);
                        bundle.putString("lo", lo_format);

                        String identificador = "C";

                        bundle.putString("identificador", identificador);

                        a.putExtras(bundle);
                        startActivity(a);
                        ColetarEntrega.this.finish();

                }
            } else {
                toast("Precisa ligar o gps");
            }
        }

        /**
         * Starts a pickup for the "idServico_idEndereco" pair. If the service's category defines
         * reason options and validaSeServicoNormalOURotas returns "S", it skips the GPS checks and
         * opens ActivityMotivoCheguei. Otherwise it needs GPS, a fix and a passing configuration
         * check before showing the confirmation dialog with the address.
         */
        @JavascriptInterface
        public void coletarEntrega(String idServico) {

            Log.i(TAG, "apertou botão coletar = " + idServico);

            // Recebe id_servico_id_endereco;
            String[] separar = idServico.split("_");

            Log.i(TAG, "idServico = " + separar[0]);
            Log.i(TAG, "idEndereco = " + separar[1]);

            String new_id_servico = "";
            String new_id_endereco = "";


            new_id_servico = separar[0];
            new_id_endereco = separar[1];

            contexto = mContext;
            String result = "";
            String tituloCaixaDialogo ="";
            String podeExibir = "";
            String endLabel = "";

            // true: segue para a confirmação; false: abre a tela de motivos
            Boolean exibirConfirmacaoCheguei = true;

            //////////////////////
            // OBTER AS CATEGORIAS

            Util util = new Util();

            // Reads the category's "motivos" setting as JSON text. An empty string or "[]" means
            // the service has no reasons to choose from.
            String jsonMotivos = util.configAppProfissionalPorCategoria(contexto,"","motivos", new_id_servico);

            Log.d("CONFIG_APP"," jsonMotivos "+jsonMotivos);

            ArrayList <String>  motivos = new ArrayList<String>();

            // With no reasons, exibirConfirmacaoCheguei stays true and the GPS path below is
            // taken.
            if ("".equals(jsonMotivos) || "[]".equals(jsonMotivos) ){

            }else{
                motivos = util.motivos(jsonMotivos);
                Log.d("CONFIG_APP", "MOTIVOS RETORNO :: "+motivos);
                if ("[]".equals(motivos) || "".equals(motivos) ){
                }else{
                    // Both conditions must hold to use the reasons screen: the reasons list parsed
                    // from the JSON, and this service check returning "S".
                    if ("S".equals(util.validaSeServicoNormalOURotas(new_id_servico,contexto))){
                        exibirConfirmacaoCheguei = false;
                    }
                }
            }

            Log.d("CONFIG_APP" , " validador "+exibirConfirmacaoCheguei);

            // FIM DE OBTER OS ROTULOS DAS CATEGORIAS

            ControleEnderecoEntrega controleEnderecoEntrega = new ControleEnderecoEntrega(contexto);
            result = controleEnderecoEntrega.buscarEnderecoPeloId(separar[1], separar[0]);
            endLabel = result;



            // nome do botão coletar
            NomeBotao coletarBtnStatus = new NomeBotao(contexto);
            // The dialog title comes from the configured pickup button name, and the category's
            // "btnfs" label overrides it when it is non-empty.
            tituloCaixaDialogo = coletarBtnStatus.getBotaoColetar();

            // FIM DA BUSCA DO BOTÃO

            String rotuloBotaoColeta = util.configAppProfissionalPorCategoria(contexto,"","btnfs", new_id_servico);

            if(!"".equals(rotuloBotaoColeta)){
                tituloCaixaDialogo = rotuloBotaoColeta;
            }

            // On this path the location is checked the same way as in protocoloFoto, before the
            // configuration check.
            if (exibirConfirmacaoCheguei) {

                Gps gps = new Gps(contexto);

                if (gps.gpsStatus()) {

                    la = PegarLocalizacao.LA;
                    lo = PegarLocalizacao.LO;

                    if (la == 0.0) {

                        podeExibir = "N";

                        PegarLocalizacaoProvedor pegarLaLoProvedor = new PegarLocalizacaoProvedor(contexto);
                        pegarLaLoProvedor.pegarLaLoProvedor();

                        la = PegarLocalizacaoProvedor.LA;
                        lo = PegarLocalizacaoProvedor.LO;

                        podeExibir = "S";

                        if (la == 0.0) {

                            podeExibir = "N";

                            toast("Favor aguardar o gps atualizar");
                        }
                    } else {
                        podeExibir = "S";
                    }

                    if ("S".equals(podeExibir)) {

                        ControleConfiguracaoApp testarConfiguracaoComLocalizacaoUsuario = new ControleConfiguracaoApp(contexto);
                        String[] retorno = testarConfiguracaoComLocalizacaoUsuario.testarConfiguracaoComLocalizacaoUsuario(separar[1], separar[0], "finalizar");

                        Log.d("cf", "mensagem de retorno =" + retorno.toString());
                        Log.d("cf", "mensagem de retorno = " + retorno[0] + " ret2 " + retorno[2]);

                        // A refusal shows the first element together with a map button. The
                        // confirmation dialog opens only in the else branch, so a refused pickup
                        // never reaches it.
                        if ("N".equals(retorno[2])) {
                            Log.d("cf", "não pode proseguir, impedido");
                            mensagemExibirOk("Ops", retorno[0], new_id_servico, new_id_endereco);
                            podeExibir = "N";
                        } else {
                            Log.d("cf", "Pode proseguir...");
                            podeExibir = "S";
                            // The dialog shows the address text from buscarEnderecoPeloId followed
                            // by "\n Confirma?". Its field for who is collecting feeds the pickup
                            // record.
                            mensagemSemExibirConfirmacao(tituloCaixaDialogo, endLabel + "\n Confirma?", separar[0], separar[1]);
                        }
                    }

                } else {
                    toast("Precisa ligar o gps");
                }
            }else {

                // The reasons screen gets the raw JSON, the dialog title, the address label and
                // the original combined id string. "fromActivity" names this screen as the caller.
                Intent a = new Intent(ColetarEntrega.this, ActivityMotivoCheguei.class);
                a.putExtra("idServico",  new_id_servico);
                a.putExtra("tituloCaixaDialogo", tituloCaixaDialogo);
                a.putExtra("endLabel", endLabel);
                a.putExtra("motivos", jsonMotivos);
                a.putExtra("fromActivity","ColetarEntrega");
                a.putExtra("idServico_idEndereco",idServico );
                startActivity(a);
            }
        }


        /**
         * Records arrival at an address. Unlike the other handlers, it runs the configuration
         * check with the "cheguei" stage before it falls back to the provider location. A result
         * of "N" blocks, and a result of "Not" lets the arrival dialog open and then also shows
         * the returned message.
         */
        @JavascriptInterface
        public void chegouEndereco(String idServico)  {

            Log.i(TAG, "apertou botão chegou = " + idServico);

            // Recebe id_servico_id_endereco;
            String[] separar = idServico.split("_");

            Log.i(TAG, "idServico = " + separar[0]);
            Log.i(TAG, "idEndereco = " + separar[1]);

            String new_id_servico = "";
            String new_id_endereco = "";


            new_id_servico = separar[0];
            new_id_endereco = separar[1];

            contexto = mContext;

            ControleEnderecoEntrega controleEnderecoEntrega = new ControleEnderecoEntrega(contexto);
            String result = controleEnderecoEntrega.buscarEnderecoPeloId(separar[1],separar[0]);

            Log.i(TAG,"ruaNumero = "+result);

            Gps gps = new Gps(contexto);

            if (gps.gpsStatus()) {

                la = PegarLocalizacao.LA;
                lo =  PegarLocalizacao.LO;

                Log.i("cf","coletarEntrega =  "+la+" lo "+lo);
                Log.i("msg","la e lo  "+la+" lo "+lo);

                ControleConfiguracaoApp testarconf
                        = new ControleConfiguracaoApp(contexto);

                Log.d("cf"," parametros " +
                        " testarConfiguracaoComLocalizacaoUsuario() " +
                        "resultado[1]  " + separar[1] +
                        "  resultado[0]  " + separar[0]);

                String np_serv  = separar[0];
                String np_ende = separar[1];

                // The ids go in the same order as elsewhere: address first, then service.
                String[] retorno = testarconf.testarConfiguracaoComLocalizacaoUsuario(separar[1], separar[0], "cheguei");

                Log.d("cf","mensagem de retorno ="+ retorno.toString());
                Log.d("cf","mensagem de retorno = "+retorno[0]+" ret2 "+retorno[2]);

                // When the check refuses, the location fallback below is never tried, even if the
                // latitude is 0.0.
                if ("N".equals(retorno[2])){
                    Log.d("cf","não pode proseguir, impedido");
                    mensagemExibirOk("Ops",retorno[0],np_serv,np_ende);
                }else {
                    Log.d("cf","Pode proseguir...");

                    // se la e lo estiverem zerados, tentar buscar

                    if (la == 0.0) {
                        // foi tentar BUSCAR POR PROVEDOR

                        PegarLocalizacaoProvedor pegarLaLoProvedor = new PegarLocalizacaoProvedor(contexto);
                        // The provider fallback runs only when the tracker's latitude is 0.0. A
                        // result that is still 0.0 asks the courier to wait instead of opening the
                        // dialog.
                        pegarLaLoProvedor.pegarLaLoProvedor();

                        la = PegarLocalizacaoProvedor.LA;
                        lo = PegarLocalizacaoProvedor.LO;

                        // The dialog title is "Confirma" after a provider fallback and "Confirma
                        // que chegou" when the tracker already had a fix. The confirm action is
                        // the same in both cases.
                        if (la == 0.0){
                            toast("Favor aguardar o gps atualizar");
                        }else {
                            mensagemSemExibirConfirmacaoChegouEndereco("Confirma", result+" ", separar[0], separar[1]);
                        }

                    }else {
                        // se gps estiver habilitado exibie o formulário de confirmação

                        mensagemSemExibirConfirmacaoChegouEndereco("Confirma que chegou", result+" ",  separar[0],separar[1]);


                    }

                    // "Not" means the arrival may proceed but a warning is due. It is shown after
                    // the confirmation dialog was opened, so both dialogs are shown.
                    if ("Not".equals(retorno[2])){
                        Log.d("cf","pode mas notificar, porque está fora do raio permitido");

                            mensagemExibirOk("Ops",retorno[0],np_serv,np_ende);

                    }
                }
            } else {
                toast("Precisa ligar o gps");
            }
        }

        /**
         * The page must send a complete URI, such as one with the tel scheme, because the text is
         * parsed as-is for ACTION_DIAL. This opens the dialer with the number filled in and does
         * not place the call.
         */
        @JavascriptInterface
        public void abrirTel(String numero) {

            Log.i(TAG,"apertou o botão abrir telefone numero = "+numero);

                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(numero));
                startActivity(callIntent);
        }



        /**
         * Opens a map app through a chooser with an empty title. The final URI is the geo form
         * with the address as a search query, and the first assignment is overwritten before use.
         */
        @JavascriptInterface
        public void abrirMaps(String endereco) {

            Log.i("mp","apertou o botão acao = "+endereco+" ponto ");

            String uri = "http://maps.google.com/maps?saddr=&daddr="+endereco+"&dirflg=d";
            uri =  "geo:0,0?q="+endereco;

            Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(Intent.createChooser(i, ""));
        }


        /**
         * The page calls this when it has loaded, as the second side of the
         * saberSePodeMostrarDadosTela handshake. Its argument is ignored.
         */
        @JavascriptInterface
        // METODO OUVINTE WEB VIEW
        public void metodoOuveSeCarregouPagina (String param) {
            Log.i(TAG,"saber se pode exibir na tela ouvinte = "+saberSePodeMostrarDadosTela);
            // "S" means inicializarActivity has already built dadosEntrega, so the data can be
            // sent now.
            if ("S".equals(saberSePodeMostrarDadosTela)){
                Log.i(TAG,"carregou pelo ouvinte ");
                carregarDadosTela();
            }else{
                Log.i(TAG,"aguardar o onCreate ");
                saberSePodeMostrarDadosTela = "S";
            }

        }

        /**
         * Parses the form JSON from the page and reads param_nome. It then sends the same JSON
         * back to the page's metodoWebView and shows the name in a toast; a missing key or invalid
         * JSON is only logged.
         */
        @JavascriptInterface
        // METODO CHAMADA DE ACTIVITY
        public void metodoActivity (String dados) {
                Log.i(TAG,"dados do formulario "+dados);
                String nome = "";
            try{

                JSONObject objeto = new JSONObject(dados);
                nome = objeto.getString("param_nome");

                // The text is put between single quotes without escaping, so a single quote inside
                // dados would end the JavaScript string early.
                jsHandler.javaFnCall("javascript:metodoWebView('"+dados+"');");
                toast("nome recebido = "+nome);
            }catch (Exception e){
                Log.e("ce","erro "+e.getMessage());
            }

        }

        /**
         * Opens the fiscal documents screen for the given service. This screen stays open
         * underneath, unlike the photo and QR flows.
         */
        @JavascriptInterface
        // METODO CHAMADA DE ACTIVITY
        public void metodoActivityDocFiscais (String idServico) {
            Intent intent = new Intent(ColetarEntrega.this,ActivityDocFiscais.class);
            intent.putExtra("idServico",idServico);
            intent.putExtra("fromActivity","ColetarEntrega");
            startActivity(intent);
        }

    }


    // fim WebAppInterface
    /////////////////////
    // DIÁLOGOS
    public void toast (String msg){
        // Uses the application context and LENGTH_LONG, so it works from dialog listeners and the
        // bridge handlers alike.
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }


    // exibir mensagem
    //É aqui que a brincadeira toda começa com fica a criação de um AlertDialog:
    public void mensagemExibirConfirmacao(String titulo,String mensagem,String servico,String endereco){

        // Stores the ids for the click listener, then shows a dialog with a text field. "Coletar"
        // records the pickup with plain coletarEntrega, using the field text as the note, and
        // "Fechar" dismisses. It does not consult the arrival-button setting and does not remove
        // the protocol record.
        idServico = servico;
        idEndereco = endereco;

        AlertDialog.Builder builder = new AlertDialog.Builder(ColetarEntrega.this,R.style.caixaDialogo);
        builder.setTitle(titulo);
        builder.setMessage(mensagem);

        // ATIVAR UM INPUT PARA RECEBER O NOME DE QM ESTÁ COLETANDO A ENTREGA
        final EditText input = new EditText(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 0.0f
        );
        input.setLayoutParams(lp);
        builder.setView(input);

        // não confirmar nada
        builder.setNeutralButton("Fechar", null);
        // e ainda poderíamos customizar outros dois botões
        // neste foi customizado o botão que confirma a operação
        builder.setNegativeButton( "Coletar",
                // um ouvinte que vai ouvir os cliques do sim
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int witch) {

                        // máscara se estiver vazio torna nulo= 0

                        String conteudoNovoCampoEditText = input.getText().toString();


                        // An empty field is stored as "0", so the server always receives a value.
                        // The value is then URL-encoded, so "portaria 2" becomes "portaria+2".
                        Log.d(TAG,"  obs = "+conteudoNovoCampoEditText);

                        if (conteudoNovoCampoEditText == null){
                            conteudoNovoCampoEditText = "0";
                        }

                        if ("".equals(conteudoNovoCampoEditText)){
                            conteudoNovoCampoEditText = "0";
                        }

                        try{
                            conteudoNovoCampoEditText = URLEncoder.encode(conteudoNovoCampoEditText, "utf-8");

                        }catch (UnsupportedEncodingException e){
                            Log.i(TAG,"erro = "+e);
                        }

                        ControllerEntrega controller_entrega =  new ControllerEntrega(contexto);

                        // nem precisareria fazer esses formatação aqui

                        String la_format =  String.valueOf(la);
                        String lo_format = String.valueOf(lo);

                       // Uses the contexto field and the la and lo values that the last page
                       // handler left in place.
                       boolean analizaColeta = controller_entrega.coletarEntrega(idServico, idEndereco, conteudoNovoCampoEditText, la_format,lo_format);

                        if (analizaColeta){

                            String txtSucesso = Util.getSharedPreferences("txtSucessoColeta","",getApplicationContext());


                            // configuração de rótulo de sucesso na coleta por categoria

                            String rotuloSucessoColeta = Util.configAppProfissionalPorCategoria(contexto,"","txtsc",idServico);
                            Log.d("CONFIG_APP","1 rotuloSucessoColeta ::: "+rotuloSucessoColeta +" | txtSucessoColeta :: "+txtSucesso);


                            // FIM DA CONFIGURAÇÃO


                            if(!"".equals(rotuloSucessoColeta)){
                                txtSucesso = rotuloSucessoColeta;
                            }

                            if (!"".equals(txtSucesso)){
                                toast("Serviço : "+idServico+" "+txtSucesso);
                            }else{
                                toast("Entrega "+idServico+" coletada com sucesso!");
                            }

                            Intent i = new Intent(getBaseContext(), ListarEntregas.class);
                            startActivity(i);
                            finish();
                        }else {
                            // msg de erro
                            mensagemExibirOk("Erro", "Desculpe houve algum erro, favor repetir");
                        }
                    }
                });


        try {
            AlertDialog teste = builder.create();
            teste.show();
        }
        catch (Exception e){
        }
    }

    private void alteraLinhaEditText(View view, String corTexto){
        Drawable drw;
        drw = view.getBackground();
        drw.setColorFilter(Color.parseColor(corTexto), PorterDuff.Mode.SRC_ATOP);
        //compatibilidade nova versão/velha versão
        if (Build.VERSION.SDK_INT > 16) {
            // Above API 16 it applies the tinted background with setBackground and also recolours
            // the cursor. Older versions use the deprecated setter and keep the default cursor.
            view.setBackground(drw);
            setCursorColor(view,corTexto);
        } else {
            view.setBackgroundDrawable(drw);
        }
    }

    /**
     * Recolours an EditText cursor by reflection on private TextView and Editor fields. Any
     * failure, such as a missing field, is swallowed, and the cursor keeps its default look.
     */
    public static void setCursorColor(View view, String color) {
        try {
            // Get the cursor resource id
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            // The private fields are read with setAccessible, because the cursor drawable resource
            // and the editor are not exposed publicly.
            field.setAccessible(true);
            int drawableResId = field.getInt(view);

            // Get the editor
            field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(view);

            // Get the drawable and set a color filter
            Drawable drawable = ContextCompat.getDrawable(view.getContext(), drawableResId);
            drawable.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
            // The same tinted drawable fills both slots of the cursor drawable array that is
            // written back into the editor.
            Drawable[] drawables = {drawable, drawable};

            // Set the drawables
            field = editor.getClass().getDeclaredField("mCursorDrawable");
            // The editor's field is replaced, so the tint appears without touching the view's
            // public API.
            field.setAccessible(true);
            field.set(editor, drawables);
        } catch (Exception ignored) {
        }
    }

    /**
     * Confirmation dialog for a pickup. It stores the ids for the click listener and asks who is
     * collecting, in a text field tinted with the text colour. On "Sim" it checks whether the name
     * is required, records the pickup, removes the saved protocol, and returns to ListarEntregas;
     * "Não" just closes the dialog.
     */
    public void mensagemSemExibirConfirmacao(String titulo,String mensagem,String servico,String endereco){

        idServico = servico;
        idEndereco = endereco;

        String corTexto = Util.getSharedPreferences("corTexto","#4a4242",ColetarEntrega.this);
        String corFundo = Util.getSharedPreferences("corFundo","#ffffff",ColetarEntrega.this);

        AlertDialog.Builder builder;

        // On KitKat and below the custom caixaDialogo theme is used and the text colour is forced
        // to black, so the message, field and buttons all use black there.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT){
            builder = new AlertDialog.Builder(ColetarEntrega.this,R.style.caixaDialogo);
            corTexto="#000000";
        }else {
            builder = new AlertDialog.Builder(ColetarEntrega.this);
        }

        builder.setTitle(titulo);
        // The message is wrapped in a font tag and parsed with Html.fromHtml, which is how the
        // text colour reaches the message body.
        builder.setMessage(Html.fromHtml("<font color='" + corTexto + "'>" + mensagem + "</font>"));

        // ATIVAR UM INPUT PARA RECEBER O NOME DE QM ESTÁ COLETANDO A ENTREGA
        final EditText input = new EditText(this);
        // The field is tinted before it is added to the dialog.
        alteraLinhaEditText(input,corTexto);
        input.setTextColor(Color.parseColor(corTexto));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 0.0f
        );
        input.setLayoutParams(lp);
        builder.setView(input);



        // não confirmar nada
        builder.setNeutralButton("Não", null);
        // e ainda poderíamos customizar outros dois botões
        // neste foi customizado o botão que confirma a operação
        builder.setNegativeButton( "Sim",
                // um ouvinte que vai ouvir os cliques do sim
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int witch) {

                        // máscara se estiver vazio torna nulo= 0

                        String conteudoNovoCampoEditText = input.getText().toString();


                        Log.d(TAG,"  obs = "+conteudoNovoCampoEditText);

                        // The name is required when the general setting returns "O", which maps to
                        // "S". A non-empty category "npco" value replaces that result entirely.
                        String tipoComQuemEstaColetando = new ComQuemEstaColetando().nomePessoaColetandoObrigatorio(contexto);

                        String jsonValidadorNomePessoa = "";

                        if("O".equals(tipoComQuemEstaColetando)){
                            jsonValidadorNomePessoa = "S";
                        }
                        Util util = new Util();
                        // OBTER CONFIG POR CATEGORIA SERVIÇO

                        String rotulo = util.configAppProfissionalPorCategoria(getApplicationContext(),"","npco", idServico);

                        // For example, with the setting "O", no category value and an empty field,
                        // the flag goes from "S" to "I", and only the warning toast is shown.
                        Log.d("CONFIG_APP"," validadorNomePessoa "+rotulo+" || obsObrigatorio :: "+jsonValidadorNomePessoa);

                        // An empty category value keeps the result of the general setting.
                        if ("".equals(rotulo)){

                        }else{
                            jsonValidadorNomePessoa = rotulo;
                        }

                        Log.i(TAG,"obsobrigatorio = "+jsonValidadorNomePessoa);

                        // Only an empty field with the flag at "S" becomes "I". A filled field, or
                        // a flag at any other value, lets the pickup go ahead.
                        if ("".equals(conteudoNovoCampoEditText)){
                            Log.i(TAG,"entou no vazio = "+conteudoNovoCampoEditText);
                            // nome da pessoa obrigatório
                            if ("S".equals(jsonValidadorNomePessoa)){
                                jsonValidadorNomePessoa= "I";
                            }
                        }

                        // The dialog has already closed by the time this toast shows, so the
                        // courier must tap the pickup button again to retry.
                        if ("I".equals(jsonValidadorNomePessoa)){

                            toast("Precisa informar com quem esta coletando");

                        }else {

                            // When the name is optional and left blank, "0" is sent, then
                            // URL-encoded like any other text.
                            if (conteudoNovoCampoEditText == null){
                                conteudoNovoCampoEditText = "0";
                            }

                            if ("".equals(conteudoNovoCampoEditText)){
                                conteudoNovoCampoEditText = "0";
                            }

                            try{
                                conteudoNovoCampoEditText = URLEncoder.encode(conteudoNovoCampoEditText, "utf-8");

                            }catch (UnsupportedEncodingException e){
                                Log.i(TAG,"erro = "+e);
                            }

                            Log.i(TAG,"erro = "+conteudoNovoCampoEditText);

                            ControllerEntrega controller_entrega =  new ControllerEntrega(contexto);

                            // nem precisareria fazer esses formatação aqui

                            String la_format =  String.valueOf(la);
                            String lo_format = String.valueOf(lo);

                            BotaoChegueiEndereco botaoCheguei = new BotaoChegueiEndereco(contexto);


                            // The same arrival-button setting as in recebeOkAssinaturaSalva picks
                            // which controller method records the pickup.
                            String botaoExibido =  botaoCheguei.getBotaoChegueiEndereco();

                            Boolean exibirBotaoCheguei = false;


                            if ( "S".equals(botaoExibido)){
                                // pode exibir a confirmação de chegou
                                exibirBotaoCheguei = true;
                            }

                            Boolean analizaColeta = false;

                            // Both methods receive the ids stored when the dialog opened, the
                            // encoded name and the coordinates as text.
                            if (exibirBotaoCheguei){

                                analizaColeta = controller_entrega.coletarEntregaExibirBotaoCheguei(idServico, idEndereco, conteudoNovoCampoEditText, la_format,lo_format);
                            }else{
                                analizaColeta = controller_entrega.coletarEntrega(idServico, idEndereco, conteudoNovoCampoEditText, la_format,lo_format);
                            }

                            // The saved protocol record for this service and address is deleted
                            // only after the pickup was recorded successfully.
                            if (analizaColeta){

                                // remover o protocolo
                                new ServicoEnderecoProtocoloDB(ColetarEntrega.this).remove(idServico,idEndereco);

                                // The success text is chosen the same way as after a signature:
                                // category label txtsc, then preference txtSucessoColeta, then a
                                // fixed message.
                                String txtSucesso = Util.getSharedPreferences("txtSucessoColeta","",getApplicationContext());


                                // configuração de rótulo de sucesso na coleta por categoria

                                String rotuloSucessoColeta = Util.configAppProfissionalPorCategoria(contexto,"","txtsc",idServico);
                                Log.d("CONFIG_APP","2 rotuloSucessoColeta ::: "+rotuloSucessoColeta +" | txtSucessoColeta :: "+txtSucesso);


                                // FIM DA CONFIGURAÇÃO


                                if(!"".equals(rotuloSucessoColeta)){
                                    txtSucesso = rotuloSucessoColeta;
                                }

                                if (!"".equals(txtSucesso)){
                                    toast("Serviço : "+idServico+" "+txtSucesso);
                                }else{
                                    toast("Entrega "+idServico+" coletada com sucesso!");
                                }

                                // On success the list screen replaces this one. On failure the
                                // courier stays here with an error dialog.
                                Intent i = new Intent(getBaseContext(), ListarEntregas.class);
                                startActivity(i);
                                finish();
                            }else {
                                // msg de erro
                                mensagemExibirOk("Erro", "Desculpe houve algum erro, favor repetir");
                            }
                        }

                    }

                });



        // Colours are applied after show(), when the dialog window, title view and buttons are in
        // place. Any exception here, such as a title view that cannot be found, is swallowed, and
        // the dialog stays open with its default styling.
        try {
            AlertDialog teste = builder.create();
            teste.show();

            // The background colour comes from the corFundo preference, which the KitKat branch
            // leaves unchanged.
            teste.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(corFundo)));
            //Define a cor do titulo do alerta
            int alertId = teste.getContext().getResources().getIdentifier("alertTitle", "id", "android");
            // The title view is found through the platform's "alertTitle" id, because AlertDialog
            // has no setter for the title colour.
            TextView alertTitle = (TextView) teste.getWindow().getDecorView().findViewById(alertId);

            // Both buttons get the text colour, black on KitKat and below.
            alertTitle.setTextColor(Color.parseColor(corTexto));
            teste.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor(corTexto));
            teste.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(Color.parseColor(corTexto));
        }
        catch (Exception e){
        }
    }

    /**
     * Confirmation dialog for arriving at an address, with no text field. "Sim" records the
     * arrival with the stored ids and coordinates; on success it shows the configured message and
     * reopens ColetarEntrega, and "Fechar" only dismisses.
     */
    public void mensagemSemExibirConfirmacaoChegouEndereco(String titulo,String mensagem,String servico,String endereco){

        idServico = servico;
        idEndereco = endereco;

        String corTexto = Util.getSharedPreferences("corTexto","#4a4242",ColetarEntrega.this);
        String corFundo = Util.getSharedPreferences("corFundo","#ffffff",ColetarEntrega.this);

        AlertDialog.Builder builder;

        // Uses the same theme and black-text rule for KitKat and below as the pickup dialog.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT){
            builder = new AlertDialog.Builder(ColetarEntrega.this,R.style.caixaDialogo);
            corTexto="#000000";
        }else {
            builder = new AlertDialog.Builder(ColetarEntrega.this);
        }

        builder.setTitle(titulo);
        builder.setMessage(Html.fromHtml("<font color='" + corTexto + "'>" + mensagem + "</font>"));

        // não confirmar nada
        builder.setNeutralButton("Fechar", null);
        // e ainda poderíamos customizar outros dois botões
        // neste foi customizado o botão que confirma a operação
        builder.setNegativeButton( "Sim",
                // um ouvinte que vai ouvir os cliques do sim
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int witch) {

                        ControllerEntrega controller_entrega =  new ControllerEntrega(contexto);

                        // nem precisareria fazer esses formatação aqui

                        String la_format =  String.valueOf(la);
                        String lo_format = String.valueOf(lo);

                        // chegouEndereco receives only the ids and the coordinates as text, with
                        // no note.
                        Boolean analizachegou = controller_entrega.chegouEndereco(idServico, idEndereco, la_format,lo_format);

                        if (analizachegou){

                            // The success text here comes from the txtChegueiSucesso preference
                            // and the category's "txtcs" label, not the pickup keys.
                            String txtSucesso = Util.getSharedPreferences("txtChegueiSucesso","",getApplicationContext());



                            // configuração de rótulo de sucesso na chegada por categoria

                            String rotuloSucessoColeta = Util.configAppProfissionalPorCategoria(contexto,"","txtcs",idServico);
                            Log.d("CONFIG_APP","3 rotuloSucessoColeta ::: "+rotuloSucessoColeta +" | txtSucessoColeta :: "+txtSucesso);


                            // FIM DA CONFIGURAÇÃO



                            if(!"".equals(rotuloSucessoColeta)){
                                // A non-empty category label replaces the preference text, just as
                                // in the pickup dialogs.
                                txtSucesso = rotuloSucessoColeta;
                            }

                            if (!"".equals(txtSucesso)){
                                toast("Serviço : "+idServico+" "+txtSucesso);
                            }else{
                                toast("Entrega "+idServico+" informou que chegou com sucesso!");
                            }


                            // The screen is started again with no extras, so the bundle check in
                            // inicializarActivity is skipped, and the list is rebuilt from the
                            // database with the arrival recorded.
                            Intent i = new Intent(getBaseContext(), ColetarEntrega.class);
                            startActivity(i);
                            finish();
                        }else {
                            // msg de erro
                            mensagemExibirOk("Erro", "Desculpe houve algum erro, favor repetir");
                        }
                    }
                });


        try {
            AlertDialog teste = builder.create();
            teste.show();

            teste.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(corFundo)));
            //Define a cor do titulo do alerta
            int alertId = teste.getContext().getResources().getIdentifier("alertTitle", "id", "android");
            TextView alertTitle = (TextView) teste.getWindow().getDecorView().findViewById(alertId);

            alertTitle.setTextColor(Color.parseColor(corTexto));
            teste.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor(corTexto));
            teste.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(Color.parseColor(corTexto));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Deletes every local row for one service from three tables: endereco, entrega and
     * servicoEnderecoProtocolo. sqlEscapeString wraps the id in single quotes and doubles any
     * embedded quote, so "12" becomes '12'.
     */
    private void removerServicoBanco(String idServico) {

        DeletarGenerico deletarGenerico = new DeletarGenerico(ColetarEntrega.this);

        // The same escaped condition is reused for all three tables, so they are all cleared for
        // the same service.
        String existeEntrega = "  idServico = " + DatabaseUtils.sqlEscapeString(idServico);

        deletarGenerico.deletar(existeEntrega, " endereco ");
        deletarGenerico.deletar(existeEntrega, " entrega ");
        deletarGenerico.deletar(existeEntrega, " servicoEnderecoProtocolo ");

    }


    //É aqui que a brincadeira toda começa com fica a criação de um AlertDialog:
        private void mensagemConfirmarCancelarServico(final String conteudoIdServico){

            // Two lists are kept in step: display texts for the spinner and the matching option
            // objects. Position n in one belongs to position n in the other.
            ArrayList <String> indicacaoNaCaixa = new ArrayList<String>();

            ArrayList <JSONObject> indicacaoNaCaixaReferente_OpCancelamento = new ArrayList<JSONObject>();

            // Position 0 is always the "Selecione" placeholder, paired with an empty JSONObject.
            indicacaoNaCaixa.add("Selecione");

            indicacaoNaCaixaReferente_OpCancelamento.add(new JSONObject());

                // The options are only loaded when this preference, default "N", contains the
                // letter s in either case. The regex uses find, so "S", "sim" or any value
                // containing an s matches.
                final String ativarModuloConfigCancelar = Util.getSharedPreferences("ativarModuloConfigCancelar", "N", ColetarEntrega.this);
                final String tituloCaixaDialogo = Util.getSharedPreferences("tituloAppCanc", "Escolha o motivo que deseja cancelar o serviço.", ColetarEntrega.this);

                String controleCampoObrigatorio = "s";
                Pattern pattern = Pattern.compile(controleCampoObrigatorio, Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(ativarModuloConfigCancelar);

                if (matcher.find()) {

                    // The preference holds a JSON object whose values are option objects. Its keys
                    // are not used, only their order as returned by names().
                    String opCancelamento = Util.getSharedPreferences("opCancelamento", "{}", ColetarEntrega.this );

                    JSONObject jsonObject;

                    try {
                        jsonObject = new JSONObject(opCancelamento);
                        // An empty object makes names() return null, so length() throws, and the
                        // catch below leaves only the placeholder in the list.
                        JSONArray servicoInformadoRequisicao = jsonObject.names();
                        JSONObject JsonResultadoBuscarIndicacao = new JSONObject();

                        int qtdServicoNaJsonRequisicao = servicoInformadoRequisicao.length();

                        for (int x = 0; x < qtdServicoNaJsonRequisicao; x++) {

                            JsonResultadoBuscarIndicacao = jsonObject.getJSONObject(servicoInformadoRequisicao.getString(x));

                            // Each option's "txt" value becomes the spinner label, and the whole
                            // object is kept for the confirm step.
                            indicacaoNaCaixa.add(JsonResultadoBuscarIndicacao.get("txt").toString());

                            indicacaoNaCaixaReferente_OpCancelamento.add(JsonResultadoBuscarIndicacao);

                        }

                    } catch (Exception e) {

                    }
                }


            String corFundoFormulario = Util.getSharedPreferences("corFundo", "#ffffff", ColetarEntrega.this);
            String corTextoFormulario = Util.getSharedPreferences("corTexto", "#4a4242", ColetarEntrega.this);


            // The field is written instead of a local variable because the anonymous adapter reads
            // corTexto each time a row is drawn. The KitKat branch below sets it to black
            // afterwards, and the rows drawn after that use black too.
            corTexto = corTextoFormulario;

            // Both the closed spinner and its drop-down rows are coloured with the text colour and
            // the form background colour.
            ArrayAdapter<String> adapter = new ArrayAdapter<String> (this, R.layout.support_simple_spinner_dropdown_item, indicacaoNaCaixa){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    ((TextView) v).setTextColor(Color.parseColor(corTexto));
                    ((TextView) v).setBackgroundColor(Color.parseColor(corFundoFormulario));
                    return v;
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View v = super.getDropDownView(position, convertView,parent);
                    ((TextView) v).setTextColor(Color.parseColor(corTexto));
                    ((TextView) v).setBackgroundColor(Color.parseColor(corFundoFormulario));
                    return v;
                }
            };

            AlertDialog.Builder builder;

            // Uses the same theme choice and black text for KitKat and below as the other dialogs.
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT){
                builder = new AlertDialog.Builder(ColetarEntrega.this,R.style.caixaDialogo);
                corTexto="#000000";
            }else {
                builder = new AlertDialog.Builder(ColetarEntrega.this);
            }

            LayoutInflater layoutInflater = getLayoutInflater();

            // para poder exibir o layout correto - com o spinner
            final View dialogView = layoutInflater.inflate(R.layout.custom_layout_confirma_cancelar, null);
            // The layout holds the spinner, which is read back by id when the courier confirms.
            builder.setView(dialogView);

            // para receber o valor por padrão
            final Spinner customSpinner =  (Spinner) dialogView.findViewById(R.id.spinner_opcao_cancelamento);
            // boa prática é setar o background antes do adapter no spinner, para subistituir o padrão
            customSpinner.getBackground().setColorFilter(Color.parseColor(corTexto), PorterDuff.Mode.SRC_ATOP);
            // The spinner background is tinted before the adapter is set.
            customSpinner.setAdapter(adapter);
            // Selecting position 0 with animation makes the selected view available, so its text
            // can be recoloured right away.
            customSpinner.setSelection(0, true);
            View v = customSpinner.getSelectedView();
            ((TextView)v).setTextColor(Color.parseColor(corTexto));

            customSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    String item = (String) parentView.getItemAtPosition(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {

                }

            });


            builder.setTitle(tituloCaixaDialogo);

            // não confirmar nada
            builder.setNeutralButton("Fechar", null);
            // e ainda poderíamos customizar outros dois botões
            // neste foi customizado o botão que confirma a operação
            builder.setNegativeButton( "Confirmar",
                    // um ouvinte que vai ouvir os cliques do sim
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int witch) {

            try {

                // The selected position indexes the parallel list of option objects. Choosing the
                // placeholder at 0 gives the empty object, whose get() throws JSONException; that
                // catch only logs, so nothing is sent.
                Integer indexValue = customSpinner.getSelectedItemPosition();
                String result = ((TextView) customSpinner.getSelectedView()).getText().toString();
                Log.i(TAG," indexValue  "+ indexValue+ " result "+result );

                JSONObject nodeSelect = indicacaoNaCaixaReferente_OpCancelamento.get(indexValue);

                // Both defineComportamento and alertaPainel must exist in the chosen option. A
                // missing key also ends up in the JSONException catch.
                String defineComportamento = nodeSelect.get("defineComportamento").toString();
                String alertaPainel = nodeSelect.get("alertaPainel").toString();


               String usuarioId = Util.getSharedPreferences("id", "", ColetarEntrega.this);

                Log.i(TAG," indexValue  "+ indexValue+ " defineComportamento "+ nodeSelect.get("defineComportamento").toString() );
                Log.i(TAG," indexValue  "+ indexValue+ " alertaPainel "+ nodeSelect.get("alertaPainel").toString() );


                // An option whose defineComportamento is "Selecione" is treated as no choice, and
                // the courier is asked to pick again.
                if(defineComportamento.equals("Selecione")){
                    Toast.makeText(getApplicationContext(), "Favor selecione uma opção.", Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(getApplicationContext(), "Cancelado com sucesso.", Toast.LENGTH_LONG).show();

                    // The server call sends the service id, the user id from preferences, the
                    // option's defineComportamento, the displayed label and alertaPainel.
                    ControleEnviarCancelamento controleEnviarCancelamento =  new ControleEnviarCancelamento(ColetarEntrega.this);

                    // the server is called on a thread of its own (Android refuses network access on the UI thread)
                    new Thread(new Runnable() { public void run() {
                    // All five values are final locals or captured from the dialog, so they can be
                    // used on the worker thread.
                    final Boolean enviarMarcarFalha = controleEnviarCancelamento.enviarServidoCancelamento(conteudoIdServico,usuarioId,defineComportamento,result, alertaPainel);
                    runOnUiThread(new Runnable() { public void run() {

                    // A true result deletes the service's local rows and returns to the list. A
                    // false result leaves the data in place and shows a retry message.
                    if (enviarMarcarFalha){

                        removerServicoBanco(conteudoIdServico);

                        Intent i = new Intent(getBaseContext(), ListarEntregas.class);
                        startActivity(i);
                        finish();
                    }else {
                        Toast.makeText(getApplicationContext(), "Desculpa, ocorreu um erro tente novamente.", Toast.LENGTH_LONG).show();

                    }
                    }});
                    }}).start();

                }

            }catch (JSONException e){
                // JSON errors are only logged, while any other failure also shows a retry toast.
                Log.i(TAG," JSONException  "+e.getMessage());

            }catch (Exception e) {
                Log.i(TAG," Exception  "+e.getMessage());
                Toast.makeText(getApplicationContext(), "Desculpa, ocorreu um erro tente novamente.", Toast.LENGTH_LONG).show();

            }

                        }
                    });


            try {
                // Styling is applied after show(), as in the other dialogs. A failure is printed
                // and the dialog stays with its default look.
                AlertDialog teste = builder.create();
                teste.show();

                // The background uses the form background colour read at the start of this method.
                teste.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(corFundoFormulario)));
                //Define a cor do titulo do alerta
                int alertId = teste.getContext().getResources().getIdentifier("alertTitle", "id", "android");
                TextView alertTitle = (TextView) teste.getWindow().getDecorView().findViewById(alertId);

                alertTitle.setTextColor(Color.parseColor(corTexto));

                teste.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor(corTexto));
                teste.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(Color.parseColor(corTexto));
            }
            catch (Exception e){
                 e.printStackTrace();
            }
        }

    /**
     * Message dialog with a single "OK" button that only dismisses. The title, message and button
     * are coloured from the preferences, and styling failures are ignored.
     */
    public void mensagemExibirOk(String titulo, String mensagem){

        String corTexto = Util.getSharedPreferences("corTexto","#4a4242",ColetarEntrega.this);
        String corFundo = Util.getSharedPreferences("corFundo","#ffffff",ColetarEntrega.this);

        // Unlike the confirmation dialogs, it always uses the default theme and keeps the stored
        // text colour on KitKat too.
        AlertDialog.Builder builder = new AlertDialog.Builder(ColetarEntrega.this);
        builder.setTitle(titulo);
        builder.setMessage(Html.fromHtml("<font color='" + corTexto + "'>" + mensagem + "</font>"));


        // não confirmar nada
        builder.setNeutralButton("OK",null);

        // Styling is applied after show() for the same reason as in the other dialogs.
        try {
            AlertDialog teste = builder.create();
            teste.show();

            teste.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(corFundo)));
            //Define a cor do titulo do alerta
            int alertId = teste.getContext().getResources().getIdentifier("alertTitle", "id", "android");
            TextView alertTitle = (TextView) teste.getWindow().getDecorView().findViewById(alertId);

            alertTitle.setTextColor(Color.parseColor(corTexto));

            teste.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(Color.parseColor(corTexto));
        }
        catch (Exception e){
        }
    }

    /**
     * Message dialog used when a location check refuses an action. "Ver no mapa" opens Mapa for
     * the given service and address, and "OK" closes the dialog.
     */
    public void mensagemExibirOk(String titulo, String mensagem,String idServico,String idEndereco){

        String corTexto = Util.getSharedPreferences("corTexto","#4a4242",ColetarEntrega.this);
        String corFundo = Util.getSharedPreferences("corFundo","#ffffff",ColetarEntrega.this);

        // These ids are method parameters, not the idServico and idEndereco fields, so opening
        // this dialog does not change the ids stored for other dialogs.
        AlertDialog.Builder builder = new AlertDialog.Builder(ColetarEntrega.this);
        builder.setTitle(titulo);
        builder.setMessage(Html.fromHtml("<font color='" + corTexto + "'>" + mensagem + "</font>"));


        // abre o mapa do endereço
        builder.setNegativeButton("Ver no mapa",new DialogInterface.OnClickListener() {

            // Both ids go to Mapa as String values in a Bundle, and this screen stays open
            // underneath.
            public void onClick(DialogInterface dialog, int witch) {

                Bundle bundleMapa = new Bundle();

                bundleMapa.putString("idServico",idServico);
                bundleMapa.putString("idEndereco",idEndereco);

                Intent a = new Intent(ColetarEntrega.this.getBaseContext(), Mapa.class);

                a.putExtras(bundleMapa);

                startActivity(a);

            }
        });

        // não confirmar nada
        builder.setPositiveButton("OK",null);

        // The negative and positive buttons are coloured after show(). Any failure leaves the
        // default colours.
        try {
            AlertDialog teste = builder.create();
            teste.show();

            //Define a cor do fundo do alerta
            teste.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(corFundo)));
            //Define a cor do titulo do alerta
            int alertId = teste.getContext().getResources().getIdentifier("alertTitle", "id", "android");
            TextView alertTitle = (TextView) teste.getWindow().getDecorView().findViewById(alertId);
            alertTitle.setTextColor(Color.parseColor(corTexto));

            teste.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor(corTexto));
            teste.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor(corTexto));
        }
        catch (Exception e){
        }

    }

}
