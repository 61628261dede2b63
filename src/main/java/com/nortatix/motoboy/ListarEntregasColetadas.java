/*
 * Lists the deliveries the rider has already picked up and lets them mark one as delivered.
 * onCreate reads rows of the local entrega table with statusApp 'E' and mototaxi 'N' and shows one
 * text per row through ItemsAdapter. A tap re-reads the same rows and picks the one at the tapped
 * position. It then checks that a location provider is allowed and that a latitude is known before
 * opening a dialog for an observation. Confirming writes the finish time, a new statusApp, and the
 * observation with latitude and longitude to that row. The fields la, lo and idServicoConfirmar
 * carry state from the tap to the dialog's confirm handler.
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
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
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

import com.nortatix.maps.PegarLocalizacao;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ListarEntregasColetadas extends ListActivity {
    TextView textEntregas;
    Button btVoltar, btEncerrar;
    int registros = 0;
    /**
     * Service id of the row whose dialog is open; it is set by mensagemExibirConfirmarEntrega and
     * read when "Sim" is pressed.
     */
    String idServicoConfirmar = null;
    /**
     * Latitude and longitude sent with a confirmation; a latitude of 0.0 is treated as no position
     * yet.
     */
    double la, lo;
    /**
     * 24-hour time only, with no date, e.g. 14:05:09.
     */
    SimpleDateFormat dateFormat_hora = new SimpleDateFormat("HH:mm:ss");

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Log.d("LE","chegou listar entregas coletadas ");
        la = 0.0;
        int tam = 0;
        try {
            setContentView(R.layout.listar_entrega_coletadas);

            ArrayList<Entregas> array = new ArrayList<Entregas>();
            array = buscarServicoAberto(); // pegar somente dados do
            // banco

            String[] dados = new String[array.size()];
            int cont2 = 0;
            // tam counts every row, including rows without horaColetado, so the header below says
            // deliveries were collected even when every list entry is blank.
            tam = array.size();
            Log.d("LE", " tamnaho " + tam);
            for (Entregas oii : array) {
                Log.d("array", "for");
                String sta = oii.getColetado();
                String obs = "";
                Log.d("LE","  coletado = " + sta );
                // Rows with no horaColetado still get an entry, an empty string, so list positions
                // stay aligned with the row order from buscarServicoAberto.
                if(sta!=null){
                    Log.d("LE"," passou if coletado = " + sta);
                    obs = "Serviço : "+ oii.getIdServico();
                    obs = obs +" "+oii.getDescricao();
                    // For service 42 described as Farmácia and collected at 10:15:00, the entry
                    // reads "Serviço : 42 Farmácia", then a new line with "Foi coletado as
                    // 10:15:00".
                    obs = obs + "\n Foi coletado as "+sta;
                }else {
                    obs = "";
                }

                dados[cont2] = obs;
                cont2++;
            }

            setListAdapter(new ItemsAdapter(this, dados));
        } catch (Exception e) {
        }

        btVoltar = (Button) findViewById(R.id.btVoltar);

        textEntregas = (TextView) findViewById(R.id.textView1);
        if(tam > 0){
            textEntregas.setText("Entregas que você já coletou");
        }else {
            textEntregas.setText(" Ainda não coletou nenhuma entrega," +
                    "\n\n Tenha atenção quanto aos horários de limite para coleta" +
                    "\n\n Nunca deixe para coletar no limite do horário," +
                    "\n\n\n ***** Boas entregas! *****");
        }

        // Back returns to ListarEntregas and closes this screen.
        btVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), ListarEntregas.class));
                finish();
            }
        });
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The rows are read again rather than taken from the adapter, so position matches the
        // right service only while the query returns rows in the same order as when the list was
        // built.
        ArrayList<Entregas> array = new ArrayList<Entregas>();
        array = buscarServicoAberto(); // pegar somente dados do
        // banco
        Log.d("array", " tamnaho " + array.size());
        int cont = 0;
        for (Entregas oii : array) {
            Log.d("array", "for");
            String id2 = oii.getIdServico();
            Log.d("id = ", id2);
            if (cont == position) {

                Log.d("posição ", " p " + position + " c " + cont + " id " + id2);

                // gpsStatus only checks that some provider is allowed. The coordinates come next,
                // first from the static LA and LO in PegarLocalizacao.
                if (gpsStatus()) {
                    // pegar localização
                    la = PegarLocalizacao.LA;
                    lo = PegarLocalizacao.LO;

                    // If that latitude is still 0.0, pegarLaLo tries the last known network fix
                    // and then the GPS fix, and updates la and lo only when one exists.
                    if (la == 0.0) { // se for 0.0 pegar localização pelo
                        // android device
                        toast("Localização abstrata");
                        pegarLaLo();
                        Log.d("main", " la igual a 0.0 ");
                    } else {
                        Log.d("main", " la diferente de 0.0 ");
                    }
                    // The dialog opens only with a non-zero latitude; otherwise the user is told
                    // to wait and can tap again.
                    if (la != 0.0) {
                        mensagemExibirConfirmarEntrega("Serviço " + id2, "Você já fez?\n Obs insira abaixo", id2);
                    } else
                        toast("Aguarde GPS atualizar!");
                } else {
                    Log.d("LE", " gps desligado ");
                    toast("GPS desligado");
                    toast("Para finalizar a entrega precisa esta com gps ligado");
                }

            }
            cont++;
        }
    }// FIM DO ONCLICK ITEM DA LISTA

    /**
     * LOCATION_PROVIDERS_ALLOWED holds a comma-separated provider list, e.g. "gps,network". Any
     * non-empty value counts as on, including one with only network.
     */
    public boolean gpsStatus() {
        Log.d("LE", " status gps ");
        String provider = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        Log.d("LE", " status ==  " + provider);

        boolean statusGps = false;
        if (provider.length() == 0) {
            Log.d("LE", " gps desligado");
            statusGps = false;
        } else {
            Log.d("LE", "gps ligado ");
            statusGps = true;
        }

        return statusGps;
    }

    public void mensagemExibirConfirmarEntrega(String titulo,
                                               String mensagem, String id) {
        // Kept in a field so the "Sim" handler, which runs later, knows which service to confirm.
        idServicoConfirmar = id; // armazenar idServico para quando o
        // usuario aprovar executar
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(titulo);
        dialog.setMessage(mensagem);

        final EditText input = new EditText(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 0.0f);
        input.setLayoutParams(lp);

        dialog.setView(input);

        // "Não" closes the dialog with nothing saved; "Sim" is placed in the negative button slot.
        dialog.setNeutralButton("Não", null);
        dialog.setNegativeButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String obs = input.getText().toString();
                Log.d("LE", "  obs = " + obs);
                if (obs == null)
                    obs = "0";
                // An empty observation is stored as "0", which also skips the cleanup below.
                if ("".equals(obs)) {
                    obs = "0";
                }
                Log.d("LE", "2222  obs = " + obs);

                if (!"0".equals(obs)) {
                    // Semicolons are removed because confirmarServico uses ';' to join obs,
                    // latitude and longitude. Example: "porta 2; ok" becomes "porta 2 ok" and,
                    // after URL encoding, "porta+2+ok". If encoding throws, the text keeps its
                    // state after the removal.
                    obs = obs.replace(";", "");
                    try {
                        obs = URLEncoder.encode(obs, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        Log.d("Buscar Servico", "erro ao encode url " + obs);
                    }
                }

                String opcao = buscarDadoTabelaEntrega("opcao",
                        idServicoConfirmar);
                Log.d("LE", "opcao = " + opcao);
                String status = "A";
                // Rows whose opcao column is "S" are saved with statusApp "AC"; every other value,
                // including "" when the lookup fails, gives "A".
                if ("S".equals(opcao)) {
                    status = "AC";
                    Log.d("LE", "so entregar status  " + status);
                }
                Log.d("LE", "status  " + status);

                boolean resposta = confirmarServico(idServicoConfirmar,
                        status, obs);

                // On success the user goes back to ListarEntregas; on failure the dialog closes
                // and an error dialog asks them to repeat.
                if (resposta) {
                    toast("Serviço " + idServicoConfirmar
                            + " confirmado com sucesso!");
                    startActivity(new Intent(getBaseContext(),
                            ListarEntregas.class));
                    finish();
                } else {
                    mensagemExibirOk("Erro",
                            "Desculpe houve algum erro, favor repetir");
                }
            }
        });

        try {
            dialog.show();
        } catch (Exception e) {

        }
    }

    // PEGA UM ATRIBUTO DA TABELA ENTREGAR PELO PARAMETRO ,O PARAMETRO É DA
    // TABELA ENTREGA
    public String buscarDadoTabelaEntrega(String campo, String idServico) {
        // The column name is joined into the SQL text, while the id is bound as a parameter.
        // Returns the column value of the last matching row, "" when none match or the read
        // throws, and null when the column holds NULL.
        Log.d("LE", "vai buscar campo = " + campo + " servico id = '"
                + idServico + "' ");

        SQLiteDatabase myBanco;
        Cursor markCursor;

        String quita = "";
        String sql = null;

        try {
            // abrir data base
            myBanco = this.openOrCreateDatabase("motoboyM.db",
                    Context.MODE_PRIVATE, null);
            sql = "SELECT " + campo + " FROM entrega where " +
                    "idServico = ? ";
            Log.d("LE", " sql " + sql);

            markCursor = myBanco.rawQuery(sql, new String[]{idServico});

            while (markCursor.moveToNext()) {
                quita = markCursor.getString(markCursor.getColumnIndex(campo));
                Log.d("LE", " retorno " + quita);
            }
            myBanco.close();
        } catch (Exception erroo) {
            Log.d("LE", "nao buscou idServiço para finalizar");
        }
        return quita;
    }

    // ALTERA UM ATRIBUTO DA TABELA ENTREGA PELO PARAMETRO ,O PARAMETRO É DA
    // TABELA ENTREGA
    public boolean alterarCampoTabelaEntrega(String campo, String valor,
                                             String idServico) {
        // Catches only SQLException, and returns true once execSQL completes, even if no row has
        // that idServico.
        Log.d("BS", "vai alterar campo " + campo + " valor = " + valor);

        SQLiteDatabase myBanco;

        String sql = null;
        boolean resultado = false;

        try {
            // abrir data base
            myBanco = this.openOrCreateDatabase("motoboyM.db",
                    Context.MODE_PRIVATE, null);
            sql = "UPDATE entrega SET " + campo + " = ? where idServico = ?";
            myBanco.execSQL(sql, new Object[]{valor, idServico});
            Log.d("sql", "" + sql);
            myBanco.close();
            Log.d("BS", "allterou dados serviço com sucesso");
            resultado = true;
        } catch (SQLException erroo) {
            Log.d("BS", "não allterou");
        }

        return resultado;
    }

    public void mensagemExibirOk(String titulo, String mensagem) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(titulo);
        dialog.setMessage(mensagem);

        dialog.setNeutralButton("OK", null);

        // Exceptions from show are swallowed, so in that case no message appears.
        try {
            dialog.show();
        } catch (Exception e) {

        }
    }

    public void toast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private void trace(String msg) {
        toast(msg);
    }

    // classe para personalizar item da lista de serviço
    private class ItemsAdapter extends BaseAdapter {
        String[] items;

        public ItemsAdapter(Context context, String[] itemF) {
            this.items = itemF;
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
            return position;
        }

        @Override
        public View getView(int position, View itemView, ViewGroup parent) {
            try {
                // Views are recycled. Colours are set on both branches below because a reused view
                // keeps the colours of its previous item.
                if (itemView == null) {
                    LayoutInflater inflater = (LayoutInflater)
                            getSystemService(
                                    Context.LAYOUT_INFLATER_SERVICE
                            );
                    itemView = inflater.inflate(R.layout.list, null);
                }

                TextView tv = (TextView) itemView.findViewById(R.id.post);
                tv.setText(items[position]);

                String servico = items[position];
                // Entries containing URGENCIA get blue text on opaque green; 0xff00ff00 is ARGB
                // with full alpha.
                if (servico.contains("URGENCIA")) { // mudanca cor
                    Log.d("LE", " encontrou  = " + servico); // servico
                    tv.setTextColor(Color.BLUE);
                    tv.setBackgroundColor(0xff00ff00);
                } else {
                    Log.d("LE", "\n\n Não encontrou  = " + servico);
                    tv.setTextColor(Color.BLACK);
                    tv.setBackgroundColor(Color.TRANSPARENT);
                }
            } catch (Exception e) {
                // A failure inside a row is logged and shown as a toast, and the view is still
                // returned.
                Log.d("Erro :  ", " " + e.getMessage());
                trace("Erro : " + e.getMessage());
            }
            return (itemView);
        }
    }

    /**
     * Returns an empty list, not null, when the table is missing or the query fails. horaColetado
     * is stored as the coletado field that onCreate uses to build each entry's text.
     */
    public ArrayList<Entregas> buscarServicoAberto() {
        SQLiteDatabase myBanco;
        ArrayList<Entregas> listT = new ArrayList<Entregas>();
        try {
            myBanco = this.openOrCreateDatabase("motoboyM.db",
                    Context.MODE_PRIVATE, null);
            Cursor markCursor = myBanco
                    .rawQuery(
                            "SELECT idServico,descricao,status,horaColetado,horaFinalizado FROM entrega where statusApp = 'E' and mototaxi= "
                                    + "'N' ",
                            null);
            // entregas que ele já pegou

            while (markCursor.moveToNext()) {
                Entregas ent = new Entregas();
                ent.setIdServico(markCursor.getString(markCursor
                        .getColumnIndex("idServico")));
                ent.setDescricao(markCursor.getString(markCursor
                        .getColumnIndex("descricao")));
                ent.setStatus(markCursor.getString(markCursor
                        .getColumnIndex("status")));

                ent.setColetado(markCursor.getString(markCursor
                        .getColumnIndex("horaColetado")));

                ent.setHoraFinalizado(markCursor.getString(markCursor
                        .getColumnIndex("horaFinalizado")));

                listT.add(ent);
                Log.d("serviço   ", " id "
                        + markCursor
                        .getString(markCursor.getColumnIndex("idServico")));
            }

            myBanco.close();

        } catch (Exception e) {

        }

        return listT;
    }

    public boolean confirmarServico(String id, String status, String obs) {
        // acrescentar em obs a latitude e longitude
        obs = obs + ";" + la + ";" + lo;
        Log.d("LE", "alterar status entrega para E de entregue");
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Date formatada = cal.getTime();
        // The Calendar round-trip yields the same instant as date, and only its HH:mm:ss time is
        // stored.
        String horaFinalizado = dateFormat_hora.format(formatada); // hora
        // finalizado

        boolean resposta = false;
        SQLiteDatabase myBanco;
        try {

            // abrir data base
            myBanco = this.openOrCreateDatabase("motoboyM.db",
                    Context.MODE_PRIVATE, null);
            String sql = "UPDATE entrega SET horaFinalizado = ?, statusApp = ?"
                    + ", obs = ? where idServico = ?";
            // Returns true once the UPDATE runs without SQLException, even if no row matched id.
            myBanco.execSQL(sql, new Object[]{horaFinalizado, status, obs, id});
            Log.d("LE", " sql = " + sql);
            myBanco.close();
            Log.d("LE", "allterou dados serviço com sucesso");
            resposta = true;

        } catch (SQLException erroo) {
            Log.d("LE", "não allterou");
        }
        return resposta;
    }

    /**
     * Fills la and lo from the last known network fix. It falls back to the last GPS fix when the
     * network gave none and GPS is enabled. When neither exists, la and lo keep their current
     * values, so the caller's la stays 0.0. A missing location permission raises
     * SecurityException, which is only logged.
     */
    public void pegarLaLo() {
        String LA = null;
        String LO = null;
        LocationManager locationManager = null;

        locationManager = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);
        try {

            Location location2 = locationManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            boolean gps_enabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network_enabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // pegar valores de latitude e longitude pela rede
            try {
                Location location = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                // A null network location throws here; the empty catch leaves LA null, so the GPS
                // branch below runs.
                la = location.getLatitude();
                lo = location.getLongitude();
                LA = String.valueOf(la);
                LO = String.valueOf(lo);
                Log.d("main", " la e lo dentro metodo pegarLaLo listar entregas coletadas " + la +lo);
            } catch (Exception e) {
            }
            // se a rede nao deu posicao tentar com gps
            if (LA == null || "".equals(LA)) {
                if (gps_enabled) {
                    Log.d("Buscar Servico", " gps ok  ");

                    location2 = locationManager
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    // valores em double
                    if (location2 != null) {
                        la = location2.getLatitude();
                        lo = location2.getLongitude();
                    }
                }
            }
            // LA and LO are set only on the network path, so this log shows null even when GPS
            // supplied la and lo.
            Log.d("Buscar Servico", " pegar la e lo 3  = " + LA + " - " + LO);
        } catch (SecurityException e) {
            Log.d("Buscar Servico", "erro pegar la e lo catch = " + e);
        }

    }
}
