/*
 * Static helpers run one blocking HTTP POST or GET with a new OkHttpClient per call and return the
 * response body as a String. Only status 200 yields a body. Any other status, or an IOException,
 * is logged and gives "", so callers test for the empty string instead of catching exceptions.
 */
package com.nortatix.motoboy;

import android.util.Log;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ConexaoOkHttpClient {


    private static final String TAG = "se";

    /**
     * execute() blocks the calling thread until the response arrives. On Android that thread must
     * not be the main thread, or the platform rejects the network access.
     */
    public static String executaHttpPost(String url, RequestBody body) {

        OkHttpClient client = new OkHttpClient();
        String result = "";

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        Response response;
        try {
            Log.v(TAG, "ConexaoOkHttpClient- url  - " + url);
            response = client.newCall(request).execute();
            int code = response.code();


            // Only exactly 200 counts. Other success codes such as 201 or 204 also return "".
            if(code == 200) {
                // string() reads the whole body into memory and closes it, so it can be called
                // once per response.
                result = response.body().string();
                Log.i(TAG, "ConexaoOkHttpClient - executaHttpPost() Ok - " + code);
                Log.i(TAG, "ConexaoOkHttpClient - executaHttpPost() Ok - " + result);
            }else{
                Log.i(TAG, "ConexaoOkHttpClient - executaHttpPost() Error - " + code);
            }

        } catch (IOException e) {
            Log.i(TAG, "ConexaoOkHttpClient - executaHttpPost() IOException - " + e.getMessage());
        }
        return result;
    }

    /**
     * Same contract as executaHttpPost, for a plain GET with no body. It returns "" unless the
     * status is 200.
     */
    public static String executaHttpGet(String url){
        String result = "";

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response;
        try {
            Log.v(TAG, "ConexaoOkHttpClient- executaHttpGet url  - " + url);
            response = client.newCall(request).execute();
            int code = response.code();

            if(code == 200) {
                Log.i(TAG, "ConexaoOkHttpClient - executaHttpGet() Ok - " + code);
                // the body can only be read once
                result = response.body().string();
                Log.i(TAG, "ConexaoOkHttpClient - executaHttpGet() Ok - " + result);
            }else{
                Log.i(TAG, "ConexaoOkHttpClient - executaHttpGet() Error - " + code);
            }

        } catch (IOException e) {
            Log.i(TAG, "ConexaoOkHttpClient - executaHttpGet() IOException - " + e.getMessage());
        }

        return result;
    }

}
