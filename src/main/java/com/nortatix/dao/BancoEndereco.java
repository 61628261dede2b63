/*
 * Stores delivery addresses in the endereco table of the local SQLite file bancoMotoboy.db, and
 * converts rows to and from ServicoEnderecoXml objects. The other methods assume the table exists,
 * so criarBancoEndereco must run before them. Without the table, their statements fail and the
 * failure is only logged. Each method opens its own handle on the same file and closes it at the
 * end of its normal path. Inserts, updates and the id lookup build SQL text with each value quoted
 * through escapar, while reads use SELECT * and copy columns by name. Failures are logged and
 * reported as false, an empty value or a partly filled result rather than thrown.
 */
package com.nortatix.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nortatix.buscarEntrega.ServicoEnderecoXml;
import com.nortatix.configuracao.ConfiguracaoCliente;

import java.util.ArrayList;
import java.util.List;

/**
 * An instance holds only the Context used to open the database and keeps no open handle between
 * calls, so one instance can serve any number of calls.
 */
public class BancoEndereco {

	Context contexto;
	static final int DATABASE_VERSION = 3;

	public BancoEndereco(Context con) {
		contexto = con;
	}

	/* Escapa aspas simples para uso seguro dentro de literais SQL */
	private static String escapar(Object valor) {
		// String.valueOf turns a null argument into the text null, and each single quote is
		// doubled. For example, Rua d'Ajuda becomes Rua d''Ajuda, which stays inside the
		// surrounding '...' literal of the statement.
		return String.valueOf(valor).replace("'", "''");
	}

	public boolean criarBancoEndereco() {

		boolean res = false;

		try {

			Log.d("bc", " criar banco Endereco ");

			SQLiteDatabase db;
			// openOrCreateDatabase creates bancoMotoboy.db in the app's private storage if it does
			// not exist yet; every method of this class opens this same file by name.
			db = contexto.openOrCreateDatabase("bancoMotoboy.db",
					Context.MODE_PRIVATE, null);

			StringBuilder create = new StringBuilder();
			// Criar tabela
			create.append("CREATE TABLE IF NOT EXISTS [endereco](");

			// Whether idEndereco is unique depends on the configured client. For the two names
			// below, duplicate address ids are allowed. For any other client, a second insert with
			// the same idEndereco fails with a constraint error, which insereEnderecoBanco reports
			// as false. Because of IF NOT EXISTS, this choice applies only when the table is first
			// created; an existing table keeps its original columns and constraints.
			ConfiguracaoCliente conf = new ConfiguracaoCliente();
			String nomeCliente = conf.getNomeCliente();
			if ("motofreterastreado".equals(nomeCliente)
					|| "motoboydelivery".equals(nomeCliente)) {
				create.append("idEndereco INTEGER(40),");
			} else {
				create.append("idEndereco INTEGER(40) UNIQUE,");
			}

			create.append("idServico varchar(40),");
			create.append("rua varchar(255),");
			create.append("numero varchar(100),");
			create.append("complemento varchar(255),");
			create.append("bairro varchar(100),");
			create.append("cidade varchar(100),");
			create.append("estado varchar(15),");
			create.append("responsavel varchar(255),");
			create.append("ponto varchar(20),");
			create.append("tel1 varchar(20),");
			create.append("tel2 varchar(20),");
			create.append("tel3 varchar(20),");
			create.append("tel4 varchar(20),");
			create.append("opcao varchar(3),");
			create.append("cartao varchar(2),");
			create.append("valorProdutos varchar(15),");
			create.append("troco varchar(15),");
			create.append("totalReceber varchar(15),");
			create.append("codigo varchar(15),");
			create.append("obs varchar(255),");

			// The arrival, pickup and delivery columns below are never written by
			// insereEnderecoBanco or atualizarEndereco, so a freshly inserted row holds NULL in
			// them. buscaServicosTodosEnderecosForamFinalizados relies on entregueServidor being
			// NULL for addresses not yet delivered.
			create.append("horaChegou varchar(10),");
			create.append("chegouServidor varchar(3),");

			create.append("coletadoCom varchar(255),");
			create.append("horaColetado varchar(10),");
			create.append("coletadoServidor varchar(3),");

			create.append("entreguePara varchar(255),");
			create.append("horaEntregue varchar(10),");
			create.append("entregueServidor varchar(3),");
			create.append("horaAcertado varchar(10),");
			create.append("nTentativas varchar(10),");

			// cordenadas
			create.append("la varchar(50),");
			create.append("lo varchar(50),");

			create.append("trazer varchar(255),");
			create.append("produtos varchar(255),");

			create.append("protocolo text,");
			create.append("jsonMotivo text,");

			create.append("tipo varchar(3)");
			create.append(");");

			db.execSQL(create.toString());
			Log.d("bc", " banco criado ");
			db.close();
			// true means the statement ran, which includes the case where the table already
			// existed and nothing changed.
			res = true;
		} catch (SQLException e) {
			Log.e("bc", "erro ao criar banco entrega = " + e);
		}

		return res;
	}

	/* Método utilizado para inserir dados do endereço ao banco de dados */
	public boolean insereEnderecoBanco(ServicoEnderecoXml end) {

		Log.d("bc", " inserir endereço banco ");
		boolean res = false;

		try {
			SQLiteDatabase db = contexto.openOrCreateDatabase(
					"bancoMotoboy.db", Context.MODE_PRIVATE, null);

			StringBuilder sql = new StringBuilder();

			// entrega.
			sql.append("INSERT INTO endereco");
			sql.append("(");

			// primeiro nivel.
			sql.append("idEndereco,");
			sql.append("idServico,");
			sql.append("rua,");
			sql.append("numero,");
			sql.append("complemento,");
			sql.append("bairro,");
			sql.append("cidade,");
			sql.append("estado,");
			sql.append("la,"); // latitude
			sql.append("lo,");

			// responsavel.
			sql.append("responsavel,");
			sql.append("ponto,");
			sql.append("tel1,");
			sql.append("tel2,");

			sql.append("tipo,");
			sql.append("opcao,");
			sql.append("cartao,");
			// valores
			sql.append("valorProdutos,");
			sql.append("troco,");
			sql.append("totalReceber,");
			sql.append("codigo,");

			sql.append("trazer,");
			sql.append("produtos");

			sql.append(")");
			// Every value, including idEndereco, is written as a quoted text literal. The list
			// opens with a quote, each "','" separator closes one literal and opens the next, and
			// the final "')" closes the last. SQLite's INTEGER affinity stores a numeric text such
			// as '42' as the integer 42.
			sql.append("VALUES('");

			// primeiro nivel.
			sql.append(escapar(end.getIdEndereco()));
			sql.append("','");

			sql.append(escapar(end.getIdServico()));
			sql.append("','");

			sql.append(escapar(end.getRua()));
			sql.append("','");

			sql.append(escapar(end.getNumero()));
			sql.append("','");

			sql.append(escapar(end.getComplemento()));
			sql.append("','");

			sql.append(escapar(end.getBairro()));
			sql.append("','");

			sql.append(escapar(end.getCidade()));
			sql.append("','");

			sql.append(escapar(end.getEstado()));
			sql.append("','");

			// latitude e longitude.
			sql.append(escapar(end.getLa()));
			sql.append("','");

			sql.append(escapar(end.getLo()));
			sql.append("','");

			// responsavel.
			sql.append(escapar(end.getResponsavel()));
			sql.append("','");

			sql.append(escapar(end.getPonto()));
			sql.append("','");

			sql.append(escapar(end.getTel1()));
			sql.append("','");

			sql.append(escapar(end.getTel2()));
			sql.append("','");

			sql.append(escapar(end.getTipo()));
			sql.append("','");

			// valores.
			sql.append(escapar(end.getOpcao()));
			sql.append("','");

			sql.append(escapar(end.getCartao()));
			sql.append("','");

			sql.append(escapar(end.getValorProdutos()));
			sql.append("','");

			sql.append(escapar(end.getTroco()));
			sql.append("','");

			sql.append(escapar(end.getTotalReceber()));
			sql.append("','");

			sql.append(escapar(end.getCodigo()));
			sql.append("','");

			// valores.
			sql.append(escapar(end.getTrazer()));
			sql.append("','");

			// PRODUTOS.
			sql.append(escapar(end.getProdutos()));
			sql.append("')");

			Log.i("se", " vai inserir tabela endereço \n " + sql.toString()
					+ "\n fim dados inseridos");
			Log.i("bc",
					" ponto= " + end.getPonto() + " idEnd "
							+ end.getIdEndereco());

			// A duplicate idEndereco under the UNIQUE schema, a missing table or any other SQL
			// error throws here and is caught below. In that case the method returns false and no
			// row is added.
			db.execSQL(sql.toString());
			db.close();
			Log.d("bc", " dados inseridos ");
			res = true;

		} catch (Exception e) {
			Log.d("bc", "Erro não inseriu endereço banco = " + e);
		}

		return res;
	}

	/* Método utilizado para atualizar dados do endereço ao banco de dados */
	public boolean atualizarEndereco(ServicoEnderecoXml end) {

		Log.d("bc", "vai alterar  dados tabela endereco ");
		boolean res = false;

		try {
			SQLiteDatabase db = contexto.openOrCreateDatabase(
					"bancoMotoboy.db", Context.MODE_PRIVATE, null);

			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE ");
			sql.append("endereco ");

			sql.append("SET ");
			// The SET clause rewrites every mapped column. This includes the two key columns,
			// which receive the same values used in the WHERE clause, so the row's keys do not
			// change.
			sql.append("idEndereco = '");
			sql.append(escapar(end.getIdEndereco()));

			sql.append("',idServico = '");
			sql.append(escapar(end.getIdServico()));

			sql.append("',rua = '");
			sql.append(escapar(end.getRua()));

			sql.append("',numero = '");
			sql.append(escapar(end.getNumero()));

			sql.append("',complemento = '");
			sql.append(escapar(end.getComplemento()));

			sql.append("',bairro = '");
			sql.append(escapar(end.getBairro()));

			sql.append("',cidade = '");
			sql.append(escapar(end.getCidade()));

			sql.append("',estado = '");
			sql.append(escapar(end.getEstado()));

			sql.append("',la = '");
			sql.append(escapar(end.getLa()));

			sql.append("',lo = '");
			sql.append(escapar(end.getLo()));

			// responsavel.
			sql.append("',responsavel = '");
			sql.append(escapar(end.getResponsavel()));

			sql.append("',ponto = '");
			sql.append(escapar(end.getPonto()));

			sql.append("',tel1 = '");
			sql.append(escapar(end.getTel1()));

			sql.append("',tel2 = '");
			sql.append(escapar(end.getTel2()));

			sql.append("',tipo = '");
			sql.append(escapar(end.getTipo()));

			// valores.
			sql.append("',opcao = '");
			sql.append(escapar(end.getOpcao()));

			sql.append("',cartao = '");
			sql.append(escapar(end.getCartao()));

			sql.append("',valorProdutos = '");
			sql.append(escapar(end.getValorProdutos()));

			sql.append("',troco = '");
			sql.append(escapar(end.getTroco()));

			sql.append("',totalReceber = '");
			sql.append(escapar(end.getTotalReceber()));

			sql.append("',codigo = '");
			sql.append(escapar(end.getCodigo()));

			// valores.
			sql.append("',trazer = '");
			sql.append(escapar(end.getTrazer()));

			// PRODUTOS.
			sql.append("',produtos = '");
			sql.append(escapar(end.getProdutos()));

			// The row is chosen by both idServico and idEndereco. When no row matches, execSQL
			// still completes and the method returns true, so true does not show that a row
			// changed.
			sql.append("' where idServico = '");
			sql.append(escapar(end.getIdServico()));
			sql.append("' and idEndereco = '");
			sql.append(escapar(end.getIdEndereco()));
			sql.append("' ");

			Log.d("bc", "sql = " + sql.toString());

			db.execSQL(sql.toString());
			db.close();
			Log.d("bc", "allterou dados com sucesso");
			res = true;
		} catch (SQLException e) {
			Log.d("bc", "não allterou");
		}

		return res;

	}

	/* Método utilizado para buscar todos os endereços */
	public List<ServicoEnderecoXml> buscaTodosDadosEndereco() {

		List<ServicoEnderecoXml> list = new ArrayList<ServicoEnderecoXml>();

		try {

			SQLiteDatabase db = contexto.openOrCreateDatabase(
					"bancoMotoboy.db", Context.MODE_PRIVATE, null);

			// SELECT * returns every column, but only the 22 columns the insert writes are copied
			// into each object. Status and time columns such as horaEntregue are not read.
			String sql = "SELECT * "
					+ " FROM endereco  ";

			Cursor cursor = db.rawQuery(sql, null);

			// One ServicoEnderecoXml is built per row, in the order SQLite returns them. An empty
			// table gives an empty list, and if an exception occurs partway, the rows read so far
			// are still returned.
			while (cursor.moveToNext()) {

				ServicoEnderecoXml end = new ServicoEnderecoXml();
				end.setIdEndereco(cursor.getString(cursor
						.getColumnIndex("idEndereco")));
				end.setIdServico(cursor.getString(cursor
						.getColumnIndex("idServico")));
				end.setRua(cursor.getString(cursor
						.getColumnIndex("rua")));
				end.setNumero(cursor.getString(cursor
						.getColumnIndex("numero")));
				end.setComplemento(cursor.getString(cursor
						.getColumnIndex("complemento")));
				end.setBairro(cursor.getString(cursor
						.getColumnIndex("bairro")));
				end.setCidade(cursor.getString(cursor
						.getColumnIndex("cidade")));

				end.setEstado(cursor.getString(cursor
						.getColumnIndex("estado")));
				end.setLa(cursor.getString(cursor
						.getColumnIndex("la")));
				end.setLo(cursor.getString(cursor
						.getColumnIndex("lo")));
				end.setResponsavel(cursor.getString(cursor
						.getColumnIndex("responsavel")));
				end.setPonto(cursor.getString(cursor
						.getColumnIndex("ponto")));
				end.setTel1(cursor.getString(cursor
						.getColumnIndex("tel1")));
				end.setTel2(cursor.getString(cursor
						.getColumnIndex("tel2")));
				end.setTipo(cursor.getString(cursor
						.getColumnIndex("tipo")));
				end.setOpcao(cursor.getString(cursor
						.getColumnIndex("opcao")));
				end.setCartao(cursor.getString(cursor
						.getColumnIndex("cartao")));
				end.setValorProdutos(cursor
						.getString(cursor
								.getColumnIndex("valorProdutos")));
				end.setTroco(cursor.getString(cursor
						.getColumnIndex("troco")));
				end.setTotalReceber(cursor.getString(cursor
						.getColumnIndex("totalReceber")));
				end.setCodigo(cursor.getString(cursor
						.getColumnIndex("codigo")));
				end.setTrazer(cursor.getString(cursor
						.getColumnIndex("trazer")));
				end.setProdutos(cursor.getString(cursor
						.getColumnIndex("produtos")));

				list.add(end);
				Log.d("bc", " id = " + end.getIdEndereco());

			}
			db.close();

		} catch (Exception e) {
			Log.d("bc", "nao buscou erro " + e);
		}

		return list;
	}

	/* Método utilizado para buscar o endereço pelo Id */
	public ServicoEnderecoXml buscarEnderecoPeloId(String idEndereco) {

		// The object is created before the query, so when no row matches or the query fails, the
		// caller receives an instance on which no setter was called. This method never returns
		// null.
		ServicoEnderecoXml end = new ServicoEnderecoXml();
		try {

			SQLiteDatabase db = contexto.openOrCreateDatabase(
					"bancoMotoboy.db", Context.MODE_PRIVATE, null);

			String sql = "SELECT * FROM endereco where idEndereco = '"
					+ escapar(idEndereco) + "' ";

			Cursor cursor = db.rawQuery(sql, null);

			// Each matching row overwrites the same object. When several rows share the
			// idEndereco, which is possible for the two clients without the UNIQUE constraint, the
			// last row read wins.
			while (cursor.moveToNext()) {
				end.setIdEndereco(cursor.getString(cursor
						.getColumnIndex("idEndereco")));
				end.setIdServico(cursor.getString(cursor
						.getColumnIndex("idServico")));
				end.setRua(cursor.getString(cursor
						.getColumnIndex("rua")));
				end.setNumero(cursor.getString(cursor
						.getColumnIndex("numero")));
				end.setComplemento(cursor.getString(cursor
						.getColumnIndex("complemento")));
				end.setBairro(cursor.getString(cursor
						.getColumnIndex("bairro")));
				end.setCidade(cursor.getString(cursor
						.getColumnIndex("cidade")));

				end.setEstado(cursor.getString(cursor
						.getColumnIndex("estado")));
				end.setLa(cursor.getString(cursor
						.getColumnIndex("la")));
				end.setLo(cursor.getString(cursor
						.getColumnIndex("lo")));
				end.setResponsavel(cursor.getString(cursor
						.getColumnIndex("responsavel")));
				end.setPonto(cursor.getString(cursor
						.getColumnIndex("ponto")));
				end.setTel1(cursor.getString(cursor
						.getColumnIndex("tel1")));
				end.setTel2(cursor.getString(cursor
						.getColumnIndex("tel2")));
				end.setTipo(cursor.getString(cursor
						.getColumnIndex("tipo")));
				end.setOpcao(cursor.getString(cursor
						.getColumnIndex("opcao")));
				end.setCartao(cursor.getString(cursor
						.getColumnIndex("cartao")));
				end.setValorProdutos(cursor
						.getString(cursor
								.getColumnIndex("valorProdutos")));
				end.setTroco(cursor.getString(cursor
						.getColumnIndex("troco")));
				end.setTotalReceber(cursor.getString(cursor
						.getColumnIndex("totalReceber")));
				end.setCodigo(cursor.getString(cursor
						.getColumnIndex("codigo")));
				end.setTrazer(cursor.getString(cursor
						.getColumnIndex("trazer")));
				end.setProdutos(cursor.getString(cursor
						.getColumnIndex("produtos")));

				Log.d("bc", " id = " + end.getIdEndereco());

			}
			db.close();

		} catch (Exception e) {
			Log.d("bc", "nao buscou erro " + e);
		}

		return end;
	}

	/*
	 * Método utilizado para buscar o servico onde todos os enderecos foram
	 * finalizados.
	 */
	public String buscaServicosTodosEnderecosForamFinalizados() {

		Log.d("se", "vai buscar campo = " + "distinct idServico"
				+ " tabela = " + "endereco"
				+ "  condicao = "
				+ " entregueServidor <> '9' and idServico"
				+ " not in ( select e.idServico"
				+ " from endereco e where e.entregueServidor"
				+ " is null ) " + " ");

		// Stays the empty string when no service qualifies or the query fails.
		String retorno = "";

		try {

			SQLiteDatabase db = contexto.openOrCreateDatabase(
					"bancoMotoboy.db", Context.MODE_PRIVATE, null);

			StringBuilder sql = new StringBuilder();

			sql.append("SELECT ");
			sql.append("distinct idServico");
			sql.append(" FROM ");
			sql.append("endereco");

			// CONDICAO.
			sql.append(" where ");

			// A row qualifies when its entregueServidor differs from '9' and its service has no
			// address whose entregueServidor is still NULL. Rows with NULL themselves also fail
			// the <> test, because comparing NULL yields no true result. Example: service A with
			// addresses marked '1' and '1' qualifies, while service B with one address '1' and
			// another NULL is excluded.
			sql.append(" entregueServidor <> '9' and idServico"
					+ " not in ( select e.idServico"
					+ " from endereco"
					+ " e where e.entregueServidor"
					+ " is null ) ");

			sql.append(" ");

			Cursor cursor = db.rawQuery(sql.toString(), null);
			Log.i("se", "executou sql = " + sql.toString());

			// Each row replaces the previous value, so when several services qualify, only the
			// last distinct id returned by SQLite comes back.
			while (cursor.moveToNext()) {

				retorno = cursor
						.getString(cursor
								.getColumnIndex("idServico"));
				Log.i("se", " retorno = " + retorno);
			}

			db.close();

		} catch (Exception e) {
			Log.d("se", "nao buscou erro = " + e);
		}

		Log.i("se", " retorno 1 = " + retorno);

		return retorno;
	}
}
