/*
 * Shows a delivery map inside a WebView and keeps the page supplied with the device's GPS
 * position. onCreate reads an optional service and address id from the launching intent, looks up
 * the address's coordinates, starts GPS, wires the WebView and its JavaScript bridge, then loads
 * the map URL built by startWebView. The latitude and longitude fields la and lo are shared by the
 * location callbacks, the page callbacks and the bridge methods; 0.0 means no fix yet. The page
 * gets the position through metodoWebViewLaLo when location starts, when a page finishes loading
 * and when the page reports it has loaded. Load errors send the user to BuscarMensagem and close
 * this screen.
 */
package com.nortatix.maps;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.nortatix.R;
import com.nortatix.buscarEntrega.ServicoEnderecoXml;
import com.nortatix.dao.BancoEndereco;
import com.nortatix.motoboy.BuscarMensagem;
import com.nortatix.MainActivity;
import com.nortatix.motoboy.Url;
import com.nortatix.util.GoogleLocation;
import com.nortatix.JsHandler;
import com.nortatix.util.Util;

import org.json.JSONObject;

public class Mapa extends AppCompatActivity implements LocationListener {

    Button btAtualizarEntregas;
    Button btAtualizarPosicao;
    Button btVoltar;
    WebView webView; //browser
    /**
     * Current position in degrees; stays 0.0 until a last-known fix or an update arrives, and
     * abrirMaps and metodoOuveSeCarregouPagina treat 0.0 as no GPS fix.
     */
    double la = 0.0;
    double lo = 0.0;
    TextView txtViewBoasVindas;
    TextView txtViewLabel;
    private JsHandler jsHandler;

    private SharedPreferences sharedPreferences;
    private final String PREFS_PRIVATE = "PREFS_PRIVATE";
    boolean atualizarPosicao;
    boolean carregouPagina;
    private LocationManager locationManager;
    private boolean enabled;
    private GoogleLocation googleLocation;
    /**
     * Set only when the launching intent carries extras; switches startWebView to the URL that
     * also carries the delivery ids and the address coordinates.
     */
    private boolean isServicoEndereco = false;
    String laString;
    String loString;
    private  String idServico;
    private String idEndereco;

    private static final String TAG = "main";
    private static final String TAG_DEBUG = "WEBVIEW"; //usado pela classe mybrowser

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapa);
        createActionBar();

        Log.v("APP_MAPP2", " Activity Mapa ");
        
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE); //Activity Mapa

        Log.d(TAG, "chegou Mapa");

        //vem das mensagens
        Intent intent = getIntent();
        // Any extras at all put the screen in delivery-address mode, so a launch must pass both
        // idEndereco and idServico; the address coordinates come from the local database lookup,
        // not from the intent.
        if (intent != null ) {
            if (intent.getExtras() != null) {
                Bundle bundle = intent.getExtras();
                idServico = bundle.getString("idServico");
                idEndereco = bundle.getString("idEndereco");
                //busca o endereco da entrega para mostrar no mapa
                BancoEndereco bancoEndereco = new BancoEndereco(this);
                ServicoEnderecoXml servicoEnderecoXml = bancoEndereco.buscarEnderecoPeloId(idEndereco);
                laString = servicoEnderecoXml.getLa();
                loString = servicoEnderecoXml.getLo();

                Log.d(TAG, "chegou Mapa idServico ="+idServico+" idEndereco ="+idEndereco);
                Log.d(TAG, "chegou Mapa la ="+laString +" lo  ="+loString);
                isServicoEndereco = true;
            }
        }

        carregouPagina = false;  //metodo javascript que verifica se pagina carregou
        atualizarPosicao = false;  //usuario apertou o botão atualizar posição

        // Location starts only with permission granted; without it la and lo stay 0.0 and the
        // first map load uses those zeros.
        if (Util.checkPermissionsLocation(this)) {
            Log.i(TAG, " PermissionsLocation TRUE");
            startLocation();  //vai acionar o metodo para capturar la e lo
        }else {
            Log.i(TAG, " PermissionsLocation FALSE ");
        }

        // ------------- Buttons do Layout --------------->
        webView = (WebView) findViewById(R.id.webViewChamarMototaxi);
        btAtualizarEntregas = (Button) findViewById(R.id.btAtualizarTela);
        btAtualizarPosicao = (Button) findViewById(R.id.btAtualizarMinhaPosicao);

        // ------------- Activate JavaScript --------------->
        webView.setWebViewClient(new MyBrowser());
        webView.getSettings().setJavaScriptEnabled(true);
        // The page calls the methods of WebAppInterface through the JavaScript object named
        // pocwebview.
        webView.addJavascriptInterface(new WebAppInterface(this), "pocwebview");  //metodo dentro da Class Mapa

        /*mostra no Logcat as mensagens do console javascript*/
        webView.setWebChromeClient(new WebChromeClient() { //classe local
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Log.d(TAG, cm.message() + " -- From line " + cm.lineNumber() + " of " + cm.sourceId());
                return super.onConsoleMessage(cm);
            }
        });

        // The page-load callbacks and the bridge methods push data to the page through this
        // handler, so it must exist before the first load starts below.
        jsHandler = new JsHandler(this, webView); //trata os metodos javascript

        // ------------- Start the call to server --------------->
        startWebView(la, lo, true); //vai atualizar o mapa com la e lo

        /* ************************************************************************************************************
        * Atualizar lista de entregas
        * ***********************************************************************************************************/
        btAtualizarEntregas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts this activity with a plain intent, so the new instance has no extras
                // and always opens the general map, not the single-delivery view.
                toastBreve("Atualizado suas entregas");
                startActivity(new Intent(getBaseContext(), Mapa.class));
                finish();
            }
        });

        /* ************************************************************************************************************
         * Atualizar lista da posição
         * ***********************************************************************************************************/
        btAtualizarPosicao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the listener first and calling startLocation again re-registers GPS
                // updates and pushes the current la and lo to the page at once.
                atualizarPosicao=true;
                toast("Atualizado sua posição aguarde...");
                if (Util.checkPermissionsLocation(Mapa.this)) {
                    Log.i(TAG, " PermissionsLocation TRUE");
                    if ( locationManager!=null) {
                        locationManager.removeUpdates(Mapa.this);
                    }
                    startLocation();

                }else {
                    Log.i(TAG, " PermissionsLocation FALSE ");
                }

            }
        });

    }
    //**************************************************************************************
    // METODOS TOOLBAR E ITENS DO MENU
    //**************************************************************************************
    private void createActionBar()
    {
        // Colors come from stored preferences; if either cannot be parsed or the action bar is
        // missing, the exception is swallowed and the steps after the failing one are skipped.
        try {
            String corTextoToolbar = Util.getSharedPreferences("corTexto","",Mapa.this);
            String corFundoToolbar = Util.getSharedPreferences("corFundo","",Mapa.this);

            // Custom actionbar
            ActionBar actionBar = getSupportActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(corFundoToolbar)));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                Drawable back = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
                // Tints the back arrow with the text color so it matches the custom title.
                back.setColorFilter(Color.parseColor(corTextoToolbar), PorterDuff.Mode.SRC_ATOP);
                actionBar.setHomeAsUpIndicator(back);
            }
            if ( actionBar != null )
            {
                //ex. set custom title and custom font
                actionBar.setDisplayShowTitleEnabled(false);
                // enable custom view
                actionBar.setDisplayShowCustomEnabled(true);
                //inflate view from xml
                View customView = getLayoutInflater().inflate(R.layout.actionbar_title, null);
                //get view elements
                TextView title = (TextView) customView.findViewById(R.id.actionbarTitle);

                //set custom text color
                title.setTextColor(Color.parseColor(corTextoToolbar));
                // Tapping the title goes back to MainActivity and closes the map, the same as the
                // home button.
                title.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        startActivity(new Intent(getBaseContext(), MainActivity.class));
                        finish();
                    }
                });
                //apply custom view
                actionBar.setCustomView(customView);
            }
        }
        catch (Exception exc)
        {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Log.i("ce", "MenuItem ==  " + item.getItemId());

        // The home (back arrow) item opens MainActivity and finishes this screen; every item still
        // reaches the superclass handler.
        if ( item.getItemId() == android.R.id.home) //voltar a Tela do motoboy
        {
            startActivity(new Intent(getBaseContext(), MainActivity.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    //**************************************************************************************
    // FIM TOOLBAR
    //**************************************************************************************

    private void startLocation() {

        Log.i(TAG, "LocationGPS: start");
        // Seeds la and lo from the last GPS fix if one exists, then asks for GPS updates with zero
        // interval and distance, and sends the values to the page right away. Without a stored fix
        // the page receives the previous values, 0.0 at first. A missing permission raises
        // SecurityException, which is only logged.
        try {
            // Get last known recent location.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (null != location) {
                la = location.getLatitude();
                lo = location.getLongitude();
                Log.v(TAG, "LocationGPS.getLastKnownLocation: latitude " + la + "  longitude " + lo );
            }
            // Start updates from the location manager
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE, this);

            //informar a localização para o Mapa
            jsHandler.javaFnCall("javascript:metodoWebViewLaLo('"+la+"','"+lo+"');");

        } catch (java.lang.SecurityException ex) {
            Log.e(TAG, "SecurityException: " + ex.getMessage());
        } catch (Exception ex) {
            Log.e(TAG, "Exception: " + ex.getMessage());
        }


    }

    @Override
    protected void onResume() {
        // Pairs with onPause: updates stop when the screen leaves the foreground and are
        // registered again, with a fresh push to the page, when it returns.
        super.onResume();

        if ( locationManager!=null) {
            startLocation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if ( locationManager!=null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ( locationManager!=null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
            // Only updates the fields; the page sees the new position the next time
            // metodoWebViewLaLo is sent (page load, page ready signal, or startLocation).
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


    //********************************************************************************************************************************
    //Inicia a webview
    //********************************************************************************************************************************
    private void startWebView(double la, double lo, boolean mensagem) {

        Log.i(TAG,"startWebView");

        Url url = new Url();
        // The query always carries the current coordinates, the stored id and valida values; a
        // missing preference is sent as its own key name, because RecuperaPreferencias uses the
        // key as its default.
        String URL= url.getMapaMostrar()
                +"?la="+la
                +"&lo="+lo
                +"&idMotoboy="+ RecuperaPreferencias("id")
                +"&valida="+RecuperaPreferencias("valida");

        //se Servico quiser mostrar endereco usar este
        if (isServicoEndereco) {
            // Rebuilt from the base address, carrying the basic parameters once and the delivery
            // ids following.
            URL = url.getMapaMostrar()
                    +"?la="+la
                    +"&lo="+lo
                    +"&idMotoboy="+ RecuperaPreferencias("id")
                    +"&valida="+RecuperaPreferencias("valida")
                    +"&idServico="+idServico
                    +"&idEndereco="+idEndereco
                    +"&laEnd="+ laString
                    +"&loEnd="+ loString;
        }

        Util mudar = new Util();
        // Whatever token returns is appended as is, after the query built above.
        URL = URL + mudar.token( this );  //adiciona o token

        Log.d("MAP","URL CLIENTE MAPA :: " + URL);

        Log.d(TAG, "url = " + URL);

        // The page loads only when mobile data or Wi-Fi reports connected; otherwise only a short
        // toast is shown and the WebView stays empty.
        boolean status = statusConexao();
        if ( status )
        {
            if ( mensagem ) {
                toastBreve("Carregando...");
            }
            webView.loadUrl(URL);
        } else {
            toastBreve("Sem internet");
        }
    }

    //----------------------------------------------------------------------------------------------
    // Inner classes - for webview
    //----------------------------------------------------------------------------------------------

    private class MyBrowser extends WebViewClient
    {

        /**
         * Returning false lets the WebView load the link itself; returning true cancels the
         * navigation, so links that fail hostPermitido stay on the current page.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {

            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado" + " Mapa ");
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado" + " Host "+Uri.parse(url).getHost()+" D "+ new Url().getHost());
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado" + " Scheme "+Uri.parse(url).getScheme());
            // so carrega na webview paginas https do proprio host
            if (hostPermitido(url))
            {
                return false;
            }
            else
            {
                return true;
            }
        }

        /**
         * Allows only https links whose host is the configured host or one of its subdomains; a
         * null or empty configured host rejects everything.
         */
        private boolean hostPermitido(String url)
        {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            String base = new Url().getHost();
            if (host == null || base == null || base.isEmpty() || !"https".equalsIgnoreCase(uri.getScheme()))
            {
                return false;
            }
            // With configured host H, the link host H or x.H passes, but xH fails because the
            // suffix checked is .H. A configured host that already starts with a dot is used as
            // the suffix unchanged.
            return host.equalsIgnoreCase(base) || host.endsWith(base.startsWith(".") ? base : "." + base);
        }

        /*esse metodo é chamado para esperar carregar a pagina para depois informar a localização para a pagina*/
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished ( view, url );

            Log.i(TAG_DEBUG, "Metodo onPageFinished - MyBrowser inicializado");
            // Sends the position after every finished load, including later navigations, since the
            // page may not exist yet when startLocation first sends it.
            jsHandler.javaFnCall("javascript:metodoWebViewLaLo('"+la+"','"+lo+"');");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            // The error page is replaced with a blank page first; every error code then shows a
            // toast, opens BuscarMensagem and finishes this activity, the codes differing only in
            // message and log text.
            Log.i(TAG, "Metodo onReceivedError - MyBrowser inicializado" + " : errorCode" +errorCode);
            // the errorCode parameter has following possible values
            // which can be used to determine the type of error(s) occurred in this method
            /*
                case   ERROR_AUTHENTICATION:                   // server or proxy hasn't authenticated the user
                case   ERROR_BAD_URL:                          // malformed URL
                case   ERROR_CONNECT:                          // failed to connect to the server
                case   ERROR_FAILED_SSL_HANDSHAKE:             // failed to perform SSL handshake
                case   ERROR_FILE:                             // generic file error
                case   ERROR_FILE_NOT_FOUND:                   // file not found
                case   ERROR_HOST_LOOKUP:                      // server or proxy hostname lookup failed
                case   ERROR_IO:                               // failed to read or write to the server
                case   ERROR_PROXY_AUTHENTICATION:             // proxy authentication failed
                case   ERROR_REDIRECT_LOOP:                    // too many redirects
                case   ERROR_TIMEOUT:                          // connection timed out
                case   ERROR_TOO_MANY_REQUESTS:                // too many requests during this load
                case   ERROR_UNKNOWN:                          // generic error
                case   ERROR_UNSUPPORTED_AUTH_SCHEME:          // unsupported authentication scheme (not basic or digest)
                case   ERROR_UNSUPPORTED_SCHEME:               // unsupported URI scheme
            */
            view.loadUrl("about:blank");

            switch (errorCode)
            {
                case   ERROR_HOST_LOOKUP:                      // server or proxy hostname lookup failed
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Servidor ou o nome do proxy de pesquisa falhou)" + " : errorCode" +errorCode);
                    toast("Servidor ou o nome do proxy de pesquisa falhou.");
                    //abrir a tela de buscar mensagem
                    startActivity(new Intent(getBaseContext(), BuscarMensagem.class));
                    finish();
                    break;

                case   ERROR_CONNECT:                          // failed to connect to the server
                    //problema de conexão
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Falhou ao conectar com o servidor)" + " : errorCode" +errorCode);
                    toast("Falhou ao conectar com o servidor.)");

                    startActivity(new Intent(getBaseContext(), BuscarMensagem.class));
                    finish();
                    break;

                case   ERROR_TIMEOUT:                          // connection timed out
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Conexão expirou)" + " : errorCode" +errorCode);
                    toast("Conexão expirou. ");

                    startActivity(new Intent(getBaseContext(), BuscarMensagem.class));
                    finish();
                    break;
                default :
                    toast("Erro de conexão, sua conexão está muito lenta.");
                    //abrir a tela de buscar mensagem
                    startActivity(new Intent(getBaseContext(), BuscarMensagem.class));
                    finish();
            }
        }
    }

    /*METODOS CHAMADOS PELO JAVASCRIPT DA PAGINA*/

    public class WebAppInterface
    {

        /**
         * Stored at construction; the bridge methods below use the enclosing activity's fields and
         * methods instead.
         */
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }
        /**
         * Expects a JSON object with a param_nome key; invalid JSON or a missing key throws, is
         * logged, and nothing is sent back or shown.
         */
        @JavascriptInterface
        public void metodoActivity(String name)
        {
            Log.i(TAG, "dados do formulario "+name);

            try
            {
                JSONObject jo = new JSONObject(name);
                String param_nome = jo.getString("param_nome");

                // The raw JSON text goes back to the page as a quoted JavaScript string built by
                // textoJs, so quotes and other characters in it cannot break the call.
                jsHandler.javaFnCall("javascript:metodoWebView("+textoJs(name)+");");
                toast("nome recebido = "+param_nome);

            }
            catch (Exception exc)
            {
                Log.e(TAG, "erro "+exc.getMessage());
            }
        }

        @JavascriptInterface
        public void metodoOuveSeCarregouPagina(String nome)
        {
            //se caso carregar pagina após já enviado localização, vai refazer novamente
            Log.i(TAG, "Carregou pagina = "+nome+" vai chamar o metodo novamente "+la+lo);
            carregouPagina = true;
            // The page signals it has loaded; the position is sent again only when latitude is
            // nonzero, so the page is not given 0.0 from before any fix arrives.
            if(la !=0.0 || la != 0.0) {
                //informar a localização para o Mapa
                jsHandler.javaFnCall("javascript:metodoWebViewLaLo('"+la+"','"+lo+"');");
            }
        }

        @JavascriptInterface
        public void abrirMaps(String name)
        {
            Log.i(TAG, "apertou o botão acao = "+name+" ponto ");
            String URL = name;
            // A zero latitude only produces a warning toast; the directions link is opened
            // regardless.
            if ( la == 0.0)
            {
                toast("Seu gps parece ta desligado, favor ligar");
            }
            // sem saddr, daddr com o destino e dirflg=d para modo de direção
            String STRING_LINK_WITHOUT_STREET_VIEW = "https://maps.google.com/maps?saddr=&daddr="+URL+"&dirflg=d";
            // The origin is left empty and the value from the page is placed as the destination
            // unchanged; dirflg=d requests driving directions.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(STRING_LINK_WITHOUT_STREET_VIEW));
            // Restricting the intent to the Maps app package means no other app or browser is
            // offered for the link.
            intent.setPackage("com.google.android.apps.maps");
            startActivity(intent);
        }
    }

    /**
     * Builds a single-quoted JavaScript string literal in which only ASCII letters and digits are
     * copied; every other char, including quotes, backslashes and spaces, becomes a four-digit
     * unicode escape.
     */
    private static String textoJs(String valor)
    {
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < valor.length(); i++)
        {
            char c = valor.charAt(i);
            if (c < 128 && Character.isLetterOrDigit(c))
            {
                sb.append(c);
            }
            else
            {
                sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
            }
        }
        return sb.append('\'').toString();
    }

    /**
     * Not a WebViewClient method; it only logs whether the given code equals 404.
     */
    public void onReceivedError(int errorCode, String description, String failingUrl)
    {
        if ( errorCode == 404 )
            Log.i(TAG, "Page not found " + errorCode);
        else
            Log.i(TAG, "Success ******");
    }

    /**
     * Long-duration toast through the application context; toastBreve is the short-duration
     * version.
     */
    public void toast( String texto ){

        Toast t = Toast.makeText(getApplicationContext(), texto, Toast.LENGTH_LONG );
        t.show();
    }

    public void toastBreve( String texto ){
        Toast t = Toast.makeText(getApplicationContext(), texto, Toast.LENGTH_SHORT );
        t.show();
    }

    /**
     * METODO CHECA O STATUS DA REDE
     */
    public boolean statusConexao() {
        // Mobile data is checked first and only if the device reports that network type; Wi-Fi is
        // checked second.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);


        // getNetworkInfo may return null on devices lacking that type, so a missing mobile type
        // is skipped.
        if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected()) {
            return true;    // 2G/3G
        }
        if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
            return true;    // WIFI
        }
        return false;
    }

    /* *****************************************************************************************
                    Salvar no sharedPreferences
     * ****************************************************************************************/
    public void GravaPreferencias(String chave, String valor){

        //Grava as preferencias do usuário
        this.sharedPreferences = getSharedPreferences(PREFS_PRIVATE, MODE_PRIVATE);
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putString(chave, valor);
        // commit writes synchronously and returns only after the value is stored.
        editor.commit();
    }

    public String RecuperaPreferencias(String chave){

        //Recupera as preferencias do usuário
        this.sharedPreferences = getSharedPreferences(PREFS_PRIVATE, MODE_PRIVATE);
        // A missing key returns the key itself, for example a missing id yields the text id.
        String valor = this.sharedPreferences.getString(chave, chave);
        // Clears the field after each read, so the preferences are fetched again on every call.
        this.sharedPreferences = null;
        return valor;
    }

    /**
     * Zero interval and zero distance ask the provider for every update it produces.
     */
    private static final float LOCATION_DISTANCE = 0;
    private static final int LOCATION_INTERVAL = 0;
    

}
