/*
 * Posts name-value pairs to a fixed image endpoint on a new thread through
 * ConexaoHttpClient.executaHttpPost. The trimmed reply is then checked for the text PNG. A match
 * after the first character is logged as the image path, and anything else non-empty triggers
 * EnviaCaminhoImagem's error notice. An empty reply does nothing, and any exception is caught and
 * logged. The outer method returns an empty string at once, so callers never receive the server
 * reply.
 */
package com.nortatix.imgFoto;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.nortatix.motoboy.ConexaoHttpClient;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.NameValuePair;
import org.xml.sax.SAXException;

public class EnviarImgServidor{
	InputStream is;
	Context contexto;
	public EnviarImgServidor(Context contexto)
	{
		this.contexto = contexto;
	}
	
	public void enviarImgServidors(ArrayList<NameValuePair> nameValuePairs, WebView webview) throws ParserConfigurationException, SAXException{
		Log.d("img"," metodo enviarImgServidors ");
		httpClienteEnviarImagemServidorAtoCadastro(nameValuePairs, webview);

	}
	
	public String httpClienteEnviarImagemServidorAtoCadastro(final ArrayList<NameValuePair> nameValuePairs, final WebView webview){
		Log.d("img"," vai buscar url ");
		
		String URL_ENVIA_IMG = "https://servidor-imagens.example/mobile/v10/imagemRecebe.php";
		Log.i("img", "url = "+URL_ENVIA_IMG);
		
		
		// Android rejects network calls on the main thread, so the post runs on this worker
		// thread.
		Thread t = new Thread(new Runnable() {
			public void run() {				
					Log.i("img", "run ---- thread ");
					try{	
					final String URL_ENVIA_IMG = "https://servidor-imagens.example/mobile/v10/imagemRecebe.php";
				    String resposta =  ConexaoHttpClient.executaHttpPost(URL_ENVIA_IMG,nameValuePairs).toString();
					
					Log.i("img","resposta = "+resposta);
					
					resposta = resposta.trim();
                    if(!"".equals(resposta))
                    {
						// indexOf gives -1 when the text is absent and 0 when the reply starts
						// with it, and both go to the error branch. For example, foto.PNG gives 5
						// and counts as a success.
						int posi = resposta.indexOf("PNG"); 
						Log.i("img","resposta 1 dar sequencia pos = "+posi);
						 
						EnviaCaminhoImagem ec = new EnviaCaminhoImagem(contexto);
					  if(posi > 0)
					   { 
						Log.i("img","nome da imagem caminho =  "+resposta);
					   }	
					  else
					  {
						Log.i("img","resposta = "+resposta+" houve erro ao salvar foto");
						ec.informaTelaHouveErroPegarImagem();
					  }					
				     }
	 			}catch(Exception e){
					Log.i("img", "run ---- erro "+e);
				}				
			}});
			t.start();		
	     // Returned before the thread finishes, so this value carries no result.
	     return "";
	 }
	 

}
