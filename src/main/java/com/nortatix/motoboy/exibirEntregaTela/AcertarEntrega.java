/*
 * Shows the deliveries stored locally with statusApp 'A' inside a WebView page, so the courier can
 * confirm that each one has been settled. onCreate loads the local HTML page and builds one HTML
 * string from the stored records. The page's JavaScript calls back through WebAppInterface. A
 * shared flag, guarded by the activity's lock, makes sure carregarDadosTela runs only once both
 * the data and the page are ready. Confirming a delivery goes through mensagemExibirConfirmacao
 * and ControleAcertarEntrega, then hides that delivery's button on the page through jsHandler.
 */
package com.nortatix.motoboy.exibirEntregaTela;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.nortatix.buscarEntrega.ServicoXml;
import com.nortatix.controller.ControleAcertarEntrega;
import com.nortatix.dao.ControllerEntrega;
import com.nortatix.motoboy.BuscarMensagem;
import com.nortatix.MainActivity;
import com.nortatix.motoboy.R;
import com.nortatix.motoboy.Url;
import com.nortatix.JsHandler;
import com.nortatix.util.Util;

import java.util.ArrayList;
import java.util.List;

public class AcertarEntrega extends AppCompatActivity {

    private final static String TAG_DEBUG = "WEBVIEW";
    WebView webView;
    Double la, lo;
    Button btVoltar;
    /**
     * dadosEntrega holds the concatenated HTML for all listed deliveries and stays null when the
     * query returns nothing; idServico and idEndereco keep the ids of the last confirmation dialog
     * opened.
     */
    String dadosEntrega, idServico, idEndereco;
    /**
     * Set by acertarEndereco before the dialog appears, because the "Sim" handler builds
     * ControleAcertarEntrega with this context.
     */
    Context contexto;
    /**
     * Runs JavaScript calls on the page; every Java-to-page call in this activity goes through it.
     */
    private JsHandler jsHandler;
    /**
     * Handshake flag between onCreate and the page's load listener: "" until the first side
     * arrives, then "S", so whichever side comes second loads the data.
     */
    String saberSePodeMostrarDadosTela = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dados_entrega);
        createActionBar();

        webView = (WebView) findViewById(R.id.webViewEntrega);
        // MyBrowser restricts which links open inside the WebView and handles load errors.
        webView.setWebViewClient(new MyBrowser());
        webView.getSettings().setJavaScriptEnabled(true);

        // The page reaches the WebAppInterface methods under the JavaScript object name
        // chaveColetarEntrega.
        webView.addJavascriptInterface(new WebAppInterface(this), "chaveColetarEntrega");
        // Forwards the page's console output to Logcat with line and source, so script errors in
        // the page can be seen.
        webView.setWebChromeClient(new WebChromeClient() {
            public boolean onConsoleMessage(ConsoleMessage cmsg) {
                // verificar mensagens
                Log.d("ac", cmsg.message() + " -- From line "
                        + cmsg.lineNumber() + " of "
                        + cmsg.sourceId() );
                return super.onConsoleMessage(cmsg);
            }
        });
        jsHandler = new JsHandler(this, webView);

        // Loading starts before the database read below, so the page may finish and call
        // metodoOuveSeCarregouPagina before or after dadosEntrega is built.
        webView.loadUrl("file:///android_asset/www/cadastrar.html");

        // buscar no BD
        String dde = "";
        int i = 0;
        List<ServicoXml> dadosXml = new ArrayList<>();
        ControllerEntrega controllerEntrega = new ControllerEntrega(this);
        // Only records whose statusApp is 'A' are listed here.
        dadosXml = controllerEntrega.buscarDadosEntrega("statusApp = 'A'");

        for (ServicoXml de : dadosXml) {
            Log.i("ac","buscou dados da entrega id = " + de.getId());
            // CriaLayout turns each record into an HTML fragment for the "acertar" screen.
            dde = new CriaLayout(this).exibeEntregaTela(de, "acertar");
            Log.d("ac", "dde = " + dadosEntrega);
            // The first fragment is assigned rather than appended, because += on a null String
            // would prefix the text with "null".
            if (i > 0) {
                dadosEntrega += dde;
            } else {
                dadosEntrega = dde;
            }
            i++;
        }

        // Locks the same object as the page listener, so checking and setting the flag cannot
        // interleave between the UI thread and the JavaScript bridge thread.
        synchronized (AcertarEntrega.this) {
        Log.i("ac","saber se pode exibir na tela oncreate = " + saberSePodeMostrarDadosTela);
        if ("S".equals(saberSePodeMostrarDadosTela)) {
            Log.i("ac","carregou pelo onCreate ");
            carregarDadosTela();
        }
        else {
            Log.i("ac","aguardar o ouvinte ");
            saberSePodeMostrarDadosTela = "S";
        }
        }


    }// fim oncreate


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("ce","MenuItem ==  " + item.getItemId());
        int id = item.getItemId();
        // The up arrow opens MainActivity and closes this screen instead of relying on the back
        // stack.
        if (id == android.R.id.home) {
            Intent i = new Intent(getBaseContext(), MainActivity.class);
            startActivity(i);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // Vincular ligacao ==========================================================================

    public class WebAppInterface {
        /**
         * Context passed in at construction; acertarEndereco copies it into the activity's
         * contexto field.
         */
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void acertarEndereco(String idEntrega) {
            Log.i("ac", "apertou botão acertar = " + idEntrega);
            contexto = mContext;
            // The same id is passed as both the service id and the address id, so the dialog
            // stores idEntrega in both fields.
            mensagemExibirConfirmacao("Acertar","Confirma já ter acertado a entrega = " + idEntrega + "?",idEntrega,idEntrega);
        }

        @JavascriptInterface
        public void abrirTel(String tel) {
            Log.i("ce", "apertou o botão abrir telefone numero = " + tel);
            // vai ao metodo acao para fazer uma ligacao
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(tel));
            // The string from the page is parsed as the whole URI, so it must already carry the
            // scheme, for example "tel:5551234", for the dialer to receive the number.
            startActivity(intent);
        }

        @JavascriptInterface
        public void abrirMaps(String endereco) {
            Log.i("ce", "apertou o botão acao = " + endereco + " ponto ");
            // abre a rota ate o endereco no Google Maps
            String uri = "https://maps.google.com/maps?saddr="+ "" +"&daddr="+ endereco +"&dirflg=d";
            // saddr is left empty and only the destination is filled from the page, for example
            // daddr=Rua A 10, with dirflg=d in the query.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // Pinning the package sends the intent straight to the Google Maps app rather than
            // offering a chooser.
            intent.setPackage("com.google.android.apps.maps");
            startActivity(intent);
        }


        /**Metodos referente ao jsHandler*/

        @JavascriptInterface
        public void metodoOuveSeCarregouPagina(String parametro) {
            // Called by the page when it has loaded; the parameter is not used, and only the
            // handshake flag decides whether the data is pushed now or left for onCreate.
            synchronized (AcertarEntrega.this) {
            Log.i("ac","saber se pode exibir na tela ouvinte = " + saberSePodeMostrarDadosTela);
           if ("S".equals(saberSePodeMostrarDadosTela)) {
                Log.i("ac","carregou pelo ouvinte ");
                carregarDadosTela();
            }
            else {
                Log.i("ac","aguardar o onCreate ");
                saberSePodeMostrarDadosTela = "S";
            }
            }

        }



    }


    /**
     * Ferramentas de auxilio
     */
    private void createActionBar() {
        // Any exception while styling, for example Color.parseColor on a stored color that is not
        // valid, is swallowed, and the bar keeps whatever styling was already applied.
        try {
            // Colors come from shared preferences, with dark grey text and a white background as
            // defaults.
            String corTexto = Util.getSharedPreferences("corTexto", "#4a4242", this);
            String corFundo = Util.getSharedPreferences("corFundo", "#ffffff", this);

            ActionBar supportActionBar = getSupportActionBar();
            supportActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(corFundo)));

            //   Define icons for Android 5.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and above the back arrow is tinted with the text color so it matches
                // the title.
                Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
                upArrow.setColorFilter(Color.parseColor(corTexto), PorterDuff.Mode.SRC_ATOP);
                supportActionBar.setHomeAsUpIndicator(upArrow);
            }

            if (supportActionBar != null) {
                supportActionBar.setDisplayShowTitleEnabled(false);  //Disable ActionBar Title
                supportActionBar.setDisplayShowCustomEnabled(true);

                LayoutInflater inflater = getLayoutInflater();
                View v = inflater.inflate(R.layout.actionbar_title, null);
                TextView titulo = (TextView) v.findViewById(R.id.actionbarTitle);
                titulo.setTextColor(Color.parseColor(corTexto));
                // Tapping the custom title behaves like the up arrow: it opens MainActivity and
                // finishes this activity.
                titulo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getBaseContext(),MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

                supportActionBar.setCustomView(v);
            }
        } catch (Exception e) {}

    }


    /**
     * Must run only after the page has loaded and dadosEntrega is built, which is why both
     * onCreate and the page listener go through the flag; it sets the header text and then passes
     * the HTML to metodoWebViewLaLo.
     */
    public void carregarDadosTela(){

        // chama na pagina funcao javascript exibir um pouco de informcao no topo
        jsHandler.javaFnCall("javascript:msgTopoPagina('Aqui são listadas entregas que ainda não acertou');");
        //Chama a fução do android javascrip na página
        jsHandler.javaFnCall("javascript:metodoWebViewLaLo('" + escaparTextoJs(dadosEntrega) + "');");
    }

    /**
     * Escapes text for use inside a single-quoted JavaScript string literal; for example, it's
     * plus a newline becomes it\'s\n, so the injected call stays valid.
     */
    private static String escaparTextoJs(String texto) {
        // The bare word null is returned, but the caller wraps it in quotes, so the page receives
        // the string 'null' when no deliveries were found.
        if (texto == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(texto.length() + 16);
        for (int i = 0; i < texto.length(); i++) {
            char c = texto.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // U+2028 and U+2029 count as line terminators in JavaScript and would break a
                // string literal, so they are written as escape sequences.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    // ----------------------------------------------------------------------------------------------------

    /**
     * Metodo faz toast passando uma msg
     *
     * @param msg A mensagem para exibicao
     *
     */

    public void toast(String msg) {
        // Uses the application context and the long duration, so it can be called from the dialog
        // and the WebView callbacks alike.
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }// fim toast

    /// Fim metodos auxilioA

    // Metodo referente ao Webview ============================================================================

    private class MyBrowser extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado AcertaEntrega");
            // so carrega no WebView urls https do host do app
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Host " + Uri.parse(url).getHost() + " D " + new Url().getHost());
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Scheme " + Uri.parse(url).getScheme() );
            // Returning true keeps the URL out of the WebView. Only https URLs whose host is the
            // app's host or one of its subdomains are loaded here. For example, http on the app host, or https on
            // any other host, is blocked.
            String hostUrl = Uri.parse(url).getHost();
            String hostApp = new Url().getHost();
            // The leading dot means only true subdomains match; with app host a.com, x.a.com loads
            // here but xa.com does not.
            return hostUrl == null || !(hostUrl.equals(hostApp) || hostUrl.endsWith("." + hostApp)) || !Uri.parse(url).getScheme().equalsIgnoreCase("https");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Only logs; page readiness is signalled by the page itself through
            // metodoOuveSeCarregouPagina, not by this callback.
            super.onPageFinished(view, url);
            Log.i(TAG_DEBUG, "Metodo onPageFinished - MyBrowser inicializado");

        }

        // --------------------------------------------------------------------------------
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            //descobrir o erro
            Log.i(TAG_DEBUG, "Metodo onReceivedError - MyBrowser inicializado : errorCode" + errorCode);

            // The WebView is cleared first so no browser error page stays visible behind the
            // message.
            view.loadUrl("about:blank");
            // Each branch, including the default, shows a toast and then opens BuscarMensagem;
            // only the text differs.
            switch (errorCode) {
                case -2:
                    // falha do servidor
                    Log.i(TAG_DEBUG, "Metodo onReceivedError - MyBrowser (Servidor ou o nome do proxy de pesquisa falhou) : errorCode" + errorCode);
                    toast("Servidor ou o nome do proxy de pesquisa falhou.");
                    // carrega buscar mensagem
                    startActivity(new Intent(getApplicationContext(), BuscarMensagem.class));
                    break;
                case -6:
                    // -6 falha ao conectar com o servidor (rede inacessivel)
                    Log.i(TAG_DEBUG, "Metodo onReceivedError - MyBrowser (Falhou ao conectar com o servidor) : errorCode" + errorCode);
                    toast("Falhou ao conectar com o servidor.");
                    startActivity(new Intent(getApplicationContext(), BuscarMensagem.class));
                    break;
                case -8:
                    // -8 timeout A Conexão expirou.
                    Log.i(TAG_DEBUG, "Metodo onReceivedError - MyBrowser (Conexão expirou) : errorCode" + errorCode);
                    toast("Conexão expirou.");
                    startActivity(new Intent(getApplicationContext(), BuscarMensagem.class));
                    break;
                default: // caso nao saiba o erro fazer toast
                    toast("Erro de conexão, sua conexão está muito lenta.");
                    startActivity(new Intent(getApplicationContext(), BuscarMensagem.class));
            }

        }
    }










    // ------------------------------------ CONFIRMAR ENTREGA --------------------------------------------------------------------------------------------

    public void mensagemExibirConfirmacao(String titulo, String mensagem, String idServico, String idEndereco ) {
        // The ids are stored in fields, but the "Sim" handler uses the parameter values captured
        // when the dialog was built.
        this.idServico = idServico;
        this.idEndereco = idEndereco;
        AlertDialog.Builder alertBox = new AlertDialog.Builder(this,R.style.caixaDialogo);
        alertBox.setTitle(titulo);
        alertBox.setMessage(mensagem);

        // adicionando os botoes
        alertBox.setNeutralButton("Não",new DialogInterface.OnClickListener() {
            // "Não" only dismisses the dialog and leaves the delivery unchanged.
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });

        // "Sim" is placed on the negative button; on success it hides the page button for this
        // delivery and shows a success toast, otherwise an error toast.
        alertBox.setNegativeButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                // The page button id is btn_ followed by the service id, for example btn_57 for
                // service 57.
                String botao = "btn_"+ idServico;
                Log.d("ac","  informar que acertou ");
                Log.d("ac","  buscar codigo");
                ControleAcertarEntrega controleAcertarEntrega = new ControleAcertarEntrega(contexto);
                Log.d("ac","  confere ");
                // "A" is passed together with the id; only a true result updates the page, so a
                // failed update leaves the button visible.
                if (controleAcertarEntrega.acertarEntrega(idServico,"A")) {
                    Log.d("ac","  buscar codigo");
                    jsHandler.javaFnCall("javascript:ocultaBtnInformeiAcertei('"+ escaparTextoJs(botao) + "');");
                    toast("Entrega "+idServico +" informada que acertou com sucesso!");
                } else {
                    toast("Desculpe houve algum erro");
                }
            }
        });
        // If the dialog cannot be shown, the exception is swallowed and nothing appears.
        try{
            alertBox.show();
        } catch (Exception ex) {

        }
    }


    // metodo basico para caixa de dialogo
    public void mensagemExibirOk(String titulo, String mensagem) {
        // Plain OK dialog without the caixaDialogo style that the confirmation dialog uses; any
        // failure to show it is also ignored.
        AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
        alertBox.setTitle(titulo);
        alertBox.setMessage(mensagem);
        alertBox.setNeutralButton("OK",null);
        try{
            alertBox.show();
        } catch (Exception ex) {

        }
    }






}
