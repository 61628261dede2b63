package com.nortatix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class PrivacidadeActivity extends AppCompatActivity {
    private static final String TAG = "APP_MAPP2";
    private WebView webView;
    private JsHandler jsHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacidade);
        createActionBar();

        Log.v(TAG," Activity PrivacidadeActivity ");

        webView =  findViewById(R.id.webViewPrivacidade);
        webView.setWebViewClient(new MyBrowser());

        webView.getSettings().setJavaScriptEnabled(true);
        // The page can call the WebAppInterface methods through the JavaScript object named
        // chaveColetarEntrega.
        webView.addJavascriptInterface(new WebAppInterface(this), "chaveColetarEntrega");
        jsHandler = new JsHandler(this, webView);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d("TT2", consoleMessage.message());
                return true;
            }
        });
        String urlPrivacidade = UrlCliente.politicaPrivacidade;

        Log.v(TAG," Activity PrivacidadeActivity URL "+urlPrivacidade);

        webView.loadUrl("https://"+urlPrivacidade);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("ce","MenuItem ==  "+item.getItemId());
        // Up navigation starts a new MainActivity and closes this screen, instead of returning to
        // whichever screen opened it.
        if(item.getItemId() == android.R.id.home){
            Intent intent = new Intent(getBaseContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the title with a custom view whose text opens MainActivity. Any exception while
     * building it is swallowed, which leaves the default action bar.
     */
    private  void createActionBar(){
        try{
            ActionBar actionBar =  getSupportActionBar();
            if (actionBar != null) {

                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);

                LayoutInflater _inflater = getLayoutInflater();
                // Inflated with a null parent, so layout params on the XML root are not applied.
                View customActionBarView = _inflater.inflate(R.layout.actionbar_title, null);

                TextView tv = (TextView)customActionBarView.findViewById(R.id.actionbarTitle);
                tv .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(getBaseContext(),MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                actionBar.setCustomView(customActionBarView);

            }
        } catch (Exception e){}
    }

    class MyBrowser extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(TAG, "Metodo onPageFinished - MyBrowser inicializado");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.i(TAG, "Metodo onReceivedError - MyBrowser inicializado : errorCode"+errorCode);
            // The page is blanked first so the WebView doesn't keep showing its own error page.
            String urlIncompativel = "about:blank";
            view.loadUrl(urlIncompativel);
            String mensagem = "Sua internet pode está muito lenta.";
            // -2, -6 and -8 are WebViewClient's ERROR_HOST_LOOKUP, ERROR_CONNECT and
            // ERROR_TIMEOUT. Each case only picks a different toast text; every branch, including
            // the default with the slow-connection text, then starts MainActivity.
            switch(errorCode){
                case -2:
                    mensagem = "Servidor ou o nome do proxy de pesquisa falhou.";
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Servidor ou o nome do proxy de pesquisa falhou) : errorCode"+errorCode);
                    toastLongo(mensagem);
                    // Starting an activity from the application context requires
                    // FLAG_ACTIVITY_NEW_TASK. This activity itself is not finished here.
                    Intent intent = new Intent(getApplicationContext(),MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                    break;
                case -6:
                    mensagem = "Falhou ao conectar com o servidor.";
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Falhou ao conectar com o servidor) : errorCode"+errorCode);
                    toastLongo(mensagem);
                    intent = new Intent(getApplicationContext(),MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                    break;
                case -8:
                    mensagem = "Conexão expirou.";
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Conexão expirou) : errorCode"+errorCode);
                    toastLongo(mensagem);
                    intent = new Intent(getApplicationContext(),MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                    break;
                default:
                    toastLongo(mensagem);
                    intent = new Intent(getApplicationContext(),MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                    return;
            }
        }

    }

    /**
     * Toasts use the application context, so they can still show after this activity is gone.
     */
    public void toastLongo(String mensagem) {
        Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_LONG).show();
    }

    public void toastCurto(String mensagem) {
        Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_SHORT).show();
    }

    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void sair() {
        }

        @JavascriptInterface
        public void ficarOff() {
        }
    }
}
