/*
 * Builds welcome text and button labels for a page shown in a WebView and delivers them through
 * JsHandler as "javascript:" calls to page functions. The welcome message combines a user code
 * with a status text chosen from stored preferences. The button methods pair a label with a count
 * and send each label to a page element, identified by div id, through mandaNomeHtml. No state is
 * kept between calls beyond the context and handler given to the constructor.
 */
package com.nortatix.motoboy;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.nortatix.configuracao.NomeBotao;
import com.nortatix.util.GravaPreferencias;
import com.nortatix.JsHandler;
import com.nortatix.util.SharedPreferences;
import com.nortatix.util.Util;

import org.json.JSONObject;

public class BuscarMensagemHtml {

    Context contexto;
    JsHandler jsHandler;



    public	BuscarMensagemHtml(Context context, JsHandler jsHandler){
        this.contexto = context;
        this.jsHandler = jsHandler;
    }

    /**
     * A non-empty stored codigoProfissional overrides the passed code. The result is then prefixed
     * with "USUÁRIO: " and followed by a status text. Each status branch prefers a stored message
     * and falls back to fixed HTML when that message is empty.
     */
    public void enviarHtmlMsgBoasVidas(String codigoUsuario, WebView webView){

        SharedPreferences shared = new SharedPreferences(contexto);

        String codigoProfissional = shared.RecuperaPreferencias("codigoProfissional");

        if(!"".equals(codigoProfissional)){
            codigoUsuario = codigoProfissional;
            Log.d("msg","codigoProfissional diferente de vazio = "+codigoProfissional);
        } else {
            Log.d("msg","codigoProfissional está vazio = "+codigoProfissional);
        }

        codigoUsuario = "USUÁRIO: "+codigoUsuario;

        GravaPreferencias rec = new GravaPreferencias(contexto);

        String msgs;

        // Only the exact value "s" counts as active. Any other value, including empty, goes on to
        // check notAppPunicao.
        if ("s".equals(rec.RecuperaPreferencias("ativo"))) {

            String msgsAtivo = rec.RecuperaPreferencias("msgsativo");

            if(!"".equals(msgsAtivo)){
                msgs = codigoUsuario+msgsAtivo;
            } else {
                msgs = codigoUsuario+"<br />"+"Você está apto a receber serviço ";
            }

        } else {

            String notPunirApp = Util.getSharedPreferences("notAppPunicao", "", contexto);
            String msgPunirApp = Util.getSharedPreferences("msgPunirApp", "Seu cadastro está: INATIVO", contexto);

            // A value other than "S" or "N", including the empty default, shows the inactive
            // message. "S" shows the punishment message. "N" shows the active message even though
            // ativo is not "s".
            if(!notPunirApp.equals("S") && !notPunirApp.equals("N")){

                String msguinativo = rec.RecuperaPreferencias("msguinativo");

                if(!"".equals(msguinativo)){
                    msgs = codigoUsuario+msguinativo;
                } else {
                    msgs = codigoUsuario+"<br /><br />"+
                            "Seu cadastro esta inativo"+"<br /> "+
                            "Procure a administração para ativá-lo ";
                }

            } else {

                if(notPunirApp.equals("S")){

                    if(!"".equals(msgPunirApp)){
                        msgs = codigoUsuario+msgPunirApp;
                    } else {
                        msgs = codigoUsuario+"<br /><br />"+
                                "Seu cadastro esta inativo"+"<br /> "+
                                "Procure a administração para ativá-lo ";
                    }

                } else {
                    String msgsAtivo = rec.RecuperaPreferencias("msgsativo");
                    if(!"".equals(msgsAtivo)){
                        msgs = codigoUsuario+msgsAtivo;
                    } else {
                        msgs = codigoUsuario+"<br />"+"Você está apto a receber serviço ";
                    }

                }

            }

        }

        Log.d("bm","envia html msg boas vindas "+msgs);

        // JSONObject.quote escapes quotes, backslashes and control characters and adds the
        // surrounding double quotes, so any stored message arrives as one valid JavaScript string
        // argument.
        jsHandler.javaFnCall("javascript:boasVindasUsuarioLogado(" + JSONObject.quote(msgs) + ");");

    }

    public void nomeiaBotao(int quantidadeCotacao, int quantidadeMototaxi, int quantidadeEntregas, WebView webView){

        NomeBotao nb = new NomeBotao(contexto);

        // The label is the text from NomeBotao followed by the count in parentheses; a count of 3
        // appends "(3)".
        String btnCotacao = nb.getBotaoCotacao()+"("+quantidadeCotacao+")";

        Log.d("bm",btnCotacao);

        String div = "divChamados";

        mandaNomeHtml(btnCotacao,div,webView);

        String btnServico = nb.getBotaoServico()+"("+quantidadeMototaxi+")";

        Log.d("bm",btnServico);

        div = "divMototaxi";

        mandaNomeHtml(btnServico,div,webView);

        // The mototaxi and entregas buttons share the same service label and differ only in their
        // count and target div.
        btnServico = nb.getBotaoServico()+"("+quantidadeEntregas+")";

        Log.d("bm",btnServico);

        div = "divEntregas";

        mandaNomeHtml(btnServico,div,webView);

        //Taxi
        btnServico = "Taxi(0)";
        Log.d("bm",btnServico);
        // The Taxi button always shows a fixed label with a count of zero.
        div = "divTaxi";
        mandaNomeHtml(btnServico,div,webView);

    }


    public void nomeiaBotaoListarEntregas(int quantidadeColetar, int quantidadeEntregar, int quantidadeAcertar, WebView webView){

        NomeBotao nb = new NomeBotao(contexto);

        String btnCotacao = nb.getColetar()+"("+quantidadeColetar+")";

        Log.d("bm",btnCotacao);

        String div = "divColetar";

        mandaNomeHtml(btnCotacao,div,webView);

        String btnServico = nb.getEntregar()+"("+quantidadeEntregar+")";

        Log.d("bm",btnServico);

        div = "divEntregar";

        mandaNomeHtml(btnServico,div,webView);

        // Unlike the other two labels, this one is fixed text rather than coming from NomeBotao.
        btnServico = "Acertar"+"("+quantidadeAcertar+")";

        Log.d("bm",btnServico);

        div = "divAcertar";

        mandaNomeHtml(btnServico,div,webView);

    }

    public void mandaNomeHtml(String nomeBotao, String div, WebView webView){
        Log.d("bm"," esta aqui 1 nomeBotao= "+nomeBotao+" div ="+div);

        // Both values are placed inside single-quoted JavaScript literals without escaping, so
        // they must not contain a single quote or a backslash.
        jsHandler.javaFnCall("javascript:nomeBotao('" + nomeBotao  + "','"+div+"');");
    }

    public void ocultaBotaoHtml(String div,WebView webView){

        // Asks the page to hide the element with this div id; the same single-quote rule applies
        // to the id.
        jsHandler.javaFnCall("javascript:ocultaBotao('"+div+"');");

    }
}
