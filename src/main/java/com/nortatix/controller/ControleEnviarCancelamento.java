/*
 * Sends a service cancellation to the server and reports whether it was accepted. The class is its
 * own Context through ContextWrapper and passes itself to tokenPost. enviarServidoCancelamento
 * posts the five values plus the token, and returns true only when the JSON reply has codigo equal
 * to 200.
 */
package com.nortatix.controller;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.nortatix.motoboy.ConexaoOkHttpClient;
import com.nortatix.motoboy.Url;
import com.nortatix.util.Util;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ControleEnviarCancelamento extends ContextWrapper {

	private static final String TAG ="cec";
	private final boolean DEBUG = true ;
	public ControleEnviarCancelamento(Context base) {
		super(base);
	}
	public boolean enviarServidoCancelamento(String idServico,String idProf,
			String opCancelamento,String txtCancelamento,String alertaPainel){
		boolean retorno=false;
		String resp;
		Url url1 = new Url();
		 String urlPost = url1.getUrlPostCancelamentoApp();
		Util util = new Util();
		String token =util.tokenPost(this);
		
		
		FormBody formBody = new FormBody.Builder()
		.add("idServico", idServico)
		.add("idProf", idProf)
		.add("opCancelamento", opCancelamento)
		.add("txtCancelamento", txtCancelamento)
		.add("alertaPainel", alertaPainel)
		.add("token", token)
		.build();

		Log.d(TAG,"OPA, CANCELAR");

		Log.d(TAG, "ControleEnviarCancelamento url = " + urlPost);

		try{
			resp = ConexaoOkHttpClient.executaHttpPost(urlPost, formBody);
			if(resp!=""){
				Log.i(TAG, "resposta = " + resp);
				try {
					// A reply that is not JSON or has no codigo throws JSONException, which leaves
					// the result false. Network errors are caught by the outer block.
					JSONObject js = new JSONObject(resp);
					Log.i(TAG, "enviarServidoCancelamento - Codigo - " + js.getString("codigo"));
					retorno = js.getString("codigo").equals("200") ? true : false;
				} catch (JSONException e) {
					Log.i(TAG, "JSONException "+e.getMessage());
				}
			}
		}catch(Exception e){
			if(DEBUG)Log.i(TAG, "erro = "+ e.getMessage());
		}
		return retorno;
	}
}
