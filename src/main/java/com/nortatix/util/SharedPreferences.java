/*
 * Thin wrapper that reads, writes and removes string values in the PREFS_PRIVATE store of the
 * given Context. Each call opens the store anew, and reads fall back to the empty string when a
 * key is absent.
 */
package com.nortatix.util;

import android.content.Context;

//guarda preferencia
public class SharedPreferences {

    Context contexto;
    private android.content.SharedPreferences sharedPreferences;
    private final String PREFS_PRIVATE = "PREFS_PRIVATE";

    public SharedPreferences(Context context ){
        contexto = context;
    }

    public String RecuperaPreferencias( String strChave ){

        String strConteudo;
        sharedPreferences = contexto.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
        strConteudo = sharedPreferences.getString(strChave, "");

        sharedPreferences = null;
        return strConteudo;

    }

    public boolean GravaPreferenciasImeiCelular( String strChave, String strConteudo){

        sharedPreferences = contexto.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(strChave, strConteudo);
        edit.commit();
        // Returns true no matter what commit reports.
        return true;
    }
    public Boolean deletaPreferencia(String chave){
        Boolean deletePreferencia = false;
        sharedPreferences = contexto.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
        // Returns commit's own result, so false means the removal could not be saved to storage.
        deletePreferencia = sharedPreferences.edit().remove(chave).commit();
        sharedPreferences = null;
        return deletePreferencia;
    }

}
