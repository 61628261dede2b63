/*
 * Deletes the rows of a table in bancoMotoboy.db that match a condition passed as raw SQL.
 */
package com.nortatix.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

// deletar registros de uma tabela do banco
public class DeletarGenerico {
	public DeletarGenerico( Context c){
		contexto = c;
	}	
	Context contexto;
	
	public boolean deletar(String pCondicao, String pTabela) {
		boolean deletou = false;
		String sql;
	    SQLiteDatabase db;
		Log.d("bc", "vai deletar "+pTabela);
	    try {
	        db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE , null);
	        // Table and condition go in unescaped, so callers must quote and escape values
	        // themselves; true means the statement ran, not that any row was removed.
	        sql = "delete from "+pTabela+" where "+pCondicao+" ";
	        db.execSQL(sql);
	        
	        db.close();
	        Log.d("bc", " sql = "+sql);
	        deletou = true;
	    } catch (SQLException e) {
	        Log.d("bc", "não deletou");
	    }
		return deletou;
	}
}
