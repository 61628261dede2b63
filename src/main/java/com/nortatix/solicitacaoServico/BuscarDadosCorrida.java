/*
 * Builds display text for one service from the local SQLite data. The price comes through
 * SelectGenerico from the entrega table, and the addresses come from the endereco table. Each
 * address method opens bancoMotoboy.db with the stored Context and runs a query bound to
 * idServico. Rows with tipo 'C' feed the start text and rows with tipo 'E' feed the delivery list.
 * Rows are joined with HTML breaks or div markup, and any exception is logged while the text built
 * so far is returned.
 */
package com.nortatix.solicitacaoServico;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nortatix.dao.SelectGenerico;

//sqlite
public class BuscarDadosCorrida {

	/**
	 * Used both to open the database and to build SelectGenerico, so it must be set by the
	 * constructor before any other call.
	 */
	Context contexto;
	
	public BuscarDadosCorrida(Context c){
		contexto = c;
	}
	
	/**
	 * Combines the start, delivery and value text. The labels use "\n" while the rows carry "<br
	 * />", so one C row and two E rows give "Coleta \nrua bairro cidade<br />\n Entrega \n1 -
	 * ...<br />2 - ...<br />\n Valor : v".
	 */
	public String retornaDadosCorrida(String idServico){
		
		//valor
		String valor = new SelectGenerico(contexto).selectCampoTabela("valor", "entrega", "idServico = " + DatabaseUtils.sqlEscapeString(idServico));
		//enderecos
		String aux = "Coleta \n" + retornaEnderecoInicio(idServico);
		aux += "\n Entrega \n" + retornaEnderecoDestino(idServico);
		aux += "\n Valor : " + valor;
		
		return aux;
		
	}
	
	public String retornaValorCorrida(String idServico){
		
		//valor
		String valor = null;
		// SelectGenerico takes a raw where clause, so the id is quoted with sqlEscapeString here,
		// while the address queries pass it as a bound ? argument.
		valor = new SelectGenerico(contexto).selectCampoTabela("valor", "entrega", "idServico = " + DatabaseUtils.sqlEscapeString(idServico));

		
		
		return valor;
		
	}
	
	public String retornaEnderecoInicio(String idServico){
		
		
		// Set before the try so that a failure returns "" or the rows appended so far.
		String retorno = ""; 
		
		Log.d("bc", "vai buscar endereço de destino");
		
		try {

			SQLiteDatabase db = contexto.openOrCreateDatabase("bancoMotoboy.db",
					Context.MODE_PRIVATE, null);
			String sql = "SELECT rua, bairro, cidade"
					+ " FROM endereco where idServico = ? and tipo = 'C' ";
			Cursor c = db.rawQuery(sql, new String[] { idServico });
			Log.i("bc", "executou sql = " + sql);
			 
			retorno = "";

			// Each row adds "rua bairro cidade<br />", and a column holding "0" is blanked. For
			// example rua "A", bairro "0", cidade "C" gives "A  C<br />".
			while (c.moveToNext()) { 
				
				//rua, bairro, cidade
				String rua = c.getString(c.getColumnIndex("rua"));
				String bairro = c.getString(c.getColumnIndex("bairro"));
				String cidade = c.getString(c.getColumnIndex("cidade"));
				
				if ("0".equals(rua)){ rua = ""; }
				if ("0".equals(bairro)){ bairro = ""; }
				if ("0".equals(cidade)){ cidade = "";  }
				retorno = retorno +  rua + " " + bairro + " " + cidade + "<br />" ;
				Log.i("bc", " retorno = " + retorno);
			}
			

			db.close();

		} catch (Exception e) {
			Log.d("bc", "nao buscou erro = " + e);
		}

		return retorno;
	}
	
	
	public String retornaEnderecoDestino(String idServico){
		
		
		String retorno = ""; 
		
		Log.d("bc", "vai buscar endereço de destino");
		
		try {

			SQLiteDatabase db = contexto.openOrCreateDatabase("bancoMotoboy.db",
					Context.MODE_PRIVATE, null);
			String sql = "SELECT rua, bairro, cidade,responsavel"
					+ " FROM endereco where idServico = ? and tipo = 'E' ";
			Cursor c = db.rawQuery(sql, new String[] { idServico });
			Log.i("bc", "executou sql = " + sql);
			// Numbers the delivery rows from 1, so two rows read "1 - ...<br />2 - ...<br />".
			int contador = 1;
			retorno = "";

			while (c.moveToNext()) { 
				
				//rua, bairro, cidade,responsavel
				String rua = c.getString(c.getColumnIndex("rua"));
				String bairro = c.getString(c.getColumnIndex("bairro"));
				String cidade = c.getString(c.getColumnIndex("cidade"));
				String responsavel = c.getString(c.getColumnIndex("responsavel"));
				
				if ("0".equals(rua)){ rua = ""; }
				if ("0".equals(bairro)){ bairro = ""; }
				if ("0".equals(cidade)){ cidade = "";  }
				if ("0".equals(responsavel)){ responsavel = ""; }
				retorno = retorno + contador + " - " + rua + " " + bairro + " " + cidade + " " + responsavel + "<br />" ;
				Log.i("bc", " retorno = " + retorno);
				contador++;
			}
			

			db.close();

		} catch (Exception e) {
			Log.d("bc", "nao buscou erro = " + e);
		}

		return retorno;
	}
	
	/**
	 * Runs the same 'E' query as retornaEnderecoDestino but wraps each row in a cemPorCento div
	 * with the number in a pt tag and the text in a pontosUberboy tag.
	 */
	public String retornaEnderecoDestinoNovo(String idServico){
		
		
		String retorno = ""; 
		
		Log.d("bc", "vai buscar endereço de destino");
		
		try {

			SQLiteDatabase db = contexto.openOrCreateDatabase("bancoMotoboy.db",
					Context.MODE_PRIVATE, null);
			String sql = "SELECT rua, bairro, cidade,responsavel"
					+ " FROM endereco where idServico = ? and tipo = 'E' ";
			Cursor c = db.rawQuery(sql, new String[] { idServico });
			Log.i("bc", "executou sql = " + sql);
			// Numbering starts at 2 here, so the first delivery row is labelled 2.
			int contador = 2;
			retorno = "";

			while (c.moveToNext()) { 
				
				//rua, bairro, cidade,responsavel
				String rua = c.getString(c.getColumnIndex("rua"));
				String bairro = c.getString(c.getColumnIndex("bairro"));
				String cidade = c.getString(c.getColumnIndex("cidade"));
				String responsavel = c.getString(c.getColumnIndex("responsavel"));
				
				if ("0".equals(rua)){ rua = ""; }
				if ("0".equals(bairro)){ bairro = ""; }
				if ("0".equals(cidade)){ cidade = "";  }
				if ("0".equals(responsavel)){ responsavel = ""; }
				retorno = retorno +  "<div class=\"cemPorCento\"> <pt>" + contador + "</pt> <pontosUberboy> " + rua + " " + bairro + " " + cidade + " " + responsavel + "</pontosUberboy></div>" ;
				Log.i("bc", " retorno = " + retorno);
				contador++;
			}
			

			db.close();

		} catch (Exception e) {
			Log.d("bc", "nao buscou erro = " + e);
		}

		return retorno;
	}

}
