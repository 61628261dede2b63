/*
 * Marks the rider offline in the local motoboyM.db database by setting status OF in the motoboy
 * table.
 */
package com.nortatix.controller;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ControleFicarOff {
	Context contexto;
	public ControleFicarOff(Context context) {
		this.contexto = context;
	}
	public boolean alterarStatusMototoboy(String status,String nomeEquipe){
		SQLiteDatabase maatDB;
		boolean alterou=false;
		try {
			maatDB = contexto.openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
			// With no WHERE clause, every row of motoboy gets status OF. True is returned only
			// when no SQLException was thrown.
			String sSQL = "UPDATE motoboy SET status ='OF' ";
			maatDB.execSQL(sSQL);
			maatDB.close();
			alterou =true;
			Log.d("alterar", "allterou com sucesso");
		}catch(SQLException e){
			Log.d("alterar","não allterou");

		}
		return alterou;
	}
}
