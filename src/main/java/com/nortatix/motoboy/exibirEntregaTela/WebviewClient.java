/*
 * Handles WebView page-load failures by showing a long toast with an error message and then
 * starting the BuscarMensagem activity from the stored context.
 */
package com.nortatix.motoboy.exibirEntregaTela;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.nortatix.motoboy.BuscarMensagem;

public class WebviewClient extends WebViewClient { 
	Context contexto;
	
	
	/**
	 * constructor
	 */
	public WebviewClient(Context contexto )
	{
		this.contexto = contexto;
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		toast("Desculpe ocorreu algum erro");
		contexto.startActivity(new  Intent(contexto.getApplicationContext(), BuscarMensagem.class));
	}
	
	/**
	 * Loads the given URL into the same WebView and returns false.
	 */
	public boolean shoudOverridUrlLoading(WebView view, String url){
		view.loadUrl(url);
		//faz com que a action retorne falso
		return false;
	}
	
	public void toast(String string) {
		// Uses the application context, so the toast does not depend on any particular screen.
		Toast.makeText(contexto.getApplicationContext(), string, Toast.LENGTH_LONG).show();
		
	}
}
