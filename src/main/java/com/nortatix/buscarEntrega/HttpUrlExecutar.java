/*
 * Opens a POST connection to a given URL with a form-encoded content type and a connect timeout of
 * 250000 ms (250 s). The request is sent with an empty body, and reading the response code forces
 * the exchange to complete; that code is then discarded.
 */
package com.nortatix.buscarEntrega;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HttpUrlExecutar {


	
	// construtores
	public HttpUrlExecutar(){
		
	}
	
	
	
	/**
	 * Returns null when the URL is malformed or the connection fails before the output stream
	 * exists; otherwise the returned stream has already been flushed and closed.
	 */
	public DataOutputStream executaUrl(String urlStr){
		URL url;
		DataOutputStream ds = null;
		
		
		
		try{
			 Log.e("lx", "executar url http ");
			 
			 Log.e("lx", "executar url 1 ");
    			 url = new URL(urlStr);
    			 
    				 Log.e("lx", "executar url 2 ");
				HttpURLConnection conn = null;
				try {
					
							
					conn = (HttpURLConnection) url.openConnection(); 
					
				
					Log.e("lx", "executar url 3 ");
					conn.setConnectTimeout(250000);
					conn.setRequestMethod("POST"); 
					conn.setRequestProperty("Content-Type", 
					        "application/x-www-form-urlencoded");
					conn.setRequestProperty("Content-Language", "pt-BR");
					conn.setUseCaches(false); conn.setDoInput(true);
					conn.setDoOutput(true); 
					
					
				   ds = new DataOutputStream(conn.getOutputStream()); 
				   ds.flush();
				     
				   ds.close(); 
				   conn.getResponseCode();
				   Log.e("lx", "retorno  = "+ds);
				} catch (IOException ex) {
					Logger.getLogger(HttpUrlExecutar.class.getName()).log(Level.SEVERE, null, ex);
				} 
				
				
		} catch (MalformedURLException ex) {
		  	Log.e("lx", "erro executar url = "+ex);
			
			}
				
				    return ds;
				}
	
}
