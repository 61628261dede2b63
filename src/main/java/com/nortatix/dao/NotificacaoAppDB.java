/*
 * Stores notification records in a local SQLite table, one row per service and address pair with a
 * status. Every public method opens the helper's writable database, runs one insert, update,
 * delete or query, and closes it in a finally block, so no connection stays open between calls and
 * each call opens it again. Reads go through toList or an inline cursor loop that copies
 * idServico, idEndereco and status into NotificacaoApp objects; the _id and data columns are never
 * read back. Rows are addressed either by the generated _id or by the idServico and idEndereco
 * text values.
 */
package com.nortatix.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nortatix.model.NotificacaoApp;

import java.util.ArrayList;
import java.util.List;

public class NotificacaoAppDB extends SQLiteOpenHelper {

    private static final String TAG = "sql";
    /**
     * Database file name passed to SQLiteOpenHelper; this table lives in its own file, apart from
     * bancoNotifRotaServico.db and bancoRotaServico.db.
     */
    public static final String NOME_BANCO = "bancoNotificacao.db";
    private static final String TABLE_NAME = "notificacaoApp";
    private static final String TABLE_NAME_BACKUPS = "notificacaoApp_backups";
    /**
     * Schema version; raising it makes the helper call onUpgrade the next time the database is
     * opened.
     */
    private static final int VERSAO_BANCO = 1;


    // varibales database
    private static final String COLUMN_IDSERVICO = "idServico";
    private static final String COLUMN_IDENDERECO = "idEndereco";
    private static final String COLUMN_STATUS = "status";
    private static final String COLUMN_DATA = "data";

    public NotificacaoAppDB(Context context) {
        super(context, NOME_BANCO, null, VERSAO_BANCO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // IF NOT EXISTS lets onUpgrade call this again without failing when the table is already
        // there.
        String sql ="CREATE TABLE IF NOT EXISTS notificacaoApp (\n" +
                "    _id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "    idServico TEXT,\n" +
                "    idEndereco TEXT,\n" +
                "    status TEXT,\n" +
                "    data TEXT\n" +
                ");";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int novaVersao) {
        // Only reruns the create statement, so an existing table keeps its columns and rows; a
        // column added to onCreate would not reach an installed database through this path.
        if (novaVersao > i) {
            onCreate(db);
        }
    }


    //salvar o objeto
    public long save(NotificacaoApp notificacaoApp) {

        long resultado = 0;

        SQLiteDatabase conexao = getWritableDatabase();

        try {

            ContentValues values = new ContentValues();
            values.put(COLUMN_IDSERVICO, notificacaoApp.getIdServico());
            values.put(COLUMN_IDENDERECO, notificacaoApp.getIdEndereco());
            values.put(COLUMN_STATUS, notificacaoApp.getStatus());

            // Returns the new _id, or -1 when SQLite rejects the row; the data column is not put
            // here, so it is stored as null.
            resultado = conexao.insert(TABLE_NAME, "", values);
        }
        finally {
            conexao.close();
        }

        return resultado;
    }

    //atualizar objeto
    public int update(NotificacaoApp notificacaoApp, int id) {
        int qtdRegistrosAfetados = 0;

        SQLiteDatabase conexao = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_IDSERVICO, notificacaoApp.getIdServico());
            values.put(COLUMN_IDENDERECO, notificacaoApp.getIdEndereco());
            values.put(COLUMN_STATUS, notificacaoApp.getStatus());

            // Matches the one row whose generated _id equals id and returns how many rows changed,
            // 0 when no such row exists; all three columns are overwritten, with null where the
            // getter returns null.
            qtdRegistrosAfetados = conexao.update(TABLE_NAME, values, "_id=" + id, null);
        }
        finally {
            conexao.close();
        }

        return qtdRegistrosAfetados;

    }

    //remover objeto
    public int remove(int id) {
        int qtdRegistrosAfetados = 0;

        SQLiteDatabase conexao = getWritableDatabase();
        try {

            //apaga a notificacao de acordo com o ID

            qtdRegistrosAfetados = conexao.delete(TABLE_NAME, "_id=?", new String[]{String.valueOf(id)});

        }
        finally {

            conexao.close();

        }
        return qtdRegistrosAfetados;

    }


    /**
     * Turns every row of the cursor into a new NotificacaoApp and then closes the cursor; an empty
     * cursor gives an empty list, never null.
     */
    private List<NotificacaoApp> toList(Cursor cursor) {

        List<NotificacaoApp> notificacaoApps=new ArrayList<NotificacaoApp>();

        if (cursor.moveToFirst()) {
            do {
                NotificacaoApp notificacaoApp = new NotificacaoApp();
                notificacaoApp.setIdServico(cursor.getString(cursor.getColumnIndex(COLUMN_IDSERVICO)));
                notificacaoApp.setIdEndereco(cursor.getString(cursor.getColumnIndex(COLUMN_IDENDERECO)));
                notificacaoApp.setStatus(cursor.getString(cursor.getColumnIndex(COLUMN_STATUS)));
                notificacaoApps.add(notificacaoApp);

            } while(cursor.moveToNext());
        }
        cursor.close();

        return notificacaoApps;
    }


    // metodo para buscar uma lista
    public List<NotificacaoApp> findByIdList(String idServico, String idEndereco) {

        SQLiteDatabase conexao = getWritableDatabase();

        // String.valueOf turns a null argument into the text null, so a null id only matches rows
        // holding that literal text. The list is fully built by toList before the finally block
        // closes the database, because the return expression is evaluated first.
        try {

            //Faz a pesquisa na base por um id
            Cursor cursor =  conexao.query(TABLE_NAME, null, " idServico = ? AND idEndereco = ?", new String[]{String.valueOf(idServico), String.valueOf(idEndereco)}, null, null, null);

            //monta o objeto
            return toList(cursor);
        }
        finally {
            conexao.close();
        }

    }


    //consultar pelo id

    public NotificacaoApp findById(String idServico, String idEndereco) {


        SQLiteDatabase conexao = getWritableDatabase();

        NotificacaoApp notificacaoApp = new NotificacaoApp();

        // Each matching row overwrites the same object, so with duplicates the last row SQLite
        // returns wins; with no match the caller gets a fresh empty NotificacaoApp rather than
        // null.
        try {
            //Faz a pesquisa na base por um id
            Cursor cursor =  conexao.query(TABLE_NAME, null, " idServico = ? AND idEndereco = ?", new String[]{String.valueOf(idServico), String.valueOf(idEndereco)}, null, null, null);

            if (cursor.moveToFirst()) {
                do{

                    notificacaoApp.setIdServico(cursor.getString(cursor.getColumnIndex(COLUMN_IDSERVICO)));
                    notificacaoApp.setIdEndereco(cursor.getString(cursor.getColumnIndex(COLUMN_IDENDERECO)));
                    notificacaoApp.setStatus(cursor.getString(cursor.getColumnIndex(COLUMN_STATUS)));
                } while(cursor.moveToNext());
            }
            cursor.close();
        }
        finally {
            conexao.close();
        }
        return notificacaoApp;
    }


    /**
     * Deletes every row for that service and address pair, however many there are, and does not
     * report the count.
     */
    public void remove(String idServico,String idEndereco) {

        SQLiteDatabase conexao = getWritableDatabase();

        try {

            //apaga a nota de acordo com o servico e o endereco

            conexao.delete(TABLE_NAME, " idServico=? AND idEndereco=? ", new String[]{idServico,idEndereco});
        }
        finally {
            conexao.close();
        }

    }

    /**
     * Deletes all rows of the service across every address.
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



}
