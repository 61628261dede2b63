/*
 * Runs the screen where pending deliveries are completed. It loads a local HTML page into a
 * WebView and fills it with the deliveries whose statusApp is 'E', rendered as HTML. Page scripts
 * call back through the WebAppInterface bridge, registered as "chaveColetarEntrega". Each address
 * action takes an "idServico_idEndereco" string, requires GPS and a known position, and asks
 * ControleConfiguracaoApp whether the current location allows the step. It then opens a dialog or
 * another screen (signature URL, protocol photo, QR reader, reasons screen). Bridge calls store
 * la, lo and contexto in fields that the dialog callbacks later read when they save arrival or
 * delivery through ControllerEntrega.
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
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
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
import com.nortatix.configuracao.ComQuemEstaEntregando;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the WebView, its JavaScript bridge and the dialogs. The bridge methods and the
 * dialog callbacks pass ids, coordinates and context through the instance fields below, not
 * through parameters.
 */
public class EntregarEntrega extends AppCompatActivity {

    // Variaveis da localização do gps
    private LocationGPS locationGPS;
    /**
     * onCreate creates only one of locationGPS and locationGoogleGPS, depending on whether Play
     * Services are available. The other stays null, and the null checks in onResume, onPause and
     * onDestroy rely on that.
     */
    private LocationGoogleGPS locationGoogleGPS;
    private static final String TAG = "ee";
    // declaração do manager do provedor
    private LocationManager locationManager;

    private GoogleLocation googleLocation;

    // Variaveis de dados
    WebView webView;

    /**
     * Created in inicializarActivity right after the WebView is configured. carregarDadosTela and
     * assinatura use it to run page functions and open URLs, so neither may run before
     * inicializarActivity.
     */
    private JsHandler jsHandler;

    /**
     * Set by the two confirmation dialogs before their Sim callbacks run. The callbacks read them
     * back, for example EntregarEntrega.this.idServico in the per-category label lookups.
     */
    String idServico, idEndereco;
    /**
     * Last position, written by the bridge action methods from PegarLocalizacao or
     * PegarLocalizacaoProvedor and later turned into strings by the save callbacks. A latitude of
     * 0 is treated as no position yet.
     */
    Double la, lo;

    private static final String TAG_DEBUG = "WEBVIEW";
    /**
     * Handshake flag between onCreate and the page's metodoOuveSeCarregouPagina call. Whichever
     * runs first sets it to "S"; the second finds "S" and calls carregarDadosTela. The data is
     * therefore pushed once both the Java data and the page are ready, in either order.
     */
    String saberSePodeMostrarDadosTela = "";

    private boolean enabled;
    private final String PREFS_PRIVATE = "PREFS_PRIVATE";

    Button btVoltar;
    Context contexto;
    /**
     * Kept as a field, not a local, because the spinner adapter in
     * mensagemConfirmarCancelarServico reads it from an anonymous class after it may have been
     * forced to black for API 19 and below.
     */
    private String corTexto;

    /**
     * True when the address named in the extras has no arrival time stored yet. carregarDadosTela
     * then asks the page to run its chegouEndereco step.
     */
    private boolean confirmarChegouEndereco = false;
    /**
     * Value of the "idServicoEndereco" extra, passed unchanged into the page's chegouEndereco
     * call.
     */
    private String idServicoEndereco = "";

     /**
      * Concatenated HTML of every pending delivery, built in inicializarActivity and sent to the
      * page by carregarDadosTela. It stays null when no delivery has statusApp 'E'.
      */
     String dadosEntrega;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the action bar is styled and the location client started first, and only
        // then does inicializarActivity build the WebView, the bridge and the delivery data.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dados_entrega);
        Log.d("APP_MAPP2", " Activity EntregarEntrega ");

        createActionBar();

        // LOCALIZACAO GPS
        if (Util.checkPermissionsLocation(this)) {
            Log.i("ce", " PermissionsLocation TRUE");
            // With Play Services the Google-based client is started, otherwise the plain
            // LocationGPS one. Without location permission neither client is created here.
            if (Util.checkPlayServices(this)) {

                Log.i("ce", " checkPlayServices TRUE");
                locationGoogleGPS = new LocationGoogleGPS(this);
                locationGoogleGPS.start();

            } else {
                Log.i("ce", " checkPlayServices FALSE ");
                locationGPS = new LocationGPS(this);
                locationGPS.start();
            }

        } else {
            Log.i("ce", " PermissionsLocation FALSE ");
        }

        inicializarActivity();
    }

    /**
     * Reads the extras, configures the WebView and its bridge, loads the local page and builds
     * dadosEntrega. The handshake at its end decides whether the data can be pushed now or must
     * wait for the page.
     */
    private void inicializarActivity() {

        // A bare intent has no extras, which is what the arrival dialog sends when it restarts
        // this activity. In that case the arrival check is skipped and confirmarChegouEndereco
        // stays false.
        if (getIntent().getExtras() != null) {

            Bundle extras = getIntent().getExtras();
            idServicoEndereco = extras.getString("idServicoEndereco", "");
            String idEndereco = extras.getString("idEndereco", "");

            try {
                if (idServicoEndereco != "") {
                    // Looks up the address row by idEndereco. trim plus Long.parseLong keeps the
                    // condition numeric, so " 15 " becomes " idEndereco = 15".
                    ControllerEntrega controllerEntrega = new ControllerEntrega(this);
                    List<ServicoEnderecoXml> enderecoLista = controllerEntrega
                            .buscarEndereco(" idEndereco = " + Long.parseLong(idEndereco.trim()));

                    // An empty result throws IndexOutOfBoundsException here, and a non-numeric id
                    // throws NumberFormatException above. Both are only logged and leave
                    // confirmarChegouEndereco false.
                    Log.i("ce", "EntregarEntrega result == " + enderecoLista.get(0).getHoraChegou());

                    // Ainda não foi informado que chegou ao endereço
                    if (enderecoLista.get(0).getHoraChegou() == null) {
                        confirmarChegouEndereco = true;
                    }


                }

            } catch (IndexOutOfBoundsException e) {
                Log.i("ce", "EntregarEntrega IndexOutOfBoundsException  == " + e.getMessage());
            } catch (Exception e) {
                Log.i("ce", "EntregarEntrega Exception  == " + e.getMessage());
            }

        }

        // chama o webview
        webView = (WebView) findViewById(R.id.webViewEntrega);
        // MyBrowser decides which navigations stay inside this WebView and what happens on load
        // errors.
        webView.setWebViewClient(new MyBrowser());
        webView.getSettings().setJavaScriptEnabled(true); // ativa o javascript
        // Exposes WebAppInterface to page scripts under the name chaveColetarEntrega. Only its
        // @JavascriptInterface methods are callable from JavaScript.
        webView.addJavascriptInterface(new WebAppInterface(this), "chaveColetarEntrega"); // ativa a classe
        // JsHandler wraps this WebView. It is created after the bridge is added and before
        // anything pushes JavaScript into the page.
        jsHandler =  new JsHandler(this, webView);

        String urlLocal = "file:///android_asset/www/cadastrar.html";
        // The page is bundled in the app assets. The handshake below waits for the page to call
        // metodoOuveSeCarregouPagina.
        webView.loadUrl(urlLocal);

        // Dados dos endereços
        List<ServicoXml> servicoXmlLista = new ArrayList<>();
        ControllerEntrega controllerEntrega = new ControllerEntrega(
                EntregarEntrega.this);
        // Only services with statusApp 'E' are listed on this screen.
        servicoXmlLista = controllerEntrega.buscarDadosEntrega("statusApp ='E' ");

        // controle counts rendered services so the first HTML block replaces the initial null
        // instead of being appended to it. For example, services A and B give htmlA + htmlB;
        // appending to null would start the text with "null".
        int controle = 0;

        // Lista de endereços
        for (ServicoXml servico : servicoXmlLista) {
            Log.i("ce", "EntregarEntrega servicoXmlLista = " + servicoXmlLista);
            Log.i("ce", "EntregarEntrega buscou dados da entrega id = " + servico.getId());
            // CriaLayout renders one service as HTML in its "entregar" mode.
            String dde = new CriaLayout(this).exibeEntregaTela(servico,"entregar");
            Log.d("ce", "EntregarEntrega dde = "+ dadosEntrega);

            if (controle > 0) {
                this.dadosEntrega = this.dadosEntrega + dde;
            } else {
                this.dadosEntrega = dde;
            }
            controle = controle + 1;
        }

        Log.i("ce", "EntregarEntrega dadosEntrega == " + dadosEntrega);


        Log.i(TAG, "saber se pode exibir na tela oncreate = " + saberSePodeMostrarDadosTela);

        // IF - condição para só carregar depois que a página estiver
        // totalmente carregada.
        if ("S".equals(saberSePodeMostrarDadosTela)) {
            // Reaching here means the page already called metodoOuveSeCarregouPagina, so the data
            // can be sent at once.
            Log.i(TAG, "carregou pelo onCreate ");
            this.carregarDadosTela();
        } else {
            Log.i(TAG, "aguardar o ouvinte ");
            // The page is not ready yet. Setting "S" lets the page's later callback push the data.
            saberSePodeMostrarDadosTela = "S";
        }


    }

    /**
     * Colours the action bar and its back arrow from the saved "corFundo" and "corTexto"
     * preferences, and installs a custom title that returns to the delivery list. Any exception,
     * such as an invalid colour string rejected by Color.parseColor or an absent action bar, is
     * swallowed and the remaining styling is left undone.
     */
    private void createActionBar() {
        try {
            String corTexto = Util.getSharedPreferences("corTexto", "#4a4242", this);
            String corFundo = Util.getSharedPreferences("corFundo", "#ffffff", this);

            // Activate action bar-icon
            ActionBar ab = getSupportActionBar();

            ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor(corFundo)));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The standard back arrow is tinted with the text colour only on Lollipop and
                // later.
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
                drawable.setColorFilter(Color.parseColor(corTexto), PorterDuff.Mode.SRC_ATOP);
                ab.setHomeAsUpIndicator(drawable);
            }

            if (ab != null) {
                ab.setDisplayShowTitleEnabled(false);
                ab.setDisplayShowCustomEnabled(true);
                View v = getLayoutInflater().inflate(R.layout.actionbar_title, null);

                TextView title = (TextView) v.findViewById(R.id.actionbarTitle);
                title.setTextColor(Color.parseColor(corTexto));
                // Tapping the title opens ListarEntregas and finishes this screen, the same as the
                // home button in onOptionsItemSelected.
                title.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(getBaseContext(), ListarEntregas.class);
                        startActivity(intent);
                        finish();
                    }
                });

                ab.setCustomView(v);

            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("ce", "MenuItem ==  " + item.getItemId());
        // The home (up) button opens the delivery list explicitly and finishes this screen.
        switch (item.getItemId()) {
            case android.R.id.home:

                Intent i = new Intent(getBaseContext(), ListarEntregas.class);
                startActivity(i);
                finish();

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // Classe de ligação de métodos do JavaScript
    public class WebAppInterface {

        /**
         * The activity passed in at construction. Several action methods copy it into the outer
         * contexto field, and the dialog callbacks and MyBrowser use that field.
         */
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Called after the signature was saved: it marks the address as delivered with the
         * observation "Assinado tela" and returns to the delivery list, or shows an error dialog
         * if the save fails. It reads contexto, la and lo, which assinatura fills, so assinatura
         * must have run earlier in this activity.
         */
        @JavascriptInterface
        public void recebeOkAssinaturaSalva(String path, String idS_bug,
                                            String idE_bug) {

            // The ids may arrive with surrounding spaces and are trimmed before use.
            String idServico = idS_bug.trim();
            String idEndereco = idE_bug.trim();
            Log.i(TAG, "imagem salva com sucesso entregar = "
                    + path + " idS = " + idServico + " idE " + idEndereco);

            String observacao = "Assinado tela";
            try {
                // URL-encoded like typed observations in mensagemExibirConfirmacao, so "Assinado
                // tela" is stored as "Assinado+tela".
                observacao = URLEncoder.encode(observacao, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Log.i(TAG, "erro = " + e);
            }

            //Aqui salva banco entrega feita
            ControllerEntrega entrega = new ControllerEntrega(contexto);
            String latitude = String.valueOf(la);
            String longitude = String.valueOf(lo);
            // Uses the same ControllerEntrega save call as the typed-observation dialog.
            // Coordinates go as String.valueOf of the stored Doubles.
            boolean resultProcesso = entrega.entregarEntregaEndereco(idServico, idEndereco, observacao, latitude, longitude);
            if (resultProcesso == true) {

                toast("Endereço finalizado com sucesso!");

                Intent intent = new Intent(getBaseContext(), ListarEntregas.class);
                startActivity(intent);
                finish();

            } else {
                mensagemExibirOk("Erro", "Desculpe houve algum erro, favor repetir");
            }

        }

        /**
         * Entry point for the page's cancel button. The whole flow lives in
         * mensagemConfirmarCancelarServico.
         */
        @JavascriptInterface
        public void btnConfirmarCancelar(String idS_bug) {
            mensagemConfirmarCancelarServico(idS_bug);
        }

        /**
         * Opens the online signature editor for one address. ids has the form
         * "idServico_idEndereco", so "12_34" gives idS "12" and idE "34"; a value without "_"
         * throws ArrayIndexOutOfBoundsException at separacao[1]. Once the GPS and configuration
         * checks pass, the signature URL with both ids and the token is loaded through jsHandler.
         */
        @JavascriptInterface
        public void assinatura(String ids) {

            Log.i(TAG, "apertou botão assinatura entregar = " + ids);
            toast("Aguarde...");
            toast("Abrindo editor...");
            // idServico "_" idEndereco
            String regex = "_";
            String[] separacao = ids.split(regex);
            Log.i(TAG, "idServico = " + separacao[0]);
            Log.i(TAG, "idEndereco = " + separacao[1]);
            String idS = separacao[0];
            String idE = separacao[1];

            contexto = mContext;

            ControleEnderecoEntrega controleEnderecoEntrega = new ControleEnderecoEntrega(
                    contexto);
            controleEnderecoEntrega.buscarEnderecoPeloId(separacao[1], separacao[0]);

            // GPS must be switched on; otherwise only a toast is shown and nothing else happens.
            Gps gps = new Gps(contexto);
            String podeBaixarAssinatura = "N";

            if (gps.gpsStatus()) {

                // The position kept in PegarLocalizacao is tried first. A latitude of 0 there
                // means no fix, so the provider's position from PegarLocalizacaoProvedor is tried
                // next.
                la = PegarLocalizacao.LA;
                lo = PegarLocalizacao.LO;


                if (la == 0) {
                    PegarLocalizacaoProvedor pegarLocalizacaoProvedor = new PegarLocalizacaoProvedor(
                            contexto);
                    pegarLocalizacaoProvedor.pegarLaLoProvedor();
                    la = PegarLocalizacaoProvedor.LA;
                    lo = PegarLocalizacaoProvedor.LO;

                    // The latitude is still 0 after the fallback, so the user is asked to wait and
                    // the flow stops here.
                    if (la == 0 ) {
                        toast("Favor aguardar o gps atualizar");
                    } else {
                        podeBaixarAssinatura = "S";
                    }
                } else {
                    podeBaixarAssinatura = "S";
                }


                // Verifica se a configuração permite finalizar na localização atual
                if (podeBaixarAssinatura == "S"){

                    ControleConfiguracaoApp controleConfiguracaoApp = new ControleConfiguracaoApp(contexto);
                    // Asks whether the saved configuration allows the "finalizar" step at this
                    // position, passing the endereco id first and the servico id second. Index 0
                    // of the result is the message to show, and index 2 equal to "N" blocks the
                    // step.
                    String mensagemRetorno [] = controleConfiguracaoApp.testarConfiguracaoComLocalizacaoUsuario(separacao[1], separacao[0], "finalizar");
                    Log.d("cf", "mensagem de retorno = "+ mensagemRetorno[0] + " ret2 "+ mensagemRetorno[2]);

                    if ("N".equals(mensagemRetorno[2])) {
                        Log.d("cf", "não pode proseguir, impedido");
                        podeBaixarAssinatura = "N";
                        // The four-argument mensagemExibirOk adds a "Ver no mapa" button that
                        // opens the address on Mapa.
                        mensagemExibirOk("Ops", mensagemRetorno[0], idS, idE);
                    } else {
                        Log.d("cf", "Pode proseguir...");
                        podeBaixarAssinatura = "S";
                    }

                }


                if ("S".equals(podeBaixarAssinatura)) {

                    Url url = new Url();
                    String urlIntent = url.getAssinatura();
                    Util util = new Util();
                    String token = util.token(contexto);
                    Log.i(TAG, "PASSOUUU AQUI 1");
                    Log.i(TAG, "url assinatura= " + urlIntent);
                    // The result is the base URL plus "?idServico=12&idEndereco=34", with the
                    // string returned by Util.token appended directly after it.
                    urlIntent = urlIntent + "?idServico=" + separacao[0]
                            + "&idEndereco=" + separacao[1];
                    Log.i(TAG, "url assinatura= " + urlIntent);
                    // Loaded through jsHandler into this same WebView, whose registered bridge
                    // remains attached across navigations.
                    jsHandler.javaUrlCall(urlIntent + token);
                }

            } else {
                toast("Precisa ligar o gps");
            }
        }

        /**
         * Same GPS and "finalizar" checks as assinatura. On success it opens FotoProtocolo with
         * the ids, the position as strings, obs "Protocolo" and identificador "E", then finishes
         * this screen.
         */
        @JavascriptInterface
        public void protocoloFoto(String ids) {

            Log.i("ce", "apertou botão protocolo = " + ids);
            toast("Aguarde...");
            toast("Abrindo editor...");
            // idServico "_" idEndereco
            String regex = "_";
            String[] separacao = ids.split(regex);
            Log.i("ce", "idServico = " + separacao[0]);
            Log.i("ce", "idEndereco = " + separacao[1]);
            String idS = separacao[0];
            String idE = separacao[1];

            contexto = mContext;

            ControleEnderecoEntrega controleEnderecoEntrega = new ControleEnderecoEntrega(
                    contexto);
            controleEnderecoEntrega.buscarEnderecoPeloId(separacao[1], separacao[0]);

            // Verifica se o Gps esta ligado
            Gps gps = new Gps(contexto);


            String podeExibirProtocolo = "N";

            if (gps.gpsStatus()) {

                // Same position fallback as in assinatura: PegarLocalizacao first, then the
                // provider's last position.
                la = PegarLocalizacao.LA;
                lo = PegarLocalizacao.LO;

                /*
                 * aqui o la = 0 ou seja não ligou o gps de alta presissão na
                 * tela então vai buscar a ultima posição.
                 */
                if (la == 0) {
                    PegarLocalizacaoProvedor pegarLocalizacaoProvedor = new PegarLocalizacaoProvedor(
                            contexto);
                    pegarLocalizacaoProvedor.pegarLaLoProvedor();
                    la = PegarLocalizacaoProvedor.LA;
                    lo = PegarLocalizacaoProvedor.LO;

                    if (la == 0) {
                        toast("Favor aguardar o gps atualizar");
                    } else {
                        podeExibirProtocolo = "S";
                    }
                } else {
                    podeExibirProtocolo = "S";
                }

                if (podeExibirProtocolo == "S") {

                    ControleConfiguracaoApp controleConfiguracaoApp = new ControleConfiguracaoApp(contexto);
                    String mensagemRetorno [] = controleConfiguracaoApp.testarConfiguracaoComLocalizacaoUsuario(separacao[1], separacao[0], "finalizar");
                    Log.d("cf", "mensagem de retorno = "+ mensagemRetorno[0] + " ret2 "+ mensagemRetorno[2]);

                    if ("N".equals(mensagemRetorno[2])) {
                        Log.d("cf", "não pode proseguir, impedido");
                        podeExibirProtocolo = "N";
                        mensagemExibirOk("Ops", mensagemRetorno[0], idS, idE);
                    } else {
                        Log.d("cf", "Pode proseguir...");
                        podeExibirProtocolo = "S";
                    }

                }


                if ("S".equals(podeExibirProtocolo)) {

                    // String.valueOf of the Double, so a latitude of -3.1 travels as "-3.1"; this
                    // branch only runs with a non-zero latitude.
                    String laFinal = String.valueOf(la);
                    String loFinal = String.valueOf(lo);

                    Intent i = new Intent(EntregarEntrega.this, FotoProtocolo.class);
                    i.putExtra("idServico", idS);
                    i.putExtra("idEndereco", idE);
                    i.putExtra("obs", "Protocolo");
                    i.putExtra("la", laFinal);
                    i.putExtra("lo", loFinal);
                    i.putExtra("identificador", "E");
                    startActivity(i);

                    // Tem que fechar
                    finish();
                }

            } else {
                toast("Precisa ligar o gps");
            }
        }

        /**
         * Same GPS and configuration checks, then opens QRCodeActivity. Unlike the other actions,
         * the ids are parsed to int first, so a non-numeric part throws NumberFormatException
         * before any check. The ids travel as int extras, while obs, la, lo and identificador
         * remain strings.
         */
        @JavascriptInterface
        public void fotoQRCode(String ids) {

            Log.i("qr", "apertou botão fotoQRCode = " + ids);

            // idServico "_" idEndereco
            String regex = "_";
            String[] separacao = ids.split(regex);
            Log.i("qr", "idServico = " + separacao[0]);
            Log.i("qr", "idEndereco = " + separacao[1]);
            // convertendo de string para int
            int idServico = Integer.parseInt(separacao[0]);
            int idEndereco = Integer.parseInt(separacao[1]);

            String idS = separacao[0];
            String idE = separacao[1];
            // Uses the application context for the lookups and the intent instead of mContext, and
            // leaves the contexto field untouched.
            final Context ctx = getApplicationContext();

            ControleEnderecoEntrega controleEnderecoEntrega = new ControleEnderecoEntrega(ctx);
            controleEnderecoEntrega.buscarEnderecoPeloId(separacao[1], separacao[0]);

            //Verifica se o Gps esta ligado
            Gps gps = new Gps(ctx);
            String podeExibirQRCode = "N";

            if (gps.gpsStatus()) {

                // Same position fallback as in assinatura.
                la = PegarLocalizacao.LA;
                lo = PegarLocalizacao.LO;

                /*
                 * aqui o la = 0 ou seja não ligou o gps de alta presissão na
                 * tela então vai buscar a ultima posição.
                 */
                if (la == 0) {
                    PegarLocalizacaoProvedor pegarLocalizacaoProvedor = new PegarLocalizacaoProvedor(ctx);
                    pegarLocalizacaoProvedor.pegarLaLoProvedor();
                    la = PegarLocalizacaoProvedor.LA;
                    lo = PegarLocalizacaoProvedor.LO;

                    if (la == 0) {
                        toast("Favor aguardar o gps atualizar");
                    } else {
                        podeExibirQRCode = "S";
                    }
                } else {
                    podeExibirQRCode = "S";
                }

                if (podeExibirQRCode == "S") {

                    ControleConfiguracaoApp controleConfiguracaoApp = new ControleConfiguracaoApp(ctx);
                    String mensagemRetorno [] = controleConfiguracaoApp.testarConfiguracaoComLocalizacaoUsuario(separacao[1], separacao[0], "finalizar");
                    Log.d("qr", "mensagem de retorno = "+ mensagemRetorno[0] + " ret2 "+ mensagemRetorno[2]);

                    if ("N".equals(mensagemRetorno[2])) {
                        Log.d("qr", "não pode proseguir, impedido");
                        podeExibirQRCode = "N";
                        mensagemExibirOk("Ops", mensagemRetorno[0], idS, idE);
                    } else {
                        Log.d("qr", "Pode proseguir...");
                        podeExibirQRCode = "S";
                    }

                }

                Log.d("qr", "podeExibirQRCode "+ podeExibirQRCode );

                // Abre o leitor de QR Code
                if ("S".equals(podeExibirQRCode)) {

                    toast("Abrindo a leitor QR Code...");

                    String laFinal = String.valueOf(la);
                    String loFinal = String.valueOf(lo);

                    Intent i = new Intent(ctx, QRCodeActivity.class);
                    Bundle params = new Bundle();

                    params.putInt("idEndereco", idEndereco);
                    params.putInt("idServico", idServico);
                    params.putString("obs", "QR Code");
                    params.putString("la", laFinal);
                    params.putString("lo", loFinal);
                    params.putString("identificador", "E");
                    i.putExtras(params);

                    startActivity(i);
                    finish();

                }

            } else {
                toast("Precisa ligar o gps");
            }
        }

        /**
         * Records arrival at an address. The configuration is checked for the "cheguei" step
         * rather than "finalizar". When allowed, a Sim/Fechar dialog titled "Confirma" with the
         * address label is shown, and only its Sim button writes the arrival.
         */
        @JavascriptInterface
        public void chegouEndereco(String ids) {
            Log.i("ce", "apertou botão chegou = " + ids);

            // idServico "_" idEndereco
            String regex = "_";
            String[] separacao = ids.split(regex);
            Log.i("ce", "idServico = " + separacao[0]);
            Log.i("ce", "idEndereco = " + separacao[1]);

            contexto = mContext;

            String idS = separacao[0];
            String idE = separacao[1];

            ControleEnderecoEntrega controleEnderecoEntrega = new ControleEnderecoEntrega(
                    contexto);
            // The returned label is the address text shown in the arrival dialog.
            String enderecoLabel = controleEnderecoEntrega
                    .buscarEnderecoPeloId(separacao[1], separacao[0]);

            String podeExibirDialog = "N";
            Gps gpsChegou = new Gps(contexto);

            if (gpsChegou.gpsStatus()) {

                // Same position fallback as in assinatura.
                la = PegarLocalizacao.LA;
                lo = PegarLocalizacao.LO;

                /*
                 * aqui o la = 0 ou seja não ligou o gps de alta presissão na
                 * tela então vai buscar a ultima posição.
                 */
                if (la == 0) {
                    PegarLocalizacaoProvedor pegarLocalizacaoProvedor = new PegarLocalizacaoProvedor(contexto);
                    pegarLocalizacaoProvedor.pegarLaLoProvedor();
                    la = PegarLocalizacaoProvedor.LA;
                    lo = PegarLocalizacaoProvedor.LO;

                    if (la == 0) {
                        toast("Favor aguardar o gps atualizar");
                    } else {
                        podeExibirDialog = "S";
                    }
                } else {
                    podeExibirDialog = "S";
                }
            } else {
                toast("Precisa ligar o gps");
            }
            // Only "S" when GPS is on and a non-zero latitude was found; in the other cases a
            // toast has already told the user why.
            if ("S".equals(podeExibirDialog)) {

                ControleConfiguracaoApp controleConfiguracaoApp = new ControleConfiguracaoApp(contexto);
                String mensagemRetorno [] = controleConfiguracaoApp.testarConfiguracaoComLocalizacaoUsuario(separacao[1], separacao[0], "cheguei");
                Log.d("cf", "mensagem de retorno = "+ mensagemRetorno[0] + " ret2 "+ mensagemRetorno[2]);

                if ("N".equals(mensagemRetorno[2])) {
                    Log.d("cf", "não pode proseguir, impedido");

                    mensagemExibirOk("Ops", mensagemRetorno[0], idS, idE);

                } else {
                    Log.d("cf", "Pode proseguir...");
                    // So confirma e salva no banco que chegou
                    mensagemSemExibirConfirmacaoChegouEndereco("Confirma",
                            enderecoLabel + " ", separacao[0], separacao[1]);

                }


            }

        }

        /**
         * Starts delivery of an address along one of two paths. If the per-category "motivos"
         * configuration is a non-empty JSON and Util.validaSeServicoNormalOURotas returns "S", it
         * opens ActivityMotivoCheguei without a GPS check and without finishing this screen.
         * Otherwise the usual GPS and "finalizar" checks run, and mensagemExibirConfirmacao asks
         * for an observation.
         */
        @JavascriptInterface
        public void entregarEndereco(String ids) {
            Log.i(TAG, "apertou botão entregar = " + ids);
            // idServico "_" idEndereco
            String regex = "_";
            String[] separacao = ids.split(regex);
            Log.i(TAG, "idServico = " + separacao[0]);
            Log.i(TAG, "idEndereco = " + separacao[1]);

            contexto = mContext;

            String idS = separacao[0];
            String idE = separacao[1];

            ControleEnderecoEntrega controleEnderecoEntrega = new ControleEnderecoEntrega(
                    contexto);
            String enderecoLabel = controleEnderecoEntrega
                    .buscarEnderecoPeloId(separacao[1], separacao[0]);

            //Pegar motivos e verifica se é serviço normal ou serviço de rota para redirecionar
            // para tela de motivos ou não.
            String podeRedirecinar = "N";
            Util util = new Util();
            // Both "" and "[]" are treated as no configured reasons and lead to the dialog path.
            String jsonMotivos = util.configAppProfissionalPorCategoria(contexto, "", "motivos", idS);

            Log.d("CONFIG_APP", " jsonMotivos " + jsonMotivos);
            ArrayList arrayListMotivos = new ArrayList<>();

            if (!"".equals(jsonMotivos) && !"[]".equals(jsonMotivos)) {
                util = new Util();
                arrayListMotivos = util.motivos(jsonMotivos);

                Log.d("CONFIG_APP", "MOTIVOS RETORNO :: " + arrayListMotivos);

                if (!"[]".equals(arrayListMotivos) && !"".equals(arrayListMotivos)) {
                    util = new Util();
                    String validaSeServicoNormalOURotas =  util.validaSeServicoNormalOURotas(idS, contexto);

                    if ("S".equals(validaSeServicoNormalOURotas)) {
                        podeRedirecinar = "S";
                    }

                }
            }

            Log.d("CONFIG_APP", " validador " + !"S".equals(podeRedirecinar));

            if ("S".equals(podeRedirecinar) ) {
                Intent telaDeMotivos = new Intent(EntregarEntrega.this, ActivityMotivoCheguei.class);
                telaDeMotivos.putExtra("idServico", idS);
                telaDeMotivos.putExtra("tituloCaixaDialogo", "Confirma?");
                telaDeMotivos.putExtra("endLabel", enderecoLabel);
                telaDeMotivos.putExtra("motivos", jsonMotivos);
                telaDeMotivos.putExtra("fromActivity", "EntregarEntrega");
                // The raw "idServico_idEndereco" string is forwarded unchanged alongside the split
                // ids.
                telaDeMotivos.putExtra("idServico_idEndereco", ids);
                startActivity(telaDeMotivos);
            } else {
                String podeExibirDialog = "N";
                // Deve primeiro testar a localização do gps sem exibir diálogo.
                Gps gpsChegou = new Gps(contexto);
                if (gpsChegou.gpsStatus()) {
                    // Same position fallback as in assinatura, run only on the dialog path.
                    la = PegarLocalizacao.LA;
                    lo = PegarLocalizacao.LO;

                    /*
                     * aqui o la = 0 ou seja não ligou o gps de alta presissão na
                     * tela então vai buscar a ultima posição.
                     */
                    if (la == 0) {
                        PegarLocalizacaoProvedor pegarLocalizacaoProvedor = new PegarLocalizacaoProvedor(contexto);
                        pegarLocalizacaoProvedor.pegarLaLoProvedor();
                        la = PegarLocalizacaoProvedor.LA;
                        lo = PegarLocalizacaoProvedor.LO;

                        if (la == 0) {
                            toast("Favor aguardar o gps atualizar");
                        } else {
                            podeExibirDialog = "S";
                        }
                    } else {
                        podeExibirDialog = "S";
                    }
                } else {
                    toast("Precisa ligar o gps");
                }

                if ("S".equals(podeExibirDialog)) {

                    ControleConfiguracaoApp controleConfiguracaoApp = new ControleConfiguracaoApp(contexto);
                    String mensagemRetorno [] = controleConfiguracaoApp.testarConfiguracaoComLocalizacaoUsuario(separacao[1], separacao[0], "finalizar");
                    Log.d("cf", "mensagem de retorno = "+ mensagemRetorno[0] + " ret2 "+ mensagemRetorno[2]);

                    if ("N".equals(mensagemRetorno[2])) {
                        Log.d("cf", "não pode proseguir, impedido");
                        mensagemExibirOk("Ops", mensagemRetorno[0], idS, idE);

                    } else {
                        Log.d("cf", "Pode proseguir...");
                        // The message ends with a prompt for an observation, which the EditText
                        // inside the dialog collects.
                        mensagemExibirConfirmacao("Confirma?",
                                " " + enderecoLabel
                                        + "\n Alguma observação, digite abaixo",
                                separacao[0], separacao[1]);
                    }
                }


            }
        }

        /**
         * The string is parsed as the whole URI for ACTION_DIAL, which only opens the dialer with
         * the number. No scheme is added here, so something like "tel:" must already be part of
         * the string.
         */
        @JavascriptInterface
        public void abrirTel(String tel) {
            // Mensagem de teste
            Log.i("ce", "apertou o botão abrir telefone numero = " + tel);

            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(tel));
            startActivity(callIntent);
        }

        /**
         * Builds a geo URI with the received text as the query, so "Rua A 10" becomes
         * "geo:0,0?q=Rua A 10". The user picks a maps app through a chooser with an empty title.
         */
        @JavascriptInterface
        public void abrirMaps(String acao) {
            // mensagem de teste
            Log.i("mp", "apertou o botão acao = " + acao + " ponto ");

            String urlMapa = "http://maps.google.com/maps?saddr=&daddr=" + acao + "&dirflg=d";

            String msg = "geo:0,0?q=" + acao;
            Log.i("mp", "uri " + msg + "  ");
            Intent intentg = new Intent(Intent.ACTION_VIEW, Uri.parse(msg));

            startActivity(Intent.createChooser(intentg, ""));
        }

        /**
         * Page-side half of the handshake on saberSePodeMostrarDadosTela. If onCreate already
         * built the data, the page is filled now; otherwise the flag is set so onCreate fills it.
         * The id argument is not used.
         */
        @JavascriptInterface
        public void metodoOuveSeCarregouPagina(String id) {
            Log.i(TAG,
                    "saber se pode exibir na tela ouvinte = " + saberSePodeMostrarDadosTela);

            // IF - condição para só carregar depois que a página estiver
            // totalmente carregada.
            if ("S".equals(saberSePodeMostrarDadosTela)) {
                Log.i(TAG, "carregou pelo ouvinte ");
                carregarDadosTela();
            } else {
                Log.i(TAG, "aguardar o onCreate ");
                saberSePodeMostrarDadosTela = "S";
            }

        }

        /**
         * Opens the fiscal documents screen for a service and tells it which activity it came
         * from.
         */
        @JavascriptInterface
        public void metodoActivityDocFiscais(String idServico) {

            Intent telaDocFiscais = new Intent(EntregarEntrega.this, ActivityDocFiscais.class);
            telaDocFiscais.putExtra("idServico", idServico);
            telaDocFiscais.putExtra("fromActivity", "EntregarEntrega");
            startActivity(telaDocFiscais);
        }

    } // WebAppInterface

    /**
     * WebViewClient that filters navigations and replaces the page on load errors.
     */
    private class MyBrowser extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado EntregarEntrega");
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Host " + Uri.parse(url).getHost() + " D " + new Url().getHost());
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Scheme " + Uri.parse(url).getScheme());

            // Returning false lets the WebView load the URL itself, which happens only for https
            // URLs whose host equals Url().getHost() or is a subdomain of it. Prefixing both sides
            // with "." makes the suffix test label-based. With a configured host "h.test",
            // "app.h.test" gives ".app.h.test" and matches, while "xh.test" gives ".xh.test" and
            // does not. Everything else returns true and is not loaded here.
            return !("." + Uri.parse(url).getHost()).endsWith("." + new Url().getHost()) || !(Uri.parse(url).getScheme().equalsIgnoreCase("https"));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            Log.i(TAG_DEBUG, "Metodo onPageFinished - MyBrowser inicializado");
        }

        /**
         * Older four-argument error callback. The failed page is replaced by about:blank, a toast
         * names the error and BuscarMensagem is opened. ERROR_CONNECT resolves unqualified because
         * MyBrowser inherits the constants from WebViewClient.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.i(TAG, "Metodo onReceivedError - MyBrowser inicializado : errorCode" + errorCode);
            view.loadUrl("about:blank");
            switch (errorCode) {
                case WebViewClient.ERROR_TIMEOUT:
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Conexão expirou) : errorCode" + errorCode);
                    toast("Conexão expirou. ");
                    startActivity(new Intent(contexto.getApplicationContext(), BuscarMensagem.class));
                    break;
                case WebViewClient.ERROR_HOST_LOOKUP:
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Servidor ou o nome do proxy de pesquisa falhou) : errorCode" + errorCode);
                    toast("Servidor ou o nome do proxy de pesquisa falhou.");
                    startActivity(new Intent(contexto.getApplicationContext(), BuscarMensagem.class));
                    break;
                case ERROR_CONNECT:
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Falhou ao conectar com o servidor) : errorCode" + errorCode);
                    toast("Falhou ao conectar com o servidor.)");
                    startActivity(new Intent(contexto.getApplicationContext(), BuscarMensagem.class));
                    break;
                default:
                    toast("Desculpe ocorreu algum erro.");
                    startActivity(new Intent(contexto.getApplicationContext(), BuscarMensagem.class));
                    break;
            }
        }
    }

    /**
     * Long toast on the application context, shared by the bridge methods and the dialog
     * callbacks.
     */
    public void toast(String texto) {

        Context contexto = getApplicationContext();

        int duracao = Toast.LENGTH_LONG;

        Toast toast = Toast.makeText(contexto, texto, duracao);

        toast.show();
    }

    // Método para chamar código java diretamente no WebView
    public void execJavaScript(String _javaScript) {

        // Copied into a final local so the Runnable can capture it. The WebView is touched only
        // inside runOnUiThread because its methods must run on the UI thread.
        final String javaScript = _javaScript;
        Log.i("cm", "execJavaScript  = " + javaScript);
        runOnUiThread(new Runnable() {

            public void run() {

                /**
                 * Evalua o javascript de forma assincrona (sem espera de resposta)
                 *
                 * Abaixo irá executar de acordo a versão Android
                 */
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){ // Api aonde foi inserido o evaluateJavascript
                    // evaluateJavascript runs the script directly. On older versions the string
                    // has to be a "javascript:" URL for loadUrl to run it, as carregarDadosTela's
                    // calls are.
                    webView.evaluateJavascript(javaScript, null);
                } else{
                    webView.loadUrl(javaScript);
                }

            }

        });
    }

    // Método para chamar url diretamente no WebView
    public void execWebUrl(String _url) {

        // Same UI-thread hop as execJavaScript, here for loading a plain URL.
        final String url = _url;
        runOnUiThread(new Runnable() {

            public void run() {

                webView.loadUrl(url);

            }

        });
    }

    /*
     * Modifica a cor da linha em baixo do EditText
     */
    private void alteraLinhaEditText(View view, String cor) {
        // Set colorFilter on background
        Drawable background = view.getBackground();
        // SRC_ATOP paints the colour only where the background already has pixels, so the
        // underline keeps its shape and only changes colour.
        background.setColorFilter(Color.parseColor(cor),
                PorterDuff.Mode.SRC_ATOP);

        // Above API 16 the cursor is recoloured too. On 16 and below the background is set with
        // setBackgroundDrawable and the cursor keeps its default colour.
        if (android.os.Build.VERSION.SDK_INT > 16) {

            // Set background
            view.setBackground(background);

            // set Cursor color
            setCursorColor(view, cor);

        } else {
            view.setBackgroundDrawable(background);
        }
    }

    /**
     * Recolours the text cursor through reflection on TextView's private fields. It reads the
     * cursor drawable resource id, tints that drawable and stores it twice in the editor's
     * mCursorDrawable array. If any field is missing or inaccessible on the running Android
     * version, the exception is swallowed and the cursor is left as it was.
     */
    public static void setCursorColor(View view, String cor) {
        try {
            //Get the cursor resource id
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            int drawableResId = field.getInt(view);

            //Get the editor
            field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(view);

            //Get the drawable and set a color filter
            Drawable drawable = ContextCompat.getDrawable(view.getContext(), drawableResId);
            drawable.setColorFilter(Color.parseColor(cor), PorterDuff.Mode.SRC_IN);
            Drawable[] drawables = new Drawable[]{drawable, drawable};

            //Set the drawables
            field = editor.getClass().getDeclaredField("mCursorDrawable");
            field.setAccessible(true);
            field.set(editor, drawables);

        } catch (Exception ignored) {
        }
    }


    //************************************************mensagemSemExibirConfirmacaoChegouEndereco (SIM/FECHAR)
    public void mensagemSemExibirConfirmacaoChegouEndereco (String titulo, String msg, final String idServico, final String idEndereco) {
        // Shows a Sim/Fechar dialog with the address label. Only Sim records the arrival with the
        // stored la and lo, then restarts this activity so the page is rebuilt; Fechar just
        // closes. The ids are stored in the fields before the dialog opens.
        this.idServico = idServico;
        this.idEndereco = idEndereco;

        String corTexto = Util.getSharedPreferences("corTexto", "#4a4242", this);
        String corFundo = Util.getSharedPreferences("corFundo", "#ffffff", this);

        AlertDialog.Builder builder = new AlertDialog.Builder(EntregarEntrega.this);

        // On API 19 and below the dialog uses the caixaDialogo style with black text. The same
        // override appears in the other confirmation dialogs.
        if (Build.VERSION.SDK_INT <= 19) {
            corTexto = "#000000";
            builder = new AlertDialog.Builder(EntregarEntrega.this, R.style.caixaDialogo);
        }

        builder.setTitle(titulo);
        builder.setMessage(Html.fromHtml("<font color='" + corTexto + "'>" + msg + "</font>"));
        // Sim is registered as the negative button and Fechar as the neutral one. The recolouring
        // after show() looks the buttons up by those positions.
        builder.setNeutralButton("Fechar", null);
        builder.setNegativeButton("Sim", new DialogInterface.OnClickListener() {

            @SuppressWarnings("unused")
            public void onClick(DialogInterface dialog, int id) {

                String latitude = String.valueOf(la);
                String longitude = String.valueOf(lo);
                ControllerEntrega controllerEntrega = new ControllerEntrega(
                        contexto);
                // la and lo hold what chegouEndereco stored just before opening this dialog,
                // passed as strings.
                boolean resultProcesso = controllerEntrega.chegouEndereco(idServico,
                        idEndereco, latitude, longitude);

                if (resultProcesso == true) {
                    // Label precedence: the per-category "txtcs" value wins over the global
                    // "txtChegueiSucesso" preference. When both are empty, a generic message
                    // naming the service is shown.
                    String rotuloSucesso = Util.getSharedPreferences("txtChegueiSucesso", "", getApplicationContext());

                    String rotuloServico = "";
                    rotuloServico = Util.configAppProfissionalPorCategoria(contexto, "",
                            "txtcs", EntregarEntrega.this.idServico);
                    Log.d("CONFIG_APP", "1 rotuloSucesso ::: "+ rotuloServico +" | txtChegueiSucesso :: "+ rotuloSucesso);

                    if (!"".equals(rotuloServico)) {
                        rotuloSucesso = rotuloServico;
                    }

                    if (!"".equals(rotuloSucesso)) {
                        toast("Serviço : " + idServico + " " + rotuloSucesso);

                    } else {
                        toast("Entrega "+ idServico + " informou que chegou com sucesso!");
                    }

                    // Restarting with no extras skips the arrival lookup in inicializarActivity,
                    // so the page is not asked to run its arrival step again.
                    Intent intent = new Intent(getBaseContext(), EntregarEntrega.class);
                    startActivity(intent);
                    finish();

                } else {
                    mensagemExibirOk("Erro", "Desculpe houve algum erro, favor repetir");
                }
            }

        });

        try {
            // Colours are applied after show(), once the window and buttons exist, and the title
            // view is found by the framework id "alertTitle". Any failure here, such as a missing
            // title view or an invalid colour, is swallowed; the dialog stays open with its
            // default look.
            AlertDialog alert = builder.create();
            alert.show();
            alert.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.parseColor(corFundo)));
            int alertTitle = alert.getContext().getResources()
                    .getIdentifier("alertTitle", "id", "android");
            TextView tv = (TextView) alert.getWindow().getDecorView()
                    .findViewById(alertTitle);
            tv.setTextColor(Color.parseColor(corTexto));
            Button negativeBtn = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
            negativeBtn.setTextColor(Color.parseColor(corTexto));
            Button neutralBtn = alert.getButton(DialogInterface.BUTTON_NEUTRAL);
            neutralBtn.setTextColor(Color.parseColor(corTexto));
        } catch (Exception e) {
            // caixa de dialogo invalida
        }
    }
    //************************************************FIM-mensagemSemExibirConfirmacaoChegouEndereco (SIM/FECHAR)

    public void mensagemExibirConfirmacao(String tituloCaixaDialo, String msg,
                                          final String idS, final String idE) {
        // Final delivery dialog with an observation field. Sim checks whether a contact name is
        // required, saves the delivery, deletes the address's protocol rows and returns to the
        // delivery list. Não just closes.
        idServico = idS;
        idEndereco = idE;
        String corTexto = Util.getSharedPreferences("corTexto", "#4a4242", this);
        String corFundo = Util.getSharedPreferences("corFundo", "#ffffff", this);

        AlertDialog.Builder builder = new AlertDialog.Builder(
                EntregarEntrega.this);

        if (Build.VERSION.SDK_INT <= 19) {
            corTexto = "#000000";
            builder = new AlertDialog.Builder(EntregarEntrega.this,
                    R.style.caixaDialogo);
        }

        builder.setTitle(tituloCaixaDialo);
        builder.setMessage(Html.fromHtml("<font color='" + corTexto + "'>"
                + msg + "</font>"));

        final EditText input = new EditText(this);
        // The underline, the cursor and the typed text all get the configured text colour.
        alteraLinhaEditText(input, corTexto);
        input.setTextColor(Color.parseColor(corTexto));
        input.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 0));
        builder.setView(input);
        builder.setNeutralButton("Não", null);
        builder.setNegativeButton("Sim", new DialogInterface.OnClickListener() {

            @SuppressWarnings("unused")
            public void onClick(DialogInterface dialog, int id) {
                String obs = input.getText().toString();
                Log.d("ce", "  obs = " + obs);

                String validadorNomePessoa = "";
                String obsobrigatorio = "";

                // Whether a contact name is required starts from the global setting, where "O"
                // means required. The per-category "npeo" value overrides it whenever that value
                // is non-empty.
                if ("O".equals(new ComQuemEstaEntregando().nomePessoaObrigatorio(contexto))) {
                    obsobrigatorio = "S";
                }

                Util util = new Util();
                validadorNomePessoa = util.configAppProfissionalPorCategoria(getApplicationContext(), "", "npeo", idServico);

                Log.d("CONFIG_APP", " validadorNomePessoa " + validadorNomePessoa + " || obsObrigatorio :: " + obsobrigatorio);

                if (!"".equals(validadorNomePessoa)) {
                    obsobrigatorio = validadorNomePessoa;
                }

                Log.i("ce", "obsobrigatorio = " + obsobrigatorio);
                // Valida se precisa utilizar o nome da pessoa que entregou

                if ("".equals(obs)) {
                    Log.i("ce", "entou no vazio = " + obs);

                    // An empty observation under requirement "S" becomes "I", which blocks the
                    // save below. AlertDialog buttons close the dialog anyway, so the user has to
                    // press the deliver button again.
                    if ("S".equals(obsobrigatorio)) {

                        obsobrigatorio = "I";
                    }
                }

                if ("I".equals(obsobrigatorio)) {
                    toast("Precisa informar nome da pessoa que você contactou");

                } else {

                    // An empty observation is stored as "0"; other text is URL-encoded. For
                    // example, "porteiro" stays "porteiro" and "na portaria" becomes
                    // "na+portaria".
                    String result = "0";
                    obs = (obs == null) ? "0" : obs;
                    result = ("".equals(obs)) ? result : obs;

                    try {
                        result = URLEncoder.encode(result, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        Log.i("ce", "erro = " + e);
                    }

                    ControllerEntrega controllerEntrega = new ControllerEntrega(
                            contexto);
                    // la and lo were set by entregarEndereco just before this dialog opened.
                    String latitude = String.valueOf(la);
                    String longitude = String.valueOf(lo);
                    boolean resultProcesso = controllerEntrega
                            .entregarEntregaEndereco(idServico, idEndereco,
                                    result, latitude, longitude);

                    if (resultProcesso == true) {

                        // After a successful save, the protocol rows kept for this service and
                        // address are removed.
                        ServicoEnderecoProtocoloDB servicoEnderecoProtocoloDB = new ServicoEnderecoProtocoloDB(EntregarEntrega.this);
                        servicoEnderecoProtocoloDB.remove(idServico, idEndereco);

                        // Same label precedence as the arrival dialog, here with "txtse" over
                        // "txtSucessoEntrega".
                        String rotuloSucesso = Util.getSharedPreferences("txtSucessoEntrega", "",
                                getApplicationContext()
                        );

                        String rotuloServico = "";
                        rotuloServico = Util.configAppProfissionalPorCategoria(contexto, "",
                                "txtse", EntregarEntrega.this.idServico);
                        Log.d("CONFIG_APP", "1 rotuloSucessoEntrega ::: " + rotuloServico + " | txtSucessoEntrega :: " + rotuloSucesso);

                        if (!"".equals(rotuloServico)) {
                            rotuloSucesso = rotuloServico;
                        }

                        if (!"".equals(rotuloSucesso)) {
                            toast("Serviço : " + idServico + " " + rotuloSucesso);
                        } else {
                            toast("Entregue com sucesso!");

                        }

                        // Goes back to the delivery list and finishes this screen, unlike the
                        // arrival dialog, which reopens this screen.
                        Intent intent = new Intent(EntregarEntrega.this.getBaseContext(), ListarEntregas.class);
                        startActivity(intent);
                        EntregarEntrega.this.finish();

                    } else {
                        mensagemExibirOk("Erro",
                                "Desculpe houve algum erro, favor repetir");
                    }
                }

            }
        });

        try {
            AlertDialog alert = builder.create();
            alert.show();
            alert.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.parseColor(corFundo)));
            int alertTitle = alert.getContext().getResources()
                    .getIdentifier("alertTitle", "id", "android");
            TextView tv = (TextView) alert.getWindow().getDecorView()
                    .findViewById(alertTitle);
            tv.setTextColor(Color.parseColor(corTexto));
            Button negativeBtn = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
            negativeBtn.setTextColor(Color.parseColor(corTexto));
            Button neutralBtn = alert.getButton(DialogInterface.BUTTON_NEUTRAL);
            neutralBtn.setTextColor(Color.parseColor(corTexto));
        } catch (Exception e) {
            // caixa de dialogo invalida
        }
    }


    /**
     * Pushes the data into the page: first the header text, then the delivery HTML and the colours
     * through metodoWebViewLaLo. When the address still has no arrival time, it also triggers the
     * page's chegouEndereco step. It depends on jsHandler and dadosEntrega, which
     * inicializarActivity prepares.
     */
    public void carregarDadosTela() {

        SharedPreferences sharedPreferences = new SharedPreferences(this);
        String corTexto = Util.getSharedPreferences("corTexto", "#4a4242", this);
        String corFundo = Util.getSharedPreferences("corFundo", "#ffffff", this);

        jsHandler.javaFnCall("javascript:msgTopoPagina('Para finalizar');");

        // JSONObject.quote turns each value into a double-quoted string literal with quotes,
        // backslashes and line breaks escaped, so the HTML cannot break the call. For example, a"b
        // becomes "a\"b".
        jsHandler.javaFnCall("javascript:metodoWebViewLaLo("+ JSONObject.quote(dadosEntrega) +","+ JSONObject.quote(corFundo) +","+ JSONObject.quote(corTexto) +");");

        if (confirmarChegouEndereco) {
            jsHandler.javaFnCall("javascript:chegouEndereco('"+ idServicoEndereco +"');");
        }


    }

    /**
     * Single-button error dialog. Unlike the confirmation dialogs it has no API 19 style override;
     * styling failures after show() are swallowed.
     */
    public void mensagemExibirOk(String tituloCaixaDialo, String msg) {
        String corTexto = Util.getSharedPreferences("corTexto", "#4a4242", this);
        String corFundo = Util.getSharedPreferences("corFundo", "#ffffff", this);

        AlertDialog.Builder builder = new AlertDialog.Builder(
                EntregarEntrega.this);

        builder.setTitle(tituloCaixaDialo);
        builder.setMessage(Html.fromHtml("<font color='" + corTexto + "'>"
                + msg + "</font>"));
        builder.setNeutralButton("OK", null);

        try {
            AlertDialog alert = builder.create();
            alert.show();
            alert.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.parseColor(corFundo)));
            int alertTitle = alert.getContext().getResources()
                    .getIdentifier("alertTitle", "id", "android");
            TextView tv = (TextView) alert.getWindow().getDecorView()
                    .findViewById(alertTitle);
            tv.setTextColor(Color.parseColor(corTexto));
            Button neutralBtn = alert.getButton(DialogInterface.BUTTON_NEUTRAL);
            neutralBtn.setTextColor(Color.parseColor(corTexto));
        } catch (Exception e) {
            // caixa de dialogo invalida
        }
    }

    /**
     * Dialog for a blocked location. "Ver no mapa" opens Mapa with the service and address ids as
     * String extras, while OK just closes.
     */
    public void mensagemExibirOk(String tituloCaixaDialo, String msg,
                                 final String idS, final String idE) {
        String corTexto = Util.getSharedPreferences("corTexto", "#4a4242", this);
        String corFundo = Util.getSharedPreferences("corFundo", "#ffffff", this);

        AlertDialog.Builder builder = new AlertDialog.Builder(
                EntregarEntrega.this);

        builder.setTitle(tituloCaixaDialo);
        builder.setMessage(Html.fromHtml("<font color='" + corTexto + "'>"
                + msg + "</font>"));
        builder.setNegativeButton("Ver no mapa", new DialogInterface.OnClickListener() {

            @SuppressWarnings("unused")
            public void onClick(DialogInterface dialog, int id) {

                Bundle params = new Bundle();
                params.putString("idServico", idS);
                params.putString("idEndereco", idE);
                Intent intent = new Intent(getBaseContext(), Mapa.class);
                intent.putExtras(params); // Passa um parâmetro para a
                // próxima tela
                startActivity(intent);
            }
        });
        builder.setPositiveButton("OK", null);

        try {
            AlertDialog alert = builder.create();
            alert.show();
            alert.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.parseColor(corFundo)));
            int alertTitle = alert.getContext().getResources()
                    .getIdentifier("alertTitle", "id", "android");
            TextView tv = (TextView) alert.getWindow().getDecorView()
                    .findViewById(alertTitle);
            tv.setTextColor(Color.parseColor(corTexto));
            Button negativeBtn = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
            negativeBtn.setTextColor(Color.parseColor(corTexto));
            Button positiveBtn = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveBtn.setTextColor(Color.parseColor(corTexto));
        } catch (Exception e) {
            // caixa de dialogo invalida
        }
    }

    // início GPS
    // Metodo resume

    protected void onResume() {
        // Restarts whichever location client onCreate created. onPause and onDestroy stop it, so
        // updates run only while the screen is in the foreground.
        super.onResume();

        // prepara a mudança de status do gps
        if (locationGoogleGPS != null) {
            locationGoogleGPS.start();// on
        }
        if (locationGPS != null) {
            locationGPS.start();// on
        }

    }

    // Metodo pause
    protected void onPause() {
        super.onPause();

        // prepara a mudança de status do gps
        if (locationGoogleGPS != null) {
            locationGoogleGPS.stop(); // off
        }
        if (locationGPS != null) {
            locationGPS.stop(); // off
        }

    }
    // Gps fim

    // Metodo destroy
    protected void onDestroy() {
        super.onDestroy();

        // prepara a mudança de status do gps
        if (locationGoogleGPS != null) {
            locationGoogleGPS.stop(); // off
        }
        if (locationGPS != null) {
            locationGPS.stop(); // off
        }

    }


    //remove servico do banco
    private void removerServicoBanco(String idServico){

        // Deletes every local row of the service from the endereco, entrega and
        // servicoEnderecoProtocolo tables with one shared condition. The id is trimmed and parsed,
        // so " 7" gives "  idServico = 7", and a non-numeric id throws NumberFormatException
        // before any delete.
        DeletarGenerico deletarGenerico = new DeletarGenerico(this);
        String condicao = "  idServico = "+Long.parseLong(idServico.trim());

        //remover da tabela endereço
        deletarGenerico.deletar(condicao, " endereco ");

        //remover da tabela entrega
        deletarGenerico.deletar(condicao, " entrega ");

        //remover da tabela servicoEnderecoProtocolo
        deletarGenerico.deletar(condicao, " servicoEnderecoProtocolo ");


    }


    /**
     * Cancellation dialog with a spinner of reasons built from the preferences. Confirmar sends
     * the chosen reason to the server on a worker thread. On success the service is removed from
     * the local tables and the delivery list opens; otherwise an error toast is shown.
     */
    private  void mensagemConfirmarCancelarServico(final String idServico){

        final ArrayList<String> opcoesCancelar = new ArrayList<String>();

        final ArrayList<JSONObject> jsonObjectArrayList = new ArrayList<JSONObject>();
        // Index 0 is the "Selecione" placeholder paired with an empty JSONObject, so spinner
        // position i always maps to jsonObjectArrayList.get(i).
        opcoesCancelar.add("Selecione");
        jsonObjectArrayList.add(new JSONObject());

        String indexConfigCancelar = Util.getSharedPreferences("ativarModuloConfigCancelar", "N", this);
        // The module is on when the "ativarModuloConfigCancelar" preference contains an s of
        // either case anywhere, such as "S" or "sim". The default "N" leaves only the placeholder
        // in the list.
        Pattern pattern = Pattern.compile("s", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(indexConfigCancelar);


        if (matcher.find()) {
            String opCancelamento = Util.getSharedPreferences("opCancelamento", "{}", this);
            try {

                // Each value of the opCancelamento object is one option whose "txt" is displayed,
                // in the key order returned by names(). Any exception while parsing leaves the
                // options added so far and is silently ignored.
                JSONObject jsonObject = new JSONObject(opCancelamento);

                for (int i=0; i < jsonObject.names().length(); i++) {
                    JSONObject itemOp = jsonObject.getJSONObject(jsonObject.names().getString(i)) ;

                    opcoesCancelar.add(itemOp.get("txt").toString());
                    jsonObjectArrayList.add(itemOp);
                }

            } catch (Exception e) {}

        }

        try {
            corTexto = Util.getSharedPreferences("corTexto", "#4a4242", this);
            final String corFundo = Util.getSharedPreferences("corFundo", "#ffffff", this);
            // The dialog title comes from the "tituloAppCanc" preference, with a default prompt
            // when unset.
            String corValor = Util.getSharedPreferences("tituloAppCanc", "Escolha o motivo que deseja cancelar o serviço.", this);

            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, opcoesCancelar);

            spinnerArrayAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_item);

            AlertDialog.Builder builder = new AlertDialog.Builder( EntregarEntrega.this);

            if (Build.VERSION.SDK_INT <= 19) {
                corTexto = "#000000";
                builder = new AlertDialog.Builder(EntregarEntrega.this,R.style.caixaDialogo);
            }

            // Both the closed view and the dropdown rows use the configured text and background
            // colours. The adapter reads the corTexto field, so the API 19 override above applies
            // to it.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item , opcoesCancelar){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    ((TextView) v).setTextColor(Color.parseColor(corTexto));
                    ((TextView) v).setBackgroundColor(Color.parseColor(corFundo));
                    return v;
                }
                @Override
                public View getDropDownView(int position, View convertView,ViewGroup parent) {
                    View v = super.getDropDownView(position, convertView, parent);
                    ((TextView) v).setTextColor(Color.parseColor(corTexto));
                    ((TextView) v).setBackgroundColor(Color.parseColor(corFundo));
                    return v;
                }

            };


            //Criando o spiner
            View customLayoutSpinner = getLayoutInflater().inflate(R.layout.custom_layout_confirma_cancelar, null);
            builder.setView(customLayoutSpinner);



            final Spinner spinner = (Spinner) customLayoutSpinner.findViewById(R.id.spinner_opcao_cancelamento);
            spinner.getBackground().setColorFilter(Color.parseColor(corTexto), PorterDuff.Mode.SRC_ATOP);



            spinner.setAdapter(dataAdapter);
            // The placeholder is selected before the dialog is shown, so Confirmar without a
            // choice reads position 0.
            spinner.setSelection(0, true);
            View vX = spinner.getSelectedView();
            ((TextView) vX).setTextColor(Color.parseColor(corTexto));

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View container, int position, long id) {
                    String item = (String) parent.getItemAtPosition(position);

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            builder.setTitle(corValor);
            builder.setNeutralButton("Fechar", null);
            builder.setNegativeButton("Confirmar", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {

                    try {
                        // The selected position picks the matching option object; its
                        // "defineComportamento" and "alertaPainel" values and the displayed text
                        // are sent to the server. For the placeholder the empty object has no
                        // "defineComportamento", so get throws JSONException, which is only
                        // logged, and nothing is sent.
                        Integer indexValue = spinner.getSelectedItemPosition();
                        View v = spinner.getSelectedView();
                        String str = ((TextView) v).getText().toString();

                        Log.i(TAG, " indexValue  "+ indexValue + " result " + str);

                        JSONObject jsonObjectOp = jsonObjectArrayList.get(indexValue);

                        String defineComportamento = jsonObjectOp.get("defineComportamento").toString();
                        String alertaPainel = jsonObjectOp.get("alertaPainel").toString();


                        // The person id comes from the "id" preference, or "" when it is unset.
                        String idPessoa = Util.getSharedPreferences("id","", EntregarEntrega.this);
                         if (defineComportamento.equals("Selecione")) {
                            Toast.makeText(getApplicationContext(),"Favor selecione uma opção.", Toast.LENGTH_LONG).show();

                         } else {

                             Toast.makeText(getApplicationContext(),"Cancelado com sucesso.", Toast.LENGTH_LONG).show();

                             ControleEnviarCancelamento controleEnviarCancelamento = new ControleEnviarCancelamento(EntregarEntrega.this);
                             // the server is called on a thread of its own (Android refuses network access on the UI thread)
                             new Thread(new Runnable() { public void run() {
                             // The boolean result is handed back through runOnUiThread, because
                             // the activity, toasts and intents must be handled on the UI thread.
                             final boolean retornoServidor = controleEnviarCancelamento.enviarServidoCancelamento(idServico,idPessoa,defineComportamento ,str, alertaPainel );
                             runOnUiThread(new Runnable() { public void run() {

                             if (retornoServidor) {

                                // Local rows are removed only after the server has confirmed the
                                // cancellation.
                                removerServicoBanco(idServico);

                                 Intent intent = new Intent(getBaseContext(), ListarEntregas.class);
                                 startActivity(intent);
                                 finish();

                             } else {
                                Toast.makeText(getApplicationContext(),"Desculpa, ocorreu um erro tente novamente.", Toast.LENGTH_LONG).show();
                             }
                             }});
                             }}).start();

                         }




                    } catch (JSONException erroJSON) {
                        Log.i(TAG, " JSONException  "+ erroJSON.getMessage());


                    } catch (Exception erro) {
                        Log.i(TAG, " Exception  "+ erro.getMessage());
                        Toast.makeText(getApplicationContext(),"Desculpa, ocorreu um erro tente novamente.", Toast.LENGTH_LONG).show();
                    }

                }

            });



            try {
                AlertDialog alert = builder.create();
                alert.show();
                alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(corFundo)));
                int alertTitle = alert.getContext().getResources().getIdentifier("alertTitle", "id",  "android");
                TextView tv = (TextView) alert.getWindow().getDecorView().findViewById(alertTitle);
                tv.setTextColor(Color.parseColor(corTexto));
                Button negativeBtn = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeBtn.setTextColor(Color.parseColor(corTexto));
                Button neutralBtn = alert.getButton( DialogInterface.BUTTON_NEUTRAL);
                neutralBtn.setTextColor(Color.parseColor(corTexto));


            } catch (Exception e) {}

        } catch (Exception e) {
            // caixa de dialogo invalida
        }
    }
}
