/*
 * Reads the identificacao, id, texto and alerta texts of the mensagem elements in a DOM document
 * into a single MensagemMotoboy.
 */
package com.nortatix.buscarEntrega;

import android.content.Context;
import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LerXmlMensagem {

	Context contexto;
	public LerXmlMensagem(Context context){
		this.contexto = context;
	}
	
	/*<mensagem>
	<identificacao></identificacao>
	<id></id>
	<texto></texto>
	<alerta></alerta>
 </mensagem>*/
	
	public MensagemMotoboy lerXmlMensagem(Document doc){
			
		Element element;
		// Each mensagem element overwrites the same object, so with several elements the last one
		// wins, and with none the object is returned with nothing set. Only the first matching
		// descendant of each tag is read. A mensagem missing any of the four tags makes item(0)
		// null, so the call throws.
		NodeList nodeList = doc.getElementsByTagName("mensagem");
		MensagemMotoboy ms = new MensagemMotoboy();
		Element filho;
		
		Log.i("lx", "tamanho nodeList = "+nodeList.getLength()+"mensagem");
		Log.i("lx", "tamanho nodeList doc = "+doc);
		Log.i("lx", "tamanho nodeList nodeList = "+nodeList);
		
		
		NodeList n;
		for (int i = 0; i < nodeList.getLength(); i++) {
			
			element = (Element) nodeList.item(i);
							    
			 n = element.getElementsByTagName("identificacao");
			 filho = (Element) n.item(0);
		    ms.setIdentificacao(filho.getTextContent());
		     Log.d("lx", "ms.getIdentificacao =  "+ms.getIdentificacao());
			
			 n = element.getElementsByTagName("id");
			 filho = (Element) n.item(0);
		     ms.setId(filho.getTextContent());
			
			 n = element.getElementsByTagName("texto");
			 filho = (Element) n.item(0);
		     ms.setTexto(filho.getTextContent());
		     
			 n = element.getElementsByTagName("alerta");
			 filho = (Element) n.item(0);
		     ms.setAlerta(filho.getTextContent());

		}

	return ms;
	}
	
}
