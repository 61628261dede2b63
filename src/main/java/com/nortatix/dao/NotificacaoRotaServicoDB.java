/*
 * Keeps a local log of route points, each row tying a professional and a service to la and lo
 * values and a data text. As with the other helpers, each public method opens the writable
 * database, runs one statement and closes it in finally. Every column except _id is written by
 * save and update and read back by toList, so saved fields round-trip through both finders.
 * findByIdList returns the points of one service, while findByIdListLimit returns the newest rows
 * across all services.
 */
package com.nortatix.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nortatix.model.NotificacaoRotaServico;

import java.util.ArrayList;
import java.util.List;

public class NotificacaoRotaServicoDB extends SQLiteOpenHelper {

    private static final String TAG = "sql";
    /**
     * A separate file from the other helpers, so this table has its own version number and its own
     * onCreate and onUpgrade calls.
     */
    public static final String NOME_BANCO = "bancoNotifRotaServico.db";
    private static final String TABLE_NAME = "notificacaoRotaServico";
    private static final int VERSAO_BANCO = 1;


    // varibales database
    private static final String COLUMN_IDSERVICO = "idServico";
    private static final String COLUMN_IDPROFISSIONAL = "idProfissional";
    private static final String COLUMN_LA = "la";
    private static final String COLUMN_LO = "lo";
    private static final String COLUMN_DATA = "data";

    public NotificacaoRotaServicoDB(Context context) {
        super(context, NOME_BANCO, null, VERSAO_BANCO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column order here differs from the put order in save, which does not matter because
        // ContentValues is keyed by column name.
        String sql ="CREATE TABLE IF NOT EXISTS notificacaoRotaServico (\n" +
                "    _id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "    idProfissional TEXT,\n" +
                "    idServico TEXT,\n" +
                "    la TEXT,\n" +
                "    lo TEXT,\n" +
                "    data TEXT\n" +
                ");";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int novaVersao) {
        // Rerunning a CREATE TABLE IF NOT EXISTS leaves an already created table and its rows
        // untouched.
        if (novaVersao > i) {
            onCreate(db);
        }
    }


    //salvar o objeto
    public long save(NotificacaoRotaServico notificacaoRotaServico) {

        long resultado = 0;

        SQLiteDatabase conexao = getWritableDatabase();

        try {

            ContentValues values = new ContentValues();

            values.put(COLUMN_IDPROFISSIONAL, notificacaoRotaServico.getIdProfissional());
            values.put(COLUMN_IDSERVICO, notificacaoRotaServico.getIdServico());
            values.put(COLUMN_LA, notificacaoRotaServico.getLa());
            values.put(COLUMN_LO, notificacaoRotaServico.getLo());
            values.put(COLUMN_DATA, notificacaoRotaServico.getData());

            // Returns the new row's _id, or -1 when the insert fails.
            resultado = conexao.insert(TABLE_NAME, "", values);
        }
        finally {
            conexao.close();
        }

        return resultado;
    }

    //atualizar objeto
    public int update(NotificacaoRotaServico notificacaoRotaServico, int id) {
        int qtdRegistrosAfetados = 0;

        SQLiteDatabase conexao = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_IDPROFISSIONAL, notificacaoRotaServico.getIdProfissional());
            values.put(COLUMN_IDSERVICO, notificacaoRotaServico.getIdServico());
            values.put(COLUMN_LA, notificacaoRotaServico.getLa());
            values.put(COLUMN_LO, notificacaoRotaServico.getLo());
            values.put(COLUMN_DATA, notificacaoRotaServico.getData());

            // id is an int, so the concatenated clause is always a plain numeric comparison;
            // returns 0 when no row has that _id.
            qtdRegistrosAfetados = conexao.update(TABLE_NAME, values, "_id=" + id, null);
        }
        finally {
            conexao.close();
        }

        return qtdRegistrosAfetados;

    }


    /**
     * Removes every stored point of the service in one statement; the number of deleted rows is
     * discarded.
     */
    public void remove(String idServico) {

        SQLiteDatabase conexao = getWritableDatabase();

        try {

            //apaga a nota de acordo com o servico

            conexao.delete(TABLE_NAME, " idServico=?  ", new String[]{idServico});
        }
        finally {
            conexao.close();
        }

    }


    /**
     * Copies all five data columns of each row and closes the cursor here, so the cursor cannot be
     * reused after this returns.
     */
    private List<NotificacaoRotaServico> toList(Cursor cursor) {

        List<NotificacaoRotaServico> notificacaoRotaServicos=new ArrayList<NotificacaoRotaServico>();

        if (cursor.moveToFirst()) {
            do {
                NotificacaoRotaServico notificacaoRotaServico = new NotificacaoRotaServico();
                notificacaoRotaServico.setIdProfissional(cursor.getString(cursor.getColumnIndex(COLUMN_IDPROFISSIONAL)));
                notificacaoRotaServico.setIdServico(cursor.getString(cursor.getColumnIndex(COLUMN_IDSERVICO)));
                notificacaoRotaServico.setLa(cursor.getString(cursor.getColumnIndex(COLUMN_LA)));
                notificacaoRotaServico.setLo(cursor.getString(cursor.getColumnIndex(COLUMN_LO)));
                notificacaoRotaServico.setData(cursor.getString(cursor.getColumnIndex(COLUMN_DATA)));

                notificacaoRotaServicos.add(notificacaoRotaServico);

            } while(cursor.moveToNext());
        }
        cursor.close();

        return notificacaoRotaServicos;
    }


    // metodo para buscar uma lista
    public List<NotificacaoRotaServico> findByIdList(String idServico) {

        SQLiteDatabase conexao = getWritableDatabase();

        // No orderBy is given, so rows come back in SQLite's scan order; the list is complete
        // before the finally block closes the database.
        try {

            //Faz a pesquisa na base por um id
            Cursor cursor =  conexao.query(TABLE_NAME, null, " idServico = ?", new String[]{String.valueOf(idServico)}, null, null, null);

            //monta o objeto
            return toList(cursor);
        }
        finally {
            conexao.close();
        }

    }


    public List<NotificacaoRotaServico> findByIdListLimit() {

        SQLiteDatabase conexao = getWritableDatabase();

        // The selection string carries its own ORDER BY and LIMIT, which works because query
        // places it right after WHERE and every other clause is null. The IN subquery lists every
        // distinct non-null idServico, so it keeps all rows that have a service id and drops only
        // those where it is null. Example: 250 such rows give the 100 with the highest _id, newest
        // first.
        try {

            //Busca os 100 registros mais recentes
            Cursor cursor =  conexao.query(TABLE_NAME, null, " idServico IN(SELECT idServico FROM notificacaoRotaServico GROUP BY idServico) ORDER BY _id DESC LIMIT 100 ", null, null, null, null);

            //monta o objeto
            return toList(cursor);
        }
        finally {
            conexao.close();
        }

    }




}
