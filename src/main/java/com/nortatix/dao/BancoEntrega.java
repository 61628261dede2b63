/*
 * Keeps the local record of deliveries in the entrega table of the app-private bancoMotoboy.db
 * SQLite file. One method creates the table, others insert a row, overwrite it or extend one of
 * its columns by service id, and one walks every row for logging. Each method opens the database
 * itself, runs a single statement whose values pass through escapar, closes it, and reports the
 * outcome as a boolean or string instead of throwing SQL errors. The table has to exist before
 * insert or update run, so criarBancoEntrega must be called first.
 */
package com.nortatix.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nortatix.buscarEntrega.ServicoXml;

public class BancoEntrega {
	public BancoEntrega( Context c){
		contexto = c;
	}	
	/**
	 * Context used to open the database; a null context fails on the first open.
	 */
	Context contexto;
	static final int DATABASE_VERSION = 2;

	// escapa aspas simples para uso dentro de literais SQL
	private static String escapar(Object valor) {
		// String.valueOf turns a null into the text null, and each single quote is doubled so it
		// stays inside the quoted SQL literal, for example d'agua becomes d''agua.
		return String.valueOf(valor).replace("'", "''");
	}
	
	public boolean criarBancoEntrega() {
        SQLiteDatabase db;
        boolean criou = false;
		try {
	        Log.d("bc", " criar banco Entrega ");
	        // Creates the file on the first call and opens the existing one afterwards; it is the
	        // same file name the other classes here use.
	        db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
	        
	        // tabela para guardar as entregas
			String sql = "CREATE TABLE IF NOT EXISTS [entrega]("
					+ "[_id] INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "idServico INTEGER(40) UNIQUE,"
					+ "urgente varchar(30),"
					+ "urgencia varchar(10),"
					+ "valor varchar(15),"
					+ "solicitante varchar(255),"
					+ "corCliente varchar(20),"
					+ "corClienteUrgente varchar(20),"
					+ "telFixo varchar(25),"
					+ "celular varchar(25),"
					+ "delivery varchar(4),"
					+ "vendedor varchar(255),"
					+ "mototaxi varchar(3),"
					+ "mototaxiStatus varchar(3),"
					+ "tipoVeiculo varchar(100),"
					+ "status varchar(3),"
					+ "statusApp varchar(3),"
					+ "motivo varchar(3),"
					+ "horaColetado varchar(10),"
					+ "coletadoCom varchar(255),"
					+ "confirmadoServidorChegou varchar(2),"
					+ "nota varchar(2),"
					+ "entreguePara varchar(250),"
					+ "tempoNotificar varchar(10),"
					+ "tipoAlerta varchar(10),"
					+ "duvida text,"
					+ "tentouChegarFinalizar text,"
					+ "informacacao varchar(255),"
					+ "formaPagamento varchar(5),"
					+ "distancia varchar(50),"
					+ "distanciaColeta varchar(50),"
					+ "distanciaRotaOS varchar(255),"
					+ "duracaoRotaMinOS varchar(255),"
					+ "agendadaOS varchar(255),"
					+ "horaFinalizado varchar(10),"
					// id da tabela solicitacao rotas
					+ "idSolicitacaoRotas INTEGER);";
			// IF NOT EXISTS makes repeat calls harmless, but an existing entrega table is left as
			// it is, so columns added to this statement never reach a table already created.
			db.execSQL(sql);
			Log.d("bc", " banco criado ");
			db.close();
			// Set only after execSQL and close succeed; any exception, including a failure to open
			// the file, leaves it false.
			criou = true;
		} catch (Exception e) {
			Log.e("bc", "erro ao criar banco entrega = "+e);
		}
        return criou;
	}
	
	public boolean insereEntregaNoBanco(ServicoXml pS ){
		Log.d("bc", " inserir Entrega banco ");
		boolean inseriu = false;
		try {
			// conect ao banco
	        SQLiteDatabase db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);

			// Every value, numbers included, goes in as a quoted text literal; SQLite type
			// affinity still stores digit-only text in the INTEGER columns idServico and
			// idSolicitacaoRotas as integers. Columns not listed, such as mototaxiStatus,
			// statusApp, horaColetado, entreguePara, tentouChegarFinalizar and horaFinalizado,
			// start as NULL.
			String sql = "INSERT INTO entrega(idServico,urgente,urgencia,valor,solicitante,corCliente,corClienteUrgente,"
					+ "telFixo,celular,delivery,vendedor,mototaxi,tipoVeiculo,status,tempoNotificar,tipoAlerta,duvida,informacacao,formaPagamento,distanciaRotaOS,duracaoRotaMinOS,agendadaOS,distanciaColeta,distancia,idSolicitacaoRotas)"
					+ "VALUES('"+escapar(pS.getId())+"', '"+escapar(pS.getUrgente())+"','"+escapar(pS.getUrgencia())+"','"+escapar(pS.getValor())+"','"+escapar(pS.getSolicitante())+"','"+escapar(pS.getCorCliente())+"','"+escapar(pS.getCorClienteUrgente())+"',"
							+ "'"+escapar(pS.getTelFixo())+"','"+escapar(pS.getCelular())+"','"+escapar(pS.getDelivery())+"','"+escapar(pS.getVendedor())+"','"+escapar(pS.getMototaxi())+"','"+escapar(pS.getTipoVeiculo())+"','"+escapar(pS.getStatus())+"','"
									+ escapar(pS.getTempoNotificacaoAntesColeta())+"','"+escapar(pS.getTipoAlerta())+"','"+escapar(pS.getDuvida())+"','"+escapar(pS.getInformacacao())+"','"+escapar(pS.getFormaPagamento())+"','"
									+ escapar(pS.getDistanciaRotaOS())+"','"+escapar(pS.getDuracaoRotaMinOS())+"','"+escapar(pS.getAgendadaOS())+"','"+escapar(pS.getDistanciaColeta())+"','"+escapar(pS.getDistancia())+"','"
									+ escapar(pS.getIdSolicitacaoRotas())+"')";
			Log.d("bc", "vai inserir "+sql);
			// idServico is UNIQUE, so inserting an id already stored raises a constraint error and
			// the method returns false.
			db.execSQL(sql);
			db.close();
			Log.i("bc", "inseriu com sucesso");
			inseriu = true;

		} catch (Exception e) {
			// Catching Exception also covers a null pS, which fails while the statement is built
			// and gives false.
			Log.d("bc", "Erro não inseriu serviço banco = "+e);
		}
		return inseriu;
	}
	
	

	/**
	 * Overwrites the row whose idServico equals the service's id and returns true whenever the
	 * statement runs, even when no row matches and nothing changes.
	 */
	public boolean atualizarEntrega( ServicoXml  pServicoXml){
	    SQLiteDatabase db;
	    Log.d("bc",  "vai alterar  dados tabela entrega ");
	    boolean alterou = false;
	    try {
	        db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);

				// confirmadoServidorChegou is reset to '0' on every update, while
				// idSolicitacaoRotas, distanciaColeta and the columns the insert leaves out keep
				// their values. idServico is rewritten with the same id used in the WHERE, so the
				// key does not move.
				String sql = "UPDATE entrega " +
						"SET idServico = '"+   escapar(pServicoXml.getId())    +"'," +
						"urgente = '"+   escapar(pServicoXml.getUrgente())    +"'," +
						"urgencia = '"+   escapar(pServicoXml.getUrgencia())   +"'," +
						"valor = '"+   escapar(pServicoXml.getValor())   +"'," +
						"solicitante = '"+   escapar(pServicoXml.getSolicitante())   +"'," +
						"corCliente = '"+   escapar(pServicoXml.getCorCliente())   +"'," +
						"corClienteUrgente = '"+   escapar(pServicoXml.getCorClienteUrgente())    +"'," +
						"telFixo = '"+   escapar(pServicoXml.getTelFixo())     +"'," +
						"celular = '"+   escapar(pServicoXml.getCelular())    +"'," +
						"delivery = '"+   escapar(pServicoXml.getDelivery())    +"'," +
						"vendedor = '"+   escapar(pServicoXml.getVendedor())    +"'," +
						"mototaxi = '"+   escapar(pServicoXml.getMototaxi())   +"'," +
						"tipoVeiculo = '"+   escapar(pServicoXml.getTipoVeiculo())    +"'," +
						"status = '"+   escapar(pServicoXml.getStatus())   +"'," +
						"confirmadoServidorChegou = '0',"+
						"tempoNotificar = '"+   escapar(pServicoXml.getTempoNotificacaoAntesColeta())   +"',"+
						"tipoAlerta = '"+   escapar(pServicoXml.getTipoAlerta())   +"',"+
						"duvida = '"+   escapar(pServicoXml.getDuvida())   +"',"+
						"informacacao='"+ escapar(pServicoXml.getInformacacao())+"',"+
						"formaPagamento='"+ escapar(pServicoXml.getFormaPagamento())+"',"+
						"distanciaRotaOS='"+ escapar(pServicoXml.getDistanciaRotaOS())+"',"+
						"duracaoRotaMinOS='"+ escapar(pServicoXml.getDuracaoRotaMinOS())+"',"+
						"agendadaOS='"+ escapar(pServicoXml.getAgendadaOS())+"',"+
						"distancia='"+ escapar(pServicoXml.getDistancia())+"'"+
						"where idServico = '"+ escapar(pServicoXml.getId()) + "' ";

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
	
		/**
		 * Logs the columns of every entrega row. Because retorno is overwritten column after
		 * column, the returned value is horaFinalizado of the last row visited: null if that
		 * column is NULL, and an empty string when the table has no rows.
		 */
		public String selectTodosCamposTabelaEntrega(){
			Log.d("lt", "vai buscar campo todos campos da tabela = entrega "
					+ " condicao = 1 = 1 ");
			String retorno = "";
			try {
				SQLiteDatabase db;
				db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
				// The 1 = 1 condition matches every row and there is no ORDER BY, so which row is
				// visited last is left to SQLite.
				Cursor c = db.rawQuery( "SELECT * FROM entrega where 1 = 1  ", null);
				Log.i("lt", "executou sql = "+"SELECT * FROM entrega where 1 = 1  ");
				while (c.moveToNext()) {
					retorno =  c.getString(c.getColumnIndex("_id"));
					Log.i("lt", "_id  = "+retorno);
					retorno =  c.getString(c.getColumnIndex("idServico"));
					Log.i("lt", "idServico  = "+retorno);
					retorno =  c.getString(c.getColumnIndex("urgente"));
					Log.i("lt", "urgente  = "+retorno);
					retorno =  c.getString(c.getColumnIndex("urgencia"));
					Log.i("lt", "urgencia  = "+retorno);
					retorno =  c.getString(c.getColumnIndex("valor"));
					Log.i("lt", "valor  = "+retorno);
					retorno =  c.getString(c.getColumnIndex("solicitante"));
					Log.i("lt", "solicitante  = "+retorno);
					retorno =  c.getString(c.getColumnIndex("corCliente"));
					Log.i("lt", "corCliente  = "+retorno);
					retorno =  c.getString(c.getColumnIndex("corClienteUrgente"));
					Log.i("lt", "corClienteUrgente  = "+retorno);
					retorno =  c.getString(c.getColumnIndex("telFixo"));
					Log.i("lt", "telFixo  = "+retorno);
					retorno =  c.getString(c.getColumnIndex("celular"));
					Log.i("lt", "celular  = "+retorno);
					retorno =  c.getString(c.getColumnIndex("delivery"));
					Log.i("lt", "delivery  = "+retorno);
					retorno =  c.getString(c.getColumnIndex("vendedor"));
					Log.i("lt", "vendedor  = "+retorno);
					retorno =  c.getString(c.getColumnIndex("mototaxi"));
					Log.i("lt", "mototaxi  = "+retorno);
					retorno =  c.getString(c.getColumnIndex("mototaxiStatus"));
					Log.i("lt", "mototaxiStatus  = "+retorno);
					retorno =  c.getString(c.getColumnIndex("status"));
					Log.i("lt", "status  = "+retorno);
					retorno =  c.getString(c.getColumnIndex("statusApp"));
					Log.i("lt", "statusApp  = "+retorno);
					retorno =  c.getString(c.getColumnIndex("motivo"));
					Log.i("lt", "motivo  = "+retorno);
					retorno =  c.getString(c.getColumnIndex("horaColetado"));
					Log.i("lt", "horaColetado  = "+retorno);
					retorno =  c.getString(c.getColumnIndex("coletadoCom"));
					Log.i("lt", "coletadoCom  = "+retorno);
					retorno =  c.getString(c.getColumnIndex("confirmadoServidorChegou"));
					Log.i("lt", "confirmadoServidorChegou  = "+retorno);
					retorno =  c.getString(c.getColumnIndex("nota"));
					Log.i("lt", "nota  = "+retorno);
					retorno =  c.getString(c.getColumnIndex("entreguePara"));
					Log.i("lt", "entreguePara  = "+retorno);
					retorno =  c.getString(c.getColumnIndex("tempoNotificar"));
					Log.i("lt", "tempoNotificar  = "+retorno);
					retorno =  c.getString(c.getColumnIndex("tipoAlerta"));
					Log.i("lt", "tipoAlerta  = "+retorno);
					retorno =  c.getString(c.getColumnIndex("duvida"));
					Log.i("lt", "duvida  = "+retorno);
					retorno =  c.getString(c.getColumnIndex("informacacao"));
					Log.i("lt", "informacacao  = "+retorno);
					retorno =  c.getString(c.getColumnIndex("formaPagamento"));
					Log.i("lt", "formaPagamento  = "+retorno);
					retorno =  c.getString(c.getColumnIndex("distanciaRotaOS"));
					retorno =  c.getString(c.getColumnIndex("duracaoRotaMinOS"));
					retorno =  c.getString(c.getColumnIndex("agendadaOS"));
					retorno =  c.getString(c.getColumnIndex("distancia"));
					Log.i("lt", "distancia  = "+retorno);
					
					retorno =  c.getString(c.getColumnIndex("horaFinalizado"));
					Log.i("lt", "horaFinalizado  = "+retorno);
				}
				db.close();
			} catch (Exception e) {
				// On failure the value returned is whichever column was read last before the
				// error.
				Log.d("bc", "nao buscou erro = "+e);
			}
			return retorno;
		}

	/**
	 * Appends pTexto to the history already stored in tentouChegarFinalizar for the given service,
	 * joining entries with <br>, and returns true when the UPDATE runs.
	 */
	public boolean atualizartentouChegarFinalizar(String pTexto, String pID_SERVICO){
		Log.d("jf",  "vai atualizar tabela entrega  tentouChegarFinalizar");
		// puxa o texto que já existe e junta com o novo
		String valorBanco = new SelectGenerico(contexto).selectCampoTabela("tentouChegarFinalizar", "entrega", "idServico = '"+escapar(pID_SERVICO)+"' ");
		Log.d("jf",  "valor já salvo no banco = "+valorBanco);

		// When the lookup gives null, pTexto is stored alone without a leading separator.
		if(valorBanco != null) {
			// cortar o texto se for muito grande

			int tamanho = valorBanco.length();
			Log.d("jf", " valorBanco tamanho = " + tamanho);

			if (tamanho > 1000) {
				Log.d("jf", "  tamanho maior " + tamanho);
				// Only the first 1000 characters are kept, the oldest part of the history. A
				// stored text of 1200 characters becomes 1000 plus <br> plus the new entry, that
				// is 1004 characters plus its length.
				valorBanco = valorBanco.substring(0, 1000);
				Log.d("jf", "  valorBanco cortado = " + valorBanco);
			}
			valorBanco = valorBanco + "<br>" + pTexto;
			// pTexto now carries the combined text into the UPDATE below.
			pTexto = valorBanco;
		}
		Log.d("jf", "tentou = " + pTexto);

		boolean alterou = false;
		try {
			SQLiteDatabase db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
			// Only this column changes, and an id with no matching row updates nothing.
			String sql = "UPDATE entrega " +
					"SET tentouChegarFinalizar = '" + escapar(pTexto) + "'" +
					"where idServico = '" + escapar(pID_SERVICO) + "' ";
			Log.d("cf", "sql = " + sql);
			db.execSQL(sql);
			db.close();
			Log.d("cf", "allterou dados com sucesso");
			alterou = true;
		} catch (SQLException e) {
			Log.d("cf", "não allterou");
		}
		return alterou;
	}// fim atualizar tentativas finalização
	
}
