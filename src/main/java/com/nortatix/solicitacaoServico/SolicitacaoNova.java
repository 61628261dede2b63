/*
 * Shows the locally stored delivery requests with statusApp 'N' inside a WebView page and lets the
 * courier accept, quote or reject each one. onCreate loads the rows, fills in addresses and pickup
 * distance, and picks an HTML asset by configured client name. The rows are rendered into the page
 * through JsHandler only after both onCreate and the page's load callback have run; the two
 * coordinate through saberSePodeMostrarDadosTela. Page buttons call back into WebAppInterface,
 * which checks the input, stores the chosen id, price and note in fields, and opens a confirmation
 * dialog. Confirming runs a ControleSolicitacao request on a worker thread and handles its numeric
 * result on the UI thread. The activity also plays a one-time alert sound and stores GPS positions
 * in shared preferences.
 */
package com.nortatix.solicitacaoServico;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.nortatix.R;
import com.nortatix.buscarEntrega.ServicoXml;
import com.nortatix.configuracao.AceitarDarPreco;
import com.nortatix.configuracao.ConfiguracaoCliente;
import com.nortatix.configuracao.recusarCotacaoMotivo;
import com.nortatix.controller.ControleSolicitacao;
import com.nortatix.dao.ControllerEntrega;
import com.nortatix.dao.DeletarEntregaBanco;
import com.nortatix.dao.SelectGenerico;
import com.nortatix.dao.SelectGenericoArray;
import com.nortatix.dao.UpdateGenerico;
import com.nortatix.motoboy.BuscarMensagem;
import com.nortatix.MainActivity;
import com.nortatix.motoboy.Url;
import com.nortatix.util.GoogleLocation;
import com.nortatix.JsHandler;
import com.nortatix.util.LocationUpdateListener;
import com.nortatix.util.MensagemToast;
import com.nortatix.util.NotificationHelper;
import com.nortatix.util.NotificationUtils;
import com.nortatix.util.Util;

import java.util.ArrayList;
import java.util.List;

public class SolicitacaoNova extends AppCompatActivity {

    private static final String TAG = "cf";
    private static final String TAG_DEBUG = "WEBVIEW";
    Button btVoltar;
    TextView txtvidusuario;
    EditText edtMensagem;
    TextView txtvvocemsg;
    Button btEnviarResponder;
    WebView webView;
    ProgressDialog progresDialogo;
    /**
     * Result code of the last server call. The worker thread writes it and the Runnable posted
     * back to the UI thread reads it. 0 means failure and 1 success; aceitarCorrida also gives 2
     * and 3 their own messages.
     */
    int respostaAceitarServico;
    /**
     * Free-text note sent with a quote or a rejection. It holds the page's note in
     * responderCotacao and the rejection reason in rejeitarCotacao.
     */
    String duvida;
    String dadosEntrega;
    /**
     * Price typed on the page, kept as text. enviarCotacaoCliente sends it exactly as typed once
     * responderCotacao has checked that it parses to more than 2.
     */
    String valorCotacao;
    /**
     * Activity reference that the DAO and controller helpers use as their Context, including from
     * the worker threads and inner classes.
     */
    Context contexto;
    int temporizar = 0;
    private JsHandler jsHandler;
    private boolean enabled;
    private final String PREFS_PRIVATE = "PREFS_PRIVATE";
    private SharedPreferences sharedPreferences;
    private LocationManager locationManager;
    /**
     * Non-null only when GPS was enabled during onCreate. onPause and onResume stop and restart
     * its updates and skip it when it is null.
     */
    private GoogleLocation googleLocation;
    /**
     * Id of the service the current action targets. Every page callback and confirmation dialog
     * overwrites it, and the worker threads read it only when they run, so the most recently
     * selected id is the one sent.
     */
    String idSolicitacaoAceitar = null;
    /**
     * Dialog whose Aceito button started aceitarCorrida, kept so the result handler can close it
     * on codes 1 and 2.
     */
    private DialogInterface dialogMensangemAceita;
    /**
     * Handshake flag between onCreate and the page-loaded callback. Whichever of the two runs
     * first sets it to "S"; whichever runs second sees "S" and renders the rows. Rendering
     * therefore waits until both the list and the page exist.
     */
    String saberSePodeMostrarDadosTela = "";

    /**
     * Rows built in onCreate, with addresses and pickup distance filled in. The page-loaded
     * callback reads them again when it is the second side of the handshake.
     */
    List<ServicoXml> servicoXmlListaExibirTela;

    /**
     * Builds the screen in a fixed order: toolbar and sound first, then notification cleanup,
     * location, WebView setup and page load, and the database reads last. The page loads
     * asynchronously, so the rows may be ready before or after it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dados_solicitacao);
        Log.v("APP_MAPP2", " Activity SolicitacaoNova ");
        //ACTION BAR
        createActionBar();

        //SOM NOTIFICAÇÃO
        createSoundNotification();

        //CANCELAR MENSAGEM
        NotificationUtils nUtils = new NotificationUtils(this);
        // Clears the notification posted under this fixed id before the screen shows its content.
        int notificacaoId = 305;
        nUtils.cancel(this, notificacaoId);

        com.nortatix.util.SharedPreferences sharedpreferences = new com.nortatix.util.SharedPreferences(this);
        // The app name replaces the title only when usarConfig has a value and nomeapp is neither
        // empty nor the literal text "nomeapp".
        String verificacao1 = sharedpreferences.RecuperaPreferencias("usarConfig");
        String verificacao2 = sharedpreferences.RecuperaPreferencias("nomeapp");
        Log.d(TAG, "tituloApp cotacao = " + verificacao2);
        if (!"".equals(verificacao1) && (!"nomeapp".equals(verificacao2)) && (!"".equals(verificacao2))) {
            //Colocar nome APP
            setTitle(verificacao2);
        }

        locationManager = (LocationManager) this.getSystemService(this.LOCATION_SERVICE);
        // GPS state is checked once, here. If GPS is off, googleLocation stays null and no
        // position is recorded for the life of this activity.
        enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (enabled) {
            updateLocation(getApplicationContext(), this);
        }

        //CONFIGURAR COR DO AMBIENTE
        ConfiguracaoCliente configCliente = new ConfiguracaoCliente();
        String nomeCliente = configCliente.getNomeCliente();
        // Extra styling for one client name, applied only when the framework action bar exists.
        // The custom view is centred and fills the bar's height.
        if ("motoboyuberboy".equals(nomeCliente) && getActionBar() != null) {
            ActionBar actionBar = getActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(configCliente.getCorActionBar())));
            actionBar.setTitle(Html.fromHtml("<font color=\"#000000\">UBERBOY</font> <p style=\"font-size: 12px;\" >para profissionais</p>"));

            LayoutInflater inflater = getLayoutInflater();
            View view =  inflater.inflate(R.layout.dados_webview, null);
            ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                  ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            actionBar.setCustomView(view,layout);
        }

        contexto = this;

        Log.d("sn", "ss chegou");

        webView = (WebView) findViewById(R.id.webViewEntrega);
        // MyBrowser limits which links load inside the view. The interface registered below is
        // reachable from page script as window.chaveColetarEntrega, which needs JavaScript enabled
        // before the page loads.
        webView.setWebViewClient(new MyBrowser());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(this), "chaveColetarEntrega");

        // Forwards page console messages to Logcat with their line and source, so script errors in
        // the page appear under the WEBVIEW tag.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d(TAG_DEBUG, consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        // JsHandler sends script calls built in Java into the page; every render method below goes
        // through it.
        jsHandler = new JsHandler(this, webView);

        // Each client name gets its own bundled page. The render methods call page functions such
        // as setaDadosTela, botaoAceitarRecusarGenericoMultiple and daPrecoServico, so any page
        // chosen here must provide them.
        if ("motoboyuberboy".equals(nomeCliente)) {
            webView.loadUrl("file:///android_asset/www/responderSolicitacaoDandoPrecoUberBoy.html");
        } else if ("fastmensageiros".equals(nomeCliente)) {
            webView.loadUrl("file:///android_asset/www/responderSolicitacaoDandoPrecoFast.html");
        } else {
            webView.loadUrl("file:///android_asset/www/responderSolicitacaoDandoPreco.html");
        }
        
        Intent caught = getIntent();
        
        String mensagem;
        String idSolicitacaoAntiga;

        // Both extras are null when the activity is opened without a notification intent, and that
        // decides the two branches below.
        mensagem = caught.getStringExtra("mensagem_servico");
        idSolicitacaoAntiga = caught.getStringExtra("mensagem_idServico");

        if (mensagem != null) {
            Log.d("sn", "cancelar notificação idServico " + idSolicitacaoAntiga);
            //CANCELAR MENSAGEM
            NotificationManager notificationManager = (NotificationManager) getSystemService(getApplicationContext().NOTIFICATION_SERVICE);
            // The notification id comes from the extra named "notificarionId", spelled as it
            // stands; getInt yields 0 when the key is missing.
            notificationManager.cancel(getIntent().getExtras().getInt("notificarionId"));
            Log.d("sn", "cancelou");
        }
        // When the intent carries no id, the id is read from a local entrega row still at
        // statusApp 'N'.
        if ("".equals(idSolicitacaoAntiga) || idSolicitacaoAntiga == null) {
            Log.d("sn", "vai buscar id banco");
            SelectGenerico selectGenerico = new SelectGenerico(this);
            idSolicitacaoAntiga = selectGenerico.selectCampoTabela("idServico", "entrega", " statusApp = 'N' ");
        }

        Log.d("sn", " dados recebidos =  " + mensagem + " idServico = " + idSolicitacaoAntiga);

        List<ServicoXml> ServicoXmlLista = new ArrayList<>();

        ControllerEntrega controllerEntrega = null;
        controllerEntrega = new ControllerEntrega(this);

        servicoXmlListaExibirTela = new ArrayList<>();
        // Every row with statusApp 'N' is loaded and shown, not only the one named in the intent,
        // so several pending requests can render on one page in query order.
        String condicao = " statusApp = 'N' ";
        ServicoXmlLista = controllerEntrega.buscarDadosEntrega(condicao);
        Log.i("sn", "ServicoXmlLista  = " + ServicoXmlLista.size());

        //EXIBIR DADOS TELA
        for (ServicoXml servicoXml : ServicoXmlLista) {
            Log.i("sn", "buscou dados da entrega id = " + servicoXml.getId());
            Log.i("sn", "valor = " + servicoXml.getValor());
            Log.i("sn", "valorNegociado = " + servicoXml.getValorNegociado());
            Log.i("sn", "duvida = " + servicoXml.getDuvida());
            Log.i("sn", "urgente = " + servicoXml.getUrgente());
            Log.i("ds", "urgencia = " + servicoXml.getUrgencia());
            // The addresses come from separate lookups by service id. They are stored on the row
            // so the quote card can pass them on to page script.
            BuscarDadosCorrida dadosCorrida = new BuscarDadosCorrida(contexto);
            String endereco1 = dadosCorrida.retornaEnderecoInicio(servicoXml.getId());
            String endereco2 = dadosCorrida.retornaEnderecoDestino(servicoXml.getId());

            servicoXml.setEndInicio(endereco1);
            servicoXml.setEndDestino(endereco2);

            Log.i("ds", "idServico = " + servicoXml.getId());
            //LATITUDE LONGITUDE DO PONTO 1 (COLETA)
            SelectGenericoArray selectGenericoArray = new SelectGenericoArray(contexto);
            // Selects collection point 1 of this service (tipo 'C', ponto '1'). The returned array
            // follows the order of colunas: idEndereco, then la, then lo.
            condicao = "idServico =" + servicoXml.getId() + " and tipo = 'C' and ponto = '1' ";
            String colunas[] = new String[]{"idEndereco", "la", "lo"};
            Log.i("ds", "condicaoPonto1 = " + condicao);
            String[] lalo = selectGenericoArray.selectRetornaArray("idEndereco,la,lo", "endereco", condicao, colunas);
            Log.i("ds", "lalo 0 = " + lalo[0]);
            Log.i("ds", "lalo 1 = " + lalo[1]);
            Log.i("ds", "lalo 2 = " + lalo[2]);
            //PEGA DISTANCIA ATÉ COLETA
            Log.i("ds", "distanciaPonto1String = " + servicoXml.getDistanciaColeta());
            // The renderers read getDistanciaPonto1, so the distance to the pickup is copied into
            // that field here.
            servicoXml.setDistanciaPonto1(servicoXml.getDistanciaColeta());

            servicoXmlListaExibirTela.add(servicoXml);

        }
        Log.d("sn", "dadosEntrega = " + dadosEntrega);
        Log.i("sn", "saber se pode exibir na tela oncreate = " + saberSePodeMostrarDadosTela);
        Log.i("sn", "servicoXmlListaExibirTela  = " + servicoXmlListaExibirTela.size());

        // If the page callback already ran, it set the flag to "S" and the rows render here.
        // Otherwise the flag is set now, and the callback renders when the page reports that it
        // has loaded. Example: the page is ready first, its callback sets "S", and this branch
        // then renders.
        if ("S".equals(saberSePodeMostrarDadosTela)) {
            Log.i("sn", "carregou pelo onCreate ");
            //Chama o método que carrega os dados da tela
            carregarDadosTela(servicoXmlListaExibirTela);
        } else {
            Log.i("ce", "aguardar o ouvinte ");
            saberSePodeMostrarDadosTela = "S";
        }

        contexto = this;

        // idSolicitacaoAceitar is preset only when the activity was launched with a notification
        // message. The trim removes surrounding spaces from the extra or the database value.
        if (mensagem != null) {
            idSolicitacaoAceitar = idSolicitacaoAntiga.trim();
        }

        Log.d("SS", "ss chegou 2");
    }

    /**
     * The toolbar home arrow opens MainActivity and closes this screen; every other item falls
     * through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Passar on tap da action bar para o listener
        Log.i("ce", "MenuItem ==  " + item.getItemId());
        if (item.getItemId() == android.R.id.home) {
            Intent it = new Intent(this.getBaseContext(), MainActivity.class);
            startActivity(it);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    //ACTION BAR
    private void createActionBar() {
        // Colours come from shared preferences, with defaults of #4a4242 for text and #ffffff for
        // the background. Any exception silently ends the styling at that point, for example
        // parseColor rejecting a stored colour string, and the toolbar keeps whatever was already
        // applied.
        try {
            String corTexto = Util.getSharedPreferences("corTexto", "#4a4242", this);
            String corTDominante = Util.getSharedPreferences("corFundo", "#ffffff", this);

            androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(corTDominante)));

            //ACTION BAR CUSTOMIZADO TEXTO
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Tints the back arrow with the text colour on API 21 and above; older devices
                // keep the stock arrow.
                Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
                upArrow.setColorFilter(Color.parseColor(corTexto), PorterDuff.Mode.SRC_ATOP);
                actionBar.setHomeAsUpIndicator(upArrow);
            }
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);

                // The title is a custom view, so tapping it also opens MainActivity and finishes
                // this activity.
                View v = getLayoutInflater().inflate(R.layout.actionbar_title, null);
                TextView textView = (TextView) v.findViewById(R.id.actionbarTitle);
                textView.setTextColor(Color.parseColor(corTexto));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(getBaseContext(), MainActivity.class);
                        startActivity(it);
                        finish();
                    }
                });
                actionBar.setCustomView(v);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Renders the rows in one of two layouts. For the client name that matches the first page
     * asset, the whole list goes to carregarDadosTelaUberBoy. For all other clients each row is
     * cleaned up and then drawn as either an accept/reject card or a price-quote card.
     */
    public void carregarDadosTela(List<ServicoXml> servicoXmlListaExibirTela) {

        String nomeCliente = new ConfiguracaoCliente().getNomeCliente();

        if ("motoboyuberboy".equals(nomeCliente)) {
            carregarDadosTelaUberBoy(servicoXmlListaExibirTela);
        } else {
            //CARREGAR TELA
            for (ServicoXml sx : servicoXmlListaExibirTela) {
                Log.i("sn", " Id OsS  = " + sx.getId());
                // Payment codes map to labels: "D" to cash, "C" to card and "0" to nothing. Any
                // other code is kept as its raw text.
                String formaPagamentoPegarBanco = sx.getFormaPagamento();
                String formaPagamento = formaPagamentoPegarBanco;

                if ("D".equals(formaPagamentoPegarBanco)) {
                    formaPagamento = "Forma pagamento: Dinheiro";
                } else if ("C".equals(formaPagamentoPegarBanco)) {
                    formaPagamento = "Forma pagamento: Cartão";
                } else if ("0".equals(formaPagamentoPegarBanco)) {
                    formaPagamento = "";
                }
                // Zero placeholders become empty strings so the card shows blanks instead of 0;
                // both "0" and "0.00" count as no price. These changes stay on the row object that
                // is passed to the card method.
                if ("0".equals(sx.getDuvida())) {
                    sx.setDuvida("");
                }
                if ("0".equals(sx.getValor())) {
                    sx.setValor("");
                }
                if ("0.00".equals(sx.getValor())) {
                    sx.setValor("");
                }
                Log.d("sn", "valor = " + sx.getValor());

                String distancia = sx.getDistancia();
                // Example: a distance of "3.5" becomes "Distância aproximada: 3.5 ".
                if (!"0".equals(distancia)) {
                    distancia = "Distância aproximada: " + distancia + " ";
                }
                String formaPagamentoTela = formaPagamento + distancia;
                if ("central2000".equals(nomeCliente)) {
                    formaPagamentoTela = formaPagamento + distancia + "<br />Valor: " + sx.getValor();
                }

                Log.i("sn", "carregartela formaPagamento = " + formaPagamentoTela);

                // The urgency is trimmed before the check, so " - " also counts as the "-" that
                // means no target time.
                sx.setUrgencia(sx.getUrgencia().trim());
                Log.i("sn", "urgencia = +" + sx.getUrgencia() + "+");
                if (!"-".equals(sx.getUrgencia())) {
                    formaPagamentoTela = formaPagamentoTela + "<br /><br />Para: " + sx.getUrgencia();
                }

                Log.i("sn", "carregartela formaPagamento = " + formaPagamentoTela);

                // The card type comes from the app-wide AceitarDarPreco setting, but a row whose
                // informacao is "A" forces the accept/reject card. Example: setting "N" and
                // informacao "A" gives accept/reject; setting "N" and informacao "" gives the
                // quote card.
                String aceitoPreco = new AceitarDarPreco(this.contexto).getAceitoPreco();
                Log.i("sn", "Informacao " + sx.getInformacacao() + " aceitoPreco = " + aceitoPreco);
                if ("A".equals(sx.getInformacacao())) {
                    aceitoPreco = "A";
                }

                Log.i("cm", "duvida = " + sx.getDuvida() + " aceitoPreco " + aceitoPreco);
                if ("A".equals(aceitoPreco)) {
                    formaPagamentoTela += "<br />" + sx.getDuvida();
                    Log.i("sn", "Aceito A ");
                    carregarDadosTelaAceitarRecusar(sx);
                } else {
                    Log.i("cm", "Aceito else ");
                    // On the quote path informacao is cleared before the card is rendered.
                    sx.setInformacacao("");

                    carregarDadosTelaDaPreco(sx);
                }
            }
        }

    }

    /**
     * Pushes one HTML fragment per setaDadosTela call, so the order of the calls is the order on
     * screen. Each row ends with the accept/reject buttons, which receive the row id.
     */
    public void carregarDadosTelaUberBoy(List<ServicoXml> servicoXmlListaExibirTela) {

        new ConfiguracaoCliente().getNomeCliente();

        for (ServicoXml sx : servicoXmlListaExibirTela) {
            //Div topo = distancia
            jsHandler.javaFnCall("javascript:setaDadosTela(' <topo> a " + textoParaJs(sx.getDistanciaPonto1()) + " de você </topo> ');");
            //Div hr = distancia e tempo coleta até destino
            String resultadoDistanciaTempoEntrega = sx.getDistanciaRotaOS() + " km";
            //Caso o tempo em minuto seja 0 não exibir
            if (!"0".equals(sx.getDuracaoRotaMinOS())) {
                // Example: route "5.2" and duration "14" give "5.2 km - 14 min"; a duration of "0"
                // leaves "5.2 km".
                resultadoDistanciaTempoEntrega += " - " + sx.getDuracaoRotaMinOS() + " min";
            }

            jsHandler.javaFnCall("javascript:setaDadosTela('<hr /> <topo>  " + textoParaJs(resultadoDistanciaTempoEntrega) + " </topo> ');");
            jsHandler.javaFnCall("javascript:setaDadosTela('<divisaBranca></divisaBranca> ');");
            //Ponto de Coleta = <div> 1 Endereço1  </</div>
            jsHandler.javaFnCall("javascript:setaDadosTela('<div class=\"cemPorCento\"><pt>1</pt> <pontosUberboy> " + textoParaJs(sx.getEndInicio()) + "  </pontosUberboy></div>');");
            //Pego endereço destino
            String endDestino = new BuscarDadosCorrida(contexto).retornaEnderecoDestinoNovo(sx.getId());
            // The destination is passed through paraJs only, without HTML encoding, so markup
            // returned by retornaEnderecoDestinoNovo is rendered as markup. The other values go
            // through textoParaJs and show as plain text.
            jsHandler.javaFnCall("javascript:setaDadosTela('" + paraJs(endDestino) + "');");
            Log.i("ds", "agendadaOS = " + sx.getAgendadaOS());
            // A scheduled time is shown only when agendadaOS is not "0".
            if (!"0".equals(sx.getAgendadaOS())) {
                jsHandler.javaFnCall("javascript:setaDadosTela('<divisaBranca></divisaBranca> ');");
                jsHandler.javaFnCall("javascript:setaDadosTela('<topo>Agendado para: " + textoParaJs(sx.getAgendadaOS()) + " </topo>');");
            }

            //Div valor
            jsHandler.javaFnCall("javascript:setaDadosTela('<simboloValor><simboloValor><valorOS> R$" + textoParaJs(sx.getValor()) + " </valorOS>');");
            jsHandler.javaFnCall("javascript:setaDadosTela(' <italic>Inteiros para você</italic> ');");
            //Pergunta se quer aceitar o serviço
            jsHandler.javaFnCall("javascript:setaDadosTela(' <interessado>INTERESSADO?</interessado> ');");
            //botao aceitar
            jsHandler.javaFnCall("javascript:botaoAceitarRecusarUberBoy('" + paraJs(sx.getId()) + "');");
        }
    }

    /**
     * Turns any value into text that can sit inside a quoted script string whose content is
     * inserted as HTML. String.valueOf turns null into the text "null", htmlEncode escapes the
     * markup characters, and paraJs then escapes anything that would end the script literal.
     * Example: a<b becomes a&lt;b.
     */
    private static String textoParaJs(String valor) {
        return paraJs(TextUtils.htmlEncode(String.valueOf(valor)));
    }

    /**
     * Escapes a string for use inside a single- or double-quoted script literal. It escapes the
     * backslash, both quote characters, CR, LF and the two Unicode line and paragraph separators,
     * any of which would otherwise end or break the literal. Null gives the bare text null, which
     * inside quotes reads as the word null. Example: it's becomes it\'s.
     */
    private static String paraJs(String valor) {
        if (valor == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(valor.length());
        for (int i = 0; i < valor.length(); i++) {
            char c = valor.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Draws accept/reject cards for a whole list in one pass. The closing message for one client
     * name is sent once, after all rows, whereas the single-row form sends it after every card.
     * Like that form, it adds " km" after the pickup distance, which the quote cards do not.
     */
    public void carregarDadosTelaAceitarRecusar(List<ServicoXml> servicoXmlListaExibirTela) {
        String nomeCliente = new ConfiguracaoCliente().getNomeCliente();
        //CARREGAR TELA
        for (ServicoXml sx : servicoXmlListaExibirTela) {
            //Div topo = distancia
            jsHandler.javaFnCall("javascript:setaDadosTela(' <topo id=tagTopo1>Cód.: " + textoParaJs(sx.getId()) + " <br /> a " + textoParaJs(sx.getDistanciaPonto1()) + " km de você </topo> ');");

            String resultadoDistanciaTempoEntrega = sx.getDistanciaRotaOS() + " km";
            //Caso o tempo em minuto seja 0 não exibir
            if (!"0".equals(sx.getDuracaoRotaMinOS())) {
                resultadoDistanciaTempoEntrega += " - " + sx.getDuracaoRotaMinOS() + " min";
            }

            jsHandler.javaFnCall("javascript:setaDadosTela('<hr /> <topo id=tagTopo2>  " + textoParaJs(resultadoDistanciaTempoEntrega) + " </topo> ');");
            jsHandler.javaFnCall("javascript:setaDadosTela('<divisaBranca></divisaBranca> ');");
            //Ponto de Coleta = <div> 1 Endereço1  </</div>
            jsHandler.javaFnCall("javascript:setaDadosTela('<div class=\"cemPorCento\"><pt>1</pt> <pontosUberboy> " + textoParaJs(sx.getEndInicio()) + "  </pontosUberboy></div>');");
            //Pego endereço destino
            String endDestino = new BuscarDadosCorrida(contexto).retornaEnderecoDestinoNovo(sx.getId());
            jsHandler.javaFnCall("javascript:setaDadosTela('" + paraJs(endDestino) + "');");
            Log.i("ds", "agendadaOS = " + sx.getAgendadaOS());
            if (!"0".equals(sx.getAgendadaOS())) {
                jsHandler.javaFnCall("javascript:setaDadosTela('<divisaBranca></divisaBranca> ');");
                jsHandler.javaFnCall("javascript:setaDadosTela('<topo>Agendado para: " + textoParaJs(sx.getAgendadaOS()) + " </topo>');");
            }
            //Div valor
            jsHandler.javaFnCall("javascript:setaDadosTela('<valorOS> R$   " + textoParaJs(sx.getValor()) + " </valorOS>');");

            jsHandler.javaFnCall("javascript:setaDadosTela('<divisaBranca></divisaBranca> ');");

            //botao aceitar
            jsHandler.javaFnCall("javascript:botaoAceitarRecusarGenericoMultiple('" + paraJs(sx.getId()) + "');");

        }

        if ("fretaco".equals(nomeCliente)) {
            //MENSAGEM PARA FRETACO
            //INFORMAR QUE É UM FRETE COMBINADO
            jsHandler.javaFnCall("javascript:mensagemFretaco('Este é um frete combinado para entrega na(as) cidade(s) acima listada(s). Caso seja alterado o(s) destino(s) até o efetivo carregamento este valor pode ser alterado.');");
        }
    }

    /**
     * Single-row accept/reject card; carregarDadosTela calls this form once per row. It sends the
     * same fragment sequence as the list overload and ends with buttons whose script call carries
     * the row id. The client-specific closing message follows each card.
     */
    public void carregarDadosTelaAceitarRecusar(ServicoXml sx) {
        String nomeCliente = new ConfiguracaoCliente().getNomeCliente();
        //CARREGAR TELA
        //Div topo = distancia
        jsHandler.javaFnCall("javascript:setaDadosTela(' <topo id=tagTopo1>Cód.: " + textoParaJs(sx.getId()) + " <br /> a " + textoParaJs(sx.getDistanciaPonto1()) + " km de você </topo> ');");

        String resultadoDistanciaTempoEntrega = sx.getDistanciaRotaOS() + " km";
        //Caso o tempo em minuto seja 0 não exibir
        if (!"0".equals(sx.getDuracaoRotaMinOS())) {
            resultadoDistanciaTempoEntrega += " - " + sx.getDuracaoRotaMinOS() + " min";
        }

        jsHandler.javaFnCall("javascript:setaDadosTela('<hr /> <topo id=tagTopo2>  " + textoParaJs(resultadoDistanciaTempoEntrega) + " </topo> ');");
        jsHandler.javaFnCall("javascript:setaDadosTela('<divisaBranca></divisaBranca> ');");
        //Ponto de Coleta = <div> 1 Endereço1  </</div>
        jsHandler.javaFnCall("javascript:setaDadosTela('<div class=\"cemPorCento\"><pt>1</pt> <pontosUberboy> " + textoParaJs(sx.getEndInicio()) + "  </pontosUberboy></div>');");
        //Pego endereço destino
        String endDestino = new BuscarDadosCorrida(contexto).retornaEnderecoDestinoNovo(sx.getId());
        jsHandler.javaFnCall("javascript:setaDadosTela('" + paraJs(endDestino) + "');");
        Log.i("ds", "agendadaOS = " + sx.getAgendadaOS());
        if (!"0".equals(sx.getAgendadaOS())) {
            jsHandler.javaFnCall("javascript:setaDadosTela('<divisaBranca></divisaBranca> ');");
            jsHandler.javaFnCall("javascript:setaDadosTela('<topo>Agendado para: " + textoParaJs(sx.getAgendadaOS()) + " </topo>');");
        }
        //Div valor
        jsHandler.javaFnCall("javascript:setaDadosTela('<valorOS> R$   " + textoParaJs(sx.getValor()) + " </valorOS>');");

        jsHandler.javaFnCall("javascript:setaDadosTela('<divisaBranca></divisaBranca> ');");

        //botao aceitar
        jsHandler.javaFnCall("javascript:botaoAceitarRecusarGenericoMultiple('" + paraJs(sx.getId()) + "');");

        if ("fretaco".equals(nomeCliente)) {
            //MENSAGEM PARA FRETACO
            //INFORMAR QUE É UM FRETE COMBINADO
            jsHandler.javaFnCall("javascript:mensagemFretaco('Este é um frete combinado para entrega na(as) cidade(s) acima listada(s). Caso seja alterado o(s) destino(s) até o efetivo carregamento este valor pode ser alterado.');");
        }
    }

    /**
     * Draws quote cards for a list. After the shared header fragments, each row goes to
     * daPrecoServico with its id, pickup, destination, note, price, informacao and a prepared HTML
     * summary.
     */
    public void carregarDadosTelaDaPreco(List<ServicoXml> servicoXmlListaExibirTela) {
        String nomeCliente = new ConfiguracaoCliente().getNomeCliente();
        //CARREGAR TELA
        for (ServicoXml sx : servicoXmlListaExibirTela) {
            //Div topo = distancia
            jsHandler.javaFnCall("javascript:setaDadosTela(' <topo id=tagTopo1>Cód.: " + textoParaJs(sx.getId()) + " <br /> a " + textoParaJs(sx.getDistanciaPonto1()) + " de você </topo> ');");

            String resultadoDistanciaTempoEntrega = sx.getDistanciaRotaOS() + " km";
            //Caso o tempo em minuto seja 0 não exibir
            if (!"0".equals(sx.getDuracaoRotaMinOS())) {
                resultadoDistanciaTempoEntrega += " - " + sx.getDuracaoRotaMinOS() + " min";
            }

            jsHandler.javaFnCall("javascript:setaDadosTela('<hr /> <topo id=tagTopo2>  " + textoParaJs(resultadoDistanciaTempoEntrega) + " </topo> ');");

            jsHandler.javaFnCall("javascript:setaDadosTela('<divisaBranca></divisaBranca> ');");
            //Ponto de Coleta = <div> 1 Endereço1  </</div>
            jsHandler.javaFnCall("javascript:setaDadosTela('<div class=\"cemPorCento\"><pt>1</pt> <pontosUberboy> " + textoParaJs(sx.getEndInicio()) + "  </pontosUberboy></div>');");
            //Pego endereço destino
            String endDestino = new BuscarDadosCorrida(contexto).retornaEnderecoDestinoNovo(sx.getId());
            jsHandler.javaFnCall("javascript:setaDadosTela('  " + paraJs(endDestino) + " ');");

            Log.i("ds", "agendadaOS = " + sx.getAgendadaOS());
            if (!"0".equals(sx.getAgendadaOS())) {
                jsHandler.javaFnCall("javascript:setaDadosTela('<divisaBranca></divisaBranca>');");
                jsHandler.javaFnCall("javascript:setaDadosTela('<topo>Agendado para: " + textoParaJs(sx.getAgendadaOS()) + " </topo>');");
            }

            String formaPagamentoPegarBanco = sx.getFormaPagamento();
            String formaPagamento = formaPagamentoPegarBanco;

            if ("D".equals(formaPagamentoPegarBanco)) {
                formaPagamento = "Forma pagamento: Dinheiro";
            } else if ("C".equals(formaPagamentoPegarBanco)) {
                formaPagamento = "Forma pagamento: Cartão";
            } else if ("0".equals(formaPagamentoPegarBanco)) {
                formaPagamento = "";
            }
            if ("0".equals(sx.getDuvida())) {
                sx.setDuvida("");
            }
            if ("0".equals(sx.getValor())) {
                sx.setValor("");
            }
            if ("0.00".equals(sx.getValor())) {
                sx.setValor("");
            }
            Log.d("sn", "valor = " + sx.getValor());

            String distancia = sx.getDistancia();
            if (!"0".equals(distancia)) {
                distancia = "Distância aproximada: " + distancia + " ";
            }
            // The summary parts are HTML-encoded before the <br /> tags are added, and the whole
            // string is passed through paraJs, so only those tags act as markup.
            String formaPagamentoTela = TextUtils.htmlEncode(formaPagamento + distancia);
            if ("central2000".equals(nomeCliente)) {
                formaPagamentoTela = TextUtils.htmlEncode(formaPagamento + distancia) + "<br />Valor: " + TextUtils.htmlEncode(String.valueOf(sx.getValor()));
            }

            Log.i("sn", "carregartela formaPagamento = " + formaPagamentoTela);

            sx.setUrgencia(sx.getUrgencia().trim());
            Log.i("sn", "urgencia = +" + sx.getUrgencia() + "+");
            if (!"-".equals(sx.getUrgencia())) {
                formaPagamentoTela = formaPagamentoTela + "<br /><br />Para: " + TextUtils.htmlEncode(sx.getUrgencia());
            }
            Log.i("sn", "carregartela formaPagamento = " + formaPagamentoTela);

            String aceitoPreco = new AceitarDarPreco(this.contexto).getAceitoPreco();
            Log.i("sn", "Informacao " + sx.getInformacacao() + " aceitoPreco = " + aceitoPreco);
            if ("A".equals(sx.getInformacacao())) {
                aceitoPreco = "A";
            }

            Log.i("cm", "duvida = " + sx.getDuvida() + " aceitoPreco " + aceitoPreco);
            //pergunta o valor
            Log.i("cm", "Aceito else ");
            // informacao is cleared just before the call, so the sixth argument to daPrecoServico
            // is always an empty string.
            sx.setInformacacao("");

            jsHandler.javaFnCall("javascript:daPrecoServico('" + paraJs(sx.getId()) + "','" + textoParaJs(sx.getEndInicio()) + "','" + textoParaJs(sx.getEndDestino()) + "','" + textoParaJs(sx.getDuvida()) + "','" + textoParaJs(sx.getValor()) + "','" + textoParaJs(sx.getInformacacao()) + "','" + paraJs(formaPagamentoTela) + "');");

        }
    }

    /**
     * Single-row quote card, which carregarDadosTela uses. It repeats the cleanup steps, so a row
     * already cleaned there passes through them unchanged.
     */
    public void carregarDadosTelaDaPreco(ServicoXml sx) {
        String nomeCliente = new ConfiguracaoCliente().getNomeCliente();
        //CARREGAR TELA
        //Div topo = distancia
        jsHandler.javaFnCall("javascript:setaDadosTela(' <topo id=tagTopo1>Cód.: " + textoParaJs(sx.getId()) + " <br /> a " + textoParaJs(sx.getDistanciaPonto1()) + " de você </topo> ');");

        String resultadoDistanciaTempoEntrega = sx.getDistanciaRotaOS() + " km";
        //Caso o tempo em minuto seja 0 não exibir
        if (!"0".equals(sx.getDuracaoRotaMinOS())) {
            resultadoDistanciaTempoEntrega += " - " + sx.getDuracaoRotaMinOS() + " min";
        }

        jsHandler.javaFnCall("javascript:setaDadosTela('<hr /> <topo id=tagTopo2>  " + textoParaJs(resultadoDistanciaTempoEntrega) + " </topo> ');");

        jsHandler.javaFnCall("javascript:setaDadosTela('<divisaBranca></divisaBranca> ');");
        //Ponto de Coleta = <div> 1 Endereço1  </</div>
        jsHandler.javaFnCall("javascript:setaDadosTela('<div class=\"cemPorCento\"><pt>1</pt> <pontosUberboy> " + textoParaJs(sx.getEndInicio()) + "  </pontosUberboy></div>');");
        //Pego endereço destino
        String endDestino = new BuscarDadosCorrida(contexto).retornaEnderecoDestinoNovo(sx.getId());

        jsHandler.javaFnCall("javascript:setaDadosTela('  " + paraJs(endDestino) + " ');");

        Log.i("ds", "agendadaOS = " + sx.getAgendadaOS());
        if (!"0".equals(sx.getAgendadaOS())) {
            jsHandler.javaFnCall("javascript:setaDadosTela('<divisaBranca></divisaBranca>');");
            jsHandler.javaFnCall("javascript:setaDadosTela('<topo>Agendado para: " + textoParaJs(sx.getAgendadaOS()) + " </topo>');");
        }

        String formaPagamentoPegarBanco = sx.getFormaPagamento();
        String formaPagamento = formaPagamentoPegarBanco;

        if ("D".equals(formaPagamentoPegarBanco)) {
            formaPagamento = "Forma pagamento: Dinheiro";
        } else if ("C".equals(formaPagamentoPegarBanco)) {
            formaPagamento = "Forma pagamento: Cartão";
        } else if ("0".equals(formaPagamentoPegarBanco)) {
            formaPagamento = "";
        }
        if ("0".equals(sx.getDuvida())) {
            sx.setDuvida("");
        }
        if ("0".equals(sx.getValor())) {
            sx.setValor("");
        }
        if ("0.00".equals(sx.getValor())) {
            sx.setValor("");
        }
        Log.d("sn", "valor = " + sx.getValor());

        String distancia = sx.getDistancia();
        if (!"0".equals(distancia)) {
            distancia = "Distância aproximada: " + distancia + " ";
        }
        // Example summary: code "D" with distance "3.5" gives "Forma pagamento: Dinheiro" followed
        // by "Distância aproximada: 3.5 ", HTML-encoded.
        String formaPagamentoTela = TextUtils.htmlEncode(formaPagamento + distancia);
        if ("central2000".equals(nomeCliente)) {
            formaPagamentoTela = TextUtils.htmlEncode(formaPagamento + distancia) + "<br />Valor: " + TextUtils.htmlEncode(String.valueOf(sx.getValor()));
        }

        Log.i("sn", "carregartela formaPagamento = " + formaPagamentoTela);

        sx.setUrgencia(sx.getUrgencia().trim());
        Log.i("sn", "urgencia = +" + sx.getUrgencia() + "+");
        if (!"-".equals(sx.getUrgencia())) {
            formaPagamentoTela = formaPagamentoTela + "<br /><br />Para: " + TextUtils.htmlEncode(sx.getUrgencia());
        }
        Log.i("sn", "carregartela formaPagamento = " + formaPagamentoTela);

        String aceitoPreco = new AceitarDarPreco(this.contexto).getAceitoPreco();
        Log.i("sn", "Informacao " + sx.getInformacacao() + " aceitoPreco = " + aceitoPreco);
        if ("A".equals(sx.getInformacacao())) {
            aceitoPreco = "A";
        }

        Log.i("cm", "duvida = " + sx.getDuvida() + " aceitoPreco " + aceitoPreco);
        //pergunta o valor
        Log.i("cm", "Aceito else ");
        sx.setInformacacao("");

        // The argument order must match daPrecoServico on the page: id, pickup, destination, note,
        // price, informacao and summary.
        jsHandler.javaFnCall("javascript:daPrecoServico('" + paraJs(sx.getId()) + "','" + textoParaJs(sx.getEndInicio()) + "','" + textoParaJs(sx.getEndDestino()) + "','" + textoParaJs(sx.getDuvida()) + "','" + textoParaJs(sx.getValor()) + "','" + textoParaJs(sx.getInformacacao()) + "','" + paraJs(formaPagamentoTela) + "');");
    }

    /**
     * Runs script on the UI thread, which WebView calls require. API 19 and up uses
     * evaluateJavascript without a result callback; older versions load the text as a URL. A
     * string written as javascript:... works on both paths, because in evaluateJavascript the
     * prefix parses as a statement label.
     */
    public void execJavaScript(final String str) {
        Log.i("cm", "execJavaScript  = " + str);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(str, null);
                } else {
                    webView.loadUrl(str);
                }
            }
        });
    }

    /**
     * Javascript Interface. Web code can access methods in here
     * (as long as they're annotated with @JavascriptInterface)
     */
    public class WebAppInterface {
        /**
         * Context given at construction; here it is the activity itself, used for the farewell
         * toast.
         */
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Called by page script once the page has loaded, on the WebView bridge thread rather than
         * the UI thread. It completes the render handshake with onCreate and then recolours page
         * elements from the stored theme.
         */
        @JavascriptInterface
        public void metodoOuveSeCarregouPagina(String dados) {
            //Este método é chamado ouvindo se a tela foi carregada
            Log.i("sn", "saber se pode exibir na tela ouvinte = " + saberSePodeMostrarDadosTela);
            if ("S".equals(saberSePodeMostrarDadosTela)) {
                Log.i("sn", "carregou pelo ouvinte ");
                SolicitacaoNova.this.carregarDadosTela(servicoXmlListaExibirTela);
            } else {
                Log.i("sn", "aguardar o onCreate ");
                saberSePodeMostrarDadosTela = "S";
            }

            //ALTERANDO COR DO TEXTO E FUNDO
            String corTexto = RecuperaPreferenciasAux("corTexto");
            String corFundo = RecuperaPreferenciasAux("corFundo");

            Log.i("cf", " corFundo " + corFundo + " corTexto = " + corTexto);

            // One string chains several javascript: calls separated by semicolons. They target
            // fixed element ids in the page, including the two tagTopo headers that the card
            // renderers create.
            String chamarCorFundoECorTextoPorId = "javascript:alteraCorFundoDiv('divFundoTopo','" + corFundo + "')" +
                    ";javascript:alteraCorFundoDiv('divFooter','" + corFundo + "');javascript:alteraCorFundoDiv('btnLogar','" + corFundo + "');javascript:alteraCorTexto('btnLogar','" + corTexto + "');" +
                    "javascript:alteraCorFundoDiv('tagTopo1','" + corFundo + "');javascript:alteraCorTexto('tagTopo1','" + corTexto + "');" +
                    "javascript:alteraCorFundoDiv('tagTopo2','" + corFundo + "');javascript:alteraCorTexto('tagTopo2','" + corTexto + "');" +
                    "javascript:alteraCorTexto('corTextoEnt','" + corTexto + "');javascript:alteraCorTexto('h1home','" + corTexto + "');";
            jsHandler.javaFnCall(chamarCorFundoECorTextoPorId);
            //FIM ALTERANDO COR DO TEXTO E FUNDO
        }

        /**
         * Show a farewell toast and close the screen
         */
        @JavascriptInterface
        public void sair() {
            Log.i("lg", "apertou botão sair");
            MensagemToast mensagem = new MensagemToast(mContext);
            // Only this activity is closed; the toast uses the context stored at construction.
            mensagem.toastLongo("Até breve...");
            finish();
        }

        @JavascriptInterface
        public void menu(String tipo) {
            // Only the value "principal" acts: it opens BuscarMensagem and closes this screen. Any
            // other value is only logged.
            Log.d("sn", "apertou botao tipo = " + tipo);
            if ("principal".equals(tipo)) {
                Intent it = new Intent(getBaseContext(), BuscarMensagem.class);
                startActivity(it);
                finish();
            }
        }

        @JavascriptInterface
        public void rejeitarCotacao(String id, String valor) {
            Log.d("lg", "apertou rejeitar cotação id = " + id);
            // The id is stored first so that the confirmation dialog and rejeitarCotacaoCliente
            // act on this service.
            idSolicitacaoAceitar = id;

            // Whether a reason is required comes from the general setting, but a non-empty
            // per-category value for the "mro" check, looked up for this service id, overrides it.
            String motivoRecusarObrigatorio = new recusarCotacaoMotivo(contexto).getMotivoRecusarObrigatorio();

            new Util();
            //CONFIGURAÇÃO POR IDENTIFICADOR CATEGORIA APP
            String validadorMotivoOb = "";
            String modulo = "";
            String validacao = "mro";
            validadorMotivoOb = Util.configAppProfissionalPorCategoria(getApplicationContext(), modulo, validacao, id);
            Log.d("CONFIG_APP", " validadorMotivoOb " + validadorMotivoOb + " || motivoObrigatorio :: " + motivoRecusarObrigatorio);

            if (!"".equals(validadorMotivoOb)) {
                motivoRecusarObrigatorio = validadorMotivoOb;
            }

            //Se o motivo não for obrigatório e estiver vazio
            //não precisa informar o motivo da recusa
            if ("N".equals(motivoRecusarObrigatorio) && "".equals(valor)) {
                // Example: with the requirement "N" and an empty reason, "Não informado" is sent.
                // With any other setting, an empty reason shows a toast and nothing is sent.
                valor = "Não informado";
            }

            if ("".equals(valor)) {
                toast("Precisa informar um motivo que está rejeitando");
            } else {
                // duvida carries the reason to rejeitarCotacaoCliente, which sends it together
                // with the code R.
                duvida = valor;
                mensagemExibirConfirmarRespostaRejeitarServico("Confirma rejeitar ?",
                        " Código: " + id, id, valor);
            }
        }

        @JavascriptInterface
        public void responderCotacao(String id, String value, String valorDuvida) {
            Log.d("lg", "apertou botão respondercotacao id = " + id + " valor: " + value + " duvida: " + duvida);
            // All three values are stored before validation, so even input that is then refused
            // replaces the previous id, price and note.
            idSolicitacaoAceitar = id;
            valorCotacao = value;
            duvida = valorDuvida;

            if ("".equals(valorCotacao)) {
                toast("Precisa informar um valor válido");
            } else {
                Log.d("lg", "valor: " + value + " duvida: " + duvida);
                Double num;
                try {
                    num = Double.parseDouble(valorCotacao);
                } catch (NumberFormatException e) {
                    num = 0.0;
                }
                Log.d("lg", "valor: " + value + " duvida: " + duvida);
                // Values of 2 or less are rejected as invalid. Text that does not parse, such as
                // "10,50" written with a comma, counts as 0 and is rejected the same way.
                if (num <= 2) {
                    toast("Precisa informar um valor válido");
                } else {
                    // The dialog shows the note and the price as typed; Sim runs
                    // enviarCotacaoCliente with the stored fields.
                    mensagemExibirConfirmarResposta("Confirma ?",
                            valorDuvida + " \n Valor serviço:" + value + " ", id);
                }
            }
        }

        @JavascriptInterface
        public void aceitarRecusar(String id) {
            Log.d("sn", "apertou botão aceitarRecusar id = " + id + " status ");
            // The price shown in the confirmation is read from local data for this id, not taken
            // from the page.
            BuscarDadosCorrida buscarDadosCorrida = new BuscarDadosCorrida(contexto);
            String valor = buscarDadosCorrida.retornaValorCorrida(id);
            Log.d("sn", "dados = " + valor);
            idSolicitacaoAceitar = id;

            String corpo = "Código: " + id + "\n" + " Valor: " + valor + " ";

            mensagemExibirConfirmarEntrega("Confirma aceitar?", corpo, id);
        }
    }

    public String RecuperaPreferenciasAux(String tag1) {
        // Reads the PREFS_PRIVATE file in private mode (0) and returns the stored string, or the
        // key itself when none is stored. The field is cleared afterwards, so it holds no
        // reference between calls.
        sharedPreferences = getSharedPreferences("PREFS_PRIVATE", 0);
        tag1 = sharedPreferences.getString(tag1, tag1);
        sharedPreferences = null;
        return tag1;
    }

    public void mensagemExibirConfirmarEntrega(String titulo, String s, String id) {
        // Confirmation for accepting a service. The positive button, labelled Não, only reminds
        // the user to reject with the Recusar button. The negative button, Aceito, marks the local
        // row as mototaxiStatus 'S' and then starts the server call.
        idSolicitacaoAceitar = id;
        String corTexto = Util.getSharedPreferences("corTexto", "#4a4242", this);
        String corTDominante = Util.getSharedPreferences("corFundo", "#ffffff", this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // On API 19 and below a dedicated dialog style is used and the text is forced to black
        // instead of the stored colour.
        if (Build.VERSION.SDK_INT <= 19) {
            builder = new AlertDialog.Builder(this, R.style.caixaDialogo);
            corTexto = "#000000";
        }

        builder.setTitle(titulo);
        builder.setMessage(Html.fromHtml("<font color='" + corTexto + "'>" + s + "</font>"));

        builder.setPositiveButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(SolicitacaoNova.this, "Para recusar use o botão Recusar", Toast.LENGTH_LONG).show();
            }
        });
        builder.setNegativeButton("Aceito", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("sn", "apertou botao aceitar ");
                UpdateGenerico updateGenerico = new UpdateGenerico(contexto);
                updateGenerico.update("mototaxiStatus = 'S'", "entrega", "idServico = '" + idSolicitacaoAceitar + "' ");
                // Kept so that aceitarCorrida can close this dialog after a result of 1 or 2.
                dialogMensangemAceita = dialog;
                //PARAR SOM
                stopSoudNotification();
                //EXECUTAR AÇÃO
                aceitarCorrida();
            }
        });

        // Styling happens after show, because the window decor and the buttons exist only then.
        // The title is found through the platform id alertTitle. Any failure, such as that view
        // being absent, skips the remaining styling and leaves the dialog shown.
        try {
            AlertDialog alinfo = builder.create();

            alinfo.show();

            alinfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(corTDominante)));

            int alertTitleId = alinfo.getContext().getResources().getIdentifier("alertTitle", "id", "android");
            TextView alertTitle = (TextView) alinfo.getWindow().getDecorView().findViewById(alertTitleId);
            int color = Color.parseColor(corTexto);
            alertTitle.setTextColor(color);

            alinfo.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor(corTexto));
            alinfo.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor(corTexto));
        } catch (Exception e) {
        }
    }

    /**
     * Confirmation for sending a quote. Não closes the dialog with no action; Sim stops the alert
     * sound and sends the quote through enviarCotacaoCliente.
     */
    public void mensagemExibirConfirmarResposta(String titulo, String s, String id) {
        idSolicitacaoAceitar = id;
        String corTexto = Util.getSharedPreferences("corTexto", "#4a4242", this);
        String corTDominante = Util.getSharedPreferences("corFundo", "#ffffff", this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (Build.VERSION.SDK_INT <= 19) {
            builder = new AlertDialog.Builder(this, R.style.caixaDialogo);
            corTexto = "#000000";
        }

        builder.setTitle(titulo);
        builder.setMessage(Html.fromHtml("<font color='" + corTexto + "'>" + s + "</font>"));

        builder.setPositiveButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("sn", "apertou responder ");
                //PARAR SOM
                stopSoudNotification();
                //EXECUTAR AÇÃO
                enviarCotacaoCliente();
            }
        });

        try {
            AlertDialog alinfo = builder.create();

            alinfo.show();

            alinfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(corTDominante)));

            int alertTitleId = alinfo.getContext().getResources().getIdentifier("alertTitle", "id", "android");
            TextView alertTitle = (TextView) alinfo.getWindow().getDecorView().findViewById(alertTitleId);
            int color = Color.parseColor(corTexto);
            alertTitle.setTextColor(color);

            alinfo.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor(corTexto));
            alinfo.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor(corTexto));
        } catch (Exception e) {
        }
    }

    /**
     * Confirmation for a rejection. The reason reaches the server through the duvida field, which
     * rejeitarCotacao set before opening this dialog.
     */
    public void mensagemExibirConfirmarRespostaRejeitarServico(String titulo, String s, String id, String valor) {
        idSolicitacaoAceitar = id;
        String corTexto = Util.getSharedPreferences("corTexto", "#4a4242", this);
        String corTDominante = Util.getSharedPreferences("corFundo", "#ffffff", this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (Build.VERSION.SDK_INT <= 19) {
            builder = new AlertDialog.Builder(this, R.style.caixaDialogo);
            corTexto = "#000000";
        }

        builder.setTitle(titulo);
        builder.setMessage(Html.fromHtml("<font color='" + corTexto + "'>" + s + "</font>"));

        builder.setPositiveButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("sn", "apertou responder ");
                //PARAR SOM
                stopSoudNotification();
                //EXECUTAR AÇÃO
                rejeitarCotacaoCliente();
            }
        });

        try {
            AlertDialog alinfo = builder.create();

            alinfo.show();

            alinfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(corTDominante)));

            int alertTitleId = alinfo.getContext().getResources().getIdentifier("alertTitle", "id", "android");
            TextView alertTitle = (TextView) alinfo.getWindow().getDecorView().findViewById(alertTitleId);
            int color = Color.parseColor(corTexto);
            alertTitle.setTextColor(color);

            alinfo.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor(corTexto));
            alinfo.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor(corTexto));
        } catch (Exception e) {
        }
    }

    /**
     * The Handler is bound to the calling thread, the UI thread when called from a dialog click.
     * The request runs on the worker thread; the posted Runnable updates dialogs, toasts and
     * finish() back on the UI thread.
     */
    public void aceitarCorrida() {
        Log.d("sn", "iniciou metodo ");
        final Handler handler = new Handler();

        // The user cannot cancel this dialog, so it stays until the result Runnable or the
        // exception path dismisses it.
        progresDialogo = ProgressDialog.show(contexto, "Aguarde", "Processando...", false, false);
        Log.d("sn", "vai entrar na thread ");
        new Thread() {
            public void run() {

                try {
                    Log.d("sn", "entrou no try ");

                    respostaAceitarServico = 0;
                    ControleSolicitacao controleSolicitacao = new ControleSolicitacao(contexto);
                    // Result codes handled below: 0 is an error, 1 means accepted first, 2 means
                    // waiting on a proximity decision, 3 means a slow connection, and anything
                    // else is unexpected.
                    respostaAceitarServico = controleSolicitacao.aceitarSolicitacao(idSolicitacaoAceitar);
                    temporizar = 1;

                    handler.post(new Runnable() {
                        public void run() {
                            if (progresDialogo != null) {
                                progresDialogo.dismiss();
                            }
                            Log.d("sn", "handler post dentro ");
                            if (respostaAceitarServico == 0) {
                                toast("Favor refazer, houve algum erro");
                            } else if (respostaAceitarServico == 1) {
                                Log.d("se", "retornoInt == 1");
                                toast("Parabéns você foi o primeiro");

                                if (dialogMensangemAceita != null) {
                                    dialogMensangemAceita.dismiss();
                                }

                                // Codes 1 and 2 close the screen. Codes 0 and 3 leave it open so
                                // the courier can try again.
                                finish();

                            } else if (respostaAceitarServico == 2) {
                                toast("Verificando se você está mais próximo...");
                                toast("Caso contemplado você será notificado.");

                                if (dialogMensangemAceita != null) {
                                    dialogMensangemAceita.dismiss();
                                }

                                finish();

                            } else if (respostaAceitarServico == 3) {
                                toast("Sua internet está muito lenta, tente novamente");
                            } else {
                                toast("Desculpe, houve algum erro inesperado");
                            }

                        }
                    });

                } catch (Exception e) {
                    // An exception skips the posted result, so no toast appears; the progress
                    // dialog is dismissed here from the worker thread.
                    if (progresDialogo != null) {
                        progresDialogo.dismiss();
                    }
                }
            }
        }.start();

    }

    /**
     * Sends the stored id, price and note, using the same worker-thread and Handler pattern as
     * aceitarCorrida. Only code 1 counts as success: the local row is then deleted and the app
     * moves to BuscarMensagem.
     */
    public void enviarCotacaoCliente() {
        Log.d("sn", "iniciou metodo enviarCotação cliente ");
        final Handler handler = new Handler();

        progresDialogo = ProgressDialog.show(contexto, "Aguarde", "Processando...", false, false);
        Log.d("sn", "vai entrar na thread ");
        new Thread() {
            public void run() {

                try {
                    Log.d("sn", "entrou no try ");

                    respostaAceitarServico = 0;
                    ControleSolicitacao controleSolicitacao = new ControleSolicitacao(contexto);
                    respostaAceitarServico = controleSolicitacao.httpEnviarCotacaoCliente(idSolicitacaoAceitar, valorCotacao, duvida);
                    temporizar = 1;

                    handler.post(new Runnable() {
                        public void run() {
                            if (progresDialogo != null) {
                                progresDialogo.dismiss();
                            }
                            Log.d("sn", "handler post dentro ");
                            if (respostaAceitarServico == 0) {
                                toast("Favor refazer, houve algum erro");
                            } else if (respostaAceitarServico == 1) {
                                Log.d("se", "retornoInt == 1");
                                toast("Ok, enviado com sucesso");

                                // After the delete, a later query for statusApp 'N' in onCreate no
                                // longer returns this answered request.
                                new DeletarEntregaBanco(contexto).deletarEntregaBanco(idSolicitacaoAceitar);

                                toast("Quando o cliente fechar você será notificado");

                                Intent it = new Intent(getBaseContext(), BuscarMensagem.class);
                                startActivity(it);
                                finish();

                            } else {
                                toast("Desculpe, houve algum erro inesperado");
                            }

                        }
                    });

                } catch (Exception e) {
                    if (progresDialogo != null) {
                        progresDialogo.dismiss();
                    }
                }

            }
        }.start();

    }

    /**
     * A rejection uses the same call as a quote, with R in place of the price and the reason in
     * duvida. Success also deletes the local row and returns to BuscarMensagem.
     */
    public void rejeitarCotacaoCliente() {
        try {
            Log.d("sn", "iniciou metodo rejeitarCotação cliente ");
            final Handler handler = new Handler();

            progresDialogo = ProgressDialog.show(contexto, "Aguarde", "Processando...", false, false);
            Log.d("sn", "vai entrar na thread ");
            new Thread() {
                public void run() {

                    try {
                        Log.d("sn", "entrou no try ");

                        respostaAceitarServico = 0;
                        ControleSolicitacao controleSolicitacao = new ControleSolicitacao(contexto);
                        //enviar código 'R' rejeitado
                        respostaAceitarServico = controleSolicitacao.httpEnviarCotacaoCliente(idSolicitacaoAceitar, "R", duvida);
                        temporizar = 1;

                        handler.post(new Runnable() {
                            public void run() {
                                if (progresDialogo != null) {
                                    progresDialogo.dismiss();
                                }
                                Log.d("sn", "handler post dentro ");
                                if (respostaAceitarServico == 0) {
                                    toast("Favor refazer, houve algum erro");
                                } else if (respostaAceitarServico == 1) {
                                    Log.d("se", "retornoInt == 1");
                                    toast("Ok, rejeitado com sucesso");

                                    new DeletarEntregaBanco(contexto).deletarEntregaBanco(idSolicitacaoAceitar);

                                    Intent it = new Intent(getBaseContext(), BuscarMensagem.class);
                                    startActivity(it);
                                    finish();

                                } else {
                                    toast("Desculpe, houve algum erro inesperado");
                                }

                            }
                        });

                    } catch (Exception e) {
                        if (progresDialogo != null) {
                            progresDialogo.dismiss();
                        }
                    }

                }
            }.start();
        } catch (IllegalArgumentException e) {

            // An IllegalArgumentException thrown while setting up the dialog or starting the
            // thread is reported by a toast instead of ending the activity.
            Log.d("se", "IllegalArgumentException " + e.getMessage());
            toast("Desculpe, houve algum erro inesperado");

        }

    }

    //MENSAGENS
    public void mensagemExibirOk(String titulo, String s) {
        // Plain message dialog with a single OK button that only closes it, styled like the
        // confirmation dialogs.
        String corTexto = Util.getSharedPreferences("corTexto", "#4a4242", this);
        String corTDominante = Util.getSharedPreferences("corFundo", "#ffffff", this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (Build.VERSION.SDK_INT <= 19) {
            builder = new AlertDialog.Builder(this, R.style.caixaDialogo);
            corTexto = "#000000";
        }
        builder.setTitle(titulo);
        builder.setMessage(Html.fromHtml("<font color='" + corTexto + "'>" + s + "</font>"));
        builder.setNeutralButton("OK", null);
        try {
            AlertDialog alinfo = builder.create();

            alinfo.show();

            alinfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(corTDominante)));

            int alertTitleId = alinfo.getContext().getResources().getIdentifier("alertTitle", "id", "android");
            TextView alertTitle = (TextView) alinfo.getWindow().getDecorView().findViewById(alertTitleId);
            int color = Color.parseColor(corTexto);
            alertTitle.setTextColor(color);

            alinfo.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.parseColor(corTexto));
        } catch (Exception e) {
        }
    }

    public void toast(String mensagem) {
        // Uses the application context, so a toast still shows when the activity finishes right
        // after it, as happens after the success messages.
        Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_LONG).show();
    }

    /**
     * Dismisses a progress dialog that is still showing, so its window does not outlive the
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progresDialogo != null && progresDialogo.isShowing()) {
            progresDialogo.dismiss();
        }
    }

    /**
     * Location updates run only while the screen is in the foreground. Both hooks skip when GPS
     * was off at creation.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (googleLocation != null) {
            googleLocation.stopLocationUpdates();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (googleLocation != null) {
            googleLocation.startLocationUpdates();
        }
    }

    /**
     * Both callbacks store the position as text under latAtual and logAtual in PREFS_PRIVATE. The
     * newest fix, live or last known, overwrites the previous one, and apply writes it
     * asynchronously.
     */
    private void updateLocation(Context context, Activity atividade) {
        googleLocation = new GoogleLocation(context, atividade, new LocationUpdateListener() {
            @Override
            public void updateLocation(final Location location) {
                if (location != null) {
                    Log.i(TAG, "updateLocation LA" + location.getLatitude() + " LO" + location.getLongitude());

                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();

                    //INICIALIZANDO SP
                    SharedPreferences sharedpreferences = getSharedPreferences(PREFS_PRIVATE, getApplicationContext().MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    //SALVANDO DADOS NO ARQUIVO PREFERENCES
                    editor.putString("latAtual", String.valueOf(latitude));
                    editor.putString("logAtual", String.valueOf(longitude));
                    editor.apply();
                }
            }

            @Override
            public void lastLocation(final Location location) {
                if (location != null) {
                    Log.i(TAG, "lastLocation LA" + location.getLatitude() + " LO" + location.getLongitude());
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();

                    //INICIALIZANDO SP
                    SharedPreferences sharedpreferences = getSharedPreferences(PREFS_PRIVATE, getApplicationContext().MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    //SALVANDO DADOS NO ARQUIVO PREFERENCES
                    editor.putString("latAtual", String.valueOf(latitude));
                    editor.putString("logAtual", String.valueOf(longitude));
                    editor.apply();

                }
            }
        });
    }

    /*WEBVIEW
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado SolicitacaoNova");
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Host " + Uri.parse(url).getHost() + " D " + new Url().getHost());
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Scheme " + Uri.parse(url).getScheme());

            //Só carrega na WebView endereços https do próprio host
            String host = Uri.parse(url).getHost();
            // Returning true stops the WebView from navigating. Only https URLs whose host is the
            // configured host or one of its subdomains stay inside the view. A null host, any
            // other host, or any non-https scheme is blocked.
            return host == null || !("." + host).endsWith("." + new Url().getHost()) || !"https".equalsIgnoreCase(Uri.parse(url).getScheme());
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
            Log.i(TAG_DEBUG, "Metodo onPageFinished - MyBrowser inicializado");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.i(TAG, "Metodo onReceivedError - MyBrowser inicializado : errorCode" + errorCode);
            // The blank page replaces the WebView's error page. Every error code then opens
            // BuscarMensagem, with only the toast text differing, and this activity itself is not
            // finished.
            view.loadUrl("about:blank");
            switch (errorCode) {
                case WebViewClient.ERROR_TIMEOUT:
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Conexão expirou) : errorCode" + errorCode);
                    //Conexão expirou. ERROR_TIMEOUT
                    toast("Conexão expirou.");
                    Intent it1 = new Intent(contexto.getApplicationContext(), BuscarMensagem.class);
                    startActivity(it1);
                    break;

                case WebViewClient.ERROR_CONNECT:
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Falhou ao conectar com o servidor) : errorCode" + errorCode);
                    //Falhou ao conectar com o servidor
                    toast("Falhou ao conectar com o servidor.");
                    Intent it2 = new Intent(contexto.getApplicationContext(), BuscarMensagem.class);
                    startActivity(it2);
                    break;

                case WebViewClient.ERROR_HOST_LOOKUP:
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Servidor ou o nome do proxy de pesquisa falhou) : errorCode" + errorCode);
                    //Servidor ou o nome do proxy de pesquisa falhou. ERROR_HOST_LOOKUP
                    toast("Servidor ou o nome do proxy de pesquisa falhou.");
                    Intent it3 = new Intent(contexto.getApplicationContext(), BuscarMensagem.class);
                    startActivity(it3);
                    break;
                default:
                    toast("Erro de conexão, sua conexão está muito lenta.");
                    Intent it4 = new Intent(contexto.getApplicationContext(), BuscarMensagem.class);
                    startActivity(it4);
                    break;
            }
        }
    }

    private void createSoundNotification() {
        // The alert plays only when tocarCotacao is "S". The flag is reset to "N" before playback,
        // so a recreated activity, for example after rotation, stays silent.
        String verificarTocar = Util.getSharedPreferences("tocarCotacao", "N", this);
        //Checar se a música já foi tocada
        if (verificarTocar.equals("S")) {
            //Atualiza informaçao
            Util.setSharedPreferences("tocarCotacao", "N", this);
            //SALVANDO SOM
            Uri soundFinal;
            //DIFERENCIANDO SOM PRA CATEGORIA DE AMBIENTE LOGIN
            ConfiguracaoCliente configuracao = new ConfiguracaoCliente();
            String categoriaAmbienteLogin = configuracao.getNomeCliente();

            if ("immediatomotoboy".equals(categoriaAmbienteLogin)) {
                NotificationHelper notificationHelper = new NotificationHelper(this);
                // A sound stored under channelSolicitacaoNovo takes priority; otherwise a bundled
                // resource is used, chosen by client name. The two branches differ only in that
                // fallback.
                if (notificationHelper.getSharedPreferences("channelSolicitacaoNovo") != null && !"".equals(notificationHelper.getSharedPreferences("channelSolicitacaoNovo"))) {
                    soundFinal = Uri.parse(notificationHelper.getSharedPreferences("channelSolicitacaoNovo"));
                } else {
                    soundFinal = Uri.parse("android.resource://" + getPackageName() + "/2131492867");
                }
            } else {
                NotificationHelper notificationHelper = new NotificationHelper(this);
                if (notificationHelper.getSharedPreferences("channelSolicitacaoNovo") != null && !"".equals(notificationHelper.getSharedPreferences("channelSolicitacaoNovo"))) {
                    soundFinal = Uri.parse(notificationHelper.getSharedPreferences("channelSolicitacaoNovo"));
                } else {
                    soundFinal = Uri.parse("android.resource://" + getPackageName() + "/2131492871");
                }
            }
            try {
                // MediaPlayer.create returns null when the sound cannot be prepared; the resulting
                // exception is swallowed, so a bad URI just means silence. Playback starts 1000 ms
                // into the track, and stopPlayerTask pauses it 11000 ms later, near the 12-second
                // mark.
                mp = MediaPlayer.create(this, soundFinal);
                mp.seekTo(startFrom);
                mp.start();

                new Handler().postDelayed(stopPlayerTask, endAt);

            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Called by the Sim and Aceito confirmation buttons, so the alert stops once the courier
     * confirms an action.
     */
    private void stopSoudNotification() {
        try {
            if (mp != null) {
                mp.stop();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Created in createSoundNotification; stays null when no sound was played.
     */
    private MediaPlayer mp;

    /**
     * Start offset in milliseconds, passed to seekTo before playback begins.
     */
    private int startFrom = 1000;    //this variable is being set wherever you want to pause the music

    /**
     * Delay in milliseconds before stopPlayerTask runs, counted from the start of playback, not a
     * position in the track.
     */
    private int endAt = 11000;       //this variable defines the point at which the music should pause.

    /**
     * Pauses rather than stops playback, so stopSoudNotification can still stop the player later;
     * any error is ignored.
     */
    private Runnable stopPlayerTask = new Runnable() {
        @Override
        public void run() {
            {
                try {
                    if (mp != null) {
                        mp.pause();
                    }
                } catch (Exception ignored) {
                }
            }
        }
    };
}
