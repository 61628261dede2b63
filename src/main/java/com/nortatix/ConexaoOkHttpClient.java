/*
 * Sends a JSON body by synchronous HTTP POST with a bearer token. It folds the outcome into a
 * JSONObject with the keys codigo, retorno and resultado, so callers get a result object instead
 * of an exception.
 */
package com.nortatix;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ConexaoOkHttpClient {

    private static final String TAG = "OkHttpClient";

    /**
     * Blocks until the server answers, so it must run off the main thread, where Android throws
     * NetworkOnMainThreadException. A new OkHttpClient is built on each call, and parametros must
     * be non-null because toString() is called on it.
     */
    public static JSONObject executaHttpPost(String url, String accessToken, JSONObject parametros) {
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), parametros.toString());
        // The defaults mean failure: codigo 400, an empty retorno and resultado false. Only an
        // HTTP 200 overwrites them, so a 404 or 500 reply, or an IOException, still returns codigo
        // 400.
        JSONObject jsonRetorno = new JSONObject();
        try {
            jsonRetorno.put("codigo", HttpURLConnection.HTTP_BAD_REQUEST);
            jsonRetorno.put("retorno","");
            jsonRetorno.put("resultado", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer " + accessToken)
                .post(body)
                .build();
        try {
            Log.v(TAG, "ConexaoOkHttpClient- url  - "+ url);
            Response response = client.newCall(request).execute();
            int responseCode = response.code();
            Log.i(TAG, "ConexaoOkHttpClient - executaHttpPost() Ok - "+ responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // The body can be read only once; its text is stored raw in retorno for the caller
                // to parse.
                String responseBody = response.body().string();
                Log.i(TAG, "ConexaoOkHttpClient - executaHttpPost() Ok - "+ responseCode);
                Log.i(TAG, "ConexaoOkHttpClient - executaHttpPost() Ok - "+ responseBody);
                jsonRetorno.put("codigo", responseCode);
                jsonRetorno.put("retorno", responseBody);
                jsonRetorno.put("resultado", true);
            }else {
                String responseBody = response.body().string();
                Log.i(TAG, "ConexaoOkHttpClient - executaHttpPost() Error - "+ responseCode);
                Log.i(TAG, "ConexaoOkHttpClient - executaHttpPost() Error - "+ responseBody);
            }
        } catch (IOException e) {
            Log.i(TAG, "ConexaoOkHttpClient - executaHttpPost() IOException - "+ e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRetorno;
    }

}
