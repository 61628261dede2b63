/*
 * Lists the services in the local SQLite table entrega whose status is 'A' and lets the user mark
 * one as finished. onCreate loads the rows through buscarServicoAberto and turns each into a
 * "Serviço : id descrição" text that ItemsAdapter shows. A tap reruns the same query and picks the
 * row at the tapped position. The chosen id is stored in idServicoConfirmar before the dialog
 * opens, and the dialog's "Sim" button passes it to confirmarServico with status "F", which
 * records the current time and closes the screen.
 */
package com.nortatix.motoboy;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EntregaConfirmar extends ListActivity {
	Button btVoltar;
	/**
	 * Set by mensagemExibirConfirmarEntrega just before the dialog is shown and read later by the
	 * "Sim" listener; it stays null until a row is tapped, and each new tap overwrites it.
	 */
	String idServicoConfirmar = null;
	/**
	 * Gives the time of day without a date, e.g. "14:05:09", which confirmarServico stores in
	 * horaFinalizado.
	 */
	SimpleDateFormat dateFormat_hora = new SimpleDateFormat("HH:mm:ss");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Entrega confirmar  ", "chegou ");
		Log.v("APP_MAPP2", " Activity EntregaConfirmar ");
		try {
			setContentView(R.layout.entrega_confirmar);
			String aux;

			ArrayList<Entregas> alEntregas = new ArrayList<Entregas>();
			// If the query throws, buscarServicoAberto returns the rows gathered so far, often
			// none, so the screen can show an empty list instead of an error.
			alEntregas = buscarServicoAberto();
			// Slot c follows the query order, so adapter position n is the nth open row;
			// onListItemClick relies on this.
			String[] array = new String[alEntregas.size()];
			Log.d("array", " tamnaho " + alEntregas.size());
			int c = 0;
			for (Entregas entregas : alEntregas) {
				Log.d("array", "for");
				aux = "";
				aux = aux + "Serviço : " + entregas.getIdServico();
				aux = aux + " " + entregas.getDescricao();
				Log.d("aux", aux);
				array[c] = aux;

				c++;

			}

			ListAdapter adapter = new ItemsAdapter(this, array);
			setListAdapter(adapter);

		} catch (Exception e) {
			Log.d("Erro :  ", " " + e.getMessage());
			trace("Erro : " + e.getMessage());
		}

		btVoltar = (Button) findViewById(R.id.btVoltar);
		btVoltar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

	public void toast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	private void trace(String msg) {
		toast(msg);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		ArrayList<Entregas> alEntregas = new ArrayList<Entregas>();
		// A position maps to the right service only while this query returns the same rows in the
		// same order as when the list was built.
		alEntregas = buscarServicoAberto();
		Log.d("array", " tamnaho " + alEntregas.size());
		int c = 0;
		String idServico;
		for (Entregas entregas : alEntregas) {
			Log.d("array", "for");
			idServico = entregas.getIdServico();

			Log.d("id = ", idServico);
			// c grows by one per row, so at most one row matches; a position past the end opens no
			// dialog.
			if (c == position) {
				Log.d("posição ", " p " + position + " c " + c + " id " + idServico);
				mensagemExibirConfirmarEntrega("Serviço " + idServico, "Você já fez este serviço? ", idServico);
			}
			c++;

		}

	}

	public ArrayList<Entregas> buscarServicoAberto() {

		ArrayList<Entregas> alEntregas = new ArrayList<Entregas>();
		String query = null;

		try {

			// The database is opened on every call, and created empty if it is missing.
			SQLiteDatabase banco = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
			// Only open rows are read; confirmarServico sets status to "F", so a confirmed service
			// drops out of this list.
			query = "SELECT idServico,descricao,status,horaFinalizado FROM entrega where status ='A' ";
			Cursor c = banco.rawQuery(query, null);
			Entregas entregas;
			while (c.moveToNext()) {
				entregas = new Entregas();
				entregas.setIdServico(c.getString(c.getColumnIndex("idServico")));
				entregas.setDescricao(c.getString(c.getColumnIndex("descricao")));
				entregas.setStatus(c.getString(c.getColumnIndex("status")));
				entregas.setHoraFinalizado(c.getString(c.getColumnIndex("horaFinalizado")));
				alEntregas.add(entregas);
				Log.d("serviço   ", " id " + c.getString(c.getColumnIndex("idServico")));
			}
			banco.close();

			return alEntregas;
		} catch (Exception e) {
			return alEntregas;
		}
	}

	public String buscarServicoAbertoString() {
		String query = null;
		String retornoCodigo = "";
		try {

			SQLiteDatabase banco = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
			// Reads rows of every status, and puts a dashed separator before each row in one long
			// string.
			query = "SELECT idServico,descricao,status,horaFinalizado FROM entrega";
			Cursor c = banco.rawQuery(query, null);
			while (c.moveToNext()) {
				retornoCodigo = retornoCodigo + " ------------------------------------- ";
				retornoCodigo = retornoCodigo + "Código: " + c.getString(c.getColumnIndex("idServico"));
				retornoCodigo = retornoCodigo + " " + c.getString(c.getColumnIndex("descricao"));
				retornoCodigo = retornoCodigo + " " + c.getString(c.getColumnIndex("status"));
				retornoCodigo = retornoCodigo + " " + c.getString(c.getColumnIndex("horaFinalizado"));
			}
			banco.close();
			Log.d("serviço   ", " id " + retornoCodigo);
			return retornoCodigo;
		} catch (Exception e) {
			return retornoCodigo;
		}
	}

	public void mensagemExibirConfirmarEntrega(String titulo, String messagem, String id) {

		// Kept in a field because the listener below reads idServicoConfirmar only when the button
		// is pressed.
		idServicoConfirmar = id;
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setTitle(titulo);

		alertDialogBuilder.setMessage(messagem);

		// A null listener means "Não" just dismisses the dialog.
		alertDialogBuilder.setNeutralButton("Não", null); // Não faz nada
		alertDialogBuilder.setNegativeButton("Sim", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

				// On success the activity finishes; a false result keeps the screen open and shows
				// an error dialog.
				if (confirmarServico(idServicoConfirmar, "F")) {
					toast("Serviço " + idServicoConfirmar + " confirmado com sucesso!");
					finish();
				} else {

					mensagemExibirOk("Erro", "Desculpe houve algum erro, favor repetir");
				}

			}
		});

		alertDialogBuilder.show();
	}

	public void mensagemExibirOk(String titulo, String messagem) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setTitle(titulo);

		alertDialogBuilder.setMessage(messagem);

		alertDialogBuilder.setNeutralButton("OK", null); // Não faz nada

		alertDialogBuilder.show();
	}

	public boolean confirmarServico(String idServico, String status) {
		Log.d("confirmar", "vai confirmar");
		// SISTEMA USA 24 HORAS
		Date data = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(data);
		Date data_atual = cal.getTime();
		String dataHora = dateFormat_hora.format(data_atual);

		try {
			SQLiteDatabase bancoT = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);

			String sql = "UPDATE " + "entrega" + " SET " + "horaFinalizado = ?,"
					+ " status = ?"
					+ " where idServico = ?";

			// Values are bound as arguments rather than joined into the SQL. Every row with this
			// idServico is updated, and true is returned even when no row matches.
			bancoT.execSQL(sql, new Object[] { dataHora, status, idServico });
			Log.d("sql", "" + sql);

			bancoT.close();
			Log.d("alterar", "allterou dados serviço com sucesso");
			return true;
		} catch (SQLException e) {

			Log.d("alterar", "não allterou");
			return false;
		}
	}

	/**
	 * Adapter that shows each text of an array as a list row.
	 */
	private class ItemsAdapter extends BaseAdapter {

		/**
		 * Keeps the given array, and the list shows exactly its entries in order.
		 */
		public ItemsAdapter(Context context, String[] items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			// The id equals the position, so onListItemClick gets the same number twice.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			try {

				// A recycled row is reused; R.layout.list is inflated only when none is offered.
				if (convertView == null) {
					LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = li.inflate(R.layout.list, null);
				}

				TextView tv = (TextView) convertView.findViewById(R.id.post);
				tv.setText(items[position]);
			} catch (Exception e) {
				Log.d("Erro :  ", " " + e.getMessage());
				trace("Erro : " + e.getMessage());
			}
			return convertView;
		}

		private String[] items;
	}
}
