/*
 * Keeps messages in a mensagem table of the shared bancoMotoboy.db, created by criarBancoMensagem,
 * then filled by insereMensagemBanco and rewritten by atualizarMensagem. Messages are matched by
 * their idMensagem, not by the _id key. Each method opens and closes the database for its single
 * statement and reports success as a boolean.
 */
package com.nortatix.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nortatix.buscarEntrega.MensagemMotoboy;

public class BancoMensagem {
	public BancoMensagem( Context c){
		contexto = c;
	}	
	Context contexto;
	static final int DATABASE_VERSION = 2;

	// escapa aspas simples para uso dentro de literais SQL
	private static String escapar(Object valor) {
		return String.valueOf(valor).replace("'", "''");
	}
	
	public boolean criarBancoMensagem() {
		Log.d("bc", " criar banco Mensagem ");
        SQLiteDatabase db;
        boolean criou = false;
		try {
	        db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
	        Log.d("bc", " criar banco mensagem 2 ");
	        
	        // tabela para guardar as mensagens
			String sql = "CREATE TABLE IF NOT EXISTS [mensagem]("
					+ "[_id] INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "idMensagem varchar(50),"
					+ "descricao text,"
					+ "status varchar(2),"
					+ "confirmadoServidor varchar(2),"
					+ "perguntaCliente varchar(30),"
					+ "horaMotoboyViu varchar(10));";
					// Repeat calls leave an existing mensagem table unchanged because of IF NOT
					// EXISTS.
					db.execSQL(sql);
					Log.i("bc", " banco criado ");
					db.close();
					criou = true;
		} catch (SQLException e) {
			Log.e("bc", "erro banco "+e);
		}
        return criou;
	}
	
	

	
	
	public boolean insereMensagemBanco(MensagemMotoboy pM ){
		Log.d("bc", " inserir endereço banco ");
		boolean inseriu = false;
		try {
			// conect ao banco
	        SQLiteDatabase db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
	        
			// Only idMensagem, descricao and status are written, so confirmadoServidor,
			// perguntaCliente and horaMotoboyViu start as NULL. idMensagem has no UNIQUE
			// constraint, so inserting the same id twice creates two rows.
			String sql ="INSERT INTO mensagem(idMensagem,descricao,status)"
							+ "VALUES('"+escapar(pM.getId())+"','"+escapar(pM.getTexto())+"','"+escapar(pM.getStatus())+"')";
			Log.i("bc", " vai inserir tabela mensagem \n "+sql+"\n fim dados inseridos");
			db.execSQL(sql);
			db.close();
			Log.d("bc", " dados inseridos ");
			inseriu = true;

		} catch (SQLException e) {
			Log.d("bc", "Erro não inseriu endereço banco = "+e);
		}
		return inseriu;
	}
	
	public boolean atualizarMensagem( MensagemMotoboy pMensagem){
	    SQLiteDatabase db;
	    Log.d("bc",  "vai alterar  dados tabela mensagem ");
	    boolean alterou = false;
	    try {
	        db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
	        

				// Every row sharing the idMensagem gets the new text and status; when no row
				// matches, nothing changes yet true is returned.
				String sql = "UPDATE mensagem " +
						"SET idMensagem = '"+   escapar(pMensagem.getId())    +"'," +
						"descricao = '"+   escapar(pMensagem.getTexto())   +"'," +
						"status = '"+   escapar(pMensagem.getStatus())   +"'"+
						"where idMensagem = '"+ escapar(pMensagem.getId()) + "' ";

				Log.d("bc",  "sql = "+sql);
				db.execSQL(sql);
				db.close();
				Log.d("bc", "allterou dados com sucesso");
				alterou = true;
	    } catch (SQLException e) {
	        Log.d("bc", "não allterou");
	    }
		return alterou;
	}
	
	
	
}
