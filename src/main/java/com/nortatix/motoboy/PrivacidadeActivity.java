/*
 * Shows the privacy policy page in a WebView and lets that page drive the app through a JavaScript
 * bridge object named "chaveColetarEntrega". The page's script can close the screen, open other
 * screens, or set the courier's status to "OF" and stop LocationSocketService. MyBrowser keeps
 * link navigation to https pages on the configured host or its subdomains. On a load error,
 * MyBrowser blanks the view, shows a toast and opens MainActivity. The toolbar colours come from
 * stored preferences, and both the up arrow and the title lead back to MainActivity.
 */
package com.nortatix.motoboy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.nortatix.MainActivity;
import com.nortatix.controller.ControleFicarOff;
import com.nortatix.mensagemInformativa.MensagemInformativa;
import com.nortatix.socketes.LocationSocketService;
import com.nortatix.JsHandler;
import com.nortatix.util.MensagemToast;
import com.nortatix.util.Util;

public class PrivacidadeActivity extends AppCompatActivity {

    /**
     * Shared log tag for the activity and for MyBrowser's navigation and error logs.
     */
    private static final String TAG = "APP_MAPP2";

    private WebView webView;

    private JsHandler jsHandler;


    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, or the WebView lookup below would return null.
        setContentView(R.layout.activity_privacidade);

        // Ativa toolbar
        createActionBar();

        Log.v(TAG, " Activity PrivacidadeActivity ");

        webView = (WebView) findViewById(R.id.webViewPrivacidade);
        // The client is attached before loading, so link clicks and load errors from the policy
        // page are handled by MyBrowser.
        webView.setWebViewClient(new MyBrowser());
        // Ativa o JavaScript
        WebSettings webSettings = webView.getSettings();
        // Script must be enabled, or the page could not call the bridge methods.
        webSettings.setJavaScriptEnabled(true);

        // Expõe a classe WebAppInterface ao Javascript como "chaveColetarEntrega"
        WebAppInterface inter = new WebAppInterface(this);
        // Page script reaches the bridge by this name, for example chaveColetarEntrega.sair().
        // Only methods marked @JavascriptInterface are callable.
        webView.addJavascriptInterface(inter,"chaveColetarEntrega");

        // Inicializa o delegate
        jsHandler = new JsHandler(this, webView);
        // Permite traçar o console no logcat
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                // Page console output goes to logcat under "TT2". Returning true marks the message
                // as handled.
                Log.d("TT2", cm.message());
                return true;
            }
        });

        String urlPoliticaPrivacidade = new Url().getUrlPoliticaPrivacidade();
        Log.v(TAG, " Activity PrivacidadeActivity URL " + urlPoliticaPrivacidade);
        // The configured value carries no scheme, so https is prepended here. This initial load
        // does not pass through shouldOverrideUrlLoading.
        webView.loadUrl("https://" + urlPoliticaPrivacidade);
    }

    /**
     * Cria interface entre Javascript e Java
     */
    public class WebAppInterface {
        /**
         * Used for toasts and ControleFicarOff. finish, startActivity and stopService resolve to
         * the enclosing activity, because this is an inner class.
         */
        Context mContext;
        WebAppInterface(Context c) { mContext = c;}

        /**
         * Fecha a tela
         */
        @JavascriptInterface
        public void sair() {
            Log.i("lg", "apertou botão sair");
            MensagemToast msgT = new MensagemToast(mContext);
            msgT.toastLongo("Até breve...");

            // Closes the enclosing PrivacidadeActivity, not the bridge object.
            finish();

        }

        /**
         * Trata a opção escolhida no menu
         * @param tipo opção escolhida
         */
        @JavascriptInterface
        public void menu(String tipo) {
            Log.i("bm", "apertou menu tipo = " + tipo);
            // The literal comes first, so a null tipo just falls through. "voltar" and
            // "voltarLogado" behave the same: they open BuscarMensagem and close this screen.
            // "mensagem" keeps this screen underneath. Any other value only logs.
            if ("mensagem".equals(tipo)) {
                startActivity(new Intent(getBaseContext(), MensagemInformativa.class));
            } else if ("voltar".equals(tipo)) {
                startActivity(new Intent(getBaseContext(), BuscarMensagem.class));
                finish();
            } else if ("voltarLogado".equals(tipo)) {
                startActivity(new Intent(getBaseContext(), BuscarMensagem.class));
                finish();
            }
        }

        /**
         * Quando apertar botão Ficar OFF
         */
        @JavascriptInterface
        public void ficarOff() {
            Log.i("bm", " apertou ficar off ");
            ControleFicarOff controleFicarOff = new ControleFicarOff(mContext);
            // The id comes from the static BuscarMensagem.IDMOTOBOYBANCO, so it must already be
            // set elsewhere. Only on a true result is the socket service stopped and the screen
            // closed. On false, both keep running and only the error toast appears.
            if (controleFicarOff.alterarStatusMototoboy(BuscarMensagem.IDMOTOBOYBANCO, "OF")) {
                // Status alterado com sucesso
                MensagemToast msgT = new MensagemToast(mContext);
                msgT.toastLongo("Agora você está offline!");
                // Desliga serviço socket
                Intent it = new Intent(mContext, LocationSocketService.class);
                stopService(it);

                finish();
            } else {
                // Erro ao alterar o status
                MensagemToast msgT = new MensagemToast(mContext);
                msgT.toastLongo("Desculpe houve algum erro");
            }
        }
    }

    /**
     * Keeps navigation inside the WebView only for https URLs whose host is the configured host or
     * one of its subdomains. Returning true blocks a link, and nothing else opens it.
     */
    private class MyBrowser extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado " + "ListaEntregas "+url);
            Log.i(TAG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Host " + Uri.parse(url).getHost() + " D " + new Url().getHost());
            Log.i(TAG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Scheme " + Uri.parse(url).getScheme());

            // A URL with no host or scheme throws here; the empty catch lets it fall through to
            // blocking. The subdomain test needs the dot: for configured host "h", "a.h" passes
            // but "xh" does not.
            try {
                String hostUrl = Uri.parse(url).getHost();
                String hostConfig = new Url().getHost();
                if((hostUrl.equals(hostConfig) || hostUrl.endsWith("." + hostConfig)) && Uri.parse(url).getScheme().equalsIgnoreCase("https")){
                    // False lets the WebView load the URL itself.
                    return false;
                }
            }catch(Exception e){

            }

            // True cancels the load, and no other app is asked to open the link.
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(TAG, "Metodo onPageFinished - MyBrowser inicializado" );
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            Log.i(TAG, "Metodo onReceivedError - MyBrowser inicializado " + ": errorCode" +errorCode );

            // Navega para o about:blank
            view.loadUrl("about:blank");

            // Every branch, including default, shows a message and then starts MainActivity. Only
            // the toast text differs.
            switch (errorCode) {

                case WebViewClient.ERROR_CONNECT:
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Falhou ao conectar com o servidor) " + ": errorCode" +errorCode );
                    new MensagemToast(getApplicationContext()).toastLongo("Falhou ao conectar com o servidor.");// Failed to connect to the server
                    Intent intentListarEntregas1 = new Intent(getApplicationContext(), MainActivity.class);
                    // The flag is needed because the application context, not an activity, starts
                    // MainActivity.
                    intentListarEntregas1.setFlags(intentListarEntregas1.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intentListarEntregas1);
                    break;
                case WebViewClient.ERROR_HOST_LOOKUP:
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Servidor ou o nome do proxy de pesquisa falhou) " + ": errorCode" +errorCode );
                    new MensagemToast(getApplicationContext()).toastLongo("Servidor ou o nome do proxy de pesquisa falhou."); // Server or proxy hostname lookup failed
                    Intent intentListarEntregas3 = new Intent(getApplicationContext(), MainActivity.class);
                    intentListarEntregas3.setFlags(intentListarEntregas3.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intentListarEntregas3);
                    break;
                case WebViewClient.ERROR_TIMEOUT:
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Conexão expirou) " + ": errorCode" +errorCode );
                    new MensagemToast(getApplicationContext()).toastLongo("Conexão expirou.");                                   // Connection timed out
                    Intent intentListarEntregas2 = new Intent(getApplicationContext(), MainActivity.class);
                    intentListarEntregas2.setFlags(intentListarEntregas2.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intentListarEntregas2);
                    break;

                // Covers every error code not listed above, with a generic slow-connection
                // message.
                default:
                    new MensagemToast(getApplicationContext()).toastLongo("Sua internet pode está muito lenta.");
                    Intent intentListarEntregas4 = new Intent(getApplicationContext(), MainActivity.class);
                    intentListarEntregas4.setFlags(intentListarEntregas4.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intentListarEntregas4);
                    break;

            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Log.i("ce", "MenuItem ==  "+item.getItemId());

        // Only the home (up) button is handled: it opens MainActivity and closes this screen. The
        // call still falls through to super afterwards.
        switch (item.getItemId()) {
            case  android.R.id.home :
                startActivity(new Intent(getBaseContext(), MainActivity.class));
                finish();
                break;
        }

        return  super.onOptionsItemSelected(item);
    }

    /**
     * Ativa toolbar
     */
    private void createActionBar() {
        try {

            // Colours are stored as strings for Color.parseColor, with the given defaults when a
            // key is absent. An unparseable value throws into the catch below and leaves the
            // toolbar styling unfinished.
            String corTexto = Util.getSharedPreferences("corTexto", "#4a4242", PrivacidadeActivity.this);
            String corFundo = Util.getSharedPreferences("corFundo", "#ffffff", PrivacidadeActivity.this);

            ActionBar actionBar = this.getSupportActionBar();

            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(corFundo)));

            // The back arrow is tinted with the text colour only on API 21 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
                drawable.setColorFilter(Color.parseColor(corTexto), PorterDuff.Mode.SRC_ATOP);
                actionBar.setHomeAsUpIndicator(drawable);
            }

            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);
                LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
                View v = inflater.inflate(R.layout.actionbar_title, null);
                TextView txtProfissinalNome = (TextView) v.findViewById(R.id.actionbarTitle);
                txtProfissinalNome.setTextColor(Color.parseColor(corTexto));
                // Tapping the custom title does the same as the home button.
                txtProfissinalNome.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getBaseContext(), MainActivity.class));
                        finish();
                    }
                });
                actionBar.setCustomView(v);
            }
        }catch(Exception e){

        }

    }

}
