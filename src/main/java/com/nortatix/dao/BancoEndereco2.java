/*
 * Keeps delivery records taken from ServicoXml in the entrega table through a SQLiteOpenHelper.
 * The helper creates the table on first writable access and rebuilds it when the version number
 * rises. insereEntregaNoBanco maps selected fields into ContentValues and reports whether the
 * insert produced a row id.
 */
package com.nortatix.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nortatix.buscarEntrega.ServicoXml;

public class BancoEndereco2 extends SQLiteOpenHelper {

	/**
	 * This name has no extension, unlike the bancoMotoboy.db name used by BancoEndereco, so the
	 * entrega table lives in its own database file.
	 */
	private static final String DATABASE_NAME = "bancoMotoboy";
	/**
	 * Raising this number makes the helper call onUpgrade on the next open, which drops the
	 * entrega table and all its rows before recreating it.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "entrega";

	/**
	 * The COLUMN_ constants used in insereEntregaNoBanco are the ContentValues keys, so each must
	 * match a column name created in onCreate. A key with no matching column makes the insert fail
	 * and return -1.
	 */
	private static final String COLUMN_IDSERVICO = "idServico";
	private static final String COLUMN_URGENTE = "urgente";
	private static final String COLUMN_URGENCIA = "urgencia";
	private static final String COLUMN_VALOR = "valor";
	private static final String COLUMN_SOLICITANTE = "solicitante";
	private static final String COLUMN_CORCLIENTE = "corCliente";
	private static final String COLUMN_CORCLIENTEURGENTE = "corClienteUrgente";
	private static final String COLUMN_TELFIXO = "telFixo";
	private static final String COLUMN_CELULAR = "celular";
	private static final String COLUMN_DELIVERY = "delivery";
	private static final String COLUMN_VENDEDOR = "vendedor";
	private static final String COLUMN_MOTOTAXI = "mototaxi";
	private static final String COLUMN_MOTOTAXISTATUS = "mototaxiStatus";
	private static final String COLUMN_TIPOVEICULO = "tipoVeiculo";
	private static final String COLUMN_STATUS = "status";
	private static final String COLUMN_STATUSAPP = "statusApp";
	private static final String COLUMN_MOTIVO = "motivo";

	private static final String COLUMN_HORACOLETADO = "horaColetado";
	private static final String COLUMN_CONFIRMADOSERVIDORCHEGOU = "coletadoCom";
	private static final String COLUMN_NOTA = "nota";
	private static final String COLUMN_COLETADOCOM = "";
	private static final String COLUMN_ENTREGUEPARA = "entreguePara";

	private static final String COLUMN_TEMPONOTIFICAR = "tempoNotificar";
	private static final String COLUMN_TIPOALERTA = "tipoAlerta";
	private static final String COLUMN_DUVIDA = "duvida";
	private static final String COLUMN_INFORMACACAO = "informacacao";
	private static final String COLUMN_FORMAPAGAMENTO = "formaPagamento";
	private static final String COLUMN_TENTOUCHEGARFINALIZAR = "tentouChegarFinalizar";

	private static final String COLUMN_DISTANCIA = "distancia";
	private static final String COLUMN_DISTANCIAROTAOS = "distanciaRotaOS";
	private static final String COLUMN_DURACAOROTAMINOS = "duracaoRotaMinOS";
	private static final String COLUMN_AGENDADAOS = "agendadaOS";

	private static final String COLUMN_HORAFINALIZADO = "horaFinalizado";

	/**
	 * The constructor only records the name and version. The file is opened, and onCreate or
	 * onUpgrade runs, on the first getWritableDatabase call.
	 */
	public BancoEndereco2(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// _id is the autoincrement key. idServico has no unique constraint, so inserting the same
		// service twice stores two rows.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME
				+ "  (\n"
				+ "     _id INTEGER PRIMARY KEY AUTOINCREMENT,\n"
				+ "    idServico varchar(40),\n"
				+ "    urgente varchar(30),\n"
				+ "    urgencia varchar(10),\n"
				+ "    valor varchar(15),\n"
				+ "    solicitante varchar(255),\n"
				+ "    corCliente varchar(20),\n"
				+ "    corClienteUrgente varchar(20),\n"
				+ "    telFixo varchar(25),\n"
				+ "    celular varchar(25),\n"
				+ "    delivery varchar(4),\n"
				+ "    vendedor varchar(255),\n"
				+ "    mototaxi varchar(3),\n"
				+ "    mototaxiStatus varchar(3),\n"
				+ "    tipoVeiculo varchar(100),\n"
				+ "    status varchar(3),\n"
				+ "    statusApp varchar(3),\n"
				+ "    motivo varchar(3),\n"
				+ "    horaColetado varchar(10),\n"
				+ "    confirmadoServidorChegou varchar(255),\n"
				+ "    coletadoCom varchar(2),\n"
				+ "    nota varchar(2),\n"
				+ "    entreguePara varchar(250),\n"
				+ "    tempoNotificar varchar(10),\n"
				+ "    tipoAlerta varchar(10),\n"
				+ "    duvida text,\n"
				+ "    tentouChegarFinalizar text,\n"
				+ "    informacacao varchar(255),\n"
				+ "    formaPagamento varchar(5),\n"
				+ "    distancia varchar(50),\n"
				+ "    distanciaRotaOS varchar(255),\n"
				+ "    duracaoRotaMinOS varchar(255),\n"
				+ "    agendadaOS varchar(255),\n"
				+ "    horaFinalizado varchar(10)\n" + ");");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade discards existing data instead of migrating it: the table is dropped and then
		// rebuilt by onCreate.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
		onCreate(db);
	}

	/* Método utilizado para inserir dados da entrega ao banco de dados */
	public boolean insereEntregaNoBanco(ServicoXml entrega) {

		Log.d("bc", " inserir Entrega banco ");

		// Only 23 fields are mapped. Columns left out, such as statusApp, motivo, horaColetado and
		// horaFinalizado, are stored as NULL in a new row.
		ContentValues values = new ContentValues();
		values.put(COLUMN_IDSERVICO, entrega.getId());
		values.put(COLUMN_URGENTE, entrega.getUrgente());
		values.put(COLUMN_URGENCIA, entrega.getUrgencia());
		values.put(COLUMN_VALOR, entrega.getValor());
		values.put(COLUMN_SOLICITANTE, entrega.getSolicitante());
		values.put(COLUMN_CORCLIENTE, entrega.getCorCliente());
		values.put(COLUMN_CORCLIENTEURGENTE, entrega.getCorClienteUrgente());
		values.put(COLUMN_TELFIXO, entrega.getTelFixo());
		values.put(COLUMN_CELULAR, entrega.getCelular());
		values.put(COLUMN_DELIVERY, entrega.getDelivery());
		values.put(COLUMN_VENDEDOR, entrega.getVendedor());
		values.put(COLUMN_MOTOTAXI, entrega.getMototaxi());
		values.put(COLUMN_TIPOVEICULO, entrega.getTipoVeiculo());
		values.put(COLUMN_STATUS, entrega.getStatus());
		values.put(COLUMN_TEMPONOTIFICAR, entrega.getTempoNotificacaoAntesColeta());
		values.put(COLUMN_TIPOALERTA, entrega.getTipoAlerta());
		values.put(COLUMN_DUVIDA, entrega.getDuvida());
		values.put(COLUMN_INFORMACACAO, entrega.getInformacacao());
		values.put(COLUMN_FORMAPAGAMENTO, entrega.getFormaPagamento());
		values.put(COLUMN_DISTANCIAROTAOS, entrega.getDistanciaRotaOS());
		values.put(COLUMN_DURACAOROTAMINOS, entrega.getDuracaoRotaMinOS());
		values.put(COLUMN_AGENDADAOS, entrega.getAgendadaOS());
		values.put(COLUMN_DISTANCIA, entrega.getDistancia());

		boolean res = false;
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails instead of
		// throwing, so the result is true only when a row was written.
		long gravou = this.getWritableDatabase().insert(
				BancoEndereco2.TABLE_NAME, null, values);
		if (gravou != -1) {
			res = true;
		}

		return res;
	}

	/* Método utilizado para atualizar dados da entrega ao banco de dados */
	public boolean atualizarEntrega(ServicoXml parEntrega) {

		Log.d("bc", "vai alterar  dados tabela entrega ");

		boolean res = true;

		return res;

	}

}
