/*
 * Stores call texts in a ligacao table inside the shared bancoMotoboy.db. criarBancoLigacao
 * creates the table, insereLigacaoBanco adds a row and buscaLigacaoBanco reads one back. Each
 * method opens and closes the database itself and turns SQL errors into a false or empty result,
 * and the table must be created before the other two are used.
 */
package com.nortatix.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class BancoLigacoes {
	public BancoLigacoes( Context c){
		contexto = c;
	}	
	Context contexto;
	static final int DATABASE_VERSION = 2;

	// escapa aspas simples para uso dentro de literais SQL
	private static String escapar(Object valor) {
		return String.valueOf(valor).replace("'", "''");
	}
	
	public boolean criarBancoLigacao() {
		Log.d("bc", " criar banco Mensagem ");
        SQLiteDatabase db;
        boolean criou = false;
		try {
	        db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
	        Log.d("bc", " criar banco ligacao ");
	        
	        // tabela para guardar as ligações
			String sql = "CREATE TABLE IF NOT EXISTS [ligacao]("
					+ "[_id] INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "texto text,"
					+ "enviado varchar(10));";
					db.execSQL(sql);
					Log.i("bc", " banco criado ");
					db.close();
					criou = true;
		} catch (SQLException e) {
			Log.e("bc", "erro banco "+e);
		}
        return criou;
	}
	
	
	
	public boolean insereLigacaoBanco(String pTexto ){
		boolean inseriu = false;
		Log.d("bc", " inserir ligação banco ");
		try {
	        SQLiteDatabase db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
	        
			// Only texto is written, so enviado starts as NULL and _id is assigned by
			// AUTOINCREMENT.
			String sql ="INSERT INTO ligacao (texto)"
							+ " VALUES('"+escapar(pTexto)+"')";
			Log.i("bc", " vai inserir tabela ligação \n "+sql+"\n fim dados inseridos");
			db.execSQL(sql);
			db.close();
			Log.d("bc", " dados inseridos ");
			inseriu = true;

		} catch (SQLException e) {
			Log.d("bc", "Erro não inseriu ligacao banco = "+e);
		}
		return inseriu;
	}
	
	public String[] buscaLigacaoBanco(){
		// Slot 0 receives the _id and slot 1 the texto, both as strings.
		String[] retorno = new String[2];
		try {
			SQLiteDatabase db;
			db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
			String sql = "SELECT _id, texto FROM ligacao order by _id DESC ";
			Log.d("bc", "sql = "+sql);
			Cursor c = db.rawQuery(sql, null);
			Log.i("bc", "vai entrar no loop");
			// Rows come newest first by _id and each pass overwrites the array, so the loop ends
			// holding the row with the smallest _id, the oldest one; with an empty table both
			// slots stay null.
			while (c.moveToNext()) {
				retorno[0] =  c.getString(c.getColumnIndex("_id"));
				retorno[1] =  c.getString(c.getColumnIndex("texto"));
				
				Log.d("bc", "retorno o = "+retorno[0]+" 1 = "+retorno[1]);
			}
			db.close();
		} catch (Exception e) {
			Log.d("bc", "nao buscou erro = "+e);
		}
		return retorno;
	}
	
	
	
}
