/*
 * Shows a web page for referring clients inside a WebView and links it back to native screens.
 * onCreate styles the action bar from saved colours, reads the motoboy id from the local
 * motoboyM.db database, builds the page URL from that id and a token, and loads it. The page calls
 * back into the activity through the object registered as chaveColetarEntrega, whose methods open
 * other screens or close this one. MyBrowser lets the WebView load only https pages on the
 * configured host. On a load error it blanks the view, shows a toast and opens MainActivity.
 */
package com.nortatix.motoboy;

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
import com.nortatix.mensagemInformativa.MensagemInformativa;
import com.nortatix.JsHandler;
import com.nortatix.util.MensagemToast;
import com.nortatix.util.Util;

public class IndicacaoActiviy extends AppCompatActivity {

    private static final String TAG = "APP_MAPP2";
    private WebView webView;
    private JsHandler jsHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indicacao_activiy);

        createActionBar();

        webView = (WebView) findViewById(R.id.webViewIndicacao);
        // MyBrowser is set before loadUrl, so the first page and every later link pass its host
        // and scheme check.
        webView.setWebViewClient(new IndicacaoActiviy.MyBrowser());
        webView.getSettings().setJavaScriptEnabled(true);
        // The @JavascriptInterface methods of WebAppInterface become callable from page scripts as
        // chaveColetarEntrega.sair() and chaveColetarEntrega.menu(tipo); they can only be reached
        // because JavaScript is enabled on the line above.
        webView.addJavascriptInterface(new IndicacaoActiviy.WebAppInterface(this), "chaveColetarEntrega");

        /* Habilitando o WebChromeClient. */
        jsHandler = new JsHandler(this, webView);
        webView.setWebChromeClient(new WebChromeClient(){
            /* Recebe as mensagens de console.log() do JavaScript e retorna para o LOG. */
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning true tells the WebView the console message was handled here.
                Log.d(TAG, consoleMessage.message());
                return true;
            }
        });

        // Yields the id of the last row in motoboy, null when the table has no rows, or "0" if the
        // database read throws.
        String idMotoboy = buscarIdMotoboy();
        Log.d(TAG, "idMotoboy banco = " + idMotoboy);

        String host = new Url().getIndicarCliente();
        Util util = new Util();
        String tk = util.token(getApplicationContext());
        Log.d(TAG, "INDICA PROF");

        // tk is joined straight after newActivity=S with no separator added here. For idMotoboy
        // "12" the URL is host?idProfissional=12&newActivity=S followed by the token text, and a
        // null id becomes the literal text null.
        host = host + "?idProfissional=" + idMotoboy + "&newActivity=S" + tk;

        Log.d(TAG, "idMotoboy banco = " + idMotoboy);
        Log.i(TAG, "url " + host);

        webView.loadUrl(host);

    }

    /**
     * Opens the private database on each call and walks every row of motoboy, overwriting id each
     * time, so only the last row's id is returned. Any exception, including a missing table, makes
     * the result "0".
     */
    private String buscarIdMotoboy() {
        String id = null;
        try {
            id = null;
            SQLiteDatabase myBanco;
            //abrir data base
            myBanco = this.openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);

            Cursor markCursor = myBanco.rawQuery("SELECT * FROM motoboy ", null);

            while (markCursor.moveToNext()) {
                id = markCursor.getString(markCursor.getColumnIndex("id"));
                Log.d("bm", "idMotoboy banco = " + id);
            }
            myBanco.close();
        } catch (Exception e) {
            id = "0";
        }
        return id;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("ce", "MenuItem ==  " + item.getItemId());
        // Only the home (up) button is handled: it opens MainActivity and finishes this screen,
        // and super is still called for every item.
        if (android.R.id.home == item.getItemId()) {
            startActivity(new Intent(getBaseContext(), MainActivity.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /*
     * DEFINE O LAYOUT DO ACTIONBAR USANDO AS CORES SALVAS NAS PREFERENCIAS ("corTexto" E "corFundo").
     * O TITULO VEM DE actionbar_title.xml E O ICONE DE VOLTAR E abc_ic_ab_back_material.
     */
    private void createActionBar() {
        try {
            String corTexto = Util.getSharedPreferences("corTexto", "#4a4242", this);
            String corFundo = Util.getSharedPreferences("corFundo", "#ffffff", this);

            ActionBar actionBar = this.getSupportActionBar();

            // Color.parseColor throws on a malformed saved colour; the empty catch below swallows
            // it and leaves the rest of the bar unstyled.
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(corFundo)));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The up arrow is tinted with the text colour only on API 21 and above; older
                // devices keep the default icon.
                Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
                upArrow.setColorFilter(Color.parseColor(corTexto), PorterDuff.Mode.SRC_ATOP);
                actionBar.setHomeAsUpIndicator(upArrow);
            }
            // actionBar is already dereferenced above, so a null bar throws before this check and
            // the catch ends the method.
            if (actionBar != null) { // fazer o botao voltar title aparecer no actionbar
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);
                final View custom = getLayoutInflater().inflate(R.layout.actionbar_title, null);
                TextView title = (TextView) custom.findViewById((R.id.actionbarTitle));
                title.setTextColor(Color.parseColor(corTexto));

                // Tapping the custom title acts like the up button: it opens MainActivity and
                // closes this screen.
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getBaseContext(), MainActivity.class));
                        finish();
                    }
                });

                actionBar.setCustomView(custom);
            }
        } catch (Exception e) {
        }
    }

    /*
     * -----------------------------------------------------------------------------------------------------------------------
     * ----------------------------------------------- CLASSES INTERNAS -----------------------------------------------
     * -----------------------------------------------------------------------------------------------------------------------
     */
    public class WebAppInterface {
        /**
         * Holds the activity passed in onCreate; it is used only as the Context for the toast.
         */
        Context mContext;

        /** Instantiate the interface and set the context. */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /** Show a toast from the web page. */
        @JavascriptInterface
        public void sair() {
            Log.i("lg","apertou botão sair");
            MensagemToast mt = new MensagemToast(mContext);
            mt.toastLongo("Até breve...");
            // Only finishes this activity and starts no other screen, so the user returns to
            // whatever is below it in the back stack.
            IndicacaoActiviy.this.finish();
        }

        @JavascriptInterface
        public void menu(String tipo) {
            Log.i("bm", "apertou menu tipo = " + tipo);
            if ("mensagem".equals(tipo)) {
                startActivity(new Intent(getBaseContext(), MensagemInformativa.class));
            } else if ("voltar".equals(tipo)) {
                startActivity(new Intent(getBaseContext(), BuscarMensagem.class));
                IndicacaoActiviy.this.finish();
            } else if ("voltarLogado".equals(tipo)) {
                startActivity(new Intent(getBaseContext(), BuscarMensagem.class));
                IndicacaoActiviy.this.finish();
            }
        }
    } //FIM DA CLASSE WebAppInterface
    /* ----------------------------------------------------------------------------------------------------------------------- */

    private class MyBrowser extends WebViewClient {
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.i(TAG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado ListaEntregas " + url);
            Log.i(TAG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Host " + Uri.parse(url).getHost() + " D " + new Url().getHost());
            Log.i(TAG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Scheme " + Uri.parse(url).getScheme());

            // Returning true cancels the navigation. Only https URLs whose host is new
            // Url().getHost() or a subdomain of it load in this WebView, and every other link is
            // dropped, not opened elsewhere.
            if (Uri.parse(url).getHost() == null
                    || !("." + Uri.parse(url).getHost()).endsWith("." + new Url().getHost())
                    || !Uri.parse(url).getScheme().equalsIgnoreCase("https")) {
                // The leading dot keeps look-alike hosts out: with a configured host example.com,
                // ".api.example.com" ends with ".example.com" and loads, while ".badexample.com"
                // does not and is blocked.
                return true;
            }

            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(TAG, "Metodo onPageFinished - MyBrowser inicializado");
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.i(TAG, "Metodo onReceivedError - MyBrowser inicializado : errorCode" + errorCode);
            // Blanking first replaces the WebView's built-in error page before the toast and the
            // screen change.
            view.loadUrl("about:blank");

            // -2, -6 and -8 are WebViewClient.ERROR_HOST_LOOKUP, ERROR_CONNECT and ERROR_TIMEOUT.
            // Every code, known or not, ends by starting MainActivity; only the toast text
            // differs.
            switch (errorCode) {
                case -2:
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Servidor ou o nome do proxy de pesquisa falhou) : errorCode" + errorCode);
                    new MensagemToast(getApplicationContext()).toastLongo("Servidor ou o nome do proxy de pesquisa falhou.");
                    // The intent is started from the application context, not the activity, so
                    // FLAG_ACTIVITY_NEW_TASK is required. This activity is not finished here and
                    // stays in the back stack.
                    getApplicationContext().startActivity(new Intent(getApplicationContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                case -6:
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Falhou ao conectar com o servidor) : errorCode" + errorCode);
                    new MensagemToast(getApplicationContext()).toastLongo("Falhou ao conectar com o servidor.");
                    getApplicationContext().startActivity(new Intent(getApplicationContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                case -8:
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Conexão expirou) : errorCode" + errorCode);
                    new MensagemToast(getApplicationContext()).toastLongo("Conexão expirou.");
                    getApplicationContext().startActivity(new Intent(getApplicationContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                default:
                    new MensagemToast(getApplicationContext()).toastLongo("Sua internet pode está muito lenta.");
                    getApplicationContext().startActivity(new Intent(getApplicationContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
            }
        }
    }

}
