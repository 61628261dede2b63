/*
 * Reads several columns of one row from bancoMotoboy.db into an array the caller supplies, using
 * the same concatenated SELECT as SelectGenerico.
 */
package com.nortatix.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SelectGenericoArray   {

    Context contexto;

    public  SelectGenericoArray(Context context){

        this.contexto = context;

    }

    /**
     * retorno goes in holding column names and comes back as the same array holding their values;
     * for example, status and la become that row's status and la. Because the names are replaced
     * after the first row, condicao should match a single row. When nothing matches, the names
     * come back unchanged.
     */
    public String[] selectRetornaArray(String campo, String tabela, String condicao, String[] retorno) {

        try {

            SQLiteDatabase banco = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
            String sql = "SELECT " + campo + " FROM " + tabela + " where " + condicao + " ";
            Log.d("bc","sql = "+sql);
            Cursor cursor = banco.rawQuery(sql, null);

            Log.i("bc", "vai entrar no loop");

            while (cursor.moveToNext()) {

                // cada posicao traz o nome da coluna e e substituida pelo valor lido
                for(int i=0; i<retorno.length; i++){
                    retorno[i] = cursor.getString(cursor.getColumnIndex(retorno[i]));
                    Log.d("bc","retorno i = "+i+" - "+retorno[i]);
                }

            }

            banco.close();

        } catch (Exception erro) {
            Log.d("bc","nao buscou erro = "+erro);

        }

        return retorno;
    }
}
