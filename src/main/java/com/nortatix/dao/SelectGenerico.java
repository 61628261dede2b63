/*
 * Runs ad hoc SELECT statements against bancoMotoboy.db, a database opened by file name rather
 * than through an SQLiteOpenHelper. Each method opens the file with openOrCreateDatabase, builds
 * the SQL by joining its arguments as text, copies the rows into a plain return value and closes
 * the database. Any exception is caught and the empty default is returned, so callers cannot tell
 * an error apart from a missing row.
 */
package com.nortatix.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SelectGenerico   {

    Context contexto;

    public  SelectGenerico(Context context){

        this.contexto = context;

    }


    /**
     * condicao is pasted after where, so it must be a complete condition. campo is selected and
     * then looked up by that same name, so it must come back under that column name. With several
     * matching rows, the value of the last one is kept.
     */
    public String selectCampoTabela(String campo, String tabela, String condicao) {
         Log.d("se","vai buscar campo *= "+campo+" tabela = "+tabela+"  condicao = "+condicao+" ");
        String valor = "";
        try {
            SQLiteDatabase banco = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
            String sql = "SELECT " + campo + " FROM " + tabela + " where " + condicao + " ";
            Cursor cursor = banco.rawQuery(sql, null);
            Log.i("ee", "executou sql = " + sql);
            while (cursor.moveToNext()) {
                valor = cursor.getString(cursor.getColumnIndex(campo));
                Log.i("se", " retorno *= " + valor);
            }
            banco.close();

        } catch (Exception erro) {
            Log.d("ee", "nao buscou erro = " + erro);
        }

        return valor;
    }

    /**
     * Keys are fixed as idServico, status and statusApp; each row overwrites them, so the map
     * holds the last row, or stays empty when nothing matches.
     */
    public Map<String,String> selectTabelaEntrega( String condicao) {
        Map<String, String> retornoBD = new HashMap<>();
        try {
            SQLiteDatabase banco = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
            String sql = "SELECT idServico,status,statusApp FROM entrega  where " + condicao + " ";
            Cursor cursor = banco.rawQuery(sql, null);
            Log.i("se", "executou sql = " + sql);

            while (cursor.moveToNext()) {

                retornoBD.put("idServico",cursor.getString(cursor.getColumnIndex("idServico")));
                retornoBD.put("status",cursor.getString(cursor.getColumnIndex("status")));
                retornoBD.put("statusApp",cursor.getString(cursor.getColumnIndex("statusApp")));

            }
            banco.close();

        } catch (Exception erro) {
            Log.d("se", "nao buscou erro = " + erro);

        }

        return retornoBD;
    }

    /**
     * Same pattern on the endereco table with the keys idEndereco, la and lo; here errors are
     * swallowed without a log line.
     */
    public Map<String,String> getEndereco( String condicao) {
        Map<String, String> retornoBD = new HashMap<>();
        try {
            SQLiteDatabase banco = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
            String sql = "SELECT idEndereco,la,lo FROM endereco  where " + condicao + " ";
            Cursor cursor = banco.rawQuery(sql, null);


            while (cursor.moveToNext()) {

                retornoBD.put("idEndereco",cursor.getString(cursor.getColumnIndex("idEndereco")));
                retornoBD.put("la",cursor.getString(cursor.getColumnIndex("la")));
                retornoBD.put("lo",cursor.getString(cursor.getColumnIndex("lo")));

            }
            banco.close();

        } catch (Exception erro) {

        }

        return retornoBD;
    }

}
