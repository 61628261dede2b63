/*
 * Posts the courier's refusal of an offer, as form fields idMotoboy and idServico, to the URL from
 * Url and returns the reply text. On any exception it logs and returns "erro"; the call blocks, so
 * ReceberServico runs it off the UI thread.
 */
package com.nortatix.motoboy;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ResponderNaoServico{

    public String responderNaoServicoHttpCliente(String idMotoboy, String idServico){

        String result="erro";

        String urlStatusMotoboyPost = new Url().getUrlPostResponderNaoServico();

        List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("idMotoboy", idMotoboy));
        params.add(new BasicNameValuePair("idServico", idServico));

        RequestBody formBody = new FormBody.Builder()
                    .add("idMotoboy", idMotoboy)
                    .add("idServico", idServico)
                    .build();

        try {

            String urlComParams = urlStatusMotoboyPost;

            // The reply is taken as text through toString; ReceberServico then checks it for "0"
            // or "1".
            String response = ConexaoOkHttpClient.executaHttpPost(urlComParams, formBody).toString();
            result = response.toString();
        } catch (Exception e) {
            Log.i("erro", "erro = "+e);
        }


        return result;

    }
}
