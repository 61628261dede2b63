/*
 * Runs a screen where a bundled HTML page in a WebView collects a reason before a pickup or
 * delivery is finished. onCreate reads the service, label, title, reasons JSON and origin screen
 * from the intent and loads the page. The page calls WebAppInterface, which answers with data and
 * button markup through JsHandler and stores the chosen reason. Each finishing action checks the
 * mandatory-reason rule, GPS, a position fix and a location rule, then opens a signature URL, the
 * photo screen or a saving dialog. tipoMotivo, textoMotivo, la, lo and contexto are shared across
 * these callbacks, so call order matters.
 */
package com.nortatix.motoboy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.nortatix.configuracao.BotaoChegueiEndereco;
import com.nortatix.configuracao.ComQuemEstaColetando;
import com.nortatix.configuracao.ComQuemEstaEntregando;
import com.nortatix.configuracao.NomeBotao;
import com.nortatix.controller.ControleConfiguracaoApp;
import com.nortatix.controller.ControleEnderecoEntrega;
import com.nortatix.dao.ControllerEntrega;
import com.nortatix.dao.ServicoEnderecoProtocoloDB;
import com.nortatix.maps.Gps;
import com.nortatix.maps.Mapa;
import com.nortatix.maps.PegarLocalizacao;
import com.nortatix.maps.PegarLocalizacaoProvedor;
import com.nortatix.motoboy.exibirEntregaTela.ColetarEntrega;
import com.nortatix.motoboy.exibirEntregaTela.EntregarEntrega;
import com.nortatix.JsHandler;
import com.nortatix.util.Util;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose fields carry the data for one service stop between the WebView callbacks; it
 * finishes itself after a successful save, when handing off to the photo screen, or when the title
 * is tapped to go back.
 */
public class ActivityMotivoCheguei extends AppCompatActivity{
    
    /**
     * Context reassigned by several handlers before use (application context, the Application
     * object, or the bridge's mContext); recebeOkAssinaturaSalva builds its controller with
     * whatever value an earlier handler left here.
     */
    private Context contexto;
    private WebView webView;
    private JsHandler jsHandler;
    /**
     * Service id from the intent; the two confirmation dialog methods overwrite it with the id
     * parsed from the clicked button, and every later getIdServico call, including the config
     * lookups, then returns the new value.
     */
    private String idServico = "";
    /**
     * Address id, set only by the confirmation dialog methods from the clicked button's id and
     * read by their click handlers.
     */
    String idEndereco;
    private String endLabel = "";
    /**
     * This default survives only when the intent has no extras at all; with extras present but no
     * such key, the value becomes an empty string.
     */
    private String tituloCaixaDialogo = "Iniciar";
    /**
     * Origin screen name; exactly "EntregarEntrega" selects delivery behaviour for the title tap
     * and the finish button, any other value, including empty, selects pickup.
     */
    private String fromActivity = "";
    /**
     * Composite id of the form serviceId_addressId; it becomes the id of every button the page
     * shows, so the page can pass it back to the handlers, which split it at "_".
     */
    private String idServico_idEndereco = "";
    /**
     * JSON array text of the available reasons, turned into option tags by optionMotivos1 when the
     * page asks for its data.
     */
    private String motivos = "";
    /**
     * Text and type of the reason the page reported last through recebeDadosMotivo; both stay
     * empty until the page calls it.
     */
    private String  textoMotivo = "";
    /**
     * An empty tipoMotivo is what the mandatory-reason check tests, so a reason whose type is
     * empty counts as no reason chosen.
     */
    private String  tipoMotivo = "";

    //validador de obrigatoriedade de motivo
    public String obgMotivo = "N";
    //fim obrigatoriedade de motivo

    Double la;
    /**
     * Latitude and longitude are written by each finishing handler after its GPS check and read
     * later by the dialogs, the photo intent and recebeOkAssinaturaSalva, always as text through
     * String.valueOf.
     */
    Double lo;

    private static final String TAG = "APP_MAPP";
    private static final String TAG_DEBUG = "WEBVIEW";

    /**
     * Reads the extras, wires the WebView and the bridge, applies the mandatory-reason setting,
     * and loads the page last so the interface named chaveMotivoCheguei is already registered when
     * the page's scripts run.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motivo_cheguei);
        createActionBar();

        Log.v(TAG, " ActivityDocFiscais ");
        Log.v(TAG, " ActivityDocFiscais com.nortatix.motoboy");

        // Without extras every field keeps its declared default, so the page receives empty ids,
        // label and reasons.
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            //====================idServico e labelEnd
            setIdServico(extras.getString("idServico", ""));
            //pegando do intent
            idServico = getIdServico();
            endLabel = extras.getString("endLabel", "");
            tituloCaixaDialogo = extras.getString("tituloCaixaDialogo", "");
            motivos = extras.getString("motivos", "");

            fromActivity = extras.getString("fromActivity", "");
            idServico_idEndereco = extras.getString("idServico_idEndereco", "");
        }

        webView = (WebView) findViewById(R.id.webViewMotivoCheguei);
        // MyBrowser decides which links may load inside the view and handles load errors.
        webView.setWebViewClient(new MyBrowser());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The page reaches the annotated methods of WebAppInterface under the JavaScript name
        // chaveMotivoCheguei; WebView invokes those methods on a background thread, not the main
        // thread.
        webView.addJavascriptInterface(new WebAppInterface(this),"chaveMotivoCheguei");
        // Forwards page console output to logcat under the tag we2, with line number and source,
        // for debugging the HTML side.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cmsg) {
                Log.v("we2",cmsg.message() + " -- From line " +
                        cmsg.lineNumber() + " of " +
                        cmsg.sourceId());
                return super.onConsoleMessage(cmsg);
            }
        });


        //Chame esse método para instanciar a ponte javascript(JsHandler)
        jsHandler = new JsHandler(this, webView);

        //validador de obrigatoriedade de motivo
        new Util();
        // Reads the "obg" setting for this service's category; a non-empty result replaces the
        // default "N", and only the value "S" makes a reason mandatory in the finishing handlers.
        String valorObg = Util.configAppProfissionalPorCategoria(ActivityMotivoCheguei.this.getApplicationContext(),"","obg", getIdServico());
        if(!"".equals(valorObg)){
            obgMotivo = valorObg;
        }
        //fim obrigatoriedade de motivo


        webView.loadUrl("file:///android_asset/www/motivoEntrega.html");
    }

    public void setIdServico(String idServico){
        this.idServico = idServico;
    }
    /**
     * Read by the config lookups in btns and the dialogs; after a dialog method has run it returns
     * the id parsed from the clicked button.
     */
    public String getIdServico(){
        return idServico;
    }
    public String getEndLabel(){
        return endLabel;
    }
    public String getTituloCaixaDialogo(){
        return tituloCaixaDialogo;
    }

    // =============================================================
    //      Criar cores da actionbar
    //================================================================
    @SuppressLint("NewApi")
    private void createActionBar() {
        // Colors come from shared preferences with fallbacks; any exception, for example a stored
        // color that Color.parseColor cannot read, is swallowed and leaves the action bar partly
        // styled.
        try {

            String ctextos = Util.getSharedPreferences("corTexto", "#4a4242", ActivityMotivoCheguei.this);
            String cfundos = Util.getSharedPreferences("corFundo", "#ffffff", ActivityMotivoCheguei.this);


            ActionBar mActionBar = getSupportActionBar();

            // definindo cor de fundo
            mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(cfundos)));

            // definindo cor da seta de voltar
            if (Build.VERSION.SDK_INT >= 21) {
                // The back arrow is tinted with the text color only from API 21 on; older versions
                // keep the default arrow.
                Drawable backArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
                backArrow.setColorFilter(Color.parseColor(ctextos), PorterDuff.Mode.SRC_ATOP);
                mActionBar.setHomeAsUpIndicator(backArrow);
            }

            if (mActionBar != null) {
                // Desabilitar título padrão
                mActionBar.setDisplayShowTitleEnabled(false);

                //Habilitar título personalizado
                mActionBar.setDisplayShowCustomEnabled(true);

                // Inflar de layout personalizado de com o texto do título
                View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_title, null);
                // The custom title view replaces the default title so its color can follow the
                // stored text color and so it can act as a back control.
                TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.actionbarTitle);
                mTitleTextView.setTextColor(Color.parseColor(ctextos));

                //evento de voltar quando clicar no titulo da página
                mTitleTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Tapping the title opens the delivery screen when fromActivity is
                        // "EntregarEntrega" and the pickup screen otherwise; finish then removes
                        // this screen from the back stack.
                        if(fromActivity.equals("EntregarEntrega")){
                            Intent t = new Intent(ActivityMotivoCheguei.this.getBaseContext(), EntregarEntrega.class);
                            startActivity(t);

                        }else{
                            Intent t = new Intent(ActivityMotivoCheguei.this.getBaseContext(), ColetarEntrega.class);
                            startActivity(t);
                        }

                        finish();
                    }
                });

                // Aplicando o layout personalizado na ActionBar
                mActionBar.setCustomView(mCustomView);
            }


        } catch (Exception e) {


        }

    }


    /**
     * Uses the application context so the bridge handlers can call it without holding a view
     * reference; messages stay for the long duration.
     */
    private void toast(String s){
        Toast.makeText(getApplicationContext(), s , Toast.LENGTH_LONG).show();
    }

    //prepara o texto para ser usado dentro de uma string javascript entre aspas simples
    private static String textoJs(String s) {
        // Escapes each character that would end or break a single-quoted JavaScript literal;
        // example: a'b\c becomes a\'b\\c. Angle brackets become \x3C and \x3E so no markup appears
        // literally, percent becomes \x25 so it is not read as a percent escape inside the
        // javascript: URL, and U+2028 and U+2029 are escaped because older JavaScript treats them
        // as line ends inside a string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\x3C"); break;
                case '>': sb.append("\\x3E"); break;
                case '%': sb.append("\\x25"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    /**
     * WebViewClient that limits which links open inside the view and swaps the page for a blank
     * one when a load fails.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado ColetarEntrega ");
            boolean urlIgual;

            //valida se a url é do servidor do app, se não for não pode exibir
            Url u = new Url();
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Host " + Uri.parse(url).getHost() + " D " + u.getHost());
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Scheme " + Uri.parse(url).getScheme());

            // Returns true, which keeps the WebView from loading the link, unless the host is the
            // configured host or one of its subdomains and the scheme is https.
            urlIgual = !(("." + Uri.parse(url).getHost()).endsWith("." + u.getHost())
                    && Uri.parse(url).getScheme().equalsIgnoreCase("https"));
            // Prefixing both hosts with a dot makes the match fall on a label boundary: with
            // configured host b.c, link host a.b.c gives .a.b.c, which ends with .b.c, so it loads
            // in the view if https; link host xb.c gives .xb.c, which does not, so it is blocked.
            return urlIgual;
        }//FIM shouldOverrideUrlLoading

        @Override
        public  void onPageFinished (WebView view, String url){
            super.onPageFinished(view, url);
            Log.i(TAG_DEBUG, "Metodo onPageFinished - MyBrowser inicializado :"+ url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String descricao, String url) {
            Log.i(TAG_DEBUG, "Metodo onReceivedError - MyBrowser inicializado : errorCode" + errorCode);
            // Loading about:blank first replaces the WebView's own error page before the user is
            // sent to BuscarMensagem.
            view.loadUrl("about:blank");// Limpa todo o conteúdo da WebView que gera o erro;

            //Verifica se não tem comunicação com a internet

            switch (errorCode) {

                // Every branch ends by opening BuscarMensagem; only the toast text differs between
                // timeout, connection failure, host lookup failure and any other code. This
                // activity is not finished, so back returns to the blank view.
                case WebViewClient.ERROR_TIMEOUT:
                    //conexão expirou
                    Log.i("APP_MAPP", "Metodo onReceivedError - MyBrowser (Conexão expirou) : errorCode" + errorCode);
                    toast("Conexão expirou. ");
                    startActivity(new Intent(getApplicationContext(), BuscarMensagem.class));
                    break;

                case WebViewClient.ERROR_CONNECT:
                    //Falhou ao conectar com o servidor
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Falhou ao conectar com o servidor) : errorCode" + errorCode);
                    toast("Falhou ao conectar com o servidor.)");
                    startActivity(new Intent(getApplicationContext(), BuscarMensagem.class));
                    break;

                case WebViewClient.ERROR_HOST_LOOKUP:
                    //Servidor ou o nome do proxy de pesquisa falhou
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Servidor ou o nome do proxy de pesquisa falhou) : errorCode" + errorCode);
                    toast("Servidor ou o nome do proxy de pesquisa falhou.");
                    startActivity(new Intent(getApplicationContext(), BuscarMensagem.class));
                    break;

                default:
                    toast("Desculpe ocorreu algum erro");
                    startActivity(new Intent(getApplicationContext(), BuscarMensagem.class));
                    break;
            }
        }
    }

    /**
     * Bridge object the page calls; it feeds the page with data and button markup, records the
     * chosen reason and runs the finishing flows, reading and writing the outer activity's fields
     * directly.
     */
    private class WebAppInterface{
        Context mContext;


        @SuppressLint("JavascriptInterface")
        WebAppInterface(Context c){

            mContext = c;

        }

        @JavascriptInterface
        public void enviarDadosJson() {

            // Sends the service id, address label, dialog title and the reason options markup to
            // the page's print_dados function. Each value passes through JSONObject.quote so the
            // text is valid JSON, and the whole JSON text through textoJs so it fits inside the
            // single-quoted call.
            String labelEnd = getEndLabel();
            String tituloCaixa =  getTituloCaixaDialogo();
            String option = optionMotivos1(motivos);

            // Example: id 12, label L1, title Iniciar give {"idServico": "12", "labelEnd": "L1",
            // "titulo": "Iniciar", "options": "..."}, where the options markup is a quoted string
            // whose inner quotes quote escapes.
            String idServicoJson = "{\"idServico\": "+ JSONObject.quote(getIdServico()) + ", \"labelEnd\": "+ JSONObject.quote(labelEnd) +", \"titulo\": "+ JSONObject.quote(tituloCaixa) +", \"options\": "+ JSONObject.quote(option) +"}";
            jsHandler.javaFnCall("javascript:print_dados('"+ textoJs(idServicoJson) +"');");

        }


        @JavascriptInterface// must be added for API 17 or higher
        public void btns() {
            // Builds the signature and photo buttons, then the finish button if allowed, pushing
            // each block to its own page function. Signature and photo buttons appear only when
            // the category settings assinaturaMotivo and photoMotivo are exactly "S"; with
            // neither, print_btns receives an empty string.
            Log.i("we2", "EXIBE BTNS");

            //valida se pode exibir botão de assinatura e foto
            new Util();

            String btn = "";

            String vbtnphoto = Util.configAppProfissionalPorCategoria(mContext,"","photoMotivo", getIdServico());
            new Util();
            String vbtnass = Util.configAppProfissionalPorCategoria(mContext,"","assinaturaMotivo", getIdServico());

            Log.i("we2", "vbtnphoto :: "+ vbtnphoto+ " | vbtnass :: " + vbtnass);


            // All buttons carry this HTML-encoded composite id, and their onclick handlers pass
            // this.id back, so the handlers receive serviceId_addressId as text; entities written
            // here are decoded again when the page reads the id.
            String idBtn = TextUtils.htmlEncode(idServico_idEndereco);

            if("S".equals(vbtnass)){
                btn = "<input type=\"button\" id=\"" + idBtn + "\" value=\"Assinatura\" class=\"btn btn-primary\" onclick=\"assinatura(this.id);\" /> ";
            }
            if("S".equals(vbtnphoto)){
                btn += " <input type=\"button\" id=\"" + idBtn + "\" value=\"Foto Protocolo\" class=\"btn btn-primary\" onclick=\"protocoloFoto(this.id);\" />";
            }


            jsHandler.javaFnCall("javascript:print_btns('"+textoJs(btn)+"');");

            //btn de finalizar
            String btnfinal = "";
            String mtd;
            //valida se btn vem da coleta ou da entrega
            if("EntregarEntrega".equals(fromActivity)){
                Log.i("we2", "ESTA VINDO DA TELA EntregarEntrega");
                mtd = "entregarEndereco(this.id);";
            }else{
                Log.i("we2", "ESTA VINDO DA TELA ColetarEntrega");
                mtd = "coletarEntrega(this.id);";
            }

            btnfinal = " <input type=\"button\" id=\"" + idBtn + "\" value=\"Finalizar\" class=\"btn btn-success\" onclick="+mtd+" />";
            //valida se pode exibir botão de finalizar
            String btnFinEnd = new Util().aparecerBtnFinalizarEndMotivo(getIdServico(), getApplicationContext());

            if("S".equals(btnFinEnd)){
                jsHandler.javaFnCall("javascript:print_btnFinalizar('"+textoJs(btnfinal)+"');");
            }

        }

        @JavascriptInterface
        public void assinatura(String idServico_idEndereco) {


            // The flow proceeds unless the reason is mandatory (obgMotivo "S") and no reason type
            // has been received; the test below equals !naoprosseguir. Example: obgMotivo "N" with
            // an empty tipoMotivo still proceeds.
            boolean naoprosseguir = false;
            if("".equals(tipoMotivo)){
                if("S".equals(obgMotivo)){
                    naoprosseguir = true;
                }
            }

            if("S".equals(naoprosseguir ? "N" : "S")){

                Log.i("we2", "apertou botão assinatura entregar = "+ idServico_idEndereco);

                toast("Aguarde...");
                toast("Abrindo editor...");

                // Splits serviceId_addressId; for "12_34", idE[0] is "12" and idE[1] is "34". A
                // value without "_" makes idE[1] throw ArrayIndexOutOfBoundsException.
                String idE[] = idServico_idEndereco.split("_");
                Log.i("we2", "idServico = " + idE[0]);
                Log.i("we2", "idEndereco = " + idE[1]);


                String idServico = idE[0];
                String idEndereco = idE[1];


                // Stores the application context in the shared field; recebeOkAssinaturaSalva
                // later builds its controller with this same value.
                contexto = getApplicationContext();
                ControleEnderecoEntrega controleEnderecoEntrega = new ControleEnderecoEntrega(contexto);
                // The lookup takes the address id first and the service id second; its returned
                // text is not used in this handler.
                controleEnderecoEntrega.buscarEnderecoPeloId( idE[1],idE[0]);

                //vai continuar somente com o gps ligado
                Gps gps = new Gps(contexto);

                String gpsStatus = "N";

                // Nothing proceeds with the GPS off. With it on, the last fix from
                // PegarLocalizacao is tried first; a latitude of exactly 0 counts as no fix, the
                // provider fallback is queried, and if that also gives 0 the flow stops with a
                // wait message.
                if(gps.gpsStatus()){
                    gpsStatus = "S";

                    la = PegarLocalizacao.LA;
                    lo = PegarLocalizacao.LO;

                    //se la ou lo = 0 não pode proseguir, tira fora
                    if (la == 0) {
                        PegarLocalizacaoProvedor pl = new PegarLocalizacaoProvedor(contexto);
                        pl.pegarLaLoProvedor();
                        la = PegarLocalizacaoProvedor.LA;
                        lo = PegarLocalizacaoProvedor.LO;

                        if (la == 0) { //sem localizacao
                            toast("Favor aguardar o gps atualizar");
                            gpsStatus = "N";
                        }//sem localizacao
                    }

                    //valida localização:
                    if(gpsStatus == "S"){

                        // The location rule for the "finalizar" action returns a message at index
                        // 0 and a verdict at index 2; "N" blocks and shows the message with a map
                        // shortcut, any other value lets the flow continue.
                        String retorno[] = new ControleConfiguracaoApp(contexto).testarConfiguracaoComLocalizacaoUsuario(idE[1],idE[0], "finalizar");
                        Log.d("we2","mensagem de retorno = "+ retorno[0] + " ret2 "+ retorno[2]);
                        if("N".equals(retorno[2])){
                            Log.d("we2", "não pode proseguir, impedido");
                            mensagemExibirOk("Ops", retorno[0], idServico, idEndereco);
                            gpsStatus = "N";
                        }else{
                            Log.d("we2", "Pode proseguir...");
                            gpsStatus = "S";
                        }

                    }
                    //fim validacao de localização

                    if ("S".equals(gpsStatus)) {

                        Url u = new Url();

                        String urlAssinatura = u.getAssinatura();
                        new Util();
                        String token = Util.token(contexto);
                        Log.i("we2", "PASSOUUU AQUI 1");
                        Log.i("we2", "url assinatura= " + urlAssinatura);
                        // Example: base URL U with ids 12 and 34 gives
                        // U?idServico=12&idEndereco=34 followed by the token text as returned by
                        // Util.token, and then &motivo=S.
                        urlAssinatura = urlAssinatura + "?idServico=" + idE[0] + "&idEndereco=" + idE[1] + token ;

                        urlAssinatura+="&motivo=S";

                        Log.i("we2", "url assinatura= " + urlAssinatura);

                        Log.i("we2", "urlAssinatura " + urlAssinatura);
                        // recebeOkAssinaturaSalva is the bridge method that receives the
                        // saved-signature result together with the service and address ids.
                        jsHandler.javaUrlCall(urlAssinatura);
                    }


                }else{
                    toast("Precisa ligar o gps");
                }
                //fim de gps ligado

            }else{
                // Shown when the mandatory reason is missing; no state changes, so the courier can
                // pick a reason and press again.
                toast("Favor, informar MOTIVO!");
            }

        }


        //recebendo url Assinatura
        @JavascriptInterface
        public void recebeOkAssinaturaSalva(String retornoAssinaturaSalva, String ids, String ide) {

            // Ids arrive from the page as text and are trimmed. This method runs no reason or GPS
            // check of its own and uses contexto, la and lo as left by the earlier assinatura call
            // in this activity.
            ids = ids.trim();
            ide = ide.trim();

            Log.i("ce", "imagem salva com sucesso = "+ retornoAssinaturaSalva + " idS = "+ ids + " idE " +ide  );
            Log.i("we2", "imagem salva com sucesso entregar = "+ retornoAssinaturaSalva + " idS = "+ ids + " idE " +ide  );

            //pegando textoMotivo e tipoMotivo
            Log.i("we2",  "textoMotivo :: " + textoMotivo + " tipoMotivo :: " + tipoMotivo);

            // The reason is sent as a small JSON object with the stored text and type placed
            // between the quotes, attached to the controller before the save call runs.
            String jsonMotivo = "{\"texto\": \"" + textoMotivo + "\", \"tipo\":\"" + tipoMotivo + "\"}";
            ControllerEntrega controllerEntrega = new ControllerEntrega(contexto);

            String la2 = String.valueOf(la);
            String lo2 = String.valueOf(lo);


            String oobs = "Assinado tela";
            try {
                // A fixed observation is URL-encoded, so "Assinado tela" is sent as Assinado+tela;
                // UTF-8 is always supported by Java, so the catch does not run in practice.
                oobs = URLEncoder.encode(oobs, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Log.i("ce", "erro = "+e);
            }

            Log.i("ce", "obs = "+ oobs + " lo = " + lo2 + " la "+la2);

            BotaoChegueiEndereco botaoChegueiEndereco = new BotaoChegueiEndereco(contexto);

            controllerEntrega.setJsonMotivo(jsonMotivo);

            boolean msgColetaSucesso;

            //faz todo o processo de coleta
            if( "S".equals(botaoChegueiEndereco.getBotaoChegueiEndereco()) ){

                msgColetaSucesso = controllerEntrega.coletarEntregaExibirBotaoCheguei(ids,ide,oobs,la2,lo2);

            }else {

                msgColetaSucesso = controllerEntrega.coletarEntrega(ids,ide,oobs,la2,lo2);

            }

            //fim processo de coleta

            if( msgColetaSucesso ){

                String textoMensagem ="";

                // Success text priority: the category setting txtsc when non-empty, then the
                // stored txtSucessoColeta, then a fixed default naming the service id.
                textoMensagem = Util.getSharedPreferences("txtSucessoColeta", "", getApplicationContext());

                String textoPersConfig = Util.configAppProfissionalPorCategoria(contexto,"","txtsc", ids);

                Log.d("CONFIG_APP","3 rotuloSucessoColeta ::: " + textoPersConfig + " | txtSucessoColeta :: "+ textoMensagem);

                if(!"".equals(textoPersConfig)){
                    textoMensagem = textoPersConfig;
                }
                //fim texto config

                if(!"".equals(textoMensagem)){
                    toast("Serviço : "+ids+" "+ textoMensagem);
                }else{
                    toast("Entrega " + ids + " coletada com sucesso!");
                }

                // After success the list screen opens and this activity finishes, so back does not
                // return to the reason page.
                Intent t = new Intent( ActivityMotivoCheguei.this.getBaseContext(), ListarEntregas.class);
                startActivity(t);
                finish();

            }else{
                // The two-argument overload shows only an OK button, with no map shortcut; this
                // activity stays open for a retry.
                mensagemExibirOk("Erro", "Desculpe houve algum erro, favor repetir");
            }
        }
        //fim recebendo url assinatura

        //recebendo dados do motivo
        @JavascriptInterface
        public void recebeDadosMotivo(String texto, String tipo) {

            // Called by the page with the chosen reason; it only stores the values, which every
            // later handler reads. A later call replaces the earlier choice.
            textoMotivo = texto;
            tipoMotivo = tipo;
        }

        @JavascriptInterface
        public void protocoloFoto(String idServico_idEndereco) {

            Log.i("we2", "apertou botão protocolo = " + idServico_idEndereco);

            // Same mandatory-reason gate as assinatura, before any parsing of the id.
            boolean naoprosseguir = false;
            if("".equals(tipoMotivo)){
                if("S".equals(obgMotivo)){
                    naoprosseguir = true;
                }
            }

            if("S".equals(naoprosseguir ? "N" : "S")){

                String idE[] = idServico_idEndereco.split("_");
                Log.i("we2", "idServico = " + idE[0]);
                Log.i("we2", "idEndereco = " + idE[1]);


                String idServico = idE[0];
                String idEndereco = idE[1];

                //pegando também o motivo
                Log.i("we2",  "textoMotivo :: " + textoMotivo + " tipoMotivo :: " + tipoMotivo);
                // The reason JSON is built before the checks and travels to the photo screen as
                // the jsonMotivo extra.
                String jsonMotivo = "{\"texto\": \"" + textoMotivo + "\", \"tipo\":\"" + tipoMotivo + "\"}";


                ControleEnderecoEntrega controleEnderecoEntrega = new ControleEnderecoEntrega(getApplicationContext());
                // As in assinatura, the returned address text is not used here.
                controleEnderecoEntrega.buscarEnderecoPeloId( idE[1],idE[0]);
                //vai continuar somente com o gps ligado

                String gpsStatus = "N";

                Gps gps = new Gps(getApplicationContext());
                // Same GPS check and zero-latitude provider fallback as assinatura, using the
                // application context.
                if (gps.gpsStatus()) {
                    gpsStatus = "S";
                    la = PegarLocalizacao.LA;
                    lo = PegarLocalizacao.LO;

                    //se la ou lo = 0 não pode proseguir, tira fora
                    if (la == 0) {
                        PegarLocalizacaoProvedor pl = new PegarLocalizacaoProvedor(getApplicationContext());
                        pl.pegarLaLoProvedor();
                        la = PegarLocalizacaoProvedor.LA;
                        lo = PegarLocalizacaoProvedor.LO;

                        if (la == 0) { //sem localizacao
                            toast("Favor aguardar o gps atualizar");
                            gpsStatus = "N";
                        }//sem localizacao
                    }


                    //valida localização:
                    if(gpsStatus == "S"){

                        // Same location rule for the "finalizar" action as assinatura; a block
                        // shows the map notice and stops here.
                        String retorno[] = new ControleConfiguracaoApp(getApplicationContext()).testarConfiguracaoComLocalizacaoUsuario(idE[1],idE[0], "finalizar");
                        Log.d("we2","mensagem de retorno = "+ retorno[0] + " ret2 "+ retorno[2]);
                        if("N".equals(retorno[2])){
                            Log.d("we2", "não pode proseguir, impedido");
                            mensagemExibirOk("Ops", retorno[0], idServico, idEndereco);
                            gpsStatus = "N";
                        }else{
                            Log.d("cf", "Pode proseguir...");
                            gpsStatus = "S";
                        }

                    }
                    //fim validacao de localização

                    if ("S".equals(gpsStatus)) {


                        toast("Abrindo a câmera...");


                        Log.i("we2",  "AAAAAA jsonMotivo :: " + jsonMotivo);
                        String la2 = String.valueOf(la);
                        String lo2 = String.valueOf(lo);

                        // FotoProtocolo receives the ids, the fixed observation "Protocolo", the
                        // coordinates as text and identifier "C"; this activity finishes right
                        // after starting it, so the flow continues on the photo screen.
                        Intent intent = new Intent(ActivityMotivoCheguei.this, FotoProtocolo.class);
                        intent.putExtra("idServico", idServico);
                        intent.putExtra("idEndereco", idEndereco);
                        intent.putExtra("obs", "Protocolo");
                        intent.putExtra("la", la2);
                        intent.putExtra("lo", lo2);
                        intent.putExtra("identificador", "C");
                        intent.putExtra("jsonMotivo", jsonMotivo);
                        startActivity(intent);


                        finish();
                    }

                }else{
                    toast("Precisa ligar o gps");
                }//fim gps ligado
            }else{
                toast("Favor, informar MOTIVO!");
            }


        }



        //botão de coletar
        @JavascriptInterface
        public void coletarEntrega(String idServico_idEndereco) {

            // Finish handler for pickups, behind the same reason gate; it resolves the address
            // text and the dialog title, then opens the pickup confirmation once GPS, fix and
            // location rule pass.
            boolean naoprosseguir = false;
            if("".equals(tipoMotivo)){
                if("S".equals(obgMotivo)){
                    naoprosseguir = true;
                }
            }

            if("S".equals(naoprosseguir ? "N" : "S")){

                // Here contexto becomes the Application object rather than the result of
                // getApplicationContext; both are application-scoped.
                contexto = getApplication();
                Log.i("we2", "apertou botão coletar = " + idServico_idEndereco);
                String idE[] = idServico_idEndereco.split("_");
                Log.i("we2", "idServico = " + idE[0]);
                Log.i("we2", "idEndereco = " + idE[1]);

                String idServico = idE[0];
                String idEndereco = idE[1];


                ControleEnderecoEntrega controleEnderecoEntrega = new ControleEnderecoEntrega(contexto);
                // The address text returned here becomes part of the confirmation message.
                String endereco = controleEnderecoEntrega.buscarEnderecoPeloId(idE[1], idE[0]);


                //======================
                //criar mensagem para coleta

                NomeBotao nomeBotao = new NomeBotao(contexto);


                String labelBtnPersonalizado  =  nomeBotao.getBotaoColetar();


                new Util();
                // Title priority: the category setting btnfs when non-empty, otherwise the label
                // from NomeBotao.
                String btnColetarEntrega = Util.configAppProfissionalPorCategoria(contexto,"","btnfs", idServico);

                if(!"".equals(btnColetarEntrega)){
                    labelBtnPersonalizado = btnColetarEntrega;
                }

                //vai continuar somente com o gps ligado
                Gps gps = new Gps(contexto);


                String gpsStatus = "N";

                if (gps.gpsStatus()) {
                    gpsStatus = "S";
                    la = PegarLocalizacao.LA;
                    lo = PegarLocalizacao.LO;

                    //se la ou lo = 0 não pode proseguir, tira fora
                    if (la == 0) {
                        PegarLocalizacaoProvedor pl = new PegarLocalizacaoProvedor(contexto);
                        pl.pegarLaLoProvedor();
                        la = PegarLocalizacaoProvedor.LA;
                        lo = PegarLocalizacaoProvedor.LO;

                        if (la == 0) { //sem localizacao
                            toast("Favor aguardar o gps atualizar");
                            gpsStatus = "N";
                        }//sem localizacao
                    }



                    //valida localização:
                    if("S".equals(gpsStatus)){

                        String retorno[] = new ControleConfiguracaoApp(contexto).testarConfiguracaoComLocalizacaoUsuario(idE[1],idE[0], "finalizar");
                        Log.d("we2","mensagem de retorno =" + retorno.toString());

                        Log.d("we2","mensagem de retorno = "+ retorno[0] + " ret2 "+ retorno[2]);
                        if("N".equals(retorno[2])){
                            Log.d("we2", "não pode proseguir, impedido");
                            mensagemExibirOk("Ops", retorno[0], idServico, idEndereco);
                        }else{
                            Log.d("we2", "Pode proseguir...");

                            // The dialog asks with whom the courier is collecting; its message is
                            // the address text followed by a confirm line.
                            mensagemSemExibirConfirmacao(labelBtnPersonalizado ,endereco + "\n Confirma?",idServico, idEndereco);//possibilidede de informar quem vc contactou

                        }

                    }
                    //fim validacao de localização


                }//-------------------------- fim de gps ligado
                else {
                    toast("Precisa ligar o gps");
                }

                //-----------------------------------------------
            }else{
                toast("Favor, informar MOTIVO!");
            }
        }

        //botão entregar
        @JavascriptInterface
        public void entregarEndereco(String idServico_idEndereco) {



            Log.i("ee", "apertou botão entregar = " + idServico_idEndereco);
            // Finish handler for deliveries, with the same reason gate. Unlike the other handlers,
            // the GPS block only sets gpsStatus and the location rule runs after it, so GPS off or
            // a missing fix skip both the rule and the dialog.
            boolean naoprosseguir = false;
            if("".equals(tipoMotivo)){
                if("S".equals(obgMotivo)){
                    naoprosseguir = true;
                }
            }

            if("S".equals(naoprosseguir ? "N" : "S")){
                String idE[] = idServico_idEndereco.split("_");
                Log.i("ee", "idServico = " + idE[0]);
                Log.i("ee", "idEndereco = " + idE[1]);
                String idServico = idE[0];
                String idEndereco = idE[1];

                // Uses the context handed to the bridge in onCreate, which is this activity.
                contexto = mContext;

                ControleEnderecoEntrega controleEnderecoEntrega2 = new ControleEnderecoEntrega(contexto);
                String endereco = controleEnderecoEntrega2.buscarEnderecoPeloId(idE[1], idE[0]);

                String gpsStatus = "N";

                Gps gps = new Gps(contexto);

                if (gps.gpsStatus()) {
                    gpsStatus = "S";


                    la = PegarLocalizacao.LA;
                    lo = PegarLocalizacao.LO;

                    //se la ou lo = 0 não pode proseguir, tira fora
                    if (la == 0) {
                        PegarLocalizacaoProvedor pl = new PegarLocalizacaoProvedor(contexto);
                        pl.pegarLaLoProvedor();
                        la = PegarLocalizacaoProvedor.LA;
                        lo = PegarLocalizacaoProvedor.LO;

                        if (la == 0) { //sem localizacao
                            toast("Favor aguardar o gps atualizar");
                            gpsStatus = "N";
                        }//sem localizacao
                    }


                }else{
                    toast("Precisa ligar o gps");
                }

                if ("S".equals(gpsStatus)) {



                    //valida localização:

                    String retorno[] = new ControleConfiguracaoApp(contexto).testarConfiguracaoComLocalizacaoUsuario(idE[1],idE[0], "finalizar");
                    Log.d("cf","mensagem de retorno = "+ retorno[0] + " ret2 "+ retorno[2]);
                    if("N".equals(retorno[2])){
                        Log.d("cf", "não pode proseguir, impedido");
                        mensagemExibirOk("Ops", retorno[0], idServico, idEndereco);
                    }else{
                        Log.d("cf", "Pode proseguir...");
                        // Opens the delivery dialog, whose typed text becomes the observation,
                        // such as the name of the person contacted.
                        mensagemExibirConfirmacao("Confirma?", " " + endereco + "\n Alguma observação, digite abaixo", idServico, idEndereco);
                    }

                }
                //fim validacao de localização
                //----------------------------------------------------------------------

            }else{
                toast("Favor, informar MOTIVO!");
            }




        }

        /**
         * Pickup confirmation dialog. It first copies the ids into the outer activity's idServico
         * and idEndereco, which the click handler and later getIdServico calls read. "Sim" is the
         * negative button and "Não" the neutral one with no listener, so "Não" only closes the
         * dialog.
         */
        public void mensagemSemExibirConfirmacao(String titulo, String mensagem, final String idServicoS, final String idEnderecoS) {
            idServico = idServicoS;
            idEndereco = idEnderecoS;
            contexto = getApplicationContext();

            String textos = Util.getSharedPreferences("corTexto", "#4a4242", contexto);
            String fundos = Util.getSharedPreferences("corFundo", "#ffffff", contexto);

            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMotivoCheguei.this);

            // On API 19 and lower the caixaDialogo style is used and the text color is forced to
            // black, replacing the stored color for message, input and buttons.
            if (Build.VERSION.SDK_INT <= 19) {//kitkat ou anterior: usa o style caixaDialogo
                builder = new AlertDialog.Builder(ActivityMotivoCheguei.this, R.style.caixaDialogo);
                textos = "#000000";
            }

            builder.setTitle(titulo);
            // The color is applied through a font tag parsed by Html.fromHtml, so the message text
            // is interpreted as HTML.
            builder.setMessage(Html.fromHtml("<font color='" + textos + "'>" + mensagem + "</font>"));
            //=================================== add editttext
            final EditText input = new EditText(ActivityMotivoCheguei.this);
            // Tints the input's underline and, on newer API levels, its cursor with the text
            // color.
            alteraLinhaEditText(input, textos);
            input.setTextColor(Color.parseColor(textos));

            input.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT,
                    0.0f
            ));
            builder.setView(input);
            builder.setNeutralButton("Não", null);

            builder.setNegativeButton("Sim", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                    //validando se o obs precisa ser preenchido :::
                    String obs = input.getText().toString();
                    Log.d("ce", "  obs = " + obs);


                    String obsO = "";
                    //configuracoes
                    ComQuemEstaColetando cqec = new ComQuemEstaColetando();
                    // obsO becomes "S" (name required) only when ComQuemEstaColetando reports "O";
                    // any other value clears it.
                    obsO = cqec.nomePessoaColetandoObrigatorio(contexto);

                    if ("O".equals(obsO)) {//valor obrigatório
                        obsO = "S";
                    }else{//qualquer outro valor
                        obsO = "";
                    }

                    //validador exclusivo da configurcao do app

                    new Util();
                    // A non-empty npco category setting replaces that result outright, so it can
                    // switch the requirement on or off per service.
                    String resposta = Util.configAppProfissionalPorCategoria(ActivityMotivoCheguei.this.getApplicationContext(), "", "npco",idServico);


                    Log.d("CONFIG_APP"," validadorNomePessoa " + resposta + " || obsObrigatorio :: "+ obsO);

                    if(!"".equals(resposta)){
                        obsO = resposta;
                    }

                    Log.i("ce", "obsobrigatorio = " + obsO);
                    //fim configurações
                    if ("".equals(obs)) {
                        Log.i("ce", "entou no vazio = " + obs);
                        if ("S".equals(obsO)) {
                            // Example: requirement "S" with an empty input gives "I", which shows
                            // the warning and saves nothing; the dialog has already closed, so the
                            // finish button on the page must be pressed again.
                            obsO = "I";
                        }
                    }


                    if ("I".equals(obsO)) {
                        toast("Precisa informar com quem esta coletando");

                    } else {
                        // An empty observation is sent as "0"; otherwise the typed text is
                        // URL-encoded, for example "ab c" becomes "ab+c".
                        String oobs = "0";
                        if (obs == null) {
                            obs = "0";
                        }

                        if (!"".equals(obs)) {
                            oobs = obs;
                        }

                        try {
                            oobs = URLEncoder.encode(oobs, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            Log.i("ce", "erro = "+e);
                        }

                        Log.i("ce", "erro = "+ oobs);


                        ControllerEntrega controllerEntrega = new ControllerEntrega(contexto);

                        String la2 = String.valueOf(la);
                        String lo2 = String.valueOf(lo);

                        BotaoChegueiEndereco botaoChegueiEndereco = new BotaoChegueiEndereco(contexto);

                        //criar id para envio do motivo
                        String jp = "{\"texto\": \"" + textoMotivo + "\", \"tipo\":\"" + tipoMotivo + "\"}";
                        controllerEntrega.setJsonMotivo(jp);

                        // The two branches below differ only in which save variant they call; on
                        // success each clears any stored photo or signature record for the stop,
                        // shows the success text and returns to the list.
                        if( "S".equals(botaoChegueiEndereco.getBotaoChegueiEndereco()) ){

                            boolean msgColetaSucesso = controllerEntrega.coletarEntregaExibirBotaoCheguei(idServico,idEndereco, oobs, la2, lo2);

                            if(msgColetaSucesso){//fazer todo o processo de coleta

                                new ServicoEnderecoProtocoloDB(ActivityMotivoCheguei.this).remove(idServico, idEndereco);//remover possível foto ou assinatura anterior (se houver)

                                String textoMensagem = "";

                                textoMensagem = Util.getSharedPreferences("txtSucessoColeta", "", getApplicationContext());

                                // Same message priority as after a signature: txtsc, then
                                // txtSucessoColeta, then the default.
                                String textoPersConfig = Util.configAppProfissionalPorCategoria(contexto,"","txtsc", idServico);

                                Log.d("CONFIG_APP","2 rotuloSucessoColeta ::: " + textoPersConfig + " | txtSucessoColeta :: "+ textoMensagem);

                                if(!"".equals(textoPersConfig)){
                                    textoMensagem = textoPersConfig;
                                }


                                if(!"".equals(textoMensagem)){
                                    toast("Serviço : "+ idServico + " "+ textoMensagem);
                                }else{
                                    toast("Entrega " + idServico + " coletada com sucesso!");
                                }

                                Intent t = new Intent( ActivityMotivoCheguei.this.getBaseContext(), ListarEntregas.class);
                                startActivity(t);
                                finish();

                            }else{
                                // Failure keeps this activity open so the courier can retry from
                                // the page.
                                mensagemExibirOk("Erro", "Desculpe houve algum erro, favor repetir");
                            }


                        }else{

                            boolean msgColetaSucesso = controllerEntrega.coletarEntrega(idServico,idEndereco, oobs, la2, lo2);

                            if(msgColetaSucesso){//fazer todo o processo de coleta

                                new ServicoEnderecoProtocoloDB(ActivityMotivoCheguei.this).remove(idServico, idEndereco);//remover possível foto ou assinatura anterior (se houver)

                                String textoMensagem = "";

                                textoMensagem = Util.getSharedPreferences("txtSucessoColeta", "", getApplicationContext());

                                String textoPersConfig = Util.configAppProfissionalPorCategoria(contexto,"","txtsc", idServico);

                                Log.d("CONFIG_APP","2 rotuloSucessoColeta ::: " + textoPersConfig + " | txtSucessoColeta :: "+ textoMensagem);

                                if(!"".equals(textoPersConfig)){
                                    textoMensagem = textoPersConfig;
                                }


                                if(!"".equals(textoMensagem)){
                                    toast("Serviço : "+ idServico + " "+ textoMensagem);
                                }else{
                                    toast("Entrega " + idServico + " coletada com sucesso!");
                                }

                                Intent t = new Intent( ActivityMotivoCheguei.this.getBaseContext(), ListarEntregas.class);
                                startActivity(t);
                                finish();

                            }else{
                                mensagemExibirOk("Erro", "Desculpe houve algum erro, favor repetir");
                            }


                        }
                    }


                }

            });

            // Styling runs after show, when the title view and buttons can be looked up; any
            // exception inside leaves the dialog shown with default colors.
            final AlertDialog dialog;
            try {
                dialog = builder.create();
                dialog.show();
                final Window window = dialog.getWindow();
                int corFundo = Color.parseColor(fundos);
                window.setBackgroundDrawable(new ColorDrawable(corFundo));

                //change color alertTitle
                int resourceId = dialog.getContext().getResources().getIdentifier("alertTitle", "id", "android");
                // The title is found by the framework id alertTitle; if that lookup yields no
                // view, the resulting exception is swallowed by the catch.
                TextView title = (TextView) dialog.getWindow().getDecorView().findViewById(resourceId);
                title.setTextColor(Color.parseColor(textos));

                //buttons
                Button buttonNegative = dialog.getButton(Dialog.BUTTON_NEGATIVE);
                buttonNegative.setTextColor(Color.parseColor(textos));
                Button buttonOk = dialog.getButton(Dialog.BUTTON_NEUTRAL);
                buttonOk.setTextColor(Color.parseColor(textos));
            } catch (Exception e) {

            }

        }


        /**
         * Delivery confirmation dialog, built like the pickup one but reading the
         * ComQuemEstaEntregando rule, the npeo setting and the delivery success texts, and saving
         * through entregarEntregaEndereco.
         */
        public void mensagemExibirConfirmacao(String titulo, String mensagem, final String idServicoS, final String idEnderecoS) {
            idServico = idServicoS;
            idEndereco = idEnderecoS;
            contexto = getApplication();

            String textos = Util.getSharedPreferences("corTexto", "#4a4242", contexto);
            String fundos = Util.getSharedPreferences("corFundo", "#ffffff", contexto);

            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMotivoCheguei.this);

            if (Build.VERSION.SDK_INT <= 19) {//kitkat ou anterior: usa o style caixaDialogo
                builder = new AlertDialog.Builder(ActivityMotivoCheguei.this, R.style.caixaDialogo);
                textos = "#000000";
            }


            builder.setTitle(titulo);
            builder.setMessage(Html.fromHtml("<font color='" + textos + "'>" + mensagem + "</font>"));
            //=================================== add editttext
            final EditText input = new EditText(ActivityMotivoCheguei.this);
            alteraLinhaEditText(input, textos);
            input.setTextColor(Color.parseColor(textos));

            input.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT,
                    0.0f
            ));
            builder.setView(input);
            builder.setNeutralButton("Não", null);
            builder.setNegativeButton("Sim", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                    //validando se o obs precisa ser preenchido :::

                    String obs = input.getText().toString();
                    Log.d("ce", "  obs = " + obs);

                    String obsO = "";

                    //configuracoes
                    ComQuemEstaEntregando cqee = new ComQuemEstaEntregando();
                    // Same mapping as the pickup dialog: "O" means required ("S"), anything else
                    // means not required.
                    obsO = cqee.nomePessoaObrigatorio(contexto);

                    if ("O".equals(obsO)) {//valor obrigatório
                        obsO = "S";
                    }else{//qualquer outro valor
                        obsO = "";
                    }

                    //validador exclusivo da configurcao do app

                    new Util();
                    // npeo overrides the delivery rule the same way npco does for pickups.
                    String resposta = Util.configAppProfissionalPorCategoria(ActivityMotivoCheguei.this.getApplicationContext(), "", "npeo",idServico);

                    Log.d("CONFIG_APP"," validadorNomePessoa " + resposta + " || obsObrigatorio :: "+ obsO);

                    if(!"".equals(resposta)){
                        obsO = resposta;
                    }

                    Log.i("ce", "obsobrigatorio = " + obsO);
                    //fim configurações
                    if ("".equals(obs)) {
                        Log.i("ce", "entou no vazio = " + obs);
                        if ("S".equals(obsO)) {
                            obsO = "I";
                        }
                    }


                    if ("I".equals(obsO)) {
                        toast("Precisa informar nome da pessoa que você contactou");

                    } else {
                        // Same "0" default and URL encoding as in the pickup dialog.
                        String oobs = "0";
                        if (obs == null) {
                            obs = "0";
                        }

                        if (!"".equals(obs)) {
                            oobs = obs;
                        }

                        try {
                            oobs = URLEncoder.encode(oobs, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            Log.i("ce", "erro = "+e);
                        }


                        ControllerEntrega controllerEntrega = new ControllerEntrega(contexto);


                        String jsonMotivo = "{\"texto\": \"" + textoMotivo + "\", \"tipo\":\"" + tipoMotivo + "\"}";
                        controllerEntrega.setJsonMotivo(jsonMotivo);
                        Log.d("we2", "SET JSON :: " + jsonMotivo);


                        String la2 = String.valueOf(la);
                        String lo2 = String.valueOf(lo);

                        // A single save call here; deliveries have no arrival-button variant.
                        if (controllerEntrega.entregarEntregaEndereco(idServico, idEndereco, oobs, la2, lo2)){

                            //entrar no servicoEnderecoTable e remover o registro
                            new ServicoEnderecoProtocoloDB(ActivityMotivoCheguei.this).remove(idServico, idEndereco);//remover possível foto ou assinatura anterior (se houver)

                            String textoMensagem = "";

                            // Priority: txtse when non-empty, then the stored txtSucessoEntrega,
                            // then the fixed "Entregue com sucesso!".
                            textoMensagem = Util.getSharedPreferences("txtSucessoEntrega", "", getApplicationContext());

                            String textoPersConfig = Util.configAppProfissionalPorCategoria(contexto,"","txtse", idServico);

                            Log.d("CONFIG_APP","1 rotuloSucessoEntrega ::: " + textoPersConfig + " | txtSucessoColeta :: "+ textoMensagem);

                            if(!"".equals(textoPersConfig)){
                                textoMensagem = textoPersConfig;
                            }


                            if(!"".equals(textoMensagem)){
                                toast("Serviço : "+ idServico + " "+ textoMensagem);
                            }else{
                                toast("Entregue com sucesso!");
                            }

                            Intent t = new Intent( ActivityMotivoCheguei.this.getBaseContext(), ListarEntregas.class);
                            startActivity(t);
                            finish();
                        }else{
                            mensagemExibirOk("Erro", "Desculpe houve algum erro, favor repetir");
                        }
                    }//fim validacao observação

                }
            });

            final AlertDialog dialog;
            try {
                dialog = builder.create();
                dialog.show();
                final Window window = dialog.getWindow();
                int corFundo = Color.parseColor(fundos);
                window.setBackgroundDrawable(new ColorDrawable(corFundo));

                //change color alertTitle
                int resourceId = dialog.getContext().getResources().getIdentifier("alertTitle", "id", "android");
                TextView title = (TextView) dialog.getWindow().getDecorView().findViewById(resourceId);
                title.setTextColor(Color.parseColor(textos));

                //buttons
                Button buttonNegative = dialog.getButton(Dialog.BUTTON_NEGATIVE);
                buttonNegative.setTextColor(Color.parseColor(textos));
                Button buttonOk = dialog.getButton(Dialog.BUTTON_NEUTRAL);
                buttonOk.setTextColor(Color.parseColor(textos));
            } catch (Exception e) {

            }
        }//fim mensagem


        /**
         * Tints the view's background drawable in place with SRC_ATOP. From API 17 it is set with
         * setBackground and the cursor is recolored; below that only setBackgroundDrawable is used
         * and the cursor keeps its color.
         */
        private void alteraLinhaEditText(View edt, String cores) {
            Drawable ele = edt.getBackground();
            ele.setColorFilter(Color.parseColor(cores), PorterDuff.Mode.SRC_ATOP);
            if (Build.VERSION.SDK_INT > 16) {
                edt.setBackground(ele);
                setCursorColor(edt, cores);
            } else {
                edt.setBackgroundDrawable(ele);
            }
        }//fim altera linha ed

        public void setCursorColor(View view, String color) {
            // Reads the cursor drawable id and the editor object through private TextView fields,
            // tints the drawable with SRC_IN and stores it twice as the editor's cursor pair. If
            // any field is missing or inaccessible on the running platform, the exception is
            // ignored and the cursor keeps its default look.
            try {
                // Get the cursor resource id
                Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
                field.setAccessible(true);
                int drawableResId = field.getInt(view);

                // Get the editor
                field = TextView.class.getDeclaredField("mEditor");
                field.setAccessible(true);
                Object editor = field.get(view);

                // Get the drawable and set a color filter
                Drawable drawable = ContextCompat.getDrawable(view.getContext(), drawableResId);
                drawable.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
                Drawable[] drawables = {drawable, drawable};

                // Set the drawables
                field = editor.getClass().getDeclaredField("mCursorDrawable");
                field.setAccessible(true);
                field.set(editor, drawables);
            } catch (Exception ignored) {
            }
        }//fim setCursorColor

        /**
         * Plain notice with a single OK button and no action; used for save failures.
         */
        public void mensagemExibirOk(String titulo, String mensagem) {

            String textos = Util.getSharedPreferences("corTexto", "#4a4242", getApplicationContext());
            String fundos = Util.getSharedPreferences("corFundo", "#ffffff", getApplicationContext());

            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMotivoCheguei.this);

            builder.setTitle(titulo);
            builder.setMessage(Html.fromHtml("<font color='" + textos + "'>" + mensagem + "</font>"));

            builder.setNeutralButton("OK", null);

            final AlertDialog dialog;
            try {
                dialog = builder.create();
                dialog.show();
                final Window window = dialog.getWindow();
                int corFundo = Color.parseColor(fundos);
                window.setBackgroundDrawable(new ColorDrawable(corFundo));

                //change color alertTitle
                int resourceId = dialog.getContext().getResources().getIdentifier("alertTitle", "id", "android");
                TextView title = (TextView) dialog.getWindow().getDecorView().findViewById(resourceId);
                title.setTextColor(Color.parseColor(textos));

                //buttons
                Button buttonOk = dialog.getButton(Dialog.BUTTON_NEUTRAL);
                buttonOk.setTextColor(Color.parseColor(textos));
            } catch (Exception e) {

            }

        }//fim mensagem OK

        /**
         * Notice for a blocked location rule: "Ver no mapa" opens Mapa with the service and
         * address ids as extras, "OK" only closes. This activity stays open under the map.
         */
        public void mensagemExibirOk(String titulo, String mensagem, final String idServico, final String idEndereco) {

            String textos = Util.getSharedPreferences("corTexto", "#4a4242", getApplicationContext());
            String fundos = Util.getSharedPreferences("corFundo", "#ffffff", getApplicationContext());

            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMotivoCheguei.this);

            builder.setTitle(titulo);
            builder.setMessage(Html.fromHtml("<font color='" + textos + "'>" + mensagem + "</font>"));


            builder.setNegativeButton("Ver no mapa", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    Bundle extras = new Bundle();
                    extras.putString("idServico", idServico);
                    extras.putString("idEndereco", idEndereco);

                    Intent t = new Intent( ActivityMotivoCheguei.this.getBaseContext(), Mapa.class);
                    t.putExtras(extras);
                    startActivity(t);
                }
            });

            builder.setPositiveButton("OK", null);

            final AlertDialog dialog;
            try {
                dialog = builder.create();
                dialog.show();
                final Window window = dialog.getWindow();
                int corFundo = Color.parseColor(fundos);
                window.setBackgroundDrawable(new ColorDrawable(corFundo));

                //change color alertTitle
                int resourceId = dialog.getContext().getResources().getIdentifier("alertTitle", "id", "android");
                TextView title = (TextView) dialog.getWindow().getDecorView().findViewById(resourceId);
                title.setTextColor(Color.parseColor(textos));

                //buttons
                Button buttonNegative = dialog.getButton(Dialog.BUTTON_NEGATIVE);
                buttonNegative.setTextColor(Color.parseColor(textos));
                Button buttonOk = dialog.getButton(Dialog.BUTTON_POSITIVE);
                buttonOk.setTextColor(Color.parseColor(textos));
            } catch (Exception e) {

            }

        }//fim mensagem OK



        //funcao de preparar arrays para aparecer no html
        public String optionMotivos1(String motivos) {
            // Turns the reasons JSON array into option tags after a placeholder "Selecione" option
            // with an empty value. Each element is parsed as an object; "texto" becomes the label
            // and "vm" the value, both HTML-encoded, other keys ignored. Example:
            // [{"texto":"Fechado","vm":"F"}] gives the placeholder followed by <option value="F"
            // >Fechado</option>.
            String optionMotivos = "<option value= >Selecione</option>";
            JSONArray jsonArray = null;
            String[] strArr;

            Log.d("we2", " jsonArray.getString(i)::: "+  motivos);

            try {
                // An empty or invalid string throws JSONException here, leaving only the
                // placeholder; an error on a later element keeps the options built before it.
                jsonArray = new JSONArray(motivos);
                strArr = new String[jsonArray.length()];
                Log.d("we2", " jsonArray "+jsonArray);
                Log.d("we2", " strArr "+strArr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    strArr[i] = jsonArray.getString(i);

                    //pegando nome e validador em json
                    Log.d("we2", " jsonArray.getString(i) "+ jsonArray.getString(i));
                    // A missing key leaves its value empty, producing an option with empty text or
                    // empty value.
                    JSONObject obj = new JSONObject(jsonArray.getString(i));


                    Iterator<String> iterator = obj.keys();
                    String texto = "";
                    String validadorM = "";
                    while (iterator.hasNext()) {
                        String key = iterator.next();


                        if("texto".equals(key)){
                            texto = obj.getString(key);
                            Log.d("we2", " texto :: " + texto);
                        }

                        if("vm".equals(key)){
                            validadorM = obj.getString(key);
                            Log.d("we2", " validadorM :: " + validadorM);
                        }

                    }//fim iterator


                    optionMotivos += "<option value=\""+ TextUtils.htmlEncode(validadorM) +"\" >"+ TextUtils.htmlEncode(texto) +"</option>";
                }//fim for


            } catch (JSONException ex) {
                Log.d("we2","erro = "+ ex);
                Logger.getLogger(ControleConfiguracaoApp.class.getName()).log(Level.SEVERE, null, ex);
            }

            Log.d("we2", "optionsMotivos = "+ optionMotivos);
            return optionMotivos;
        }//fim optionMotivos


    }

    @Override
    public void onResume() {
        super.onResume();
    }


}//end classe
