/*
 * Holds stored routes keyed by service: an idServico, an encoded polyline, a start index, a status
 * and an update text. Each method opens the writable database, runs a single statement and closes
 * it in finally; most also catch any exception, log it and fall back to 0 or null, so callers only
 * see a failure through those values. update and remove take the generated _id, while the finders,
 * the status update and the string removes take idServico. toList and findById read _id back, so a
 * route fetched by service can later be updated or removed by its id.
 */
package com.nortatix.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nortatix.model.RotaServico;

import java.util.ArrayList;
import java.util.List;

public class RotaServicoDB extends SQLiteOpenHelper {

    private static final String TAG = "sql";
    public static final String NOME_BANCO = "bancoRotaServico.db";
    private static final String TABLE_NAME = "rotaServico";
    private static final String TABLE_NAME_BACKUPS = "rotaServico_backups";
    private static final int VERSAO_BANCO = 1;


    // varibales database
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_IDSERVICO = "idServico";
    /**
     * Declared BLOB in the table, but both toList and findById read it back with getString.
     */
    private static final String COLUMN_POLYLINE = "polyline";
    private static final String COLUMN_STATUS = "status";
    private static final String COLUMN_DATA_UPDATE = "dataUpdate";
    private static final String COLUMN_INDEX_START = "indexStart";

    public RotaServicoDB(Context context) {
        super(context, NOME_BANCO, null, VERSAO_BANCO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String sql ="CREATE TABLE IF NOT EXISTS rotaServico (\n" +
                "    _id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "    idServico TEXT,\n" +
                "    polyline BLOB,\n" +
                "    dataUpdate TEXT,\n" +
                "    indexStart TEXT,\n" +
                "    status TEXT\n" +
                ");";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int novaVersao) {
        // Only rerunning the create statement means an existing rotaServico table keeps its
        // current columns.
        if (novaVersao > i) {
            onCreate(db);
        }
    }


    //salvar o objeto
    public long save(RotaServico rotaServico) {

        long resultado = 0;

        SQLiteDatabase conexao = getWritableDatabase();

        try {

            ContentValues values = new ContentValues();
            values.put(COLUMN_IDSERVICO, rotaServico.getIdServico());
            values.put(COLUMN_POLYLINE, rotaServico.getPolyline());
            values.put(COLUMN_INDEX_START, rotaServico.getIndexStart());
            values.put(COLUMN_STATUS, rotaServico.getStatus());
            values.put(COLUMN_DATA_UPDATE, rotaServico.getDataUpdate());

            // Returns the new _id, or -1 when the insert fails.
            resultado = conexao.insert(TABLE_NAME, "", values);
        }
        finally {
            conexao.close();
        }

        return resultado;
    }

    //atualizar objeto
    public int update(RotaServico rotaServico, int id) {
        int qtdRegistrosAfetados = 0;

        SQLiteDatabase conexao = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_IDSERVICO, rotaServico.getIdServico());
            values.put(COLUMN_POLYLINE, rotaServico.getPolyline());
            values.put(COLUMN_STATUS, rotaServico.getStatus());
            values.put(COLUMN_INDEX_START, rotaServico.getIndexStart());
            values.put(COLUMN_DATA_UPDATE, rotaServico.getDataUpdate());

            // Writes all five fields to the row with that _id; any exception is logged and 0 is
            // returned, the same value as when no row matches.
            qtdRegistrosAfetados = conexao.update(TABLE_NAME, values, "_id=" + id, null);
        }catch (Exception e){
            Log.i("MonitoramentoRota","MonitoramentoRota latAtual 22 ---"+e.getMessage());
        }
        finally {
            conexao.close();
        }

        return qtdRegistrosAfetados;

    }


    //atualizar objeto
    public int update(String status,String idServico) {
        int qtdRegistrosAfetados = 0;

        SQLiteDatabase conexao = getWritableDatabase();
        try {
            // Changes the status of every row with that idServico and replaces their polyline with
            // an empty value, leaving indexStart and dataUpdate as they were; the count covers all
            // of them, so two rows for one service give 2.
            ContentValues values = new ContentValues();
            values.put(COLUMN_STATUS, status);
            values.put(COLUMN_POLYLINE, "");

            qtdRegistrosAfetados = conexao.update(TABLE_NAME, values, " "+COLUMN_IDSERVICO+" = ?", new String[]{String.valueOf(idServico)});
        }catch (Exception e){
            Log.i("MonitoramentoRota","MonitoramentoRota latAtual 22 ---"+e.getMessage());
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
        // Deletes by _id through a bound argument; if the delete throws, the count stays 0.
        try {

            //apaga a rota de acordo com o ID

            qtdRegistrosAfetados = conexao.delete(TABLE_NAME, "_id=?", new String[]{String.valueOf(id)});

        }catch (Exception e){
            Log.i("MonitoramentoRota","MonitoramentoRota latAtual 22 ---"+e.getMessage());
        }
        finally {

            conexao.close();

        }
        return qtdRegistrosAfetados;

    }


    /**
     * Reads every column, _id included, into RotaServico objects and closes the cursor; an empty
     * result gives an empty list.
     */
    private List<RotaServico> toList(Cursor cursor) {

        List<RotaServico> rotaServicos=new ArrayList<RotaServico>();

        if (cursor.moveToFirst()) {
            do {
                RotaServico rotaServico = new RotaServico();
                rotaServico.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                rotaServico.setIdServico(cursor.getString(cursor.getColumnIndex(COLUMN_IDSERVICO)));
                rotaServico.setIndexStart(cursor.getString(cursor.getColumnIndex(COLUMN_INDEX_START)));
                rotaServico.setPolyline(cursor.getString(cursor.getColumnIndex(COLUMN_POLYLINE)));
                rotaServico.setStatus(cursor.getString(cursor.getColumnIndex(COLUMN_STATUS)));
                rotaServico.setDataUpdate(cursor.getString(cursor.getColumnIndex(COLUMN_DATA_UPDATE)));

                rotaServicos.add(rotaServico);

            } while(cursor.moveToNext());
        }
        cursor.close();

        return rotaServicos;
    }


    // metodo para buscar uma lista
    public List<RotaServico> findByIdList(String idServico) {

        SQLiteDatabase conexao = getWritableDatabase();

        // Three outcomes: a list of matches, an empty list when none match, and null when the
        // query throws, so callers must check for null as well as for an empty list.
        try {

            //Faz a pesquisa na base por um id
            Cursor cursor =  conexao.query(TABLE_NAME, null, " "+COLUMN_IDSERVICO+" = ?", new String[]{String.valueOf(idServico)}, null, null, null);

            //monta o objeto
            return toList(cursor);
        }catch (Exception e){
            Log.i("MonitoramentoRota","MonitoramentoRota latAtual 22 ---"+e.getMessage());
            return null;
        }
        finally {
            conexao.close();
        }

    }

    //consultar pelo id

    public RotaServico findById(String idServico) {


        SQLiteDatabase conexao = getWritableDatabase();

        RotaServico rotaServico = new RotaServico();

        // Loops over all matches writing into one object, so the last row wins; no match yields an
        // empty RotaServico whose fields keep their defaults, and an exception yields null.
        try {
            //Faz a pesquisa na base por um id
            Cursor cursor =  conexao.query(TABLE_NAME, null, " "+COLUMN_IDSERVICO+" = ? ", new String[]{String.valueOf(idServico)}, null, null, null);

            if (cursor.moveToFirst()) {
                do{

                    rotaServico.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                    rotaServico.setIdServico(cursor.getString(cursor.getColumnIndex(COLUMN_IDSERVICO)));
                    rotaServico.setIndexStart(cursor.getString(cursor.getColumnIndex(COLUMN_INDEX_START)));
                    rotaServico.setPolyline(cursor.getString(cursor.getColumnIndex(COLUMN_POLYLINE)));
                    rotaServico.setStatus(cursor.getString(cursor.getColumnIndex(COLUMN_STATUS)));
                    rotaServico.setDataUpdate(cursor.getString(cursor.getColumnIndex(COLUMN_DATA_UPDATE)));

                } while(cursor.moveToNext());
            }
            cursor.close();
        }catch (Exception e){
            Log.i("MonitoramentoRota","MonitoramentoRota latAtual 22 ---"+e.getMessage());
            return null;
        }
        finally {
            conexao.close();
        }
        return rotaServico;
    }


    /**
     * Deletes exactly what remove(String) deletes and returns nothing.
     */
    public void remove(String idServico,String idEndereco) {

        SQLiteDatabase conexao = getWritableDatabase();

        try {

            //apaga a rota de acordo com o servico; idEndereco nao e usado

            conexao.delete(TABLE_NAME, " "+COLUMN_IDSERVICO+"=? ", new String[]{idServico});
        }
        finally {
            conexao.close();
        }

    }

    /**
     * Unlike most methods here it catches nothing, so a failing delete reaches the caller after
     * the finally block has closed the database.
     */
    public void remove(String idServico) {

        SQLiteDatabase conexao = getWritableDatabase();

        try {

            //apaga a rota de acordo com o servico

            conexao.delete(TABLE_NAME, " "+COLUMN_IDSERVICO+"=?  ", new String[]{idServico});
        }
        finally {
            conexao.close();
        }

    }



}
