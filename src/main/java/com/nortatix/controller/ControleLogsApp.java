/*
 * Sends up to 100 locally stored log rows to the server as one JSON array. Once the server
 * confirms, it deletes exactly the rows that went into that array. enviarLogsServidor reads the
 * rows and holds back three menu types until they are old enough. It also records the id of each
 * row it packs in the ids field. postUptade posts the array as the form field "dados" when a
 * mobile or Wi-Fi network is connected, and uses ids to build the delete. dateDifferent supplies
 * the age check and connectionAvailable gates the network call.
 */
package com.nortatix.controller;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.nortatix.dao.LogDB;
import com.nortatix.model.Logs;
import com.nortatix.motoboy.Url;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends ContextWrapper so that LogDB and getSystemService can use this object as their Context.
 */
public class ControleLogsApp extends ContextWrapper {
    private static final String TAG = ControleLogsApp.class.getSimpleName();

    private String requestURL;
    private HashMap<String, String> postParams;
    private LogDB db;
    /**
     * Filled by enviarLogsServidor and read by postUptade after a confirmed send. An id is added
     * only when its row is put into the JSON array, so rows held back by the age check stay in the
     * local table.
     */
    private List<Integer> ids = new ArrayList<>();

    public ControleLogsApp(Context contexto) {
        super(contexto);
        this.postParams = new HashMap<>();

    }


    public void enviarLogsServidor() {

        db = new LogDB(this);
            // Caps each batch at 100 rows; which rows are chosen is decided by
            // LogDB.findByIdLimit.
            List<Logs> list = db.findByIdLimit(100);
            requestURL = new Url().getDominio() + "/recebeLogsApp.php";
            Log.i(TAG, "ControleLogsApp.enviarLogsServidor() ");

            JSONArray arrayLogsApp = new JSONArray();
            JSONObject json;
            Logs logs;
            for (Iterator<Logs> iterator = list.iterator(); iterator.hasNext(); ) {

                try {
                    logs = iterator.next();

                    // estes logs so sao enviados depois de pelo menos 2 minutos
                    if ( (logs.getMenu().equals("acessoInternet") || logs.getMenu().equals("segundoPlanoRestrita")) || logs.getMenu().equals("restricaoDadoSegundoPlano") ){

                        Map<String, Long> days = dateDifferent(logs.getData());
                        // The map holds the age split into remainders, so the test passes if any
                        // larger part is non-zero. An age of 150000 ms gives days 0, hours 0,
                        // minutes 2, and the row is sent. An age of 3660000 ms gives minutes 1 but
                        // hours 1, so it is sent too. A timestamp in the future yields negative
                        // parts and is held back.
                        if (days.get("days") > 0 || days.get("hours") > 0 || days.get("minutes") >= 2 ){
                            json = new JSONObject();
                            ids.add(new Integer(logs.getId()));
                            json.put("idMotoboy", logs.getIdMotoboy());
                            json.put("idServico", logs.getIdServico());
                            json.put("data", logs.getData());
                            json.put("logs", logs.getLog());
                            json.put("ativo", logs.getAtivo());
                            json.put("status", logs.getStatus());
                            json.put("menu", logs.getMenu());
                            arrayLogsApp.put(json);
                        }

                    }else {

                        // Every other menu type is sent at once, with the same seven fields as the
                        // delayed ones.
                        json = new JSONObject();
                        ids.add(new Integer(logs.getId()));
                        json.put("idMotoboy", logs.getIdMotoboy());
                        json.put("idServico", logs.getIdServico());
                        json.put("data", logs.getData());
                        json.put("logs", logs.getLog());
                        json.put("ativo", logs.getAtivo());
                        json.put("status", logs.getStatus());
                        json.put("menu", logs.getMenu());
                        arrayLogsApp.put(json);

                    }
                } catch (JSONException err) {
                    // The loop goes on with the next row.
                    Log.i(TAG, "JSONException " + err.getMessage());
                }

            }
            // Nothing is posted when every row read was held back by the age check.
            if (list.size() > 0 && arrayLogsApp.length() > 0) {

                Log.i(TAG, "enviarLogsServidor " + arrayLogsApp.toString());
                postParams.put("dados", arrayLogsApp.toString());
                postUptade(requestURL, postParams);
            }
    }

    /**
     * Returns the age of a "yyyy-MM-dd HH:mm:ss" timestamp relative to now under the keys "days",
     * "hours", "minutes" and "seconds". Each part is the remainder within its larger unit, except
     * days. If parsing fails, the map comes back empty.
     */
    private Map<String, Long> dateDifferent(String dateOne) {
        //Formato de datas
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //Mapa de dados de retono, para facilizar
        Map<String, Long> response = new HashMap<>();
        // Formatting and re-parsing the current time drops its milliseconds, so the difference is
        // a whole number of seconds. For example, 90061000 ms gives days 1, hours 1, minutes 1,
        // seconds 1.
        try {
            //Data Atual, convertida na classe calendar para ja pegar a hora
            Date dateCurrent = sdf.parse(sdf.format(Calendar.getInstance().getTime()));
            //Formatar String para Date
            Date dateOld = sdf.parse(dateOne);
            //pegar a diferença em milisegundos
            long differences = dateCurrent.getTime() - dateOld.getTime();
            //converter para segundos
            long segundos = (differences / 1000) % 60;
            //converter para minutos
            long minutes = (differences / (60 * 1000 )) % 60;
            //converter para horas
            long hours = (differences / (60 * 60 * 1000)) % 24;
            //converter para dias
            long days = differences / (24 * 60 * 60 * 1000);

            response.put("days", days);
            response.put("hours", hours);
            response.put("minutes", minutes);
            response.put("seconds", segundos);

        } catch (ParseException error) {

        }
        //retornar o mapa
        return response;
    }

    /**
     * Posts only the "dados" entry of the map as a form field in a synchronous call, so it blocks
     * the calling thread until the server answers or the call fails. Returns true only for HTTP
     * 200 with a "retorno" equal to the String "1". Every other outcome, including no connection,
     * leaves the local rows in place and returns false.
     */
    private boolean postUptade(String requestURL, HashMap<String, String> postDataParams) {
        OkHttpClient client;
        Request request;
        if (connectionAvailable()) {

            client = new OkHttpClient();
            RequestBody formBody = new FormBody.Builder()
                    .add("dados", postDataParams.get("dados"))
                    .build();
            request = new Request.Builder()
                    .url(requestURL)
                    .post(formBody)
                    .build();

            // Performme request and get a response
            try {
                Log.v(TAG, "ControleLogsApp postConfirmaApp - url  - " + requestURL);
                Response response = client.newCall(request).execute();
                if (response.code() == 200) {
                    Log.i(TAG, "ControleLogsApp - postUptade() Ok - " + response.code());
                    JSONObject object = new JSONObject(response.body().string());
                    Log.i(TAG, "postUptade() responseJson (resposta) - " + object.get("retorno"));
                    if (object.get("retorno").equals("1")) {
                        Log.i(TAG, "postUptade() responseJson (resposta) - True ");
                        // remover do banco local os logs enviados
                        if (ids.size() > 0 ) {

                            Log.i(TAG, "ControleLogsApp - postUptade() Ok Remover  ids - " + ids.toString().replaceAll("\\[|\\]||\\s", ""));
                            db = new LogDB(this);
                            // ids prints as "[3, 7, 9]"; the regex strips the brackets and
                            // whitespace to give "3,7,9" for the IN list.
                            String sqlDelet = "DELETE FROM logs WHERE _id IN(" + ids.toString().replaceAll("\\[|\\]||\\s", "") + ");";
                            db.execSQL(sqlDelet);
                        }
                        return true;
                    } else {
                        Log.i(TAG, "postUptade() responseJson (resposta) - False ");
                        return false;
                    }
                } else {
                    Log.i(TAG, "ControleLogsApp - postUptade() Error - " + response.code());
                    return false;
                }
            } catch (JSONException err) {
                Log.i(TAG, "ControleLogsApp - postUptade() JSONException - " + err.getMessage());
                return false;
            } catch (IOException err) {
                Log.i(TAG, "ControleLogsApp - postUptade() IOException - " + err.getMessage());
                return false;
            }
        } else {
            Log.v(TAG, "ControleLogsApp postUptade  sem conexão ");
            return false;
        }
    }

    /**
     * True when either the mobile or the Wi-Fi network is in the CONNECTED state. A null
     * NetworkInfo counts as not connected, and other network types are not checked.
     */
    private boolean connectionAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if ((networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) ||
                (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
            return true;
        }
        return false;
    }


}
