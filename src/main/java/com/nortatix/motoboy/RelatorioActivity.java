/*
 * Hosts the courier's report pages in a WebView and lets those pages drive the app. onCreate
 * styles the action bar from saved colours, builds the report URL from the courier id in
 * motoboyM.db plus fixed flags and a token, and loads it. MyBrowser keeps navigation on https
 * pages of the configured host and, on a load error, blanks the page and returns to MainActivity
 * with a toast. Page scripts call WebAppInterface under the name "chaveColetarEntrega" to leave,
 * switch screens or go offline.
 */
package com.nortatix.motoboy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

public class RelatorioActivity extends AppCompatActivity {

    private static final String TAG = "APP_MAPP2";

    private WebView webView;

    private JsHandler jsHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relatorio);

        createActionBar();

        Log.v(TAG, " Activity RelatorioActivity ");

        webView = (WebView) findViewById(R.id.webViewRelatorio);
        // Set before loading so that link navigation and load errors on every page go through
        // MyBrowser.
        webView.setWebViewClient(new MyBrowser());

        webView.getSettings().setJavaScriptEnabled(true);

        // Scripts reach this object as "chaveColetarEntrega"; only its @JavascriptInterface
        // methods are callable, and only with JavaScript enabled as above.
        webView.addJavascriptInterface(new WebAppInterface(this), "chaveColetarEntrega");

        jsHandler = new JsHandler(this, webView);

        // Routes the page's console output to logcat; returning true marks each message as
        // handled.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d("TT2", consoleMessage.message());
                return true;
            }
        });

        String url = new Url().getRelatorios() ;

        Log.i("CDP","CADASTRO PROF 3");
        Log.i("cm","OPAA ENTROU AQUI 2");
        String token = new Util().token(this);
        // The token is appended exactly as Util returns it, with no separator added here. With
        // courier id 7 the query starts "?id=7&auto=auto"; with no courier row the id is the text
        // "null".
        url = url + "?id="+buscarIdMotoboy()+"&auto=auto&btnfoto=s&identificador=S&fotoDoc=S"+"&newActivity=S"+token;

        Log.i("cm","OPAA ENTROU AQUI"+url);


        Log.i(TAG, "url "+ url);

        webView.loadUrl(url);

    }

    private class MyBrowser extends WebViewClient {

        /**
         * Only https pages whose host is the configured host or one of its subdomains load inside
         * the WebView, and returning true blocks every other URL. A URL with no host or scheme is
         * blocked too.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado ListaEntregas " + url);
            Log.i(TAG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Host " + Uri.parse(url).getHost() + " D " + new Url().getHost());
            Log.i(TAG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Scheme " + Uri.parse(url).getScheme());
            try {
                // Prefixing both hosts with "." lets subdomains match but not look-alike names:
                // with host example.com, app.example.com passes and badexample.com does not.
                if (("." + Uri.parse(url).getHost()).endsWith("." + new Url().getHost()) && Uri.parse(url).getScheme().equalsIgnoreCase("https")) {
                    return false;
                }
            } catch (Exception e) {
            }

            return true;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(TAG, "Metodo onPageFinished - MyBrowser inicializado");


        }


        @SuppressLint("LongLogTag")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            Log.i(TAG, "Metodo onReceivedError - MyBrowser inicializado : errorCode" + errorCode);

            view.loadUrl("about:blank");


            // The codes are WebViewClient constants: -2 ERROR_HOST_LOOKUP, -6 ERROR_CONNECT and -8
            // ERROR_TIMEOUT. Any other code gets the slow-connection text, and every branch shows
            // a toast and opens MainActivity.
            switch (errorCode) {

                case -2:
                    /*Não é possível resolver o host (nome do servidor ou proxy erro de pesquisa)*/
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Servidor ou o nome do proxy de pesquisa falhou) : errorCode" + errorCode);

                    MensagemToast msgtservidor = new MensagemToast(getApplicationContext());
                    msgtservidor.toastLongo("Servidor ou o nome do proxy de pesquisa falhou.");

                    // Started from the application context, which is not an activity, so
                    // FLAG_ACTIVITY_NEW_TASK is needed; this activity is not finished here.
                    Intent it1 = new Intent(getApplicationContext(), MainActivity.class);
                    it1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(it1);

                    break;

                case -6:
                    /*Falha ao conectar com o servidor*/
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Falhou ao conectar com o servidor) : errorCode" + errorCode);

                    MensagemToast msgtSSL = new MensagemToast(getApplicationContext());
                    msgtSSL.toastLongo("Falhou ao conectar com o servidor.");

                    Intent it2 = new Intent(getApplicationContext(), MainActivity.class);
                    it2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(it2);

                    break;

                case -8:
                    /*A conexão expirou*/
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Conexão expirou) : errorCode" + errorCode);

                    MensagemToast msgt = new MensagemToast(getApplicationContext());
                    msgt.toastLongo("Conexão expirou.");

                    Intent it = new Intent(getApplicationContext(), MainActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(it);

                    break;

                default:
                    MensagemToast msgtE = new MensagemToast(getApplicationContext());
                    msgtE.toastLongo("Sua internet pode está muito lenta.");

                    Intent itE = new Intent(getApplicationContext(), MainActivity.class);
                    itE.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(itE);

                    break;
            }

        }

    }

    /**
     * Same lookup as ReceberServico but for the id alone: the last row wins, "0" on an exception,
     * null when the table has no rows.
     */
    private String buscarIdMotoboy() {

        String id = null;
        try {

            SQLiteDatabase banco = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);

            Cursor cursor = banco.rawQuery("SELECT * FROM motoboy ", null);

            while (cursor.moveToNext()) {
                id = cursor.getString(cursor.getColumnIndex("id"));
                Log.d("bm", "idMotoboy banco = " + id);
            }

            banco.close();

        } catch (Exception e) {
            id = "0";

        }

        return id;
    }

    /**
     * When the page calls these methods, they run on a WebView background thread rather than the
     * UI thread.
     */
    public class WebAppInterface {
        /**
         * The activity passed in onCreate, used for toasts and for the offline controller.
         */
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void sair() {

            Log.i("lg", "apertou botão sair");

            MensagemToast msgToast = new MensagemToast(mContext);
            msgToast.toastLongo("Até breve...");
            finish();
        }

        @JavascriptInterface
        public void menu(String tipo) {

            Log.i("bm", "apertou menu tipo = " + tipo);

            if("mensagem".equals(tipo)){
                Intent intent = new Intent(getBaseContext(), MensagemInformativa.class);
                startActivity(intent);
            }
            else if("voltar".equals(tipo)){
                Intent intent = new Intent(getBaseContext(), BuscarMensagem.class);
                startActivity(intent);
                finish();
            }
            else if("voltarLogado".equals(tipo)){
                Intent intent = new Intent(getBaseContext(), BuscarMensagem.class);
                startActivity(intent);
                finish();
            }


        }

        /**
         * Marks the courier "OF", the status on which ReceberServico closes.
         * LocationSocketService is stopped and the screen closed only when that update succeeds.
         */
        @JavascriptInterface
        public void ficarOff() {

            Log.i("bm", " apertou ficar off ");

            ControleFicarOff controleFicarOff = new ControleFicarOff(mContext);

            // The id comes from the static BuscarMensagem.IDMOTOBOYBANCO, not from this class's
            // buscarIdMotoboy.
            boolean retornoAlterar = controleFicarOff.alterarStatusMototoboy(BuscarMensagem.IDMOTOBOYBANCO,"OF");

            if(retornoAlterar){

                MensagemToast msgToast = new MensagemToast(mContext);
                msgToast.toastLongo("Agora você está offline!");

                stopService(new Intent(mContext, LocationSocketService.class));

                finish();
            }else{
                MensagemToast msgToast = new MensagemToast(mContext);
                msgToast.toastLongo("Desculpe houve algum erro");
            }


        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("ce", "MenuItem ==  " + item.getItemId());

        // The Up arrow (android.R.id.home) opens MainActivity and closes this screen; the item is
        // still passed to super, and any other item goes only to super.
        switch (item.getItemId()) {

            case android.R.id.home:

                startActivity(new Intent(getBaseContext(), MainActivity.class));

                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Colours come from shared preferences, defaulting to grey text "#4a4242" and a white
     * background. A colour that Color.parseColor cannot read, or any other exception, leaves the
     * rest of the styling undone without notice.
     */
    private void createActionBar() {
        try {
            String corTexto = Util.getSharedPreferences("corTexto", "#4a4242", this);
            String corFundo = Util.getSharedPreferences("corFundo", "#ffffff", this);
            ActionBar actionBar = getSupportActionBar();

            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(corFundo)));

            // The tinted back arrow is set only from Lollipop on; earlier versions keep the
            // default indicator.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
                upArrow.setColorFilter(Color.parseColor(corTexto), PorterDuff.Mode.SRC_ATOP);
                actionBar.setHomeAsUpIndicator(upArrow);
            }

            if (actionBar != null) {

                actionBar.setDisplayShowTitleEnabled(false);

                actionBar.setDisplayShowCustomEnabled(true);

                // The stock title is hidden and replaced by actionbar_title, whose text takes the
                // saved colour and, when tapped, returns to MainActivity like the Up arrow.
                LayoutInflater inflator = getLayoutInflater();
                View v = inflator.inflate(R.layout.actionbar_title, null);
                TextView textviewTitle = (TextView) v.findViewById(R.id.actionbarTitle);

                textviewTitle.setTextColor(Color.parseColor(corTexto));
                textviewTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        startActivity(new Intent(getBaseContext(), MainActivity.class));

                        finish();
                    }
                });

                actionBar.setCustomView(v);

            }
        } catch (Exception ex) {
        }
    }

}
