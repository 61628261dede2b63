/*
 * Shows the deliveries that can still be cancelled in a WebView page and lets the user cancel one
 * of them with a reason. onCreate loads a local HTML page and, in parallel, builds the delivery
 * text from stored rows. Whichever finishes second, onCreate or the page's JavaScript callback,
 * pushes that text and the saved colors into the page through carregarDadosTela. The page calls
 * back through WebAppInterface to cancel, dial or open a map. Cancelling runs two dialogs in a row
 * that share the selected id through the idServico field.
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
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.nortatix.buscarEntrega.ServicoXml;
import com.nortatix.controller.CancelarEntregaControle;
import com.nortatix.dao.ControllerEntrega;
import com.nortatix.motoboy.BuscarMensagem;
import com.nortatix.motoboy.ListarEntregas;
import com.nortatix.MainActivity;
import com.nortatix.motoboy.R;
import com.nortatix.motoboy.Url;
import com.nortatix.JsHandler;
import com.nortatix.util.SharedPreferences;
import com.nortatix.util.Util;

import java.util.ArrayList;

public class CancelarEntrega extends AppCompatActivity {

    /**
     * Loads the local page. MyBrowser only lets https pages on the Url host or its subdomains load
     * inside it.
     */
    WebView webView;
    private JsHandler jsHandler;
    Context contexto;
    /**
     * Concatenated text for every matching delivery. It stays null until the first row is
     * processed in onCreate.
     */
    String dadosEntrega;
    Double la, lo;
    Button btVoltar;
    /**
     * Holds the id chosen in the page so the dialog listeners can read it after the method that
     * set it has returned.
     */
    String idServico;
    private final static String TAG_DEBUG = "WEBVIEW";

    /**
     * Handshake flag between onCreate and metodoOuveSeCarregouPagina. The first of the two sets it
     * to S and the second sees S and fills the page, so the data is sent only once both the page
     * and dadosEntrega are ready.
     */
    String saberSePodeMostrarDadosTela = "";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dados_entrega);
        Log.d("APP_MAPP2", " Activity " + "CancelarEntrega ");

        createActionBar();

        webView = (WebView) findViewById(R.id.webViewEntrega);
        webView.setWebViewClient(new MyBrowser());
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The page's JavaScript reaches WebAppInterface under the name chaveColetarEntrega, so the
        // HTML must use that exact name.
        webView.addJavascriptInterface(new WebAppInterface(this), "chaveColetarEntrega");
        jsHandler = new JsHandler(this, webView);
        contexto = this;
        // Loading is asynchronous, so the rows below are read while the page is still loading,
        // which is why the handshake flag is needed.
        webView.loadUrl("file:///android_asset/www/cadastrar.html");

        ArrayList<ServicoXml> dados = new ArrayList<>();
        ControllerEntrega cont = new ControllerEntrega(this);
        // Only rows whose statusApp is E or null are offered for cancelling.
        dados = cont.buscarDadosEntrega("statusApp = 'E' or statusApp is null");

        int i = 0;
        for (ServicoXml it : dados) {
            Log.i("mf", "buscou dados da entrega id = " + it.getId() + " corCliente " + it.getCorCliente());
            CriaLayout cl = new CriaLayout(this);
            String de = cl.exibeEntregaTela(it, "cancelar");
            Log.d("ce", "dde = " + dadosEntrega);
            // The first row replaces the null field and later rows are appended. For example, two
            // rows give the text of row one followed directly by the text of row two, with no
            // separator.
            if (i > 0) {
                dadosEntrega = dadosEntrega + de;
            } else {
                dadosEntrega = de;
            }
            i++;
        }

        Log.i("cc", "saber se pode exibir na tela oncreate = " + saberSePodeMostrarDadosTela);
        // If the page already reported it was loaded, fill it now. Otherwise leave S for the
        // JavaScript callback to find.
        if ("S".equals(saberSePodeMostrarDadosTela)) {
            Log.i("cc", "carregou pelo onCreate ");
            carregarDadosTela();
        } else {
            Log.i("cc", "aguardar o ouvinte ");
            saberSePodeMostrarDadosTela = "S";
        }


    }


    /**
     * The home arrow opens MainActivity and closes this screen. The item is still passed to the
     * superclass.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Log.i("ce", "MenuItem == " + " " + menuItem.getItemId());

        if (menuItem.getItemId() == android.R.id.home) {
            Intent it = new Intent(getBaseContext(), MainActivity.class);
            startActivity(it);
            this.finish();

        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Colors the action bar from the saved preferences corTexto and corFundo, with defaults when
     * unset. It also tints the back arrow and sets a clickable title that returns to MainActivity.
     * Any exception, such as a color string that Color.parseColor rejects, is dropped and the bar
     * keeps whatever styling was applied before the failure.
     */
    private void createActionBar() {
        try {

            String corTexto = Util.getSharedPreferences("corTexto", "#4a4242", this);
            String corFundo = Util.getSharedPreferences("corFundo", "#ffffff", this);

            ActionBar actionBar = getSupportActionBar();

            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(corFundo)));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
                upArrow.setColorFilter(Color.parseColor(corTexto), PorterDuff.Mode.SRC_ATOP);
                actionBar.setHomeAsUpIndicator(upArrow);
            }

            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);
                View view = getLayoutInflater().inflate(R.layout.actionbar_title, null);
                TextView tvTitle = (TextView) view.findViewById(R.id.actionbarTitle);

                tvTitle.setTextColor(Color.parseColor(corTexto));

                tvTitle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(getBaseContext(), MainActivity.class);
                        startActivity(it);
                        finish();
                    }
                });

                actionBar.setCustomView(view);
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Classe para buscar a pagina em uma webview.
     */
    private class MyBrowser extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado CanecelarEntrega");
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado " + "Host " + Uri.parse(url).getHost() + " D " + new Url().getHost());
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado " + "Scheme " + Uri.parse(url).getScheme());

            // Only https URLs whose host is the Url host or one of its subdomains may load inside
            // the WebView. Returning true stops the navigation.
            String host = Uri.parse(url).getHost();
            String dominio = new Url().getHost();
            // For example, if dominio is d, the host x.d passes and the host xd is rejected,
            // because of the leading dot. An http scheme is rejected even on the right host.
            if (host == null || !(host.equalsIgnoreCase(dominio) || host.toLowerCase().endsWith("." + dominio.toLowerCase())) || !"https".equalsIgnoreCase(Uri.parse(url).getScheme())) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(TAG_DEBUG, "Metodo onPageFinished - MyBrowser inicializado");
        }

        /**
         * Clears the page with about:blank and then, for every error code, shows a message and
         * opens BuscarMensagem. The three named codes differ only in the text shown.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            Log.i(TAG_DEBUG, "Metodo onReceivedError - MyBrowser inicializado : errorCode" + errorCode);

            WebView webView = view;
            webView.loadUrl("about:blank");

            switch (errorCode) {
                case WebViewClient.ERROR_CONNECT:
                    Log.i(TAG_DEBUG, "Metodo onReceivedError - MyBrowser (Falhou ao conectar com o servidor) : errorCode" + errorCode);
                    toast("Falhou ao conectar com o servidor");
                    contexto.startActivity(new Intent(contexto.getApplicationContext(), BuscarMensagem.class));
                    break; // Falha ao conectar com o servidor
                case WebViewClient.ERROR_HOST_LOOKUP:
                    Log.i(TAG_DEBUG, "Metodo onReceivedError - MyBrowser (Servidor ou o nome do proxy de pesquisa falhou) : errorCode" + errorCode);
                    toast("Servidor ou o nome do proxy de pesquisa falhou");
                    contexto.startActivity(new Intent(contexto.getApplicationContext(), BuscarMensagem.class));
                    break; // Servidor ou o nome do proxy de pesquisa falhou
                case WebViewClient.ERROR_TIMEOUT:
                    Log.i(TAG_DEBUG, "Metodo onReceivedError - MyBrowser (Conexão expirou) : errorCode" + errorCode);
                    toast("Conexão expirou");
                    contexto.startActivity(new Intent(contexto.getApplicationContext(), BuscarMensagem.class));
                    break; // conexão expirou
                default:
                    toast("Desculpe ocorreu algum erro");
                    contexto.startActivity(new Intent(contexto.getApplicationContext(), BuscarMensagem.class));
                    break;
            }
        }
    }

    public class WebAppInterface {
        Context mContext;


        WebAppInterface(Context c) {
            mContext = c;
        }


        /**
         * Called by the page's JavaScript when it has loaded. The value argument is not used. See
         * saberSePodeMostrarDadosTela for the handshake with onCreate.
         */
        @JavascriptInterface
        public void metodoOuveSeCarregouPagina(String valor) {

            Log.i("cc", "saber se pode exibir na tela ouvinte = " + saberSePodeMostrarDadosTela);
            if ("S".equals(saberSePodeMostrarDadosTela)) {
                Log.i("cc", "carregou pelo ouvinte ");
                carregarDadosTela();
            } else {
                Log.i("cc", "aguardar o onCreate ");
                saberSePodeMostrarDadosTela = "S";
            }


        }

        /**
         * Starts the two-step cancel flow for the id sent by the page. mContext is this activity,
         * so contexto keeps pointing at it.
         */
        @JavascriptInterface
        public void cancelarEntrega(String idServico) {
            Log.i("ce", "apertou botão cancelar = " + idServico);
            Log.i("ce", "idServico = " + idServico);
            contexto = mContext;

            mensagemExibirConfirmacao("CANCELAR", "Deseja cancelar a entrega " + idServico, idServico);
        }

        @JavascriptInterface
        public void abrirTel(String telefone) {
            Log.i("ce", "apertou o botão abrir telefone numero = " + telefone);

            // The string is parsed as a URI exactly as received and no tel scheme is added. The
            // dialer only opens; nothing is called automatically.
            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(telefone));
            startActivity(callIntent);

        }

        @JavascriptInterface
        public void abrirMaps(String acao) {
            Log.i("ce", "apertou o botão acao = " + acao + " ponto ");

            // The page text becomes the map query. For example, acao Rua A 10 gives geo:0,0?q=Rua
            // A 10. A chooser with an empty title lets the user pick the map app.
            String geoUri = "geo:0,0?q=" + acao;
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoUri));
            startActivity(Intent.createChooser(intent, ""));


        }
    }

    /**
     * Sets the page header and then passes the delivery text and the two colors to
     * metodoWebViewLaLo as single-quoted JavaScript string arguments. Each argument is escaped
     * first.
     */
    public void carregarDadosTela() {

        SharedPreferences df = new SharedPreferences(this);
        String corFundo = df.RecuperaPreferencias("corFundo");
        String corTexto = df.RecuperaPreferencias("corTexto");

        jsHandler.javaFnCall("javascript:msgTopoPagina('Entregas passíveis de serem canceladas');");
        jsHandler.javaFnCall("javascript:metodoWebViewLaLo('" + escapeJs(dadosEntrega) + "','" + escapeJs(corFundo) + "','" + escapeJs(corTexto) + "');");
    }

    private static String escapeJs(String valor) {
        String s = String.valueOf(valor);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
                    || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * First dialog: Fechar closes it without action, and the Cancelar button opens the reason
     * dialog for the same id. Any exception from show is dropped and no dialog appears.
     */
    public void mensagemExibirConfirmacao(String titulo, String mensagem, final String idServico) {
        this.idServico = idServico;
        AlertDialog.Builder alerta = new AlertDialog.Builder(this, R.style.caixaDialogo);
        alerta.setTitle(titulo);
        alerta.setMessage(mensagem);
        alerta.setNeutralButton("Fechar", null);

        alerta.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                mensagemCancelamento("ATENÇÃO", "Escolha o motivo", CancelarEntrega.this.idServico);
            }
        });

        try {
            alerta.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Second dialog: each button sends its own reason code to CancelarEntregaControle, 1 for Não
     * vou poder fazer and 4 for Cliente cancelou. On success it shows a message, opens
     * ListarEntregas and finishes this screen. On failure it only shows an error message and the
     * screen stays open.
     */
    public void mensagemCancelamento(String titulo, String mensagem, final String idServico) {
        this.idServico = idServico;
        AlertDialog.Builder alerta = new AlertDialog.Builder(this, R.style.caixaDialogo);
        alerta.setTitle(titulo);
        alerta.setMessage(mensagem);
        alerta.setNeutralButton("Não vou poder fazer", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                CancelarEntregaControle cc = new CancelarEntregaControle(contexto);
                if (cc.cancelarEntrega(CancelarEntrega.this.idServico, "1")) { // cancelado
                    toast("Servico " + CancelarEntrega.this.idServico + " cancelado com sucesso!");
                    startActivity(new Intent(getBaseContext(), ListarEntregas.class));
                    finish();
                } else {
                    toast("Houve algum erro");
                }

            }
        });

        alerta.setNegativeButton("Cliente cancelou", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                CancelarEntregaControle cc = new CancelarEntregaControle(contexto);
                if (cc.cancelarEntrega(CancelarEntrega.this.idServico, "4")) { // cancelado
                    toast("Servico " + CancelarEntrega.this.idServico + " cancelado com sucesso!");
                    startActivity(new Intent(getBaseContext(), ListarEntregas.class));
                    finish();
                } else {
                    toast("Houve algum erro");
                }
            }
        });


        try {
            alerta.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Simple message dialog with a single OK button that closes it. Any exception from show is
     * dropped.
     */
    public void mensagemExibirOk(String titulo, String mensagem) {
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setTitle(titulo);
        alerta.setMessage(mensagem);
        alerta.setNeutralButton("OK", null);
        try {
            alerta.show();
        } catch (Exception ex) {
        }
    }

    public void toast(String s) {
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
    }
}
