/*
 * Builds a raw UPDATE statement from three caller strings and runs it on the same database file
 * used by ServicoEnderecoProtocoloDB. It returns false only when an SQLException is thrown.
 */
package com.nortatix.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class UpdateGenerico{
	Context contexto;
    
	public UpdateGenerico(Context contexto)
	{ 
		this.contexto = contexto;
		
	}
	
	public boolean update(String nomeColunas, String tabela_nomeVariaveis, String condicao) {
		boolean dados_allterado_sucesso = true; 
		Log.d("bc","vai alterar  "+nomeColunas+" ");
		try
		{   
			SQLiteDatabase bancoDados =contexto.openOrCreateDatabase(ServicoEnderecoProtocoloDB.NOME_BANCO, Context.MODE_PRIVATE, null);
			
			// For example, texto='x', servicoEnderecoProtocolo and _id=1 give UPDATE
			// servicoEnderecoProtocolo SET texto='x'  where _id=1.
			String sql = "UPDATE "+tabela_nomeVariaveis+" SET "+nomeColunas+"  where "+condicao+" ";
			
			Log.d("bc","sql = "+sql);
			
			bancoDados.execSQL(sql);
			bancoDados.close();
			
			Log.d("bc","allterou dados com sucesso");
		}catch (SQLException e) {
			Log.d("bc","não allterou");
			dados_allterado_sucesso = false;     
		}

		return dados_allterado_sucesso;
	 }
  }
