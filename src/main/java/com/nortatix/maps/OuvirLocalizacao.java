package com.nortatix.maps;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;


/**
 * Gets one GPS fix by listening on its own Looper thread and waiting up to tempoTotalBusca
 * seconds.
 */
public class OuvirLocalizacao implements LocationListener {

    private LocationManager lm;


    private static final int UM_SEGUNDO = 1000;

    public static Double LA = 0.0;
    public static Double LO = 0.0;

    protected static final String TAG = null;
    private Context context;

    //Controlar o tempo do GPS
    protected ProgressDialog progressDialog;
    private volatile boolean stop = false;
    private Location location;

    private int tempoTotalBusca = 10;

    private volatile Looper looper;



    public OuvirLocalizacao(Context context) {

        Log.i("ol", "ouvir localização");
        lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.context = context;

        Log.i("ol", "ouvir localização 2 "+LA+" - "+LO);

    }


    public boolean estado()
    {
        // True only when the GPS provider is on; other providers are not checked.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Blocks the caller up to 10 seconds, so it must not run on the main thread; returns null if
     * no fix came in time.
     */
    public Location capturarCoordenadaGPS() {

        Log.i("ol", "metodo capturar");
        try {


            Thread local = new Thread(new Runnable() {
                @Override
                public void run() {

                    // The result is discarded; Looper.prepare on the next line is what gives this
                    // thread a Looper.
                    Looper.myLooper();
                    //Prepara o Looper para receber as mensagens nesta Thread
                    Looper.prepare();
                    looper = Looper.myLooper();

                    Log.i("ol", "thread ");
                    ativaGPS();

                    // loop returns once desativaGPS quits this thread's Looper after the wait
                    // ends.
                    Looper.loop(); //Entra em loop para receber as mensagens
                }
            });

            local.start(); //inicia a thread que ativa o GPS

            //espera a localização até o tempo total de busca, em segundos
            int i = 0;
            // stop is volatile so the flag set by the listener thread is seen here.
            while (!stop) {

                if (tempoTotalBusca == i) {
                    break;
                }
                Thread.sleep(UM_SEGUNDO);
                i = i + 1;
            }


            return location;
        } catch (Exception e) {

            return null;



        } finally {

            desativaGPS();

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }


    /* Registra esta classe para receber as atualizações do GPS
     * no Looper da Thread atual
    */
    private void ativaGPS() {

        Log.i("ol", "ativa Gps");

        // Passing this thread's Looper makes the callbacks run on that thread and not on the
        // caller.
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, Looper.myLooper());



    }
    // Método automático - determinado pela interface LocationListener
    /*
    * Método chamado quando um LocationListener informa que
    * a localização mudou.
    * */
    public void onLocationChanged(Location location) {

        this.location = location;
        // Ends the wait loop in capturarCoordenadaGPS after its current one-second sleep.
        this.stop = true;

    }

    // Método automático - determinado pela interface LocationListener
    /**
     * Método chamado quando o status é alterado em um LocationListener.
     * */
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
    // Método automático - determinado pela interface LocationListener
    // Método chamado quando um provider é habilitado.
    public void onProviderEnabled(String provider) {
    }
    // Método automático - determinado pela interface LocationListener
    // Método chamado quando um provider está desabilitado.
    public void onProviderDisabled(String provider) {
    }



    public void toast( String texto ){

        Toast t = Toast.makeText(context.getApplicationContext(), texto, Toast.LENGTH_SHORT );
        t.show();

    }


    private void desativaGPS() {
        lm.removeUpdates(this);
        Looper l = looper;
        if (l != null) {
            l.quit();
        }
    }

}
