/*
 * Pushes locally recorded delivery events from the endereco table to the server and marks each one
 * as sent. coletarEntregaServidor first runs chegouEnderecoServidor to report a pending arrival.
 * It then takes one pending pickup, sends its service and address protocol through ControleQRCode,
 * posts the pickup with httpClienteColetarEntrega and flags the row. Both HTTP helpers post a form
 * with the courier id and a token to the same URL, and count only a reply that reduces to the
 * digit 1 as success. The local flags chegouServidor, coletadoServidor and entregueServidor are
 * set only after the server accepts, so a failed send leaves the row pending for a later call.
 */
package com.nortatix.controller;

import android.content.Context;
import android.util.Log;

import com.nortatix.configuracao.BotaoChegueiEndereco;
import com.nortatix.dao.SelectGenericoArray;
import com.nortatix.dao.UpdateGenerico;
import com.nortatix.motoboy.ConexaoOkHttpClient;
import com.nortatix.motoboy.Url;
import com.nortatix.util.Util;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ControleColetarEntrega {
    /**
     * Context handed to every DAO and helper created here; the class keeps no other state between
     * calls.
     */
    Context contexto;

    public ControleColetarEntrega(Context contexto) {
        this.contexto = contexto;
    }

    /**
     * Returns the outcome of the last step reached: false when there is no pending pickup or a
     * send fails, otherwise the result of the local update. When the arrival button is off, that
     * is the entregueServidor update.
     */
    public boolean coletarEntregaServidor(){
        boolean retorno = false;
        // Arrival is reported first on each call, and its result is ignored, so a failed arrival
        // report does not block the pickup below.
        chegouEnderecoServidor();
        Log.d("se", "coletar entrega");

        SelectGenericoArray selectGenericoArray = new SelectGenericoArray(contexto);
        UpdateGenerico u = new UpdateGenerico(contexto);
        String coluna[] = {"idServico", "idEndereco", "coletadoCom", "horaColetado", "la", "lo"};

        String idServico = "", idEndereco = "", coletadoCom = "", horaColetado = "", la = "", lo = "";

        String colunas = "idServico,idEndereco,coletadoCom,horaColetado,la,lo";
        String tabela = "endereco";
        // A pickup is pending when it is recorded locally (horaColetado set) but not yet confirmed
        // by the server (coletadoServidor still null).
        String clausula = "horaColetado is not null and coletadoServidor is null";
        String[] arrayCidades = selectGenericoArray.selectRetornaArray(colunas, tabela, clausula, coluna);

        // Values are read by position, so indices 0 to 5 must follow the order of colunas and
        // coluna.
        idServico       = arrayCidades[0];
        idEndereco      = arrayCidades[1];
        coletadoCom     = arrayCidades[2];
        horaColetado    = arrayCidades[3];
        la              = arrayCidades[4];
        lo              = arrayCidades[5];

        // A null id, or one equal to the literal column name, counts as no pending row.
        if(idServico != null && !"idServico".equals(idServico)) {
            Url url = new Url();
            String caminho = url.getUrlPostRecebeServicoEnderecoProtocolo();

            ControleQRCode controleQRCode = new ControleQRCode(contexto);
            // parseInt needs both ids to be numeric; a non-numeric value throws
            // NumberFormatException, which is not caught here. The pickup itself is posted only
            // after this protocol send returns true.
            retorno =  controleQRCode.enviarServicoEnderecoProtocolo(Integer.parseInt(idServico), Integer.parseInt(idEndereco), caminho);
            
            if (retorno){
                Log.d("se","tem entrega para coletar id = "+idServico+" idEndereco "+idEndereco);
                Log.d("pt","tem entrega para coletar id = "+idServico+" horaColetado= "+horaColetado);

                retorno = httpClienteColetarEntrega(idServico, idEndereco, coletadoCom, horaColetado, la, lo);
                if (retorno){
                    Log.i("se","coletou");
                    String setColetado = "coletadoServidor = 'S'";
                    String tabelaColeta = "endereco";
                    // The row is matched on both ids, and setting coletadoServidor to 'S' drops it
                    // from the pending-pickup clause above, so it is not sent again.
                    String whereColeta = "idServico = '" + idServico + "' and idEndereco = '" + idEndereco + "' ";
                    retorno = u.update(setColetado, tabelaColeta, whereColeta);

                    BotaoChegueiEndereco bce = new BotaoChegueiEndereco(contexto);
                    String botaoCheguei = bce.getBotaoChegueiEndereco();

                    String configAppMcp = "";
                    // Starts from an empty string, so a non-empty result means a category-specific
                    // setting exists for this service.
                    configAppMcp = Util.configAppProfissionalPorCategoria(contexto,configAppMcp,"bce",idServico);

                    Log.d("CONFIG_APP", "3 vaidadorbtnCheguei ::: "+configAppMcp +" | btnCheguei :: "+botaoCheguei);
                    // a configuração por categoria, quando existe, prevalece sobre a geral
                    if(!"".equals(configAppMcp)){
                        botaoCheguei = configAppMcp;
                    }

                    Log.i("se","botaoCheguei " + botaoCheguei);
                    // When the arrival button value is 'N', the same row is also marked
                    // entregueServidor = 'S' right after the pickup. Any other value, including
                    // null, leaves that flag untouched.
                    if ("N".equals(botaoCheguei)) {
                        Log.i("se","não exibe botao cheguei, alterar entregueServidor");
                        String setEntregue = "entregueServidor = 'S'";
                        String tabelaEntrega = "endereco";
                        String whereEntrega = "idServico = '" + idServico + "' and idEndereco = '" + idEndereco + "' ";
                        retorno = u.update(setEntregue, tabelaEntrega, whereEntrega);
                    }
                }
            }else{
                Log.d("se","enviarServicoEnderecoProtocolo (false)-- coletar id = "+idServico+" idEndereco "+idEndereco);
            }

        }else
            Log.d("se","não tem entrega para coletar");

        return retorno;
    }

    /**
     * Follows the same pattern as the pickup: reads one row that has horaChegou but no
     * chegouServidor, posts it, and marks it only if the server answers 1. Returns true only when
     * both the post and the local update succeed.
     */
    public boolean chegouEnderecoServidor(){
        boolean retorno = false;
        String idServico = "", idEndereco = "", horaChegou = "", la = "", lo = "";

        Log.d("pt", "chegou endereço");
        SelectGenericoArray selectGenericoArray = new SelectGenericoArray(contexto);
        UpdateGenerico u = new UpdateGenerico(contexto);
        String coluna[] = {"idServico", "idEndereco", "horaChegou", "la", "lo", null};
        String colunas = "idServico,idEndereco,horaChegou,la,lo";
        String tabelaEndereco = "endereco";
        String clausula = "horaChegou is not null and chegouServidor is null";
        String[] arrayChegou = selectGenericoArray.selectRetornaArray(colunas, tabelaEndereco, clausula, coluna);

        // Only the first five positions are read, matching the five names in colunas.
        idServico = arrayChegou[0];
        idEndereco = arrayChegou[1];
        horaChegou = arrayChegou[2];
        la = arrayChegou[3];
        lo = arrayChegou[4];

        if (idServico != null && !"idServico".equals(idServico)) {
            Log.d("pt", "tem entrega para informar que chegou id = " + idServico);
            retorno = httpClienteChegouEndereco(idServico, idEndereco, horaChegou, la, lo);

            if (retorno) {
                Log.i("pt", "chegouServidor ok");
                String setColetado = "chegouServidor = 'S'";
                String tabelaColeta = "endereco";
                String whereColeta = "idServico = '" + idServico + "' and idEndereco = '" + idEndereco + "' ";
                // If the server accepts but the local update fails, the method returns false and
                // chegouServidor stays null, so the same arrival is selected and posted again on a
                // later call.
                if(u.update(setColetado, tabelaColeta, whereColeta)){
                    Log.i("pt", "chegouServidor atualizou banco ok");
                    retorno = true;
                }else{
                    Log.i("pt", "chegouServidor não atualizou banco");
                    retorno = false;
                }
            } else{
                Log.i("pt", "chegouServidor erro no httpClient");
            }

        } else
            Log.d("se", "não tem entrega para informar que chegou no endereço");

        return retorno;
    }

    //envia a coleta do endereço ao servidor; true se o servidor respondeu 1
    public boolean httpClienteColetarEntrega(String idServico, String idEndereco, String coletadoCom, String horaColetado, String la, String lo){
        // Returns false unless the server reply, stripped to digits, equals 1.
        String resposta = "";
        boolean retorno = false;
        Log.d("pt", " vai buscar url ");
        ControleDadosMotoboy controledadoMotoboy = new ControleDadosMotoboy(contexto);

        String idMotoboy = controledadoMotoboy.retornaIdMotoboy();
        Log.d("pt", "idMotoboy = "+idMotoboy);
        String token;
        Url url = new Url();
        // Pickups and arrivals post to the same URL from getUrlPostRealizou; the request is told
        // apart only by the fields sent, here horaColetado and coletadoCom, and horaChegada in the
        // arrival post.
        String urlServico = url.getUrlPostRealizou();

        Log.d("pt", "SERVICO "+"jaFez 3");

        Util util = new Util();
        token = util.tokenPost(contexto);

        // This list mirrors the form fields without the token and feeds only the log line below.
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("id", idMotoboy));
        nameValuePairs.add(new BasicNameValuePair("idServico", idServico));
        nameValuePairs.add(new BasicNameValuePair("idEndereco", idEndereco));
        nameValuePairs.add(new BasicNameValuePair("horaColetado", horaColetado));
        nameValuePairs.add(new BasicNameValuePair("coletadoCom", coletadoCom));
        nameValuePairs.add(new BasicNameValuePair("la", la));
        nameValuePairs.add(new BasicNameValuePair("lo", lo));

        // The token from tokenPost travels in the form body alongside the service fields.
        RequestBody body = new FormBody.Builder()
        .add("id", idMotoboy)
        .add("idServico", idServico)
        .add("idEndereco", idEndereco)
        .add("horaColetado", horaColetado)
        .add("coletadoCom", coletadoCom)
        .add("la", la)
        .add("lo", lo)
        .add("token", token)
        .build();

        Log.d("dt","horaColetado = "+horaColetado+ " ------ CCE linha 145");
        Log.d("pt", " url = " + urlServico + (nameValuePairs.toString()));
        Log.d("pt", "ENTROU AQUIIIII :: "+ body );

        try {
            resposta = ConexaoOkHttpClient.executaHttpPost(urlServico, body).toString();
            Log.d("pt", "ENTROU AQUIIIII E TEVE RESPOTA:: "+ resposta);
            Log.i("pt", "resposta controleColetarEntrega 154 = " + resposta);
            int length = resposta.length();
            Log.d("pt", " = " + length);
            Log.i("pt", "resposta sem espaço = " + resposta);

            // Only short replies are parsed. For example, "1\n" has length 2, strips to "1" and
            // returns true, while "0" parses to 0 and returns false. A reply of three or more
            // characters is never parsed and yields false.
            if(length<3){
                // Removing every non-digit can leave an empty string, as with a reply of " \n".
                // parseInt then throws, and the catch returns false.
                resposta = resposta.replaceAll("[\\D]", "");
                int i = Integer.parseInt(resposta);
                Log.i("pt", "resposta inteiro = " + i);
                if (i == 1) {
                    Log.d("pt", " alterar coletado para S ");
                    retorno = true;
                }
            }
        }catch (Exception e) {
            // Any network or parsing failure is logged and swallowed, so callers see only false
            // and cannot tell it apart from a rejection.
            Log.i("pt", "erro = " + e);
            Log.d("pt", "ENTROU AQUIIIII E TEVE RESPOTA NEGATIVA:: "+ (e));
        }
        return retorno;
    }

    //informa ao servidor a chegada no endereço; true se o servidor respondeu 1
    public boolean httpClienteChegouEndereco(String idServico, String idEndereco, String horaChegada, String la, String lo){
        // Uses the same request and reply rules as httpClienteColetarEntrega, with horaChegada in
        // place of the pickup time and pickup method.
        String resposta = "";
        boolean retorno = false;
        Log.d("pt", " vai buscar url ");
        ControleDadosMotoboy controledadoMotoboy = new ControleDadosMotoboy(contexto);

        String idMotoboy = controledadoMotoboy.retornaIdMotoboy();
        Log.d("pt", "idMotoboy = "+idMotoboy);
        String token;

        Url url = new Url();
        String urlServico = url.getUrlPostRealizou();

        Log.d("pt", "SERVICO "+"jaFez 4");

        Util util = new Util();
        token = util.tokenPost(contexto);

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("id", idMotoboy));
        nameValuePairs.add(new BasicNameValuePair("idServico", idServico));
        nameValuePairs.add(new BasicNameValuePair("idEndereco", idEndereco));
        nameValuePairs.add(new BasicNameValuePair("horaChegada", horaChegada));
        nameValuePairs.add(new BasicNameValuePair("la", la));
        nameValuePairs.add(new BasicNameValuePair("lo", lo));

        RequestBody body = new FormBody.Builder()
                .add("id", idMotoboy)
                .add("idServico", idServico)
                .add("idEndereco", idEndereco)
                .add("horaChegada", horaChegada)
                .add("la", la)
                .add("lo", lo)
                .add("token", token)
                .build();

        Log.d("pt", " url = " + urlServico + (nameValuePairs.toString()));
        try {
            resposta = ConexaoOkHttpClient.executaHttpPost(urlServico, body).toString();

            Log.i("pt", "resposta = " + resposta);
            Log.d("pt", "AAAAAAAAAAAAAAAAAAAAAAA1 resposta ::" + resposta);
            int length = resposta.length();
            Log.d("pt", " = " + length);
            Log.i("pt", "resposta sem espaço = " + resposta);

            // Same short-reply check: "1" or "1\n" succeeds, and anything longer than two
            // characters fails without parsing.
            if(length<3){
                resposta = resposta.replaceAll("[\\D]", "");
                int i = Integer.parseInt(resposta);
                Log.i("pt", "resposta inteiro = " + i);
                if (i == 1) {
                    Log.d("pt", " alterar chegouServidor para S ");
                    retorno = true;
                }
            }
        } catch (Exception e) {
            // As in the pickup post, exceptions from the request or from parseInt end here and
            // leave the result false.
            Log.i("pt", "erro = " + e);
            Log.d("pt", "AAAAAAAAAAAAAAAAAAAAAAA1 erro ::" + e);
        }
        return retorno;
    }
}
