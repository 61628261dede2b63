/*
 * Reads motoboy data from local storage: the id from the private "PREFS_PRIVATE"
 * shared-preferences file, and the status column from the motoboy table in the motoboyM.db SQLite
 * database.
 */
package com.nortatix.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ControleDadosMotoboy {
    Context contexto;
    private final String PREFS_PRIVATE = "PREFS_PRIVATE";
    private SharedPreferences sharedPreferences;

    public ControleDadosMotoboy(Context base){
        this.contexto = base;
    }

    // recebe o id do motoboy
    public String retornaIdMotoboy(){
        sharedPreferences = contexto.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
        String codigo = sharedPreferences.getString("id", "id");
        sharedPreferences = null;
        return codigo;
    }

    /**
     * If the table has several rows, the status of the last row read wins. Returns "" when there
     * are no rows or when opening the database or running the query throws.
     */
    public String buscaStatusMotoboy(){
        Log.d("bc", "vai buscar status motoboy tabela = motoboy banco motoboyM ");
        SQLiteDatabase motoboydb;
        Cursor cursor;
        String status = "";
        String sql = "";
        try {
            sql   = "SELECT status FROM motoboy ";
            motoboydb = contexto.openOrCreateDatabase("motoboyM.db",Context.MODE_PRIVATE, null);
            cursor = motoboydb.rawQuery(sql, null);
            Log.i("bc", "executou sql = "+sql);
            // recuperar os resultados da consulta
            while (cursor.moveToNext()){
                // getColumnIndex looks the column up by name, which matches the single column
                // selected above.
                status = cursor.getString(cursor.getColumnIndex("status"));
                Log.i("bc", " retorno = "+status);

            }
            motoboydb.close();
        }catch(Exception e){
            Log.d("bc", "nao buscou erro = "+e);
        } 
        return status;
    }
}
