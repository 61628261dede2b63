/*
 * Tracks the settling of deliveries and their addresses in the local endereco and entrega tables,
 * and reports settled services to the server. Each query is built by string concatenation, with
 * text passed through textoSql first, and handed to SelectGenerico or UpdateGenerico. The nota
 * column drives the sync: buscarEntregaParaAcertarServidor picks a service with nota 'A' and sends
 * it with httpClienteAcertarServico. On a confirmed reply, acertarEntrega sets nota to 'E' so that
 * service is not picked again. acertarEndereco stamps an address and, depending on
 * verificaSeEntregaTemMaisEnderecoParaAcertar, marks the whole delivery 'AC'.
 */
package com.nortatix.controller;

import android.content.Context;
import android.util.Log;

import com.nortatix.dao.DataHora;
import com.nortatix.dao.SelectGenerico;
import com.nortatix.dao.UpdateGenerico;
import com.nortatix.motoboy.ConexaoOkHttpClient;
import com.nortatix.motoboy.Url;
import com.nortatix.util.Util;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.apache.http.message.BasicNameValuePair;

public class ControleAcertarEntrega {

	Context contexto;
	public ControleAcertarEntrega(Context contexto){
		this.contexto = contexto;
				
	}

	// aspas simples escapadas para uso em literal SQL
	private static String textoSql(String valor) {
		// Doubling each single quote keeps the value inside one SQL literal, e.g. O'Neil becomes
		// O''Neil. A null passes through and is written as null when concatenated.
		return valor == null ? null : valor.replace("'", "''");
	}

	/**
	 * busca a opcao do endereco ("S" = so entregar)
	 */

	public String verificaSeEnderecoSoEntregar(String idEndereco) {
		// The branches below only choose which message is logged; the caller receives the raw
		// opcao value and decides what to do with it.
		String resultado;
		SelectGenerico select = new SelectGenerico(contexto);
		resultado = select.selectCampoTabela("opcao", "endereco", "idEndereco = '" + textoSql(idEndereco) + "'");



		if ("S".equals(resultado)){   //opcao nao obrigatoria
			Log.d("ac", "opcao so entregar = " + resultado);


		} else {   //opcao receber dinheiro é obrigatoria
			Log.d("ac", "opcao receber ou trazer recibo = " + resultado);


		}


		return resultado;
	}
	public String buscaCodigoEndereco(String idEndereco, String idServico){
		String codigo = "";
		
		SelectGenerico selectEntrega = new SelectGenerico(contexto);
		// Matches on both the service id and the address id; for no match, the result is whatever
		// the select helper returns.
		codigo = selectEntrega.selectCampoTabela("codigo", "endereco", "idservico = '"+textoSql(idServico)+"' and idEndereco = '"+textoSql(idEndereco)+"'");



		Log.d("ac", "controle acertar  codigo  = " + codigo	);

		return codigo;
	}
	
	/**
	 * Stamps horaAcertado on the matching address with the current time. Only if that update
	 * succeeds does it ask whether other addresses remain; when the answer is false, it sets
	 * statusApp 'AC' on the delivery and returns that update's result. A failed first update
	 * returns false without touching entrega.
	 */
	public boolean acertarEndereco(String idServico, String idEndereco){

		
		Log.d("ac","controle acertar entrega ");
		boolean atualizou;
		UpdateGenerico update = new UpdateGenerico(contexto);
		DataHora dataHora = new DataHora(contexto);
		String idServicoSql = textoSql(idServico);
		String idEnderecoSql = textoSql(idEndereco);
		atualizou = update.update("horaAcertado = '"+dataHora.retornaHoraAtual()+"' ","endereco", "idServico = '"+idServicoSql+"' and idEndereco = '"+idEnderecoSql+"' ");
		if(atualizou){

			Log.d("ac", "alterou horaAcertado");

			atualizou = verificaSeEntregaTemMaisEnderecoParaAcertar(idServico, idEndereco);
			if(atualizou){
				Log.d("ac","tem mais endereço para acertar");

			}else {
				Log.d("ac", "não tem mais endereço para acertar");
				atualizou = update.update("statusApp ='AC' ","entrega", "idServico ='"+idServicoSql+"' ");
			}
		}
		
		return atualizou;
	}

	/**
	 * Writes only the nota column. buscarEntregaParaAcertarServidor passes 'E' here after the
	 * server confirms.
	 */
	public boolean acertarEntrega(String idServico, String nota ){

		Log.d("ac","controle acertar entrega com idServico ");
		boolean atualizou;
		UpdateGenerico update = new UpdateGenerico(contexto);
		DataHora dataHora = new DataHora(contexto);
		atualizou = update.update("nota = '"+ textoSql(nota) +"' ","entrega", "idServico = '" + textoSql(idServico) + "' ");
		return atualizou;
	}


	/**
	 * Returns buscou, which starts false and is never reassigned, so the result is false for every
	 * input. The select of another address's opcao only decides which message is logged.
	 */
	public boolean verificaSeEntregaTemMaisEnderecoParaAcertar(String idServico, String idEndereco){
		String resultado;
		boolean buscou = false;

		SelectGenerico select = new SelectGenerico(contexto);
		resultado = select.selectCampoTabela("opcao", "endereco", "idServico = '" + textoSql(idServico) + "' and idEndereco <> '"+textoSql(idEndereco) +"' ");



		if("S".equals(resultado) ){
														

			Log.d("ac","opcao so entregar = " + resultado );


        }else {                       //opcao receber dinheiro é obrigatoria
			Log.d("ac", "opcao receber ou trazer recibo = " + resultado);


        }

		return buscou;
	}


	/**
	 * busca servico com nota 'A' e envia o acerto para o servidor
	 * @return
	 */

	public boolean buscarEntregaParaAcertarServidor(){
		// When a service is found, the result is the server's confirmation; when none is found,
		// the result is true, so having nothing to send counts as success. The result of the nota
		// update is not checked.
		boolean buscou, alterou;
		String idServicoAcertar = "";
		SelectGenerico select = new SelectGenerico(contexto);
		idServicoAcertar = select.selectCampoTabela("idServico", "entrega", "nota = 'A'  ");


		if(!"".equals(idServicoAcertar) ){

			Log.d("ac", "idServico para acertar = " + idServicoAcertar);

			ControleAcertarEntrega controleAcertarEntrega = new ControleAcertarEntrega(contexto);
			buscou = controleAcertarEntrega.httpClienteAcertarServico(idServicoAcertar);
			if(buscou) {
				alterou = controleAcertarEntrega.acertarEntrega(idServicoAcertar, "E");
				Log.d("ac"," alterou nota ---- ");
			}
		}
		else{
			buscou = true;
			Log.d("ac","não tem serviço para acertar idServicoAcertar = " + idServicoAcertar);
		}
		
		return buscou;
	}

	/**
	 * Reads nTentativas for the address, treats null as 0, adds one and writes the new value back;
	 * e.g. a stored 2 returns 3. An empty or non-numeric value makes Integer.parseInt throw
	 * NumberFormatException. The incremented string is returned even when the update fails.
	 */
	public String nTentativasSomarUma(String idServico, String idEndereco){
		boolean atualizou;
		String nTentativasStr ="0";

		int nTentativasInt;
		String somarUmaStr;

		Log.d("ac","controle nTentativas ");
		SelectGenerico select = new SelectGenerico(contexto);
		String idServicoSql = textoSql(idServico);
		String idEnderecoSql = textoSql(idEndereco);
		nTentativasStr = select.selectCampoTabela("nTentativas", "endereco", "idServico = '"+idServicoSql+"' and idEndereco = '"+idEnderecoSql+"' ");
		
		if(nTentativasStr == null){

			nTentativasStr = "0";
		}
		nTentativasInt = Integer.parseInt(nTentativasStr);
		nTentativasInt++;
		
		
		somarUmaStr= Integer.toString(nTentativasInt);

		UpdateGenerico update = new UpdateGenerico(contexto);
		
		atualizou = update.update("nTentativas = '"+somarUmaStr+"' ","endereco", "idServico = '"+idServicoSql+"' and idEndereco = '"+idEnderecoSql+"' ");
		
		if(atualizou){

			Log.d("ac", "atualizou o  numero de tentativas " + somarUmaStr);	
		}else{
			
			Log.d("ac", "erro ao atualizar o numero de tentativas " + somarUmaStr);
		}
		
		return somarUmaStr;
	}

	/**
	 * enviar para o servidor
	 */
	
	public boolean httpClienteAcertarServico(String idServicoAcertar) {
		// Stays false unless the server's reply is confirmed, including when the request or the
		// parsing throws.
		boolean existe =false;
		Log.d("ac"," vai buscar url ");

		ControleDadosMotoboy controleDadosMotoboy = new ControleDadosMotoboy(contexto);
		String idMotoboy =  controleDadosMotoboy.retornaIdMotoboy();
		Log.d("ac", "idMotoboy = " + idMotoboy);

		Url url = new Url();
		String urlPostRealizou = url.getUrlPostRealizou();

		Log.d("pt", "SERVICO jaFez 2");

		Util util = new Util();
		String tokenPostVideo = util.tokenPost(contexto);


		// parametros do post, usados apenas no log (sem o token)
		ArrayList<BasicNameValuePair> parametrosPost = new ArrayList<BasicNameValuePair>();
		parametrosPost.add(new BasicNameValuePair("id", idMotoboy));
		parametrosPost.add(new BasicNameValuePair("idServico", idServicoAcertar));
		parametrosPost.add(new BasicNameValuePair("nVezesTentouAcertar", "1"));
		parametrosPost.add(new BasicNameValuePair("horaAcertado", "hora acertado"));

		// The form sends a fixed attempt count of 1, a fixed horaAcertado text, and the token,
		// which is kept out of the logged list.
		FormBody body = new FormBody.Builder()
				.add("id", idMotoboy)
				.add("idServico", idServicoAcertar)
				.add("nVezesTentouAcertar", "1")
				.add("horaAcertado", "hora acertado")
				.add("token", tokenPostVideo)
				.build();

        Log.d("ac" , " url = "+ urlPostRealizou + parametrosPost.toString());

        try {
			String textoVideo = ConexaoOkHttpClient.executaHttpPost(urlPostRealizou, body).toString();
			Log.i("ac", "resposta = " + textoVideo);
			int TotalDeStringNaResposta = textoVideo.length();
			Log.d("numero caracteres ", " = " + TotalDeStringNaResposta);
			int textoCorrigido = 0;
			String textoVideoCorrigido;

			textoVideoCorrigido = textoVideo.replaceAll("[\\D]", "");
			Log.i("ac", "resposta sem espaço = " + textoVideo);

			// Only replies shorter than three characters are parsed: non-digits are stripped and
			// what remains must equal 1. For example, 1 followed by a newline becomes 1 and gives
			// true. An empty reply strips to nothing, parseInt throws, and the catch leaves false.
			// Any longer reply gives false.
			if (TotalDeStringNaResposta < 3) {
				Log.d("entoru menor 3 ", "  ");
				textoCorrigido = Integer.parseInt(textoVideoCorrigido);

				Log.i("resposta ", "resposta inteiro = " + textoCorrigido);


				if (textoCorrigido == 1) {
					Log.d("ac", " alterar nota tabela entrega para E ");
					existe = true;

				} else {
					Log.d("ac", " deu erro ao enviar para servidor ");
					existe = false;
				}

			}
		}catch (Exception e){
			Log.i("ac", "erro = " +e);
		}

		return existe;

	}

}
