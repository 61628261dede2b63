/*
 * Removes deliveries together with their endereco rows by building a condition on idServico and
 * handing it to DeletarGenerico, first for entrega and then for endereco.
 */
package com.nortatix.dao;

import android.content.Context;
import android.util.Log;

public class DeletarEntregaBanco {
	public DeletarEntregaBanco( Context c){
		contexto = c;
	}	
	Context contexto;
	
	// deleta um único serviço e os seus endereços
	public boolean deletarEntregaBanco(String pIdServico) {
		String condicao = "idServico = '"+String.valueOf(pIdServico).replace("'", "''")+"'";
		DeletarGenerico dg = new DeletarGenerico(contexto);
		boolean deletou = dg.deletar(condicao, "entrega");
		// se deletar servico deletar endereço
		if(deletou){
			// Runs only after the entrega delete succeeded; if this one fails, the entrega rows
			// are already gone and false is returned. An id with no rows still counts as success.
			deletou = dg.deletar(condicao, "endereco");
		}
		if(deletou){
			Log.d("ce", "serviço deletado com sucesso id= "+pIdServico);
		}else{
			Log.d("ce", "não deletou erro id= "+pIdServico);
		}
		return deletou;
	}
	
	public boolean deletarTodasEntregaBanco() {
		String condicao = "1=1";
		DeletarGenerico dg = new DeletarGenerico(contexto);
		boolean deletou = dg.deletar(condicao, "entrega");
		// se deletar servico deletar endereço
		if(deletou){
			deletou = dg.deletar(condicao, "endereco");
		}
		if(deletou){
			Log.d("ss", "serviço deletado com sucesso");
		}else{
			Log.d("ss", "não deletou erro ");
		}
		return deletou;
	}
}
