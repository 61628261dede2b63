/*
 * Both methods only write an info log entry under tag img. The first includes the given path, and
 * the context and WebView are not read.
 */
package com.nortatix.imgFoto;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

public class EnviaCaminhoImagem{
    Context  contexto=null;
	public EnviaCaminhoImagem(Context contexto)
	{
		this.contexto = contexto;
		
	}
	public void enviaCaminhoImagemAtoCadastro(String caminho_imagem, final WebView webview)
	{		 
		Log.i("img", "enviar caminho img tela = "+caminho_imagem);
	}
	public void informaTelaHouveErroPegarImagem()
	{		
		Log.i("img", "informar que houve erro ao envair img");
    
               
	}
	
}
