/*
 * Sends pending service-address protocol rows (idServico, idEndereco, texto, data, tipo) to the
 * server in batches. Each batch is deleted locally once the server answers "resposta" "S". Both
 * overloads read a batch, record its ids in the shared ids list and the count of remaining rows in
 * qtdFaltaEnviar, then call postUptade. postUptade posts the JSON array with a token when a mobile
 * or Wi-Fi network is connected. True is returned when there was nothing to send, when serialising
 * failed, or when the batch was accepted and no rows remain. False means the send failed or rows
 * remain after an accepted batch.
 */
package com.nortatix.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.nortatix.dao.ServicoEnderecoProtocoloDB;
import com.nortatix.model.ServicoEnderecoProtocolo;
import com.nortatix.util.Util;

import java.io.IOException;
import java.util.ArrayList;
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

public class ControleQRCode {

    private static final String TAG = "cqr";
    /**
     * Reassigned on each send; postUptade creates its own instance for the delete.
     */
    private ServicoEnderecoProtocoloDB db = null;
    private ServicoEnderecoProtocolo servEnd = new ServicoEnderecoProtocolo();
    /**
     * Shared by both send methods and cleared at the start of each batch, so each delete covers
     * only the ids of that batch.
     */
    private List<Integer> ids = new ArrayList<>();
    /**
     * Rows still stored beyond the current batch, computed before the batch is deleted; postUptade
     * returns true only when this is zero.
     */
    private int qtdFaltaEnviar = 0;


    private Context contexto;


    public ControleQRCode(Context contexto) {
        this.contexto = contexto;
    }

    /**
     * Reads a batch through findByIdLimit(delay, intervalo, 3) and sends it. With 5 stored rows
     * and a batch of 3, qtdFaltaEnviar is 2, so a confirmed send still returns false. The next
     * call reads the remaining 2, qtdFaltaEnviar becomes 0, and a confirmed send returns true.
     */
    public boolean enviarServicoEnderecoProtocolo(int delay, int intervalo, String requestURL) {
        Log.v(TAG, "ControleQRCode enviarServicoEnderecoProtocolo  ");

        HashMap<String, String> postDataParams = new HashMap<String, String>();
        db = new ServicoEnderecoProtocoloDB(contexto);
        List<ServicoEnderecoProtocolo> list = db.findByIdLimit(delay, intervalo, 3);
        ids.clear();
        JSONArray arrayServicoEnderecoProtocolo = new JSONArray();

        try {

            JSONObject json;

            for (Iterator<ServicoEnderecoProtocolo> iterator = list.iterator(); iterator.hasNext(); ) {
                ServicoEnderecoProtocolo sep = iterator.next();
                json = new JSONObject();
                ids.add(new Integer(sep.getId()));
                json.put("idServico", sep.getIdServico());
                json.put("idEndereco", sep.getIdEndereco());
                json.put("texto", sep.getTexto());
                json.put("data", sep.getData());
                json.put("tipo", sep.getTipo());
                arrayServicoEnderecoProtocolo.put(json);

            }
            // An empty batch returns true without any network call.
            if (list.size() > 0) {
                // getCountRegistre runs before the delete, so the count still includes this batch;
                // subtracting its size gives the rows left afterwards.
                qtdFaltaEnviar = db.getCountRegistre() - list.size();
                Log.v(TAG, "ControleQRCode qtdFaltaEnviar  " + qtdFaltaEnviar + " qtd da bausca " + list.size());

                Log.v(TAG, "ControleQRCode JSOEN    " + arrayServicoEnderecoProtocolo.toString());
                postDataParams.put("dados", arrayServicoEnderecoProtocolo.toString());

                //verificar se esta com conexao com a internet
                boolean boo = postUptade(requestURL, postDataParams);
                return boo;
            } else {
                Log.v(TAG, "ControleQRCode enviarServicoEnderecoProtocolo  list.size  == 0 ");
                return true;
            }


        } catch (JSONException err) {
            // A serialisation error also returns true, and no post is made for this batch.
            Log.v(TAG, "JSONException " + err.getMessage());
            return true;
        }
    }

    /**
     * Follows the same steps as the overload above, but reads the batch with findByIdLimit(3) and
     * logs the outcome under a second tag.
     */
    public boolean enviarServicoEnderecoProtocolo(String requestURL) {
        Log.v("eem", "ControleQRCode enviarServicoEnderecoProtocolo  ");
        Log.v("eem", "FOTO PROT ");

        HashMap<String, String> postDataParams = new HashMap<String, String>();
        db = new ServicoEnderecoProtocoloDB(contexto);
        List<ServicoEnderecoProtocolo> list = db.findByIdLimit(3);
        ids.clear();
        JSONArray arrayServicoEnderecoProtocolo = new JSONArray();

        try {

            JSONObject json;

            for (Iterator<ServicoEnderecoProtocolo> iterator = list.iterator(); iterator.hasNext(); ) {
                ServicoEnderecoProtocolo sep = iterator.next();
                json = new JSONObject();
                ids.add(new Integer(sep.getId()));
                json.put("idServico", sep.getIdServico());
                json.put("idEndereco", sep.getIdEndereco());
                json.put("texto", sep.getTexto());
                json.put("data", sep.getData());
                json.put("tipo", sep.getTipo());
                arrayServicoEnderecoProtocolo.put(json);

            }
            if (list.size() > 0) {
                qtdFaltaEnviar = db.getCountRegistre() - list.size();
                Log.v(TAG, "ControleQRCode qtdFaltaEnviar  " + qtdFaltaEnviar + " qtd da bausca " + list.size());

                Log.v(TAG, "ControleQRCode JSOEN    " + arrayServicoEnderecoProtocolo.toString());
                postDataParams.put("dados", arrayServicoEnderecoProtocolo.toString());

                //verificar se esta com conexao com a internet
                boolean boo = postUptade(requestURL, postDataParams);
                if (boo ){
                    Log.v("eem", "enviou protocolo servidor  ");
                }else {
                    Log.v("eem", "erro ao enviar protocolo servidor  ");
                }
                return boo;
            } else {
                Log.v("eem", "ControleQRCode enviarServicoEnderecoProtocolo  list.size  == 0 ");
                return true;
            }


        } catch (JSONException err) {
            Log.v("eem", "JSONException " + err.getMessage());
            return true;
        }
    }

    /**
     * Posts "dados" and a token from Util.tokenPost as form fields in one blocking call. Only HTTP
     * 200 with a JSON "resposta" equal to the String "S" deletes the rows listed in ids. Every
     * other outcome, including no connection, leaves the rows stored and returns false.
     */
    private boolean postUptade(final String requestURL, HashMap<String, String> postDataParams) {
        OkHttpClient client;
        Request request;
        Log.v("eem", "ENTROU 1");
        if (connectionAvailable()) {

            client = new OkHttpClient();

            String token = new Util().tokenPost(contexto);
            RequestBody formBuilder = new FormBody.Builder()
                    .add("dados", postDataParams.get("dados"))
                    .add("token", token)
                    .build();
            request = new Request.Builder()
                    .url(requestURL)
                    .post(formBuilder)
                    .build();

            // Performme request and get a response
            try {

                Log.v(TAG, "ControleQRCode postConfirmaApp - url  - " + requestURL);

                Response response = client.newCall(request).execute();
                if (response.code() == 200) {
                    Log.i(TAG, "ServiceConfigPublicidade - postUptade() Ok - " + response.code());
                    Log.v("eem", "ENTROU 2");
                    JSONObject object = new JSONObject(response.body().string());
                    Log.v("eem", "ENTROU 3");
                    Log.i(TAG, "postUptade() responseJson (resposta) - " + object.get("resposta"));
                    if (object.get("resposta").equals("S")) {
                        Log.v("eem", "ENTROU 4");
                        Log.i(TAG, "postUptade() responseJson (resposta) - True ");
                        // remover do banco local os protocolos enviados
                        if (ids.size() > 0) {
                            Log.v("eem", "ENTROU 5");
                            Log.i(TAG, "ServiceConfigPublicidade - postUptade() Ok Remover  ids - " + ids.toString().replaceAll("\\[|\\]||\\s", ""));
                            db = new ServicoEnderecoProtocoloDB(contexto);
                            // ids prints as "[4, 5, 6]"; the regex removes the brackets and spaces
                            // to give "4,5,6" for the IN list.
                            String sqlDelet = "DELETE FROM servicoEnderecoProtocolo WHERE _id IN(" + ids.toString().replaceAll("\\[|\\]||\\s", "") + ");";
                            db.execSQL(sqlDelet);

                        }

                        // After a confirmed send the result still depends on qtdFaltaEnviar, so
                        // false here means the batch was deleted but more rows are waiting.
                        if (qtdFaltaEnviar == 0) {
                            return true;
                        } else {

                            return false;
                        }
                    } else {
                        Log.i(TAG, "postUptade() responseJson (resposta) - False ");
                        Log.v("eem", "ENTROU 6");
                        return false;
                    }
                } else {
                    Log.i(TAG, "ServiceConfigPublicidade - postUptade() Error - " + response.code());
                    return false;
                }
            } catch (JSONException err) {
                Log.i(TAG, "ServiceConfigPublicidade - postUptade() JSONException - " + err.getMessage());
                return false;
            } catch (IOException err) {
                Log.i(TAG, "ServiceConfigPublicidade - postUptade() IOException - " + err.getMessage());
                return false;
            }
        } else {
            Log.v(TAG, "ControleQRCode postUptade  sem conexão ");
            return false;
        }
    }


    /**
     * True when either the mobile or the Wi-Fi network is CONNECTED. A null NetworkInfo for either
     * counts as not connected, and other network types are not checked.
     */
    private boolean connectionAvailable() {

        ConnectivityManager cm = (ConnectivityManager) contexto.getSystemService(contexto.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if ((networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) ||
                (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
            return true;
        }
        return false;
    }


}
