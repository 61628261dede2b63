/*
 * Handles one phone-cancelled service per call. It reads the first entrega row with statusApp 'C',
 * posts it with the courier's id, status and token, and deletes it locally only when the server's
 * reply reads as "1". Any row left behind is picked up again on a later call.
 */
package com.nortatix.buscarEntrega;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nortatix.controller.ControleDadosMotoboy;
import com.nortatix.dao.DataHora;
import com.nortatix.dao.DeletarEntregaBanco;
import com.nortatix.motoboy.ConexaoOkHttpClient;
import com.nortatix.motoboy.Url;
import com.nortatix.util.Util;

import okhttp3.FormBody;

/**
 * Reports to the server the services the courier cancelled on the phone (CancelarEntrega ->
 * CancelarEntregaControle.cancelarEntrega: statusApp 'C', status 'C', motivo 1 or 4) and then
 * removes them, with their addresses, from bancoMotoboy.db. statusApp is what marks them: a
 * status 'C' alone can also come from the server, and that case is ConfirmarServicoApp's.
 */
public class CancelarServico {

	Context contexto;

	public CancelarServico(Context contexto){
		this.contexto = contexto;
	}

	/**
	 * Sends one cancelled service per call, POST Url.getUrlPostrejeitarServico(): id, idServico,
	 * idMotivo, hora, finalizar=S, statusNovo, token; the server answers "1" when it took it.
	 * True only when a service was reported and deleted here, so that BuscarServico leaves the
	 * rest of its pass for later; false when there was none or the report failed.
	 */
	public Boolean cancelarServico(){
		String idServico = null, motivo = null, hora = null;
		try{
			SQLiteDatabase db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
			// Only the first matching row is used; other cancelled services wait for later calls.
			Cursor c = db.rawQuery("SELECT idServico, motivo, horaFinalizado FROM entrega WHERE statusApp = ?", new String[]{"C"});
			if(c.moveToFirst()){
				idServico = c.getString(0);
				motivo = c.getString(1);
				hora = c.getString(2);
			}
			c.close();
			db.close();
		}catch(Exception e){
			// A database error leaves idServico null, so the call returns false below.
			Log.d("cancelar", "erro ao buscar servico cancelado = "+e);
		}

		if(idServico == null){
			Log.d("cancelar", "nao tem servico para cancelar");
			return false;
		}
		// CancelarEntregaControle does not record the time, so the time of the report is sent.
		if(hora == null || "".equals(hora)){
			hora = new DataHora(contexto).retornaHoraAtual();
		}

		ControleDadosMotoboy cMotoboy = new ControleDadosMotoboy(contexto);
		String idMotoboy = cMotoboy.retornaIdMotoboy();
		String statusMotoboy = cMotoboy.buscaStatusMotoboy();
		String url = new Url().getUrlPostrejeitarServico();
		String token = new Util().tokenPost(contexto);

		FormBody formBody = new FormBody.Builder()
				.add("id", idMotoboy)
				.add("idServico", idServico)
				.add("idMotivo", motivo == null ? "" : motivo)
				.add("hora", hora)
				.add("finalizar", "S")
				.add("statusNovo", statusMotoboy)
				.add("token", token)
				.build();

		Log.d("cancelar", "url = "+url+" idServico = "+idServico+" motivo = "+motivo+" hora = "+hora);

		boolean cancelou = false;
		try{
			String resposta = ConexaoOkHttpClient.executaHttpPost(url, formBody);
			Log.i("cancelar", "resposta = "+resposta);
			// o servidor responde "1" quando registrou o cancelamento
			if(resposta.length() < 3 && "1".equals(resposta.replaceAll("[\\D]", ""))){
				// Returns the deletion's result, so a reported service that could not be deleted
				// keeps statusApp 'C' and is sent again next time.
				cancelou = new DeletarEntregaBanco(contexto).deletarEntregaBanco(idServico);
				Log.i("cancelar", "servico cancelado no servidor, deletou banco = "+cancelou);
			}else{
				Log.i("cancelar", "servidor nao confirmou o cancelamento");
			}
		}catch(Exception e){
			// On a network error the row stays, so the report is retried on a later call.
			Log.i("cancelar", "erro = "+e);
		}
		return cancelou;
	}

}
