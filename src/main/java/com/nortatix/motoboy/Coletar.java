/*
 * Lists the pending pickups stored in the local SQLite database motoboyM.db and records a pickup
 * when the courier taps one. When a row is tapped, its position is matched to a service by running
 * the same query again. A location provider must be enabled and a nonzero latitude available, from
 * PegarLocalizacao or from a last-known fix. A confirmation dialog then writes the pickup time,
 * the coordinates and statusApp 'E' into the entrega row and returns to ListarEntregas. The la and
 * lo fields and idServicoColetar are shared between the tap handler, the location helpers and the
 * dialog listener.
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
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortatix.maps.PegarLocalizacao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Coletar extends ListActivity {
    /**
     * Set by mensagemExibirConfirmarEntrega just before the dialog opens, so the "Sim" listener
     * can read the chosen service later. It is null until the first dialog.
     */
    String idServicoColetar = null;
    int registros = 0;
    Button btVoltar;

    /**
     * Pickup time in 24-hour form; for example, 14:05:09.
     */
    SimpleDateFormat dateFormat_hora = new SimpleDateFormat("HH:mm:ss");
    /**
     * Latest coordinates. A latitude of 0.0 is the "no fix yet" marker tested in onListItemClick,
     * and coletarServico writes both values into obs.
     */
    double la, lo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dados_entrega);
        Log.v("APP_MAPP2", " Activity Coletar ");

        // Starting at 0.0 means the first tap always tries PegarLocalizacao and then pegarLaLo
        // before the dialog is offered.
        la = 0.0;

        Log.i("coletar", "chegou coletar  ");

        btVoltar = (Button) findViewById(R.id.btVoltar);

        btVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() removes this screen, so Back from the list does not come back here.
                Intent it = new Intent(getBaseContext(), ListarEntregas.class);
                startActivity(it);
                finish();

            }
        });

        // The open services, in the order of buscarServicoAberto that onListItemClick counts through.
        ArrayList<Entregas> abertos = buscarServicoAberto();
        // Each label reads "Serviço : <id> <descricao>"; for example, id 17 with "URGENCIA doc"
        // becomes "Serviço : 17 URGENCIA doc". ItemsAdapter highlights any label that contains
        // URGENCIA.
        String[] items = new String[abertos.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = "Serviço : " + abertos.get(i).getIdServico() + " " + abertos.get(i).getDescricao();
        }
        setListAdapter(new ItemsAdapter(this, items));

        WebView webView = (WebView) findViewById(R.id.webViewEntrega);
        webView.getSettings();
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("file:///android_asset/www/index.html");

    }

    public View linhaDivide(View v) {

        View linha = new View(this);
        return linha;

    }

    /**
     * LOCATION_PROVIDERS_ALLOWED is a comma-separated list of enabled providers. An empty string
     * gives false, and any entry, network included, gives true.
     */
    public boolean gpsStatus() {

        Log.d("LE", " status gps ");
        // STATUS GPS
        final String gpsStatus = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        Log.d("LE", " status ==  " + gpsStatus);
        boolean b = true;
        if (gpsStatus.length() == 0) {
            Log.d("LE", " gps desligado");
            b = false;
        } else {
            Log.d("LE", "gps ligado ");
            b = true;
        }
        return b;
    }

    /**
     * The open services are queried again and walked with counter c until c equals the tapped
     * position. This relies on the query returning rows in the same order as when the list was
     * built in onCreate. If rows changed meanwhile, the tap can match a different service or none.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        ArrayList<Entregas> array = new ArrayList<Entregas>();
        array = buscarServicoAberto();
        Log.d("array", " tamnaho " + array.size());
        int c = 0;
        for (Entregas entregas : array) {
            Log.d("array", "for");
            String idServico = entregas.getIdServico();
            Log.d("id = ", idServico);

            if (c == position) {
                Log.d("LE", " p " + position + " c " + c + " id " + idServico);

                if (gpsStatus()) {

                    // The static coordinates from PegarLocalizacao are preferred. If the latitude
                    // is 0.0, pegarLaLo fills the fields synchronously from a last-known fix, and
                    // the check at the next step sees that result.
                    la = PegarLocalizacao.LA;
                    lo = PegarLocalizacao.LO;
                    if (la == 0.0) {

                        toast("Localização abstrata");
                        pegarLaLo();
                        Log.d("main", " la igual a 0.0 ");

                    } else {
                        Log.d("main", " la diferente de 0.0 ");
                    }
                    // Checked again after pegarLaLo, so one tap can still open the dialog when a
                    // cached fix was found.
                    if (la != 0.0) {

                        mensagemExibirConfirmarEntrega("Serviço " + idServico, "Já coletou? ", idServico);

                    } else {
                        toast("Aguarde GPS atualizar");
                    }

                } else {
                    Log.d("LE", " gps desligado ");
                    toast("GPS desligado");
                    toast("Para coletar a entrega precisa esta com gps ligado");
                }

            }
            c++;
        }

    }

    /**
     * Reads the cached network fix first and falls back to the cached GPS fix. No new fix is
     * requested. The local Strings la and lo shadow the fields and are used only for logging,
     * while this.la and this.lo receive the values.
     */
    public void pegarLaLo() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // gps
            boolean status_gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // conexao de net
            boolean status_net = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            String la = null, lo = null;
            Location location = null;

            try {
                locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                // With no cached network fix, location is null and la stays null, so the GPS
                // fallback below runs.
                if (location != null) {
                    this.la = location.getLatitude();
                    this.lo = location.getLongitude();
                    la = String.valueOf(this.la);
                    lo = String.valueOf(this.lo);
                }

                Log.d("main", " la e lo dentro metodo pegarLaLo Coletar " + la + lo);

            } catch (SecurityException e) {
                e.printStackTrace();
            }
            // The local la is null exactly when no network fix was read. The GPS fallback then
            // runs only if the GPS provider is enabled.
            if (("".equals(la) || la == null) && status_gps) {
                Log.d("Buscar Servico", " gps ok  ");
                try {
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                // If there is no cached GPS fix either, location is null and getLatitude throws.
                // The outer catch logs it, and the fields keep their previous values.
                this.la = location.getLatitude();
                this.lo = location.getLongitude();
            }

            Log.d("Buscar Servico", " pegar la e lo 3  = " + la + " - " + lo);

        } catch (Exception e) {
            Log.d("Buscar Servico", "erro pegar la e lo catch = " + e);
        }

    }

    /**
     * Asks for GPS updates at most every 3000 ms or every 10 m, and each callback writes la and
     * lo. The three status callbacks throw UnsupportedOperationException whenever the system
     * invokes them.
     */
    public void pegarLaLoTeste() {
        Log.i("main", "dentro metodo teste");
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Log.i("main", "dentro metodo teste 2");

        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 10, new LocationListener() {

                @Override
                public void onLocationChanged(Location location) {
                    Log.i("main", "dentro classe metodo 2");
                    if (location != null) {
                        la = location.getLatitude();
                        lo = location.getLongitude();

                        Log.i("main", "dentro metodo teste la = " + la + " Lo = " + lo);
                    }

                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {
                    throw new UnsupportedOperationException("Not supported yet.");
                }

                @Override
                public void onProviderEnabled(String s) {
                    throw new UnsupportedOperationException("Not supported yet.");
                }

                @Override
                public void onProviderDisabled(String s) {
                    throw new UnsupportedOperationException("Not supported yet.");
                }
            });

        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public void toast(String mensa) {
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(getApplicationContext(), mensa, duration);
        toast.show();
    }

    private void trace(String msg) {
        toast(msg);

    }

    /**
     * Opens the database on each call and returns one Entregas per row whose statusApp is null and
     * mototaxi is 'N'. Any exception is swallowed, so a missing table or database gives the rows
     * read so far, often an empty list.
     */
    public ArrayList<Entregas> buscarServicoAberto() {
        ArrayList<Entregas> array = new ArrayList<Entregas>();
        try {
            SQLiteDatabase bd = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            Cursor c = bd.rawQuery("SELECT idServico,descricao,status,horaColetado,horaFinalizado FROM entrega " +
                            "where statusApp is null and mototaxi ='N' ",
                    null);

            while (c.moveToNext()) {

                Entregas e = new Entregas();
                e.setIdServico(c.getString(c.getColumnIndex("idServico")));
                e.setDescricao(c.getString(c.getColumnIndex("descricao")));
                e.setStatus(c.getString(c.getColumnIndex("status")));
                e.setColetado(c.getString(c.getColumnIndex("horaColetado")));
                e.setHoraFinalizado(c.getString(c.getColumnIndex("horaFinalizado")));
                array.add(e);
                Log.d("LE", " id " + c.getString(c.getColumnIndex("idServico")));

            }
            bd.close();

        } catch (Exception e) {

        }

        return array;
    }

    /**
     * "Não" uses a null listener, so it only closes the dialog. The confirming action is on the
     * negative button, labelled "Sim".
     */
    public void mensagemExibirConfirmarEntrega(String titulo, String mensagem, String idServico) {

        idServicoColetar = idServico;
        AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
        dialogo.setTitle(titulo);
        dialogo.setMessage(mensagem);
        dialogo.setNeutralButton("Não", null);

        dialogo.setNegativeButton("Sim", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // On success the list screen is reopened and this activity finishes. On
                // SQLException an error dialog appears and the screen stays.
                if (coletarServico(idServicoColetar)) {

                    toast("Serviço " + idServicoColetar + " coletado com sucesso!");

                    Intent it = new Intent(getBaseContext(), ListarEntregas.class);
                    startActivity(it);
                    finish();

                } else {
                    mensagemExibirOk("Erro", "Desculpe houve algum erro, favor repetir");
                }

            }
        });
        dialogo.show();
    }

    public void mensagemExibirOk(String titulo, String mensagem) {
        AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
        dialogo.setTitle(titulo);
        dialogo.setMessage(mensagem);
        dialogo.setNeutralButton("OK", null);
        dialogo.show();
    }

    /**
     * An empty id skips the update and still returns true. Only SQLException is caught, and an
     * update that matches no row also returns true.
     */
    public boolean coletarServico(String idServico) {
        boolean soat = true;
        if (!"".equals(idServico)) {

            Log.d("LE", "vai coletar serviço");
            Date data = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(data);
            Date data_atual = cal.getTime();
            // The Calendar step yields the same instant as new Date(), so this is simply the
            // current time; for example, 09:30:00.
            String hora = dateFormat_hora.format(data_atual);
            Log.d("LE", "vai coletar serviço hora coletado = " + hora);

            try {

                SQLiteDatabase bd = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
                // With la -23.5 and lo -46.6, obs becomes "coleta;-23.5;-46.6". When no fix was
                // obtained, both are written as 0.0.
                String obs = "coleta;" + la + ";" + lo;

                // Setting statusApp to 'E' takes the row out of the "statusApp is null" filter in
                // buscarServicoAberto, so a collected service no longer appears in this list.
                String sql = "UPDATE entrega SET " + "horaColetado = ?"
                        + ", obs = ?"
                        + ", statusApp = 'E' "
                        + "where idServico = ?";
                Log.d("LE", "" + sql);

                bd.execSQL(sql, new Object[]{hora, obs, idServico});
                bd.close();
                soat = true;

                Log.d("LE", "allterou dados serviço com sucesso");
            } catch (SQLException e) {

                soat = false;
                Log.d("LE", "não allterou");
            }

        }
        return soat;
    }

    /**
     * Serves the prebuilt label array to the ListView. The row position doubles as the item id.
     */
    private class ItemsAdapter extends BaseAdapter {
        String[] items;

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            try {
                // Rows are recycled, so a convertView may already carry the colours of another
                // label.
                if (convertView == null) {
                    LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = li.inflate(R.layout.list, null);
                }
                TextView txt = (TextView) convertView.findViewById(R.id.post);

                txt.setText(items[position]);

                String ite = items[position];
                // Both branches set the text and background colours so that a recycled row never
                // keeps the highlight of the label it showed before.
                if (ite.contains("URGENCIA")) {
                    Log.d("LE", " encontrou  = " + ite);
                    txt.setTextColor(Color.BLUE); // set text color
                    txt.setBackgroundColor(Color.GREEN); // set background
                } else {
                    Log.d("LE", "\n\n Não encontrou  = " + ite);
                    txt.setTextColor(Color.BLACK); // set text color
                    txt.setBackgroundColor(Color.TRANSPARENT); // transparent
                }

            } catch (Exception e) {
                // On an error the message is shown as a toast, and convertView is returned as it
                // stands, which may be null if inflation failed.
                Log.d("Erro :  ", " " + e.getMessage());
                trace("Erro : " + e.getMessage());
            }

            return convertView;
        }
    }

}
