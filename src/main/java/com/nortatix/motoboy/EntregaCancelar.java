/*
 * Lists the services from entrega in motoboyM.db whose statusApp is 'E' or NULL and lets the
 * courier cancel one. Tapping a row runs the query again and maps the position to a service id. A
 * yes/no dialog then leads to a second dialog that asks for the reason. Each reason button calls
 * cancelarServico with status C and its own reason code. That update writes the current time into
 * horaFinalizado. On success a toast is shown and the screen finishes; otherwise an error dialog
 * asks the user to repeat.
 */
package com.nortatix.motoboy;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EntregaCancelar extends ListActivity {


    /**
     * Id of the service being cancelled. Both dialog methods set it, and their button listeners
     * read it.
     */
    String idServicoConfirmar = null;
    TextView textEntregas;
    Button btVoltar;
    SimpleDateFormat dateFormat_hora = new SimpleDateFormat("HH:mm:ss");

    // cria activity com os serviços que podem ser cancelados

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Log.d("APP_MAPP", " Activity EntregaCancelar ");
        Log.d("Entrega cancelar  ", "chegou ");
        // A failure while building the list is logged and toasted instead of ending the screen;
        // the header and the back button below are set up either way.
        try {
            setContentView(R.layout.entrega_cancelar);

            ArrayList<Entregas> listEntregas = new ArrayList<Entregas>();
            String aux = "";
            listEntregas = buscarServicoAberto();

            // One display string per service, in query order.
            String[] items = new String[listEntregas.size()];

            int i = 0;
            Log.d("array", " tamnaho " + listEntregas.size());
            for (Entregas entrega : listEntregas) {
                Log.d("array", "for");

                aux = "Serviço : " + entrega.getIdServico();
                 aux = aux +  " " + entrega.getDescricao() ;

                Log.d("aux", aux);
                items[i] = aux;
                i++;
            }

            setListAdapter(new ItemsAdapter(this, items));
        } catch (Exception e) {
            Log.d("Erro :  ", " " + e.getMessage());
            trace("Erro : " + e.getMessage());
        }

        textEntregas = (TextView) findViewById(R.id.textView1);
        textEntregas.setText("Deseja realmente C A N C E L A R ?");


        btVoltar = (Button) findViewById(R.id.btVoltar);
        btVoltar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the delivery list and finishes this screen, so it is removed from the back
                // stack.
                startActivity(new Intent(getBaseContext(), ListarEntregas.class));
                finish();
            }
        });
    }

    public void toast(String aux) {
        Toast.makeText(getApplicationContext(), aux, Toast.LENGTH_SHORT).show();
    }

    private void trace(String s) {
        toast(s);
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        ArrayList<Entregas> listEntregas = new ArrayList<Entregas>();
        // Queried again on each tap. The counter below maps the tapped position to the service at
        // the same place in query order, which holds only if the table has not changed since
        // onCreate.
        listEntregas = buscarServicoAberto();


        int c = 0;

        Log.d("array", " tamnaho " + listEntregas.size());
        for (Entregas servico : listEntregas) {
            Log.d("array", "for");
            String id_servico = servico.getIdServico();
            Log.d("id = ", id_servico);
            if (c == position) {
                Log.d("posição ", " p "+position+" c "+c+" id "+id_servico);
                mensagemExibirConfirmarEntrega("Serviço "+id_servico , "Deseja C A N C E L A R ? ", id_servico);
            }
            c++;
        }

    }


    public ArrayList<Entregas> buscarServicoAberto() {
        ArrayList<Entregas> d = new ArrayList<Entregas>();
        try {
            SQLiteDatabase db = openOrCreateDatabase("motoboyM.db", SQLiteDatabase.OPEN_READWRITE, null);

            // Services with statusApp 'E' or no statusApp at all. A service set to AC by
            // EntregaAcertarCliente does not match.
            Cursor c = db.rawQuery("SELECT idServico,descricao,status,horaFinalizado FROM entrega " +
                    "where statusApp = 'E' or statusApp is null ", null);
            while (c.moveToNext()) {
                Entregas puser = new Entregas();
                puser.setIdServico(c.getString(c.getColumnIndex("idServico")));
                puser.setDescricao(c.getString(c.getColumnIndex("descricao")));
                puser.setStatus(c.getString(c.getColumnIndex("status")));
                puser.setHoraFinalizado(c.getString(c.getColumnIndex("horaFinalizado")));

                d.add(puser);

                Log.d("gps", " id " + c.getString(c.getColumnIndex("idServico")));
            }
            db.close();
        } catch (Exception e) {
        }
        return d;
    }

    /**
     * Builds one long string from every row of entrega, with no filter. Each row is preceded by a
     * dashed separator and lists id, description, status and finish time, and NULL values appear
     * as "null". Returns "" if there are no rows or the query fails.
     */
    public String buscarServicoAbertoString() {

        String retorno = "";

        try {
            SQLiteDatabase db = openOrCreateDatabase("motoboyM.db",SQLiteDatabase.OPEN_READWRITE, null);

            String sql = "SELECT idServico,descricao,status,horaFinalizado FROM entrega";
            Cursor c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                retorno = retorno + " ------------------------------------- ";
                retorno = retorno + "Código: " + c.getString(c.getColumnIndex("idServico"));
                retorno = retorno + " " + c.getString(c.getColumnIndex("descricao"));
                retorno = retorno + " " + c.getString(c.getColumnIndex("status")) ;
                retorno = retorno + " " + c.getString(c.getColumnIndex("horaFinalizado")) ;
            }
            db.close();
            Log.d("serviço   ", " id " + retorno);
        } catch (Exception e) {
        }
        return retorno;
    }

    // ao clicar pergunta se quer realmente cancelar o serviço
    public void mensagemExibirConfirmarEntrega(String titulo, String msg, final String id_servico) {
        idServicoConfirmar = id_servico;
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(titulo);
        dialog.setMessage(msg);

        // Não closes the dialog and changes nothing.
        dialog.setNeutralButton("Não",null);

        dialog.setNegativeButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Sim only opens the reason dialog; nothing is written until a reason is picked.
                mensagemExibirMotivoCancelarServico("Qual motivo", "Favor informar o motivo que esta cancelando", idServicoConfirmar);

            }
        });
        dialog.show();
    }

    /**
     * The two buttons both cancel with status C and differ only in the reason code stored: 1 for
     * "Não vou poder fazer" and 4 for "Cliente cancelou".
     */
    public void mensagemExibirMotivoCancelarServico(String titulo , String msg , final String id_servico) {
        idServicoConfirmar = id_servico;
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(titulo);
        dialog.setMessage(msg);

        dialog.setPositiveButton("Não vou poder fazer", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                // On success the toast is shown and the activity finishes, going back to whatever
                // started it; on failure an error dialog asks the user to repeat.
                if (cancelarServico(idServicoConfirmar, "C","1")){
                    toast("Serviço " + idServicoConfirmar + " cancelado com sucesso!");
                finish();
                }else{
                    mensagemExibirOk("Erro", "Desculpe houve algum erro, favor repetir");
                }

            }
        });

        dialog.setNegativeButton("Cliente cancelou", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                 if (cancelarServico(idServicoConfirmar, "C","4")){
                     toast("Serviço " + idServicoConfirmar + " cancelado com sucesso!");
                     finish();
                 }else{
                     mensagemExibirOk("Erro", "Desculpe houve algum erro, favor repetir");
                 }

            }
        });
        dialog.show();
    }


    public void mensagemExibirOk(String titulo , String msg) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(titulo);
        dialog.setMessage(msg);
        dialog.setNeutralButton("OK",null);
        dialog.show();
    }


    /**
     * Marks the service cancelled in one UPDATE: horaFinalizado gets the current time (e.g.
     * 18:42:07), status gets statusCanc and motivo gets the reason code. It returns true whenever
     * no SQLException was thrown, even if no row had that id.
     */
    public boolean cancelarServico(String id_servico,String statusCanc,String motivo){
        Log.d("cancelar", "vai cancelar serviço");
        Date dataC = new Date();
        Calendar calC = Calendar.getInstance();
        calC.setTime(dataC);
        Date data_atualC = calC.getTime();
        String hora_atualFinal = dateFormat_hora.format(data_atualC);
        boolean r = false;

        try {

            SQLiteDatabase db = openOrCreateDatabase("motoboyM.db",SQLiteDatabase.OPEN_READWRITE, null);
            // Parameters are bound in SQL order: time, status, reason, id.
            String sql = "UPDATE entrega SET horaFinalizado = ?, status = ?, motivo = ? where idServico = ?";
            db.execSQL(sql, new Object[]{hora_atualFinal, statusCanc, motivo, id_servico});
            Log.d("sql", "" + sql);
            db.close();
            Log.d("cancelou", "cancelou serviço com sucesso");
            r = true;
        } catch (SQLException e) {
            Log.d("alterar", "não allterou");
        }
        return r;
    }

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// Classe para interface da grid

    private class ItemsAdapter extends BaseAdapter {
        /**
         * Strings shown by the list, one per row; a row's index equals its position.
         */
        String[] items;

        public ItemsAdapter(Context context, String[] items) {
            this.items = items;
        }

        public int getCount() {
            return items.length;
        }

        public Object getItem(int position) {
            return items[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View view, ViewGroup parent) {
            View v = view;
            try {
                // Reuses the recycled view when one is given and inflates R.layout.list only when
                // none is.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.list, null);
                }
                TextView tv = (TextView) v.findViewById(R.id.post);
                tv.setText(items[position]);
                return v;
            } catch (Exception e) {
                Log.d("Erro :  ", " " + e.getMessage());
                trace("Erro : " + e.getMessage());
                return v;
            }
        }
    }
}
