/*
 * Drops a whole table from a database file whose name is given without the .db suffix.
 */
package com.nortatix.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

// deletar tabela do banco
public class DeletarBanco {
	public DeletarBanco( Context c){
		contexto = c;
	}	
	Context contexto;
	
	public boolean deletarTabelaBanco(String pBanco, String pTabela) {
	    SQLiteDatabase db;
	    boolean deletou = false;
	    try {
	        db = contexto.openOrCreateDatabase(pBanco+".db", Context.MODE_PRIVATE , null); 
	        // There is no IF EXISTS, so a missing table raises SQLException and the method returns
	        // false; opening also creates the file when it is absent.
	        db.execSQL("DROP TABLE "+pTabela);
	        db.close();
	        Log.d("bm", "deletou tabela "+pTabela+" com sucesso!!!!!!!!!!!!!");
	        deletou = true;
	    } catch (SQLException e) {
	        Log.d("bm", "não deletou");
	    }
		return deletou;
	}
}
