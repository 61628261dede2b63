/*
 * Lets the courier settle a delivery with the requester: services are read from the local SQLite
 * database motoboyM.db, table entrega, and listed as text rows. Tapping a row runs the query again
 * and maps the tapped position to a service id, then opens a dialog that asks for a numeric code.
 * The typed code is compared with the row's codigoAcertar column. On a match, the current time
 * goes into reserva2, statusApp becomes AC and the screen returns to ListarEntregas. On a
 * mismatch, the attempt counter in reserva1 goes up by one and error dialogs are shown.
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
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EntregaAcertarCliente  extends ListActivity {


    /**
     * Id of the service whose code dialog is open. It is set and trimmed by
     * mensagemExibirConfirmarEntrega and read by the Confirmar listener when the button is
     * pressed.
     */
    String idServicoColetar =null;
    TextView textEntregas, textViewMsg;
    Button btVoltar;
    int registros = 0;
    /**
     * Formats the time of day only, e.g. 14:05:09, which is the value stored in reserva2.
     */
    SimpleDateFormat dateFormat_hora = new SimpleDateFormat("HH:mm:ss");


    // cria activity com os serviços a serem acertados no solicitante

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.entrega_acertar);
        Log.d("LE", " entrega acertar cliente chegou ");


        btVoltar = (Button) findViewById(R.id.btVoltar);

        textViewMsg = (TextView) findViewById(R.id.textView1);
        textViewMsg.setText("Acertar Entrega no Solicitante");



        btVoltar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the delivery list and finishes this screen, so it is removed from the back
                // stack.
                startActivity(new Intent(getBaseContext(), ListarEntregas.class));
                finish();
            }
        });






        ArrayList<Entregas> listEntregas = new ArrayList<Entregas>();
        String aux = "";
        // Only services with statusApp 'A' and opcao other than 'S' are listed; see
        // buscarServicoAberto.
        listEntregas = buscarServicoAberto();

        int c = listEntregas.size();
        Log.d("LE", " tamnaho == " + c);

        // With no rows, no adapter is set and the list stays empty.
        if (c == 0) {
            Log.d("LE", " entrou == 0 ");

        } else {
            Log.d("LE", " entrou else ");

            Log.d("LE", " entrou else 1 ");
            String[] items = new String[listEntregas.size()];

            int i = 0;
            // items[i] follows the order of listEntregas, and onListItemClick relies on that same
            // order to map a tapped position back to a service id.
            for (Entregas servico : listEntregas) {
                Log.i("LE", "for");
                Log.d("LE","  coletado listarEntregas = "+servico.getColetado());

                // The newline here and the one appended below put a blank line above and below
                // each entry.
                aux = "\n Serviço : " + servico.getIdServico();

                items[i] = aux + " " + servico.getDescricao() + " \n";
                i++;

            }

            setListAdapter(new ItemsAdapter(this, items));
        }


    }


    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);


        ArrayList<Entregas> listEntregas = new ArrayList<Entregas>();
        // The list is queried again rather than kept from onCreate. A position therefore maps to
        // the right service only if the table has not changed since the list was shown. For
        // example, tapping position 2 opens the dialog for the third row returned.
        listEntregas = buscarServicoAberto();


        int c = 0;

        Log.d("array", " tamnaho " + listEntregas.size());
        for (Entregas servico : listEntregas) {
            Log.d("array", "for");
            String id_servico = servico.getIdServico();
            Log.d("id = ", id_servico);
            if (c == position) {
                Log.d("LE", " p "+position+" c "+c+" id "+id_servico);
                     mensagemExibirConfirmarEntrega("Serviço " + id_servico, "Informe o código ", id_servico);
            }
            c++;
        }

    }

    public void toast(String aux) {
        Toast.makeText(getApplicationContext(), aux, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a message as a toast; the adapter uses it to surface errors while building rows.
     */
    private void trace(String s) {
        toast(s);
    }


    // ao clicar pede o código de acerto do serviço
    public void mensagemExibirConfirmarEntrega(String titulo, String msg, final String id_servico) {
        // Kept in a field so the dialog listener can read it after this method has returned. It is
        // trimmed before being used in queries and messages.
        idServicoColetar = id_servico;
        idServicoColetar = idServicoColetar.trim();
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(titulo);
        dialog.setMessage(msg);
        // caixa de texto para digitar o cod de acerto
        final EditText input = new EditText(this);
        // MATCH_PARENT and FILL_PARENT are the same value, so the box fills both directions, with
        // weight 0.
        input.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT,
                    0F));
        // Numeric keypad only; the typed text is still compared as a string.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.setView(input);

        // A null listener just closes the dialog and changes nothing.
        dialog.setNeutralButton("Sair",null);

        // Confirmar uses the negative button slot; only its label gives it its meaning here.
        dialog.setNegativeButton("Confirmar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                String aux2 = null;

                // recuperando o codigo de acerto da tabela entrega
                aux2 = buscarDadoTabelaEntrega("codigoAcertar",idServicoColetar);
                if (aux2 != null)
                    aux2 = aux2.trim();
                String cod_digitado = input.getText().toString().trim();
                Log.d("LE"," codigo acerto =  "+ aux2);

                // verificar se campo codigo vazio
                if("".equals(cod_digitado)){
                mensagemExibirOk("Erro", "Favor digitar o codigo que o solicitante lhe fornecer");


                // se codigo confere
                }else if(cod_digitado.equals(aux2)) {

                    // Current time formatted with dateFormat_hora, e.g. 09:30:15.
                    Date data = new Date();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(data);
                    Date data_atual = cal.getTime();
                    String hora_atual = dateFormat_hora.format(data_atual);
                    Log.d("BS", "hora acertado = " + hora_atual);

                    // The time is written before statusApp becomes AC. Once it is AC, the row no
                    // longer passes the statusApp = 'A' filter in buscarServicoAberto and drops
                    // out of this list.
                    alterarCampoTabelaEntrega("reserva2",hora_atual,idServicoColetar);
                    alterarCampoTabelaEntrega("statusApp","AC",idServicoColetar);

                  toast("Serviço " + idServicoColetar + " Acertado com sucesso ");
                    startActivity(new Intent(getBaseContext(), ListarEntregas.class));
                    finish();



                }else{
                    // recuperando o numero de vezes que o usuario tentou acertar da tabela entrega
                    String tentativas_str = buscarDadoTabelaEntrega("reserva1",idServicoColetar);
                    Log.d("LE"," quant. vezes usuario tentou string =  "+ tentativas_str);

                        tentativas_str = tentativas_str.trim();
                        // Strips every non-digit character so only the number remains.
                        String aux = tentativas_str.replaceAll("[\\D]", "");   // para deixar apenas o numero
                        int tentativa_int = Integer.parseInt(aux);
                        // se for primeiro acesso esta vai ser a string no campo caso contrario tera um numero
                        if("reserva1".equals(tentativas_str)){
                            tentativa_int = 0;
                        }

                        Log.d("LE"," int =  "+ tentativa_int);

                        //incrementa contador de vezes q tentou acertar em 1
                        tentativa_int = tentativa_int + 1;
                        Log.d("LE"," int + 1 =  "+ tentativa_int);
                        String tentativa_str2 = String.valueOf(tentativa_int);
                        Log.d("LE"," String =  "+ tentativa_str2);


                        // The new count is written back before the dialogs are shown; statusApp is
                        // untouched, so the service stays listed.
                        alterarCampoTabelaEntrega("reserva1",tentativa_str2,idServicoColetar);

                        mensagemExibirOk("Tentativas", "Você já tentou acertar o serviço "+idServicoColetar+" \n "+tentativa_str2+" vezes ");


                        // Two dialogs are shown one after the other: the attempt count and the
                        // mismatch error.
                        mensagemExibirOk("Erro", "Código não confere!");


                }
            }
        });
        dialog.show();
    }


    /**
     * Reads one column of the service's row. The column name is pasted into the SQL, so callers
     * must pass a real column name, while the id is bound as a parameter. If several rows match,
     * the last row's value is kept.
     */
    public String buscarDadoTabelaEntrega(String coluna,String servico){

        Log.d("LE","vai buscar campo = " +coluna+" servico id = '"+servico+"' ");
        String aux = "";
        try {
            SQLiteDatabase db = openOrCreateDatabase("motoboyM.db", SQLiteDatabase.OPEN_READWRITE, null);

            String sql = "SELECT " + coluna + " FROM entrega where idServico = ? ";
            Log.d("LE", " sql " + sql);
            Cursor c = db.rawQuery(sql, new String[]{servico});

            while (c.moveToNext()) {
                aux = c.getString(c.getColumnIndex(coluna));
                Log.d("LE", " retorno "+aux);
            }
            db.close();
        }catch (Exception e){
            Log.d("LE", "nao buscou idServiço para finalizar");

        }


        // Stays "" when no row matched or an exception was caught.
        return aux;
    }

    /**
     * Sets one column of the service's row to valor. It returns true whenever the update ran
     * without an SQLException, even if no row had that id.
     */
    public boolean alterarCampoTabelaEntrega(String campo,String valor,String idServico){
        Log.d("BS","vai alterar campo "+campo+" valor = "+valor);
        boolean retorno = false;
        try  {

            SQLiteDatabase db = openOrCreateDatabase("motoboyM.db", SQLiteDatabase.OPEN_READWRITE, null);

            // The column name is concatenated into the SQL; the value and the id are bound in that
            // order.
            String sql = "UPDATE entrega SET " + campo + " = ? where idServico = ?";
            db.execSQL(sql, new Object[]{valor, idServico});
            Log.d("sql", "" + sql);
            db.close();
            Log.d("BS","allterou dados serviço com sucesso");
            retorno = true;
        } catch (SQLException e) {
            Log.d("BS","não allterou");
        }
        return retorno;

    }


    /**
     * List adapter over prebuilt strings, where each row's id is its position.
     */
    private class ItemsAdapter extends BaseAdapter {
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
    // buscar dados servico para colocar na grid
    public ArrayList<Entregas> buscarServicoAberto() {
        // Returns an empty list when the query fails, because the exception is swallowed.
        ArrayList<Entregas> d = new ArrayList<Entregas>();
        try {
            SQLiteDatabase db = openOrCreateDatabase("motoboyM.db", SQLiteDatabase.OPEN_READWRITE, null);

            Cursor c = db.rawQuery("SELECT idServico,descricao,status,horaColetado,horaFinalizado " +
                    "FROM entrega where statusApp = 'A' and opcao <> 'S' ", null);
            while (c.moveToNext()) {
                Entregas puser = new Entregas();
                puser.setIdServico(c.getString(c.getColumnIndex("idServico")));
                puser.setDescricao(c.getString(c.getColumnIndex("descricao")));
                puser.setStatus(c.getString(c.getColumnIndex("status")));
                // horaColetado is stored as the collected value, which onCreate logs.
                puser.setColetado(c.getString(c.getColumnIndex("horaColetado")));
                puser.setHoraFinalizado(c.getString(c.getColumnIndex("horaFinalizado")));



                d.add(puser);

                Log.d("LE", " id " + c.getString(c.getColumnIndex("idServico")));
            }
            db.close();
        } catch (Exception e) {
        }
        return d;
    }

    /**
     * Plain information dialog whose single OK button just closes it.
     */
    public void mensagemExibirOk(String titulo , String msg) {


        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(titulo);
        dialog.setMessage(msg);
        dialog.setNeutralButton("OK",null);
        dialog.show();
    }

}
