/*
 * Checks for deliveries that can still be cancelled and records a cancellation in the local
 * entrega table, using the generic select and update helpers.
 */
package com.nortatix.controller;

import android.content.Context;
import android.util.Log;

import com.nortatix.dao.SelectGenerico;
import com.nortatix.dao.UpdateGenerico;

public class CancelarEntregaControle {
	
	Context contexto;
	public CancelarEntregaControle(Context contexto){
		this.contexto = contexto;
				
	}

	/**
	 * verifica se existe entrega que ainda pode ser cancelada
	 */
	public boolean buscaEntregasQuePodemSerCanceladas(){
		boolean buscou;
        
		String idServicoBuscar = "";

		SelectGenerico select = new SelectGenerico(contexto);
		// Only rows whose statusApp is 'E' or empty count. A non-empty idServico from the helper
		// means at least one such row exists, and the empty string means none.
		idServicoBuscar = select.selectCampoTabela("idServico", "entrega", "statusApp = 'E' or statusApp is null");
		
 
		if(!"".equals(idServicoBuscar) ){

			Log.d("ce","tem serviço que pode ser cancelado");
			buscou = true;
			
		}       
        else{
        	Log.d("ce","não tem serviço que pode ser cancelado");
			buscou = false;
        }

		return buscou;
	}
	
	/**
	 * Sets both statusApp and status to 'C' and stores the reason, returning the update helper's
	 * result. Single quotes in either argument are doubled, and a null argument is concatenated as
	 * the text null inside the quotes.
	 */
	public boolean cancelarEntrega(String idServico, String motivo){
        boolean atualizou;

		UpdateGenerico update = new UpdateGenerico(contexto);

		// aspas simples do motivo escapadas para o SQL
		String motivoSql = motivo == null ? null : motivo.replace("'", "''");
		String idServicoSql = idServico == null ? null : idServico.replace("'", "''");
		atualizou = update.update("statusApp ='C', status = 'C', motivo ='"+motivoSql+"'",	"entrega", "idServico = '" + idServicoSql + "'");
		
		return atualizou;
	}
	

}
