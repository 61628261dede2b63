/*
 * Posts the courier's acceptance of an offer, with idMotoboy, idServico and a token, to the URL
 * from Url and returns the reply text, or "erro" when the post throws. Extending ContextWrapper
 * lets it pass itself as the Context that Util.tokenPost needs.
 */
package com.nortatix.motoboy;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.nortatix.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ResponderSimServico extends ContextWrapper {

    public ResponderSimServico(Context base) {
        super(base);
    }

    /**
     * Blocks on the network, which is why ReceberServico calls it from a worker thread.
     */
    public String responderSimServicoHttpCliente(String idMotoboy, String idServico){

        String result="erro";

        String urlStatusMotoboyPost = new Url().getUrlPostResponderSimServico();
        String token = new Util().tokenPost(this);
        Log.d("sn", "INICIOU 6 ");

        List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("idMotoboy", idMotoboy));
        params.add(new BasicNameValuePair("idServico", idServico));
        params.add(new BasicNameValuePair("token", token));

        // Null ids are sent as empty strings, since FormBody.Builder rejects null values; the
        // token is added as tokenPost returns it.
        RequestBody formBody = new FormBody.Builder()
                    .add("idMotoboy", idMotoboy == null ? "" : idMotoboy)
                    .add("idServico", idServico == null ? "" : idServico)
                    .add("token", token)
                    .build();

        try {

            String urlComParams = urlStatusMotoboyPost;

            String response = ConexaoOkHttpClient.executaHttpPost(urlComParams, formBody).toString();
            result = response.toString();
        } catch (Exception e) {
            Log.i("erro", "erro = "+e);
        }


        return result;

    }
}
