/*
 * Stores protocol entries for a service and address pair in one SQLite table inside the shared
 * database file bancoMotoboy.db. Each data method opens a writable handle, runs one statement and
 * closes the handle in a finally block, so no connection is held between calls. Query methods pass
 * their cursor to toList while the handle is still open, so rows are copied into model objects
 * before the close. onCreate builds the table with an autoincrement _id, and onUpgrade has an
 * empty body.
 */
package com.nortatix.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.nortatix.model.ServicoEnderecoProtocolo;

import java.util.ArrayList;
import java.util.List;

public class ServicoEnderecoProtocoloDB extends SQLiteOpenHelper {
    /**
     * Passed to SQLiteOpenHelper. Because onUpgrade has an empty body, raising this number runs no
     * schema change.
     */
    private static final int VERSAO_BANCO = 1;
	/**
	 * Public so UpdateGenerico can open the same database file by name.
	 */
	public static final String NOME_BANCO = "bancoMotoboy.db";
	private static final String TAG = "sql";
    private static final String TABLE_NAME = "servicoEnderecoProtocolo";

    private static final String COLUMN_IDSERVICO = "idServico";
    private static final String COLUMN_IDENDERECO = "idEndereco";
    private static final String COLUMN_TEXTO = "texto";
    private static final String COLUMN_DATA = "data";
    private static final String COLUMN_TIPO = "tipo";
    private static final String TABLE_NAME_BACKUPS = "servicoEnderecoProtocolo_backups";

    public ServicoEnderecoProtocoloDB(Context context) {
        super(context, NOME_BANCO, null, VERSAO_BANCO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
	
        StringBuilder sql = new StringBuilder();

        // IF NOT EXISTS lets this run against a file where the table was already created.
        sql.append(" CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ( \n");
        sql.append("     "+BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT, \n");
        sql.append("     "+COLUMN_IDSERVICO+" INTEGER, \n");
        sql.append("     "+COLUMN_IDENDERECO+" TEXT, \n");
        sql.append("     "+COLUMN_TEXTO+" TEXT, \n");
        sql.append("     "+COLUMN_DATA+" TEXT, \n");
        sql.append("     "+COLUMN_TIPO+" TEXT \n");
        sql.append(" );");

        db.execSQL(sql.toString());
    }

   

    /**
     * Returns the new row's _id, or -1 if SQLiteDatabase.insert fails.
     */
    public long save(ServicoEnderecoProtocolo m) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_IDSERVICO, m.getIdServico());
            values.put(COLUMN_IDENDERECO, m.getIdEndereco());
            values.put(COLUMN_TEXTO, m.getTexto());
            values.put(COLUMN_DATA, m.getData());
            values.put(COLUMN_TIPO, m.getTipo());

            return db.insert(TABLE_NAME, "", values);
        } finally {
            db.close();
        }
    }

    public int update(ServicoEnderecoProtocolo m, int id) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_IDSERVICO, m.getIdServico());
            values.put(COLUMN_IDENDERECO, m.getIdEndereco());
            values.put(COLUMN_TEXTO, m.getTexto());
            values.put(COLUMN_DATA, m.getData());
            values.put(COLUMN_TIPO, m.getTipo());

            // The id is concatenated into the where clause. The method returns the number of rows
            // changed, which is 0 when no row has that _id.
            return db.update(TABLE_NAME, values, BaseColumns._ID+"="+id, null);
        } finally {
            db.close();
        }
    }

    public int remove(int id) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // Returns the number of rows deleted, which is 0 when the id is absent.
            return db.delete(TABLE_NAME, BaseColumns._ID+"=?", new String[]{String.valueOf(id)});
        } finally {
            db.close();
        }
    }

    public List<ServicoEnderecoProtocolo> findAllServicoEnderecoProtocolo() {
        SQLiteDatabase db = getWritableDatabase();
        try {
            return toList(db.query(TABLE_NAME, null, null, null, null, null, null));
        } finally {
            db.close();
        }
    }

    /**
     * Moves to the first row, builds one model per row until moveToNext fails, then closes the
     * cursor. A null or empty cursor yields an empty list.
     */
    private List<ServicoEnderecoProtocolo> toList(Cursor c) {
        List<ServicoEnderecoProtocolo> servicoEnderecoProtocolos = new ArrayList<>();

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    ServicoEnderecoProtocolo m = new ServicoEnderecoProtocolo();
                    m.setId(c.getInt(c.getColumnIndex(BaseColumns._ID)));
                    m.setIdServico(c.getInt(c.getColumnIndex(COLUMN_IDSERVICO)));
                    m.setIdEndereco(c.getInt(c.getColumnIndex(COLUMN_IDENDERECO)));
                    m.setTexto(c.getString(c.getColumnIndex(COLUMN_TEXTO)));
                    m.setData(c.getString(c.getColumnIndex(COLUMN_DATA)));
                    m.setTipo(c.getString(c.getColumnIndex(COLUMN_TIPO)));

                    servicoEnderecoProtocolos.add(m);
                } while (c.moveToNext());
            }

            c.close();
        }
        return servicoEnderecoProtocolos;
    }

    public List<ServicoEnderecoProtocolo> findById(int idServico, int idEndereco) {
        SQLiteDatabase db = getWritableDatabase();
        // Both ids are compared as quoted literals. For example, 5 and 12 give idServico = '5' AND
        // idEndereco = '12'.
        String where = COLUMN_IDSERVICO+" = '"+idServico+"' AND "+COLUMN_IDENDERECO+" = '"+idEndereco+"'";
        try {
            return toList(db.query(TABLE_NAME, null, where, null, null, null, null));
        } finally {
            db.close();
        }
    }
        public List<ServicoEnderecoProtocolo> findByIdLimit(int idServico, int idEndereco, int qntReg) {
        SQLiteDatabase db = getWritableDatabase();
        String where = COLUMN_IDSERVICO+" = '"+idServico+"' AND "+COLUMN_IDENDERECO+" = '"+idEndereco+"'";
        // This string is passed as the orderBy argument, so the query ends in ORDER BY _id LIMIT
        // n. For example, qntReg 3 returns the three lowest _id rows.
        String strLimit = BaseColumns._ID+" LIMIT "+String.valueOf(qntReg);
        try {
            return toList(db.query(TABLE_NAME, null, where, null, null, null, strLimit));
        } finally {
            db.close();
        }
    }
    
       public List<ServicoEnderecoProtocolo> findByIdLimit(int qntReg) {
        SQLiteDatabase db = getWritableDatabase();
        // An empty selection adds no WHERE clause, so the limit applies to the whole table.
        String where = "";
        String strLimit = BaseColumns._ID+" LIMIT "+String.valueOf(qntReg);
        try {
            return toList(db.query(TABLE_NAME, null, where, null, null, null, strLimit));
        } finally {
            db.close();
        }
    }

    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
    }
    
    public List<ServicoEnderecoProtocolo> find(ServicoEnderecoProtocolo m) {
        SQLiteDatabase db = getWritableDatabase();
        try {
				
            // Uses bound arguments, and all three of service, address and tipo must match.
            return toList(db.query(TABLE_NAME, null, COLUMN_IDSERVICO+"=? AND "+COLUMN_IDENDERECO+"=? AND "+COLUMN_TIPO+"=? ", new String[]{String.valueOf(m.getIdServico()), String.valueOf(m.getIdEndereco()), String.valueOf(m.getTipo())}, null, null, null));
        } finally {
            db.close();
        }
    }
    
    /**
     * Deletes every row for the pair and discards the deleted count.
     */
    public void remove(String idServico, String idendereco) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete(TABLE_NAME, COLUMN_IDSERVICO+"=? AND "+COLUMN_IDENDERECO+"=? ", new String[]{idServico, idendereco});
        } finally {
            db.close();
        }
    }
    
    public int getCountRegistre(int idServico, int idendereco) {
        SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = null;
        try {
			// The count comes from the number of cursor rows, and only _id is fetched.
			cursor = db.rawQuery("SELECT _id  FROM "+TABLE_NAME+" WHERE idServico="+idServico+" AND idEndereco="+idendereco, null);
			return cursor.getCount();
        } finally {
			if(cursor != null)
				cursor.close();
			if(db != null)
				db.close();
        }
    }
	
	    public int getCountRegistre() {
        SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = null;
        try {
			cursor = db.rawQuery("SELECT _id  FROM "+TABLE_NAME, null);
			return cursor.getCount();
        } finally {
			if(cursor != null)
				cursor.close();
			if(db != null)
				db.close();
        }
    }

    /**
     * Runs any single statement that returns no rows on this database.
     */
    public void execSQL(String sql){
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.execSQL(sql);
        } finally {
            db.close();
        }
    }

}
