/*
 * Shows a terms-of-use web page in a WebView. The page URL carries the id from the launching
 * intent and the app version as query parameters. The page's script talks back through a
 * JavaScript bridge named "chaveTermoApp": incioSpinner and fecharSpinner show and hide a progress
 * dialog, and retorno with "OK" or "Error" opens a dialog whose button leads to MainActivity. Load
 * failures go to MyBrowser, which blanks the page, shows a toast and starts MainActivity. The Up
 * button also returns to MainActivity.
 */
package com.nortatix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class TermoAppActivity extends AppCompatActivity {

    private WebView webView;
    /**
     * Holds the most recent progress dialog created by incioSpinner; fecharSpinner dismisses only
     * this one.
     */
    private ProgressDialog dialog;
    private JsHandler jsHandler;
    /**
     * Read from the "idMotoboy" extra. When that extra is absent it stays null, and string
     * concatenation then puts "idProf=null" into the URL.
     */
    private String idMotoboy;
    private String view;
    private static final String  TAG = "APP_MAPP";

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        setContentView(R.layout.activity_privacidade);
        Bundle parametros = getIntent().getExtras();

        // Each extra is copied only when present, so a missing one leaves its field null.
        if (parametros != null  ){
            if ( parametros.getString("idMotoboy") != null){
                idMotoboy = parametros.getString("idMotoboy");
            }if ( parametros.getString("view") != null){
                view = parametros.getString("view");
            }
        }

        Log.v(TAG, " Activity TermoAppActivity ");
        Log.v(TAG, " idMotoboyString  = " + idMotoboy );

        webView = (WebView) findViewById(R.id.webViewPrivacidade);
        webView.setWebViewClient(new MyBrowser());
        // JavaScript must be enabled for the page to reach the bridge object registered on the
        // next line.
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes the @JavascriptInterface methods of WebAppInterface to the page as
        // window.chaveTermoApp.
        webView.addJavascriptInterface(new WebAppInterface(this), "chaveTermoApp");
        jsHandler = new JsHandler(this, webView);
        // Copies page console output to logcat with its line number and source, then lets the
        // default handling run.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d(TAG, consoleMessage.message() + " -- From line "+
                        consoleMessage.lineNumber()+" of "+
                        consoleMessage.sourceId());
                return super.onConsoleMessage(consoleMessage);
            }
        });

        String lHost           =  UrlCliente.host;
        String idProf          = "&idProf="  + idMotoboy;
        String versao          = "&versao="  + ConfiguracaoCliente.versaoApp;
        String URL             = "https://"+lHost+"/termosDeUso?exibirBtn=true"+idProf+versao;

        Log.v(TAG, " Activity TermoAppActivity URL " + URL);
        webView.loadUrl(URL);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("ce", "MenuItem ==  " + item.getItemId() );

        // The home (Up) button starts MainActivity and finishes this activity; every item still
        // goes on to the superclass.
        if (item.getItemId()  == android.R.id.home) {
            Intent it = new Intent( getBaseContext(), MainActivity.class);
            startActivity(it);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Methods the loaded page calls by name through the bridge. The dialogs and intents use the
     * outer activity, not mContext.
     */
    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void retorno(String retorno){
            Log.i(TAG, "retorno =>>> " + retorno);
            // The bridge calls in on a thread of its own; the dialogs are made on the UI thread.
            runOnUiThread(() -> {
            if(  "OK".equals(retorno) ){
                AlertDialog.Builder builder = new AlertDialog.Builder( TermoAppActivity.this );

                builder.setMessage("Sucesso na confirmação.")
                        .setCancelable(false)
                        .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Intent it = new Intent( TermoAppActivity.this, MainActivity.class);
                                startActivity(it);
                                finish();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();


            }else if( "Error".equals(retorno) ){
                AlertDialog.Builder builder = new AlertDialog.Builder( TermoAppActivity.this );
                builder.setTitle("Erro").setMessage("Ocorreu um erro tente novamente. ")
                        .setCancelable(false)
                        .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent it = new Intent( TermoAppActivity.this, MainActivity.class);
                                startActivity(it);
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
            });
        }

        @JavascriptInterface
        public void incioSpinner(){
            Log.i(TAG, "incioSpinner =>>> ");
            // Kept in the field so fecharSpinner can dismiss it later. Shown on the UI thread, as
            // the bridge calls in on a thread of its own.
            runOnUiThread(() -> dialog = ProgressDialog.show( TermoAppActivity.this, "Aguarde", "Processando..."));
        }

        @JavascriptInterface
        public void fecharSpinner(){
            Log.i(TAG, "fecharSpinner =>>> ");
            // A close call with no spinner shown yet is ignored. Run on the UI thread after the
            // show that incioSpinner posted there.
            runOnUiThread(() -> {
            if(dialog != null){
                dialog.dismiss();
            }
            });
        }

    }

    /**
     * Receives navigation callbacks for the WebView; it reacts to load errors and only logs page
     * completion.
     */
    private class MyBrowser extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.i( TAG, "Metodo onReceivedError - MyBrowser inicializado : errorCode" +errorCode);
            view.loadUrl("about:blank");

            switch (errorCode) {
                case ERROR_TIMEOUT:
                    Log.i(TAG,"Metodo onReceivedError - MyBrowser (Conexão expirou) : errorCode" +errorCode );
                    Toast.makeText( getApplicationContext(), "Conexão expirou.", Toast.LENGTH_LONG).show();
                    Intent itA = new Intent( getApplicationContext(), MainActivity.class );
                    // An activity started from the application context rather than an activity
                    // context needs FLAG_ACTIVITY_NEW_TASK.
                    itA.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity( itA );
                    break;
                case ERROR_CONNECT:
                    Log.i(TAG,"Metodo onReceivedError - MyBrowser (Falhou ao conectar com o servidor) : errorCode" +errorCode );
                    Toast.makeText( getApplicationContext(), "Falhou ao conectar com o servidor.", Toast.LENGTH_LONG).show();
                    Intent itB = new Intent( getApplicationContext(), MainActivity.class );
                    itB.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity( itB );
                    break;
                case ERROR_HOST_LOOKUP:
                    Log.i(TAG,"Metodo onReceivedError - MyBrowser (Servidor ou o nome do proxy de pesquisa falhou) : errorCode" +errorCode );
                    Toast.makeText( getApplicationContext(), "Servidor ou o nome do proxy de pesquisa falhou.", Toast.LENGTH_LONG).show();
                    Intent itC = new Intent( getApplicationContext(), MainActivity.class );
                    itC.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity( itC );
                    break;
                default:
                    Toast.makeText( getApplicationContext(), "Sua internet pode está muito lenta.", Toast.LENGTH_LONG).show();
                    Intent itD = new Intent( getApplicationContext(), MainActivity.class );
                    itD.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity( itD );
                    break;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(TAG, "Metodo onPageFinished - MyBrowser inicializado");
        }

    }

}
