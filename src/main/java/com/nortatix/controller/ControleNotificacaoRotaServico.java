/*
 * Collects locally stored route-notification rows (professional, service, timestamp and la/lo
 * coordinates) into one JSON array. It posts the array to the server together with a service id, a
 * professional id and the current time. buscarNotificacaoRotaServidoParaServidor builds the array
 * and the form values. postUptade sends them when a mobile or Wi-Fi network is connected and
 * reports whether the server answered "retorno" "1". Only on that answer are the rows removed from
 * the device by service id.
 */
package com.nortatix.controller;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.nortatix.dao.NotificacaoRotaServicoDB;
import com.nortatix.model.NotificacaoRotaServico;
import com.nortatix.motoboy.Url;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ContextWrapper lets the DB helper and getSystemService use this object as their Context.
 */
public class ControleNotificacaoRotaServico extends ContextWrapper {
    private static final String TAG = ControleNotificacaoRotaServico.class.getSimpleName();

    public ControleNotificacaoRotaServico(Context contexto) {
        super(contexto);
    }

    public void buscarNotificacaoRotaServidoParaServidor() {

        NotificacaoRotaServicoDB notifRotaDB = new NotificacaoRotaServicoDB(this);
        List<NotificacaoRotaServico> arrayListNotifcacao = notifRotaDB.findByIdListLimit();
        String dominio = new Url().getDominio() + "/recebeNotificacaoRotaServico.php";
        Log.i(TAG, "ControleNotificacaoRotaServico.buscarNotificacaoRotaServidoParaServidor() ");
        JSONObject json;
        JSONArray jArray = new JSONArray();
        NotificacaoRotaServico notifcacao;
        HashMap<String, String> parametroPost = new HashMap<String, String>();
        // idProfissional and idServicoBanco are overwritten on each row, so after the loop they
        // hold the values of the last row read. Those values are sent as the top-level fields and
        // used for removal.
        boolean temRegistro = false;
        String idProfissional = "";
        String idServicoBanco = "";
        for (Iterator<NotificacaoRotaServico> iterator = arrayListNotifcacao.iterator(); iterator.hasNext(); ) {
            try {
                json = new JSONObject();
                notifcacao = iterator.next();

                idServicoBanco = notifcacao.getIdServico();
                idProfissional = notifcacao.getIdProfissional();
                json.put("idProfissional", notifcacao.getIdProfissional());
                json.put("idServico", notifcacao.getIdServico());
                json.put("data", notifcacao.getData());
                json.put("la", notifcacao.getLa());
                json.put("lo", notifcacao.getLo());
                json.put("data", notifcacao.getData());
                jArray.put(json);

            } catch (JSONException err) {
                Log.i(TAG, "JSONException " + err.getMessage());
            }

            // Set even when a row failed to serialise, so a post follows whenever at least one row
            // was read.
            temRegistro = true;
        }

        // With no rows, nothing is posted and nothing is removed.
        if (temRegistro){
            // // formatacao de data que é utilizado para banco de dados web
            SimpleDateFormat formatadorData = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
            formatadorData = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // // pegar a data atual do sistema
            Date dataAtual = new Date();
            //formata a data atual
            String dataFormatada = formatadorData.format(dataAtual);

            // postUptade reads exactly these four keys, so a new form field must be added in both
            // places.
            parametroPost.put("idServico", idServicoBanco);
            parametroPost.put("idProfissional", idProfissional);
            parametroPost.put("notficacaoRotaServico", jArray.toString());
            parametroPost.put("data", dataFormatada);


            //verificar se esta com conexao com a internet
            boolean boo = postUptade(dominio, parametroPost);

            if (boo == true) {

                //deletar rota executada de database do dispositivo
                Log.i(TAG, "ControleNotificacaoRotaServico.postUptade() -  TRUE");
                // Removal is keyed by the single idServico taken from the last row read.
                notifRotaDB.remove(idServicoBanco);
            }
        }

    }

    /**
     * Sends the four values as form fields in one blocking call and returns true only for HTTP 200
     * whose JSON "retorno" is "1". A non-200 status, a body that is not JSON, a missing "retorno",
     * an I/O failure or no connection all return false, so the caller keeps the rows.
     */
    private boolean postUptade(final String requestURL, HashMap<String, String> postDataParams) {
        String URL = new Url().getDominio();
        OkHttpClient client;
        Request request;
        if (connectionAvailable()) {
            client = new OkHttpClient();

            RequestBody formBuilder = new FormBody.Builder()
                    .add("idServico", postDataParams.get("idServico"))
                    .add("idProfissional", postDataParams.get("idProfissional"))
                    .add("notficacaoRotaServico", postDataParams.get("notficacaoRotaServico"))
                    .add("data", postDataParams.get("data"))
                    .build();

            request = new Request.Builder()
                    .url(requestURL)
                    .post(formBuilder)
                    .build();

            // Performme request and get a response
            try {
                Response response = client.newCall(request).execute();

                if (response.code() == 200) {
                    Log.i(TAG, "ControleNotificacaoRotaServico.postUptade() -  Ok - " + response.code());
                    String respostaServidor = response.body().string();
                    JSONObject responseJson = new JSONObject(respostaServidor);
                    // getString throws JSONException when "retorno" is absent, which the catch
                    // below turns into false.
                    String retorno = responseJson.getString("retorno");
                    boolean enviado = retorno.equals("1");
                    if ( enviado ) {

                        Log.i(TAG, "ControleNotificacaoRotaServico.postUptade() -  retorno 1 ");

                    }else{
                        Log.i(TAG, "ControleNotificacaoRotaServico.postUptade() -  retorno 0 ");
                    }
                    Log.i(TAG, "ControleNotificacaoRotaServico.postUptade() -  Ok - " + respostaServidor);
                    return enviado;

                } else {
                    Log.i(TAG, "ControleNotificacaoRotaServico.postUptade() -  Error - " + response.code());
                    return false;
                }
            } catch (JSONException err) {
                Log.i(TAG, "JSONException " + err.getMessage());
                return false;
            } catch (IOException err) {
                Log.i(TAG, "ControleNotificacaoRotaServico.postUptade() -  IOException - " + err.getMessage());
                return false;
            }

        } else {
            return  false;
        }
    }

    /**
     * True when the mobile network or the Wi-Fi network is CONNECTED; a null mobile NetworkInfo
     * counts as not connected.
     */
    private boolean connectionAvailable() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if ((networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) ||
                wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        return false;
    }



}
