/*
 * Downloads an XML list of deliveries on a worker thread and shows it as text. For each "entrega"
 * element it builds three TextViews from the first id, rua and telefone values and adds them to a
 * vertical LinearLayout created in code. Once parsing ends, on success or failure, that layout
 * replaces the screen on the UI thread.
 */
package com.nortatix.buscarEntrega;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortatix.R;
import com.nortatix.motoboy.Url;

import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class TesteXmlActvity extends Activity{

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The teste_xml layout shows only until the worker thread swaps in llPrincipal.
	this.setContentView(R.layout.teste_xml);
	
	   // Filled inside the thread and shown only at the end, so it is not on screen while views
	   // are added.
	   LinearLayout llPrincipal = new LinearLayout(this);
        llPrincipal.setOrientation(LinearLayout.VERTICAL);
        
	Log.i("lx"," ler xml teste");
	
	BuscarEntrega b = new BuscarEntrega(TesteXmlActvity.this);
	
		String url = new Url().getUrlPostEntregasAbertas() + "?id=3&xml=ok";
   
    // The download runs on a thread of its own, as Android refuses the network on the main thread.
    new Thread(() -> {
    try {
   
    	URL obj = new URL("https://servidor.example/mobileAcertoEntrega/atualizado/entregas/testeXml.php");
    	
         //download the XML file
         Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                 .parse(new InputSource(obj.openStream()));
         // Merging adjacent text nodes lets item(0) below hold a tag's whole text.
         doc.getDocumentElement().normalize();
		 NodeList nl = doc.getElementsByTagName("entrega");
		 
		 // Each array is sized by the number of "entrega" elements; with none, the loop is skipped
		 // and an empty layout is shown.
		 TextView []name    = new TextView[nl.getLength()]; 
		    TextView []wbsite  = new TextView[nl.getLength()]; 
		    TextView []category= new TextView[nl.getLength()];

		  Log.i("lx", "name "+name);
		  Log.i("lx", "wbsite "+wbsite);
		  Log.i("lx", "category "+category);
		  
    for (int s = 0; s < nl.getLength(); s++) {
        Node firstPersonNode = nl.item(s);
        //create a Textview dynamically and set the result to it.
        name[s]     = new TextView(this);
        wbsite[s]   = new TextView(this);
        category[s] = new TextView(this);

     
        Log.d("lx","name i "+name[s]);
        
    	Element element = (Element) firstPersonNode;

    	// An entry with no id tag or an empty one throws here, ending the loop; views already
    	// added stay.
    	NodeList n = element.getElementsByTagName("id");
    	Element element2 = (Element) n.item(0);
    	n = element2.getChildNodes();
    	name[s].setText("Name = "
    	+ ((Node) n.item(0)).getNodeValue());
    	
    	n = element.getElementsByTagName("rua");
    	element2 = (Element) n.item(0);
    	n = element2.getChildNodes();
    	wbsite[s].setText("Tel = "
    	+ ((Node) n.item(0)).getNodeValue());
    	
    	n = element.getElementsByTagName("telefone");
    	element2 = (Element) n.item(0);
    	n = element2.getChildNodes();
    	category[s].setText("End = "
    	+ ((Node) n.item(0)).getNodeValue());
    	
    	
    	//add the textview to layout.
    	llPrincipal.addView(name[s]);
    	llPrincipal.addView(wbsite[s]);
    	llPrincipal.addView(category[s]);
    }
    }catch (Exception e) {
    	Log.d("lx", "teste ler xml erro "+ e); }
    
    // Placed after the catch so the screen changes even when parsing fails partway.
    runOnUiThread(() -> this.setContentView(llPrincipal));
    }).start();
}

}
