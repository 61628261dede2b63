/*
 * Saves one location log entry per call to salvaLogLocalizao. It reads the current coordinates
 * from the PREFS_PRIVATE preferences and takes the id and status from the motoboy table of the
 * local database motoboyM.db. It packs these with the caller's target coordinates and msg values
 * into a one-element JSON array. That array becomes the log text of a Logs record stored through
 * LogDB. The record date and the JSON "data" field come from the same Date, so they always match.
 */
package com.nortatix.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nortatix.dao.LogDB;
import com.nortatix.dao.SelectGenerico;
import com.nortatix.model.Logs;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogLocation extends ContextWrapper {
    private final String PREFS_PRIVATE = "PREFS_PRIVATE";
    private static final String TAG = "LogLocation";



    public LogLocation(Context base) {
        super(base);
    }

    /**
     * Looks up an address map through SelectGenerico, using the given id as the text of the filter
     * condition.
     */
    private  Map<String, String> buscaEndereco(String parameter){
        Map<String, String> enderecoMap = null;
        SelectGenerico dao = new SelectGenerico((this));
        String sql =  " idEndereco = "+parameter;
        enderecoMap = dao.getEndereco(sql);
        return enderecoMap;
    }


    /**
     * Reads a string from the PREFS_PRIVATE file. A key that was never written yields an empty
     * string, so missing coordinates are logged as empty values rather than failing.
     */
    private String getSharedPreferences(String key) {
        return getSharedPreferences(PREFS_PRIVATE,
                Context.MODE_PRIVATE).getString(key,"");
    }

    /**
     * Walks every row of the motoboy table and keeps the id of the last one, so with several rows
     * only the final row counts. An empty table leaves the result null, and any exception, such as
     * a missing table, yields "0".
     */
    private String buscarIdMotoboy(){
        String motoboy = null;
        try{

            SQLiteDatabase bd = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            String sql = "SELECT * FROM motoboy ";
            Cursor results = bd.rawQuery(sql,null);
            while (results.moveToNext()){
                motoboy = results.getString(
                        results.getColumnIndex("id")
                );
            }
            bd.close();

        } catch (Exception e){
            motoboy = "0";
        }

        return motoboy;
    }
    /**
     * Same pattern as buscarIdMotoboy, but for the status column: the last row wins, an empty
     * table gives null, and "0" is returned when the query throws.
     */
    private String getStatusProf(){
        String status = null;
        try {
            SQLiteDatabase bd = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            String SQL = "SELECT status FROM motoboy ";
            Cursor results = bd.rawQuery(SQL, null);
            while (results.moveToNext()){
                status = results.getString(
                        results.getColumnIndex("status")
                );
                Log.d("Main", "status do motoboy " + status);
            }
            bd.close();

        }catch (Exception e){
            status = "0";
        }

        return status;
    }

    public void salvaLogLocalizao(String idServico, String idEndereco, String latEnd, String longEnd, String[] msg){

        String latAtual = getSharedPreferences("latAtual");
        String logAtual = getSharedPreferences("logAtual");
        Log.d(LogLocation.TAG, "latAtual  " + latAtual);
        Log.d(LogLocation.TAG, "logAtual  " + logAtual);
        String idMotoboy = buscarIdMotoboy();
        Log.d(LogLocation.TAG, "idMotoboy  " + idMotoboy);

        JSONArray jsonArrayLocation = new JSONArray();


        try {

            String ativo = Util.getSharedPreferences("ativo", "N", this);
            DateFormat dateKey = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
            DateFormat dateCompleta = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date hoje = new Date();


            JSONObject jsonObjectLocation = new JSONObject();
            JSONObject jsonObjectEndereco = new JSONObject();

            jsonObjectLocation.put("idEndereco", idEndereco);
            // msg is read at indices 3, 4, 5 and 6, so it needs at least seven elements. A shorter
            // array throws ArrayIndexOutOfBoundsException, which the JSONException handler below
            // does not catch.
            jsonObjectLocation.put("Ponto", msg[5]);
            jsonObjectLocation.put("latAtual", latAtual);
            jsonObjectLocation.put("logAtual", logAtual);


            jsonObjectLocation.put("latEnd", latEnd);
            jsonObjectLocation.put("longEnd", longEnd);
            jsonObjectLocation.put("distancia", msg[3]);
            jsonObjectLocation.put("raioConfig", msg[4]);
            jsonObjectLocation.put("regLogs", msg[6]);
            jsonObjectLocation.put("data", dateCompleta.format(hoje));

            jsonArrayLocation.put(jsonObjectLocation);
            Log.d(LogLocation.TAG, "jsonArray  " + jsonArrayLocation.toString());

            Logs dadosHistLocation = new Logs();
            dadosHistLocation.setIdServico(idServico);
            dadosHistLocation.setIdMotoboy(idMotoboy);
            dadosHistLocation.setLog(jsonArrayLocation.toString());
            dadosHistLocation.setData(dateCompleta.format(hoje));
            dadosHistLocation.setMenu(TAG);
            // Status is queried here at save time, so the database is opened a second time within
            // this call.
            dadosHistLocation.setStatus(getStatusProf());
            dadosHistLocation.setAtivo(ativo);
            LogDB dao = new LogDB(this);
            dao.save(dadosHistLocation);

        }catch (JSONException e){
            Log.i(LogLocation.TAG, "JSONException " + e.getMessage());

        }
    }

}
