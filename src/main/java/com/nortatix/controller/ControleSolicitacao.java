/*
 * Handles a courier's answers to the service requests offered to them. It can reject a request
 * locally, accept one through a server round trip, send or refuse a price quote to the client, and
 * send pending refusals. Local changes go through UpdateGenerico and DeletarEntregaBanco on the
 * "entrega" table. Server calls combine an address from Url, the courier id from
 * ControleDadosMotoboy and a token from Util. rejeitarSolicitacao marks a row with mototaxiStatus
 * 'N'. rejeitarSolicitacaoService later finds that row, posts status N to the server and deletes
 * it once the server answers 1. Network and parse errors are caught and become a failure code
 * instead of being thrown.
 */
package com.nortatix.controller;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.nortatix.buscarEntrega.BuscarEntrega;
import com.nortatix.buscarEntrega.LerXml;
import com.nortatix.buscarEntrega.ServicoXml;
import com.nortatix.configuracao.NomeBotao;
import com.nortatix.dao.DeletarEntregaBanco;
import com.nortatix.dao.SelectGenerico;
import com.nortatix.dao.UpdateGenerico;
import com.nortatix.motoboy.ConexaoOkHttpClient;
import com.nortatix.motoboy.Url;
import com.nortatix.notificacao.NotificacaoCorridaMototaxi;
import com.nortatix.notificacao.NotificacaoEntrega;
import com.nortatix.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.FormBody;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class ControleSolicitacao {

    /**
     * Context used to build every DAO, helper and notification in this class. It is kept for the
     * whole life of the object.
     */
    Context contexto;

    public ControleSolicitacao(Context contexto) {
        this.contexto = contexto;
    }

    /**
     * Touches only the local row and makes no server call. It writes mototaxiStatus 'N' and
     * statusApp 'AC' for the given idServico and returns the update's own boolean. The 'N' mark is
     * what rejeitarSolicitacaoService selects later to send the refusal to the server.
     */
    public boolean rejeitarSolicitacao(String idServico) {
        UpdateGenerico update = new UpdateGenerico(contexto);

        Log.d("sn", "sql para rejeitar");

        String campos2 = "mototaxiStatus = 'N', statusApp = 'AC' ";
        boolean resultadogravar = update.update(campos2, "entrega", "idServico= '" + idServico + "'");

        if (resultadogravar == true) {

            Log.d("sn", "rejeitou banco");
        } else {
            Log.d("sn", "erro ao rejeitar banco");
        }
        return resultadogravar;
    }

    /**
     * Delegates entirely, so it returns the same codes 0 to 3 as httpVerificarSeAlguemAceitou.
     */
    public int aceitarSolicitacao(String idServico) {
        Log.d("sn", "chegou no controleSolicitacao ");

        int resultado = httpVerificarSeAlguemAceitou(idServico);
        return resultado;
    }

    /**
     * Sends this courier's acceptance (status S) as a GET and reads the server's XML reply to see
     * who won. Codes: 1 means first and saved locally; 0 means first but the local save failed; 2
     * means someone else was first and the local row was deleted; 3 means any exception, whether
     * from connecting, timing out, parsing or later steps.
     */
    public int httpVerificarSeAlguemAceitou(String idServico) {

        int resultado = 0;
        Log.d("sn", "vai executar url ");
        Url url = new Url();
        Log.d("sn", "instanciou ");
        ControleDadosMotoboy cMotoboy = new ControleDadosMotoboy(contexto);
        String idMotoboy = cMotoboy.retornaIdMotoboy();
        String urlAux = url.getUrlPostResponderSimServico();
        Util util = new Util();
        String urlSemToken = urlAux + "?idMotoboy=" + idMotoboy + "&idServico=" + idServico + "&status=" + "S";
        // Only urlSemToken is logged below. The address with the token appended is used only to
        // open the connection.
        String urlTotalNova = urlSemToken + util.token(contexto);
        Log.d("sn", "INICIOU 1 ");
        Log.d("sn", "---- url = " + urlSemToken);
        Document verificarSeMeuIdFoiAceito = null;
        try {
            URL url2 = new URL(urlTotalNova);
            Log.d("sn", "instaciou ");
            String temHttps = url.getTemHttps();
            // Only the exact value "N" selects the plain URLConnection path. Any other value, null
            // included, takes the HTTPS branch. There the cast to HttpsURLConnection throws for a
            // non-https address, and the request ends as code 3.
            if ("N".equals(temHttps)) {
                URLConnection urlConneccon = new URL(urlTotalNova).openConnection();

                Log.d("sn", "1 temhttps = " + temHttps);
                Log.d("sn", "2");
                // Connect and read each allow 59 seconds. Exceeding either raises an exception
                // that ends in code 3.
                urlConneccon.setConnectTimeout(59000);
                Log.d("sn", "3");
                urlConneccon.setReadTimeout(59000);
                Log.d("sn", "4");
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Log.i("sn", "lx 1 ");

                // The response stream is parsed directly as a DOM document. normalize() merges
                // adjacent text nodes, so LerXml reads each value as one string.
                verificarSeMeuIdFoiAceito = db.parse(new InputSource(urlConneccon.getInputStream()));
                Log.i("sn", "lx 2 ");
                verificarSeMeuIdFoiAceito.getDocumentElement().normalize();
                Log.i("sn", "lx 3 ");
            } else {
                SSLSocketFactory sf = (SSLSocketFactory) SSLSocketFactory.getDefault();
                HttpsURLConnection urlConneccon = (HttpsURLConnection) new URL(urlTotalNova).openConnection();

                // A fresh TLS context is built. Passing nulls to init selects the default key
                // managers and trust managers, and this context's socket factory is then set on
                // the connection.
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, null, new SecureRandom());
                urlConneccon.setSSLSocketFactory(sc.getSocketFactory());

                Log.d("sn", "1 temhttps = " + temHttps);
                Log.d("sn", "2");
                urlConneccon.setConnectTimeout(59000);
                Log.d("sn", "3");
                urlConneccon.setReadTimeout(59000);
                Log.d("sn", "4");
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Log.i("sn", "lx 1 ");

                verificarSeMeuIdFoiAceito = db.parse(new InputSource(urlConneccon.getInputStream()));
                Log.i("sn", "lx 2 ");
                verificarSeMeuIdFoiAceito.getDocumentElement().normalize();
                Log.i("sn", "lx 3 ");
            }

            LerXml lerXml2 = new LerXml(contexto);
            Log.i("lx", "documentoXml =  " + verificarSeMeuIdFoiAceito);
            ServicoXml servicoXmlUrlEntrega = new ServicoXml();
            // LerXml maps the document into a ServicoXml. Its cotacao field alone decides which
            // branch runs below.
            servicoXmlUrlEntrega = lerXml2.lerXmlServico(verificarSeMeuIdFoiAceito);
            Log.d("sn", "cotacao = " + servicoXmlUrlEntrega.getCotacao() + " id = " + servicoXmlUrlEntrega.getId());

            // Only the exact, case-sensitive "fechado" counts as being first. Any other value,
            // null included, goes to the else branch and deletes the local row.
            if ("fechado".equals(servicoXmlUrlEntrega.getCotacao())) {

                Log.d("se", "ok, foi o primeiro a responder");
                BuscarEntrega buscarEntrega = new BuscarEntrega(contexto);
                // The full document is passed along with the parsed ServicoXml, so BuscarEntrega
                // can store the whole entrega.
                boolean resultadoSalvarBanco = buscarEntrega.salvarEntregaBanco(verificarSeMeuIdFoiAceito, servicoXmlUrlEntrega);
                if (resultadoSalvarBanco) {
                    // resultado is set to 1 before the status update and the notification. If
                    // either of those throws, the catch changes it to 3 even though the entrega is
                    // already saved.
                    resultado = 1;

                    // A mototaxi ride ("S") gets statusApp 'M' and the ride notification. Any
                    // other value clears statusApp and mototaxiStatus and posts a delivery
                    // notification with the fixed id 1.
                    if ("S".equals(servicoXmlUrlEntrega.getMototaxi())) {
                        UpdateGenerico update = new UpdateGenerico(contexto);
                        // These updates use the id from the server reply, not the idServico
                        // parameter.
                        update.update("statusApp = 'M'", "entrega", "idServico = '" + servicoXmlUrlEntrega.getId() + "' ");
                        Log.d("sn", "É Corrida de mototaxi notificar ");
                        String tituloCorrida = "Corrida para você";

                        String msg = "Parabéns você foi o primeiro a aceitar a corrida";
                        NotificacaoCorridaMototaxi.notCorridaMototaxi(tituloCorrida, msg, contexto);
                    } else {
                        UpdateGenerico update = new UpdateGenerico(contexto);
                        update.update("statusApp = null, mototaxiStatus = null", "entrega", "idServico = '" + servicoXmlUrlEntrega.getId() + "' ");
                        Log.d("sn", "é entrega notificar ");
                        String tituloNot = new NomeBotao(contexto).getTituloNotificacao();
                        String msg = " Parabéns você foi o primeiro";
                        int idNot = 1;
                        NotificacaoEntrega.notEntrega(tituloNot, msg, servicoXmlUrlEntrega.getId(), "N", idNot, "S", contexto);
                    }
                } else {
                    resultado = 0;
                }

            } else {
                Log.d("se", "não foi o primeiro a responder");
                DeletarEntregaBanco deletarEntregaBanco = new DeletarEntregaBanco(contexto);
                // The deletion uses the caller's idServico. Its result is not checked, so 2 is
                // returned even if nothing was deleted.
                deletarEntregaBanco.deletarEntregaBanco(idServico);
                resultado = 2;
            }

        } catch (Exception e) {

            Log.d("se", "erro buscar entrega =  " + e);
            resultado = 3;
        }
        return resultado;
    }

    /**
     * Posts the courier's quote value and question text to the client-quote address. The result is
     * the numeric reply, or 0 when the reply is 3 or more characters long, is not numeric, or the
     * call throws.
     */
    public int httpEnviarCotacaoCliente(String idServico, String cotacao, String duvida) {

        int resultado = 0;
        Log.d("sn", "vai executar url ");
        Url url = new Url();
        ControleDadosMotoboy cMotoboy = new ControleDadosMotoboy(contexto);
        String idMotoboy = cMotoboy.retornaIdMotoboy();

        try {

            // duvida must not be null. URLEncoder then throws NullPointerException, which this
            // catch does not handle, so it reaches the caller. If the encoding is unsupported, the
            // original text is kept.
            duvida = java.net.URLEncoder.encode(duvida, "UTF-8");

        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(ControleSolicitacao.class.getName()).log(Level.SEVERE, null, ex);
        }

        String urlAux = url.getUrlPostResponderCotacaoCliente();
        Log.d("sn", "OPA VAI EXECUTAR URL CLIENTE");

        Util util = new Util();
        // The token is sent as an ordinary form field alongside the data fields.
        String token = util.tokenPost(contexto);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("idMotoboy", idMotoboy));
        nameValuePairs.add(new BasicNameValuePair("idServico", idServico));
        nameValuePairs.add(new BasicNameValuePair("valor", cotacao));
        nameValuePairs.add(new BasicNameValuePair("duvida", duvida));

        FormBody formBody = new FormBody.Builder()
                .add("idMotoboy", idMotoboy)
                .add("idServico", idServico)
                .add("valor", cotacao)
                .add("duvida", duvida)
                .add("token", token)
                .build();

        Log.d("sn", "url = " + urlAux + nameValuePairs.toString());
        String s = null;
        try {

            s = ConexaoOkHttpClient.executaHttpPost(urlAux, formBody).toString();
            Log.i("sn", "resposta = " + s);
            int n = s.length();
            Log.d("sn", "n caracteres = " + n);
            Log.i("sn", "resposta sem espaço = " + s);
            // Worked cases: a reply "1\n" has length 2, stripping non-digits leaves "1", and the
            // result is 1. "ok" strips to "", parseInt throws, the catch runs and the result stays
            // 0. An empty reply also fails parseInt and gives 0. Any reply of 3 or more characters
            // is ignored and gives 0.
            if (n < 3) {
                resultado = Integer.parseInt(s.replaceAll("[\\D]", ""));
            }
        } catch (Exception e) {
            Log.i("sn", "erro = " + e);
        }


        return resultado;

    }

    /**
     * Posts a refusal (status N) with a reason to the same address used for accepting. The reply
     * is parsed exactly as in httpEnviarCotacaoCliente, so the result is the short numeric reply
     * or 0.
     */
    public int httpRejeitarCotacaoCliente(String idServico, String motivo) {

        int resultado = 0;
        Log.d("sn", "vai executar url rejeitar cotacao Cliente ");
        Url url = new Url();
        ControleDadosMotoboy cMotoboy = new ControleDadosMotoboy(contexto);
        String idMotoboy = cMotoboy.retornaIdMotoboy();

        try {

            // motivo must not be null, for the same reason as duvida above.
            motivo = java.net.URLEncoder.encode(motivo, "UTF-8");

        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(ControleSolicitacao.class.getName()).log(Level.SEVERE, null, ex);
        }


        String urlAux = url.getUrlPostResponderSimServico();
        Log.d("sn", "INICIOU 2 ");

        Util util = new Util();
        String token = util.tokenPost(contexto);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("idMotoboy", idMotoboy));
        nameValuePairs.add(new BasicNameValuePair("idServico", idServico));
        nameValuePairs.add(new BasicNameValuePair("status", "N"));
        nameValuePairs.add(new BasicNameValuePair("motivo", motivo));

        FormBody formBody = new FormBody.Builder()
                .add("idMotoboy", idMotoboy)
                .add("idServico", idServico)
                .add("status", "N")
                .add("motivo", motivo)
                .add("token", token)
                .build();

        Log.d("sn", "url = " + urlAux + nameValuePairs.toString());
        String s = null;
        try {

            s = ConexaoOkHttpClient.executaHttpPost(urlAux, formBody).toString();
            Log.i("sn", "resposta = " + s);
            int n = s.length();
            Log.d("sn", "n caracteres = " + n);
            Log.i("sn", "resposta sem espaço = " + s);
            if (n < 3) {
                resultado = Integer.parseInt(s.replaceAll("[\\D]", ""));
            }
        } catch (Exception e) {
            Log.i("sn", "erro = " + e);
        }


        return resultado;

    }

    /**
     * Sends the refusal for a row marked 'N' by rejeitarSolicitacao. It returns true when nothing
     * is pending. Only an empty string counts as nothing pending; a null from the select would be
     * passed on and throw on trim.
     */
    public boolean rejeitarSolicitacaoService() {
        SelectGenerico select = new SelectGenerico(contexto);
        String idServicoRejeitar = select.selectCampoTabela("idServico", "entrega", " mototaxiStatus = 'N' ");
        boolean resultado;
        Log.d("se", "idServico para rejeitar = " + idServicoRejeitar);
        // For example, an empty select result returns true with no network call. An id such as
        // "42" is posted with status N, and the outcome of that post is returned.
        if (!"".equals(idServicoRejeitar)) {
            Log.d("se", "vai rejeitar ");
            resultado = httpClienteAceitarSolicitacaoServico(idServicoRejeitar, "N");
        } else {
            Log.d("se", "não tem serviço para responder ");
            resultado = true;
        }
        return resultado;
    }

    /**
     * Posts the given status for one service and deletes the local row only after the server
     * confirms. It returns true only when the reply is under 3 characters, its digits parse to 1,
     * and the deletion succeeds. Any other outcome leaves the row in place, so the 'N' mark stays
     * and a later rejeitarSolicitacaoService call retries it.
     */
    public boolean httpClienteAceitarSolicitacaoServico(String idServico, String status) {
        boolean resultado = false;
        // Both inputs are trimmed before use. A null status or idServico throws
        // NullPointerException here, outside the try, so it reaches the caller.
        String status2 = status;
        String statusS = status2.trim();
        String idServico2 = idServico;
        String idServicoN = idServico2.trim();
        Log.d("se", "responder solicitacao " + idServicoN + " status = " + statusS);
        ControleDadosMotoboy cMotoboy = new ControleDadosMotoboy(contexto);
        String idMotoboy = cMotoboy.retornaIdMotoboy();
        Url url = new Url();
        String urlAux = url.getUrlPostResponderSimServico();
        Util util = new Util();
        String token = util.tokenPost(contexto);
        Log.d("sn", "INICIOU 3 ");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("idMotoboy", idMotoboy));
        nameValuePairs.add(new BasicNameValuePair("idServico", idServicoN));
        nameValuePairs.add(new BasicNameValuePair("status", statusS));

        FormBody formBody = new FormBody.Builder()
                .add("idMotoboy", idMotoboy)
                .add("idServico", idServicoN)
                .add("status", statusS)
                .add("token", token)
                .build();

        Log.d("se", "url = " + urlAux + nameValuePairs.toString());
        String s = null;
        try {

            s = ConexaoOkHttpClient.executaHttpPost(urlAux, formBody).toString();
            Log.d("se", "resposta = " + s);
            int n = s.length();
            Log.d("se", "numerocaracteres = " + n);
            if (n < 3) {
                // For example, a reply "1" deletes the row. A reply "0" keeps the row and returns
                // false. A reply such as "x" leaves no digits, so parseInt throws and the catch
                // returns false.
                int r = Integer.parseInt(s.replaceAll("[\\D]", ""));
                if (r == 1) {
                    Log.d("se", "ok respondeu com sucesso ");
                    DeletarEntregaBanco delSo = new DeletarEntregaBanco(contexto);
                    resultado = delSo.deletarEntregaBanco(idServicoN);
                    if (resultado) {
                        Log.d("se", "deletou entrega no banco ");
                    } else {
                        Log.d("se", "não deletou entrega no banco erro ");
                    }
                } else {
                    Log.d("se", "ocorreu algum erro vai refazer ");
                }
            } else {
                Log.d("se", "ocorreu algum erro ");
            }


        } catch (Exception e) {
            Log.i("erro", "erro = " + e);
        }


        return resultado;

    }

    /**
     * Uses the application context so the toast is not tied to an activity. Like any Toast, it
     * must be called from a thread with a Looper.
     */
    public void toast(String msg) {
        Context context = contexto.getApplicationContext();
        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(context, msg, duration);
        toast.show();
    }
}
