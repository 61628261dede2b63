/*
 * Stores and reads log rows in one SQLite table, holding no connection between calls. Every public
 * method opens the database through abrirBanco, does one operation and closes it in a finally
 * block. A failure therefore never leaves a handle open, and the calls can come in any order. Rows
 * are copied to and from Logs objects by valores and toList, which between them cover the same
 * seven columns.
 */
package com.nortatix.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import com.nortatix.model.Logs;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local log rows (table logs), kept until ControleLogsApp sends them to the server and
 * deletes the acknowledged ones. The table lives in bancoMotoboy.db, opened the way the older DAOs
 * open it (openOrCreateDatabase, no SQLiteOpenHelper: ServicoEnderecoProtocoloDB already keeps this
 * file's version, so a second helper would never run its onCreate); every call creates the table
 * if it is missing.
 */
public class LogDB {

    private static final String TAG = "LogDB";
    public static final String NOME_BANCO = "bancoMotoboy.db";
    private static final String TABLE_NAME = "logs";

    private static final String COLUMN_IDMOTOBOY = "idMotoboy";
    private static final String COLUMN_IDSERVICO = "idServico";
    private static final String COLUMN_DATA = "data";
    private static final String COLUMN_LOG = "log";
    private static final String COLUMN_ATIVO = "ativo";
    private static final String COLUMN_STATUS = "status";
    private static final String COLUMN_MENU = "menu";

    /**
     * Only used to open the database file; each call gets its own connection from it.
     */
    Context contexto;

    public LogDB(Context contexto) {
        this.contexto = contexto;
    }

    /**
     * Runs CREATE TABLE IF NOT EXISTS on every open, so the first call on a fresh install creates
     * the table. Later calls leave existing rows and columns untouched. A new column added to this
     * statement would not reach a table that already exists.
     */
    private SQLiteDatabase abrirBanco() {
        SQLiteDatabase db = contexto.openOrCreateDatabase(NOME_BANCO, Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_IDMOTOBOY + " TEXT, "
                + COLUMN_IDSERVICO + " TEXT, "
                + COLUMN_DATA + " TEXT, "
                + COLUMN_LOG + " TEXT, "
                + COLUMN_ATIVO + " TEXT, "
                + COLUMN_STATUS + " TEXT, "
                + COLUMN_MENU + " TEXT);");
        return db;
    }

    /**
     * Puts all seven columns, nulls included. An insert or update therefore writes NULL for any
     * field the Logs object left unset, rather than keeping a default or the old value.
     */
    private ContentValues valores(Logs logs) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_IDMOTOBOY, logs.getIdMotoboy());
        values.put(COLUMN_IDSERVICO, logs.getIdServico());
        values.put(COLUMN_DATA, logs.getData());
        values.put(COLUMN_LOG, logs.getLog());
        values.put(COLUMN_ATIVO, logs.getAtivo());
        values.put(COLUMN_STATUS, logs.getStatus());
        values.put(COLUMN_MENU, logs.getMenu());
        return values;
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the insert.
     */
    public long save(Logs logs) {
        SQLiteDatabase db = abrirBanco();
        try {
            // The row id is only returned; it is not written back into logs, so the object's id
            // stays as it was.
            long id = db.insert(TABLE_NAME, null, valores(logs));
            Log.v(TAG, "save " + logs.getMenu() + " id " + id);
            return id;
        } finally {
            db.close();
        }
    }

    /**
     * Rewrites every column of the row with this _id; returns the number of rows changed.
     */
    public int updateLog(Logs logs, int id) {
        SQLiteDatabase db = abrirBanco();
        try {
            // Because valores sends every column, a partial Logs object blanks the columns it
            // doesn't set. Returns 0 when no row has this _id.
            return db.update(TABLE_NAME, valores(logs), BaseColumns._ID + " = ?", new String[]{String.valueOf(id)});
        } finally {
            db.close();
        }
    }

    /**
     * The rows of one menu, oldest first.
     */
    public List<Logs> selectMenu(String menu) {
        SQLiteDatabase db = abrirBanco();
        try {
            // Passing the columns as null selects all of them, which toList needs to find every
            // index.
            return toList(db.query(TABLE_NAME, null, COLUMN_MENU + " = ?", new String[]{menu}, null, null, BaseColumns._ID));
        } finally {
            db.close();
        }
    }

    /**
     * The qntReg oldest rows (lowest _id first).
     */
    public List<Logs> findByIdLimit(int qntReg) {
        SQLiteDatabase db = abrirBanco();
        try {
            // The limit is passed as text. A qntReg of 3 on rows with _id 5, 9, 12, 20 returns 5,
            // 9 and 12. In SQLite a negative limit means no limit, so -1 returns every row.
            return toList(db.query(TABLE_NAME, null, null, null, null, null, BaseColumns._ID, String.valueOf(qntReg)));
        } finally {
            db.close();
        }
    }

    /**
     * Runs the single statement the caller gives (ControleLogsApp's DELETE of the sent rows).
     */
    public void execSQL(String sql) {
        SQLiteDatabase db = abrirBanco();
        try {
            db.execSQL(sql);
        } finally {
            db.close();
        }
    }

    /**
     * Reads the cursor to the end and closes it in a finally block even if a column read throws.
     * Each row gets a new Logs object, and an empty cursor gives an empty list.
     */
    private List<Logs> toList(Cursor c) {
        List<Logs> lista = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                Logs logs = new Logs();
                logs.setId(c.getInt(c.getColumnIndex(BaseColumns._ID)));
                logs.setIdMotoboy(c.getString(c.getColumnIndex(COLUMN_IDMOTOBOY)));
                logs.setIdServico(c.getString(c.getColumnIndex(COLUMN_IDSERVICO)));
                logs.setData(c.getString(c.getColumnIndex(COLUMN_DATA)));
                logs.setLog(c.getString(c.getColumnIndex(COLUMN_LOG)));
                logs.setAtivo(c.getString(c.getColumnIndex(COLUMN_ATIVO)));
                logs.setStatus(c.getString(c.getColumnIndex(COLUMN_STATUS)));
                logs.setMenu(c.getString(c.getColumnIndex(COLUMN_MENU)));
                lista.add(logs);
            }
        } finally {
            c.close();
        }
        return lista;
    }
}
