/*
 * Reads the stored time of the background service from the validarService table of the local
 * motoboyM.db database.
 */
package com.nortatix.controller;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ControleStatusApp {
    Context contexto;

    public ControleStatusApp(Context contexto) {
        this.contexto = contexto;
    }

    /**
     * Walks every row and keeps overwriting resultado, so the hora of the last row the cursor
     * returns wins. It returns null when the table is empty or any exception occurs, including a
     * missing table, because the catch is empty. Mode 0 opens the database privately to the app.
     */
    public String buscarHoraServiceSegundoPlano() {
        String resultado = null;
        try {
            SQLiteDatabase meuBanco = contexto.openOrCreateDatabase("motoboyM.db", 0, null);
            String sql = "SELECT * FROM validarService";
            Cursor cursor = meuBanco.rawQuery(sql, null);
            while (cursor.moveToNext()) {

                String status = cursor.getString(cursor.getColumnIndex("status"));
                String hora = cursor.getString(cursor.getColumnIndex("hora"));
                resultado = hora;
                Log.d(" status / hora = ", status + hora);
            }

            meuBanco.close();
        } catch (Exception e) {
        }
        return resultado;
    }
}
