/*
 * Confirms to the server that the motoboy arrived for one pending delivery and records that
 * confirmation in the local entrega table. Each public entry point reads one idServico whose
 * confirmadoServidorChegou is null or not 'S'. It posts that id with status "O" through its own
 * HTTP method, and only after the server answers 1 does it call alterarStatusEntrega to rewrite or
 * delete that row. Setting the flag to 'S' or deleting the row takes it out of the pending query,
 * so a later call no longer selects it. The two entry points differ only in the HTTP method they
 * call and in their log text.
 */
package com.nortatix.buscarEntrega;

import android.content.Context;
import android.util.Log;

import com.nortatix.dao.DeletarEntregaBanco;
import com.nortatix.dao.SelectGenerico;
import com.nortatix.dao.UpdateGenerico;
import com.nortatix.motoboy.ConexaoOkHttpClient;
import com.nortatix.motoboy.Url;
import com.nortatix.util.SharedPreferences;
import com.nortatix.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.FormBody;

import org.apache.http.message.BasicNameValuePair;

public class ConfirmarServicoApp {

	/**
	 * Context passed to every DAO, the preference store and the token helper that this class
	 * creates.
	 */
	Context contexto;
	public ConfirmarServicoApp(Context contexto){
		this.contexto = contexto;
	}
	
	
		/**
		 * Returns true only when the server confirmed and the local row was changed. If the server
		 * confirms but the local update fails, the flag stays pending and the next call posts the
		 * same idServico again.
		 */
		public boolean confirmarServicoChegouApp(){
			
			String idServico="";
			boolean retorno = false;
		
			 idServico = new SelectGenerico(contexto).selectCampoTabela("idServico", "entrega", " confirmadoServidorChegou is null or confirmadoServidorChegou <> 'S' ");
			 Log.d("se", "idServico para confirmar = "+idServico);
			
			 // An empty lookup result means nothing is pending: no request is sent and false is
			 // returned.
			 if(!"".equals(idServico)){
					
				boolean  ativouMotoboyServidor = httpClienteConfirmarServicoApp(idServico, "O");
				retorno = ativouMotoboyServidor;
				 
				 if(ativouMotoboyServidor){
					 Log.d("se", "confirmou no servidor vai alterar status "+idServico);
					// retorno is overwritten here, so a server confirmation alone never makes the
					// method return true.
					boolean altrouServicoBanco= alterarStatusEntrega( idServico);
					retorno = altrouServicoBanco;
					 if(altrouServicoBanco){
						 Log.d("se", "idServico para confirmar = "+idServico); 
						 
					 }else{
						 Log.d("se", "erro ao alterar status id = "+idServico);
					 }
				 }else{
					 Log.d("se", "não confirmou erro idServico = "+idServico);
					 
				 }
			 }
		return retorno;
	
		}
		
		
		/**
		 * Same flow as confirmarServicoChegouApp, but the request goes through
		 * httpClienteConfirmarServicoAppNew; the rows it selects and updates are the same.
		 */
		public boolean confirmarServicoChegouAppLocationServiceFirebase(){
			
			String idServico="";
			boolean retorno = false;
		
			 idServico = new SelectGenerico(contexto).selectCampoTabela("idServico", "entrega", " confirmadoServidorChegou is null or confirmadoServidorChegou <> 'S' ");
			 Log.d("se", "idServico para confirmar firebase = "+idServico);
			
			 if(!"".equals(idServico)){
					
				boolean  ativouMotoboyServidor = httpClienteConfirmarServicoAppNew(idServico, "O");
				retorno = ativouMotoboyServidor;
				 
				 if(ativouMotoboyServidor){
					 Log.d("se", "confirmou no servidor vai alterar status firebase "+idServico);
					boolean altrouServicoBanco= alterarStatusEntrega( idServico);
					retorno = altrouServicoBanco;
					 if(altrouServicoBanco){
						 Log.d("se", "idServico para confirmar = "+idServico); 
						 
					 }else{
						 Log.d("se", "erro ao alterar status id = "+idServico);
					 }
				 }else{
					 Log.d("se", "não confirmou erro idServico = "+idServico);
					 
				 }
			 }
		return retorno;
	
		}


	/**
	 * Posts the motoboy id read from preferences, idServico, status and a token to the
	 * confirmation URL. Returns true only when the reply reads as 1; any exception from the
	 * request or the parsing is logged and yields false.
	 */
	public boolean httpClienteConfirmarServicoApp(String idServico, String status){
		String respostaHttp = "";  
		int caracteres;
		
		Log.d("ce", " vai buscar url ");
		SharedPreferences sharedPreferences= new SharedPreferences(contexto);
		String idMotoboy = sharedPreferences.RecuperaPreferencias("id");
		Log.d("ce", "idMotoboy recuperado sharedeP ="+idMotoboy);
		String urlPost = new Url().geturlPostConfirmarServicoApp();
		Log.d("ce", "URL POST 1 :: "+urlPost);
		String token = new Util().tokenPost(contexto);
		
		
		// parametros usados apenas no log; o token fica de fora
		ArrayList<BasicNameValuePair> listCp = new ArrayList<BasicNameValuePair>();
		listCp.add(new BasicNameValuePair("id", idMotoboy));//enviar id motoboy
		listCp.add(new BasicNameValuePair("idServico", idServico));
		listCp.add(new BasicNameValuePair("confirmarServicoApp", "S"));
		listCp.add(new BasicNameValuePair("status", status));
	
		FormBody formBody = new FormBody.Builder()
		        .add("id", idMotoboy)
		        .add("idServico", idServico)
		        .add("confirmarServicoApp", "S")
		        .add("status", status)	
		        .add("token", token)		        
		        .build();
		 
		
		Log.d("se", "url = "+urlPost+listCp.toString());
				
		boolean confirmou = false;
		try{
			respostaHttp = ConexaoOkHttpClient.executaHttpPost(urlPost, formBody).toString();	
			Log.d("se", "resposta = "+respostaHttp);
			caracteres = respostaHttp.length();	

			Log.d("se", "n caracteres = "+caracteres);
			Log.i("se", "resposta sem espaço = "+respostaHttp);
			
			// o servidor responde "1" quando confirmou o servico
			if(caracteres < 3){
				
				Log.d("entoru menor 3 ","  ");
				
				Integer respostaIntenger = Integer.parseInt(respostaHttp.replaceAll("[\\D]", ""));
				
				Log.d("se", "resposta inteiro = "+respostaIntenger);

				// The Integer is unboxed for this comparison, so it compares by value.
				if(respostaIntenger == 1){
					Log.d("se", " vai alterar para  S ");
					Log.i("ce", "alterar status da entrega");
					confirmou = true;
				}	
		
			}
				
		}catch(Exception e){
			Log.i("ce", "erro = "+e);
		}
		
        
		return confirmou;

	} 
		
	
		
		/**
		 * Sends the same fields to the same URL and applies the same reply rule as
		 * httpClienteConfirmarServicoApp. Only the logging differs, including a HashMap for the
		 * logged parameters, and the result of executaHttpPost is used without toString.
		 */
		public boolean httpClienteConfirmarServicoAppNew(String idServico, String status){
			String respostaHttp = "";  
			int caracteres;
			
			Log.d("ce", " vai buscar url ");
			SharedPreferences sharedPreferences= new SharedPreferences(contexto);
			String idMotoboy = sharedPreferences.RecuperaPreferencias("id");
			Log.d("se", "idMotoboy recuperado sharedeP  firebase ="+idMotoboy);
			String urlPost = new Url().geturlPostConfirmarServicoApp();
			Log.d("ce", "URL POST 2 :: "+urlPost);
			String token = new Util().tokenPost(contexto);
			
			
			// parametros usados apenas no log; o token fica de fora
			HashMap<String, String> listCp = new HashMap<String, String>();
			listCp.put("id", idMotoboy);//enviar id motoboy
			listCp.put("idServico", idServico);
			listCp.put("confirmarServicoApp", "S");
			listCp.put("status", status);
		
			FormBody formBody = new FormBody.Builder()
			        .add("id", idMotoboy)
			        .add("idServico", idServico)
			        .add("confirmarServicoApp", "S")
			        .add("status", status)	
			        .add("token", token)		        
			        .build();
			 
			
			Log.d("se", "firebase url = "+urlPost+listCp.toString());
					
			boolean confirmou = false;
			try{
				 respostaHttp = ConexaoOkHttpClient.executaHttpPost(urlPost, formBody);	
				Log.d("se", "firebase resposta  = "+respostaHttp);
				caracteres = respostaHttp.length();	



				Log.d("se", "n caracteres = "+caracteres);
				Log.i("ce", "resposta sem espaço  = "+respostaHttp);
				
				// o servidor responde "1" quando confirmou o servico
				if(caracteres < 3){
					
					Log.d("entoru menor 3 ","  ");
					
					Integer respostaIntenger = Integer.parseInt(respostaHttp.replaceAll("[\\D]", ""));
					
					Log.d("se", "resposta inteiro = "+respostaIntenger);

					if(respostaIntenger == 1){
						Log.d("se", " vai alterar para  S ");
						Log.i("ce", "alterar status da entrega");
						confirmou = true;
					}	
			
				}
					
			}catch(Exception e){
				Log.i("ce", "erro = "+e);
			}
			
	        
			return confirmou;

		} 
	
	
	
	/**
	 * Moves the local row to its confirmed form based on its current status: A becomes AA, F
	 * becomes EE, C deletes the row, and any other value becomes AA. Each update also sets
	 * confirmadoServidorChegou to 'S', which removes the row from the callers' pending query.
	 * Returns the result reported by the update or the delete.
	 */
	public boolean alterarStatusEntrega(String idServico){
		
		boolean confirmadoServidorEUpdateStatusBanco = false;
		
		String status = "";
		String where = "idServico = '"+idServico+"'";
		
		
		status = new SelectGenerico(contexto).selectCampoTabela("status", "entrega", where);
		
		UpdateGenerico update = new UpdateGenerico(contexto);
		String campos;
		
		Log.i("se", "status entrega banco "+status);
	        if("A".equals(status)){
	        	campos = "status = 'AA', confirmadoServidorChegou = 'S' ";
	        	confirmadoServidorEUpdateStatusBanco =  update.update(campos, "entrega", where);
	          }else if("F".equals(status)){
	        	  campos = "status ='EE', confirmadoServidorChegou = 'S' ";
	        	  confirmadoServidorEUpdateStatusBanco =  update.update(campos, "entrega", where);
	        	
	        }else if("C".equals(status)){
	        	Log.i("se", "serviço cancelado deletar entrega no banco "+status+" idServico "+idServico);
	        	confirmadoServidorEUpdateStatusBanco = new DeletarEntregaBanco(contexto).deletarEntregaBanco(idServico);
	        	
	        }else{
	        	campos = "status ='AA', confirmadoServidorChegou = 'S' ";
	        	confirmadoServidorEUpdateStatusBanco =  update.update(campos, "entrega", where);
	        }
	       
	        if(confirmadoServidorEUpdateStatusBanco){
			Log.i("se", "confirmou servidor Alterou o status da entrega ");
	        }else{
	        	Log.i("se", "erro, não confirmaou serividor não Alterou o status da entrega ");
	        	
	        }
	        
			
			
			return confirmadoServidorEUpdateStatusBanco;
		}

}
