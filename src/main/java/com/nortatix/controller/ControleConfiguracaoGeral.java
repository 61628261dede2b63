/*
 * Makes sure the app has its general configuration. If the "usarConfig" preference is already set,
 * the answer is "OK". Otherwise, when a mobile or Wi-Fi network is connected, it posts
 * txtAppProf=S to the config URL and hands the JSON reply to salvarConfiguracoesGeral, which
 * stores each top-level key as a preference. The outcome is returned as a short string code held
 * in the retorno field.
 */
package com.nortatix.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.nortatix.motoboy.ConexaoOkHttpClient;
import com.nortatix.motoboy.Url;
import com.nortatix.util.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.FormBody;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ControleConfiguracaoGeral {

    Context contexto;
    /**
     * Being an instance field, retorno keeps its value between calls on the same object, so a
     * failed fetch returns whatever an earlier call left, starting from "".
     */
    String retorno = "";
    
    public ControleConfiguracaoGeral(Context cont){
        this.contexto = cont;
    }
    
    
    
    /**
     * Returns "OK" when the config was already present or has just been saved, "SI" when there is
     * no connection, and the retorno value unchanged when the request throws or saving reports
     * false.
     */
    public String buscarConfigGeralServidor(){
        Log.d("cf", "verificar se j\u00e1 tem configura\u00e7\u00e3o geral");
        String configAtiva = "";
        
        SharedPreferences sp = new SharedPreferences(contexto);
        configAtiva = sp.RecuperaPreferencias("usarConfig");
        Log.d("cf", "j\u00e1 tem configGeral 1 "+configAtiva);
        if(!"".equals(configAtiva)){
            Log.d("cf", "j\u00e1 tem configGeral "+configAtiva);
            retorno = "OK";
        }else{
            Log.d("cf", "buscar msgConfigGeral servidor 1");
            if(!statusConexao()){
                // sem conexao
                Log.d("cf", "sem concex\u00e3o");
                retorno = "SI";
            }else{
                Log.d("cf", "buscar msgConfigGeral servidor");
                 String resposta = "";
                Url url = new Url();
                String url_add = url.getConfigApp();

                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("txtAppProf", "S"));
                FormBody formBody = new FormBody.Builder()
                        .add("txtAppProf", "S")
                        .build();
                Log.d("cf", "ControleConfiguracaoGeral url = "+url_add+params.toString() );
                try {
                    // Exceptions from the post or from JSON parsing inside
                    // salvarConfiguracoesGeral are caught below, leaving retorno unchanged.
                    resposta = ConexaoOkHttpClient.executaHttpPost(url_add, formBody).toString();
                    Log.i("cf", "resposta = "+resposta);
                    boolean opSalvarConfiguracoesGeral = salvarConfiguracoesGeral(resposta);
                        if(opSalvarConfiguracoesGeral){
                            retorno = "OK";
                        }
                } catch (final Exception e) {
                    Log.i("cf", "erro = "+e);

                }
            }
        }
        return retorno;
    }
    /**
     * Checks the mobile network first and reports true if it is connected; otherwise the Wi-Fi
     * state decides the answer.
     */
    public boolean statusConexao() {
        ConnectivityManager cm = (ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected()) {

            return true;
        } else if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores every top-level key of the JSON text through GravaPreferenciasImeiCelular, with the
     * key trimmed. Returns true once the whole object has been iterated; returns false for empty
     * text or for JSON that fails to parse.
     */
    public boolean salvarConfiguracoesGeral(String texto) throws JSONException {
        boolean op = false;
        Log.d("cf", "metodo salvarConfigura\u00e7oes geral texto = "+texto);
        if(!"".equals(texto)){
            String key, valor;

            Log.d("cf", "texto = "+texto);
            try {
               // Trimming removes surrounding whitespace from the server reply before parsing.
               JSONObject responseJson = new JSONObject(texto.trim());
               Iterator<?> iterator = responseJson.keys();
                SharedPreferences sp = new SharedPreferences(contexto);

                while (iterator.hasNext()) {
                  key = (String) iterator.next();
                  valor = responseJson.getString(key);
                  Log.d("APP_MAPP", "key = " + key + " valor = " + valor);

                    if(sp.GravaPreferenciasImeiCelular(key.trim(), valor)){
                        op = true;
                    }else{
                        op = false;
                    }
                }
                // This sets the result to true after the loop, whatever the individual writes
                // returned.
                op = true;
            } catch (JSONException ex) {
                Log.d("cf", "erro = "+ex);
                Logger.getLogger(ControleConfiguracaoApp.class.getName()).log(Level.SEVERE, null, ex);
            }    
        
        }
        
        return op;
    }
}
