/*
 * Sends a form POST built from name/value pairs and returns the response body as text. It keeps no
 * state between calls: each call builds its own client, request and response and closes the
 * response before returning.
 */
package com.nortatix.motoboy;

import android.util.Log;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * POST de formulário a partir da lista de pares nome/valor das telas antigas, feito com OkHttp
 * como em ConexaoOkHttpClient. A chamada é síncrona: não pode rodar na thread principal.
 */
public class ConexaoHttpClient {

    private static final String TAG = "se";

    /**
     * Envia os pares como application/x-www-form-urlencoded e devolve o corpo da resposta. Como em
     * ConexaoOkHttpClient, só o status 200 traz corpo; outro status, um timeout ou qualquer
     * IOException devolvem "". Um valor nulo vai como campo vazio.
     */
    public static String executaHttpPost(String url, ArrayList<NameValuePair> parametrosPost) {
        // A new client per call, so nothing is shared between requests.
        OkHttpClient client = new OkHttpClient();
        String result = "";

        FormBody.Builder formBuilder = new FormBody.Builder();
        if (parametrosPost != null) {
            for (NameValuePair par : parametrosPost) {
                // Pairs without a name are skipped, and a null list sends an empty form.
                if (par == null || par.getName() == null) {
                    continue;
                }
                // For example, pairs ("id", "5") and ("obs", null) are sent as id=5&obs= with the
                // values form-encoded.
                formBuilder.add(par.getName(), par.getValue() == null ? "" : par.getValue());
            }
        }

        Request request = new Request.Builder()
                .url(url)
                .post(formBuilder.build())
                .build();

        try {
            Log.v(TAG, "ConexaoHttpClient - executaHttpPost() campos - " + (parametrosPost == null ? 0 : parametrosPost.size()));
            // execute blocks until the response or an IOException; there is no callback.
            Response response = client.newCall(request).execute();
            try {
                int code = response.code();
                // Any non-200 code, even another 2xx, yields "". A 200 with an empty body also
                // gives "", so the caller cannot tell the two apart from the result.
                if (code == 200) {
                    result = response.body().string();
                    Log.i(TAG, "ConexaoHttpClient - executaHttpPost() Ok - " + code);
                } else {
                    Log.i(TAG, "ConexaoHttpClient - executaHttpPost() Error - " + code);
                }
            } finally {
                // Closing in finally releases the connection whether or not the body was read.
                response.close();
            }
        } catch (IOException e) {
            Log.i(TAG, "ConexaoHttpClient - executaHttpPost() IOException - " + e.getMessage());
        }
        return result;
    }
}
