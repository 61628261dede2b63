/*
 * Fetches the cancellation-module settings from the server at most once per calendar day and
 * caches them in shared preferences. buscarConfigAppServidorCancelar reads the last fetch date
 * stored under "dataBuscarConfigCancelar" and asks isDateAfter whether today is later. It then
 * posts msgConfigCancelar=S and writes "ativarModuloConfigCancelar", "opCancelamento" and
 * "tituloAppCanc" from the JSON reply. After a reply is processed, getDateCorrent supplies the
 * yyyy-MM-dd date that is stored, so a second call on the same day skips the network.
 */
package com.nortatix.controller;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.nortatix.motoboy.ConexaoOkHttpClient;
import com.nortatix.motoboy.Url;
import com.nortatix.util.Util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extending ContextWrapper lets the methods pass this as the Context that the Util preference
 * helpers need.
 */
public class ControleConfiguracaoAppCancelar extends ContextWrapper {

    private final boolean DEBUG = true;
    private static final String TAG = "mf";

    public ControleConfiguracaoAppCancelar(Context base) {
        super(base);
    }

    /**
     * Returns true only when a reply was received and processed, whatever its content; returns
     * false when the fetch is skipped for today or when the request or the first parse throws.
     */
    public boolean buscarConfigAppServidorCancelar() {
        if (DEBUG) Log.d(TAG, "buscar ControleConfiguracaoAppCancelar");
        boolean v = false;

        String data_buscou = Util.getSharedPreferences("dataBuscarConfigCancelar", "", this);

        // A fetch happens when no date is stored yet or the stored day is earlier than today; a
        // stored date equal to today makes isDateAfter false, so nothing is fetched.
        if (!"".equals(data_buscou) && !isDateAfter(data_buscou)) {
            if (DEBUG) Log.i(TAG, " J\u00e1 Buscou por hoje : " + data_buscou);
        } else {
            Url url = new Url();
            String url_add = url.getConfigAppCancelar();
            FormBody formBody = new FormBody.Builder()
                    .add("msgConfigCancelar", "S")
                    .build();
            if (DEBUG) Log.d(TAG, "ControleConfiguracaoApp url = " + url_add + " msgConfigCancelar = S " );
            try {
                String resposta = ConexaoOkHttpClient.executaHttpPost(url_add, formBody);

                if (resposta != "") {
                    if (DEBUG) Log.i(TAG, "resposta = " + resposta);
                    // An exception from this parse or from reading "codigo" goes to the outer
                    // catch, so no preference or date is written and the next call tries again.
                    JSONObject responseJson = new JSONObject(resposta);
                    if (DEBUG) Log.i(TAG, "ControleConfiguracaoApp - responseJson - " + responseJson.getString("codigo"));

                    // A missing key anywhere in this block is caught below, which disables the
                    // module but still counts as a completed fetch for today.
                    try{
                        if (responseJson.getString("codigo").equals("200")) {
                            if (DEBUG) Log.i(TAG, " Codigo  200 ");
                            // se o aplicativo estiver ativo
                            String opatiCanc  = responseJson.getString("ativo");
                            if (DEBUG) Log.i(TAG, " ativo  =  " + opatiCanc);
                            // usar regex
                            Pattern p = Pattern.compile("s", Pattern.CASE_INSENSITIVE);
                            Matcher matcher = p.matcher(opatiCanc);
                            boolean result = matcher.find();
                            if (result) {
                                Util.setSharedPreferences("ativarModuloConfigCancelar","S",this);


                                // opCancelamento must hold a JSON object in text form; names() is
                                // null for "{}", so an empty object disables the module just like
                                // an inactive reply.
                                JSONObject object = new JSONObject(responseJson.getString("opCancelamento"));
                                if (object.names() != null) {


                                    // The raw JSON text is stored as it is. The title is written
                                    // only on this path, so the other branches leave any earlier
                                    // tituloAppCanc in place.
                                    Util.setSharedPreferences("opCancelamento", responseJson.getString("opCancelamento"), this);
                                    Util.setSharedPreferences("tituloAppCanc", responseJson.getString("titulo"), this);
                                } else {
                                    if (DEBUG) Log.i(TAG, " opCancelamento.names()  =  NULL");
                                    Util.setSharedPreferences("ativarModuloConfigCancelar","N",this);
                                    Util.setSharedPreferences("opCancelamento", "", this);
                                }
                            } else {
                                Util.setSharedPreferences("ativarModuloConfigCancelar","N",this);
                                Util.setSharedPreferences("opCancelamento", "", this);
                                if (DEBUG) Log.i(TAG, "Modulo Desativado ");
                            }
                        } else {
                            if (DEBUG) Log.i(TAG, " Erro Request ");
                            Util.setSharedPreferences("ativarModuloConfigCancelar","N",this);
                            Util.setSharedPreferences("opCancelamento", "", this);
                        }
                    }catch (JSONException e){
                        if (DEBUG) Log.i(TAG, "JSONException "+e.getMessage());
                        Util.setSharedPreferences("ativarModuloConfigCancelar","N",this);
                        Util.setSharedPreferences("opCancelamento", "", this);
                    }
                    // Reached after every inner branch, including the JSONException case, so
                    // today's date is stamped and no retry happens until the next day.
                    v = true;
                    Util.setSharedPreferences("dataBuscarConfigCancelar", getDateCorrent(), this);
                }
            } catch (final Exception e) {
                if (DEBUG) Log.i(TAG, "erro = " + e.getMessage());
            }
        }
        return v;
    }

    /**
     * Returns true when today is strictly later than the given yyyy-MM-dd date. Formatting today
     * and parsing it back drops the time of day, so both dates compare at midnight. An unparseable
     * stored value returns false, which blocks the fetch.
     */
    private boolean isDateAfter(String date) {
        DateFormat formatter;
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // pegar a data atual
            String datahoje = formatter.format(Calendar.getInstance().getTime());
            Date data_atual = formatter.parse(datahoje);
            // data_banco = yyyy-MM-dd
            Date data_buscou = formatter.parse(date);
            return data_atual.after(data_buscou);
        } catch (ParseException e) {
            Log.v(TAG, "MonitoramentoRota -- isTimeAfter ..." + e.getMessage());
            return false;
        }
    }

    /**
     * Gives today's date in the device's default time zone as yyyy-MM-dd, the same pattern that
     * isDateAfter parses.
     */
    private String getDateCorrent() {
        String data;
        SimpleDateFormat formatador_data;
        Calendar calendar;
        formatador_data = new SimpleDateFormat("yyyy-MM-dd");
        calendar = Calendar.getInstance();
        data = formatador_data.format(calendar.getTime());
        return data;
    }
}
