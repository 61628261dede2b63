/*
 * Fetches the app's general configuration from the server on an AsyncTask background thread. It
 * posts the form field txtAppProf=S to the address from Url.getConfigApp, and the raw reply text
 * becomes the task's result.
 */
package com.nortatix.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.nortatix.motoboy.ConexaoOkHttpClient;
import com.nortatix.motoboy.Url;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ExecutarUrlAtividadePrincipal  extends AsyncTask<String, Void, String> {

    Context contexto;


    public ExecutarUrlAtividadePrincipal(Context contexto) {
        this.contexto = contexto;
    }


    /**
     * The execute arguments are ignored, and the request is always the same single field. When the
     * post throws, the error is logged and the initial empty string is returned. A caller
     * therefore sees "" both for a failed request and for an empty reply.
     */
    @Override
    protected String doInBackground(String... strings) {

        Log.d("cf", "buscar msgConfigGeral servidor classe nova");
        String s = "";
        Url url = new Url();
        String urlTotal = url.getConfigApp();

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("txtAppProf", "S"));
        FormBody formBody = new FormBody.Builder()
                .add("txtAppProf", "S")
                .build();
        Log.d("cf", "url = " +urlTotal+ nameValuePairs.toString());
        try {

            s = ConexaoOkHttpClient.executaHttpPost(urlTotal, formBody).toString();
            Log.i("cf", "resposta = " + s);

        } catch (Exception e) {
            Log.i("cf", "erro = " + e);
        }

        return s;
    }


}
