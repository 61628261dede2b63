/*
 * Reads device coordinates into static fields or an array. pegarLaLo registers one GPS listener
 * that keeps writing the static LA and LO on each fix, replacing any listener an earlier call
 * registered. pegarLaLoRede does not listen; it takes the last known network fix and falls back to
 * the last known GPS fix, returning both values in an array. Static LA, LO and the listener are
 * shared by every instance, so the latest registration from any screen owns them.
 */
package com.nortatix.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class PegarLocalizacao {

    Context contexto;
    LocationManager locationManager;
    /**
     * Static so a later call, from any instance, can remove the listener an earlier call
     * registered before adding its own.
     */
    private static LocationListener ouvinte;

    /**
     * Start at 0.0 and change only when the listener of pegarLaLo gets a non-null fix;
     * pegarLaLoRede never writes them.
     */
    public static Double LA = 0.0;
    public static Double LO = 0.0;


    public PegarLocalizacao(Context c) {

        this.contexto = c;
        Log.i("main", " class PegarLocalizacao");

    }

    public
    final void pegarLaLo() {

        Log.i("main", "dentro classe metodo");
        // A missing location permission makes the register call throw SecurityException, which is
        // logged and leaves the old listener removed and the new one unregistered.
        locationManager = (LocationManager) contexto.getSystemService(Context.LOCATION_SERVICE);


        Log.i("main", "dentro classe metodo 1");
        try {
            // Requests GPS at most every 100 ms and 10 m; the listener of an earlier call, from
            // this screen or another, is removed before a new one is registered.
            if (ouvinte != null) {
                locationManager.removeUpdates(ouvinte);
            }
            ouvinte = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {

                    Log.i("main", "dentro classe metodo 2");
                    if (location != null) {

                        LA = location.getLatitude();
                        LO = location.getLongitude();

                        Log.i("main", "dentro da class la = "+LA + " Lo = "+LO);

                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }
            };
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 10, ouvinte);

        } catch (SecurityException exc){

            Log.i("main", "SecurityException "+exc.getMessage());

        }

    }

    /**
     * Returns {latitude, longitude}; either entry is null when no usable fix was found or a
     * SecurityException stopped the lookup early.
     */
    public Double[] pegarLaLoRede() {

        // ***** Chamar as coordenadas pela rede

        LocationManager lm = (LocationManager) contexto.getSystemService(Context.LOCATION_SERVICE);
        Double lat=null, lon=null;
        try {

            Location provedor = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            boolean gpsProvider = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkProvider = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // Despite its name this reads the network provider again; its fix, when present, is
            // the one returned.
            Location lastKnownLocationGPS = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // A null last fix leaves lat and lon null so the GPS branch below can run.
            if (lastKnownLocationGPS != null) {
                lat = lastKnownLocationGPS.getLatitude();

                lon = lastKnownLocationGPS.getLongitude(); //pega a longitude da localização
            }

            String lat2 = String.valueOf(lat);
            String lo2 = String.valueOf(lon);




            Log.d("se", " pegar la e lo 2 = "+lat2+" - "+lo2);



            // The GPS branch runs when the network gave no fix and GPS is enabled.
            if(lat != null || gpsProvider == false)
            {}
            else
            {
                Log.d("se"," gps ok  ");

                // Reached only when the network had no last fix and GPS is enabled; a null GPS fix
                // leaves both values null. Example: network none, GPS enabled with a fix returns
                // the GPS pair; GPS disabled returns {null, null}.
                Location loc = lm.getLastKnownLocation ( lm.GPS_PROVIDER );
                if (loc != null) {
                    lat = loc.getLatitude ();
                    lon = loc.getLongitude ( );
                }

                String lat3 = String.valueOf(lat);
                String lo3 = String.valueOf(lon);
                Log.d("se", " pegar la e lo 1 = "+lat3+" - "+lo3);
            }

            String lat3 = String.valueOf(lat);
            String lo3 = String.valueOf(lon);
            Log.d("se",  " pegar la e lo 3  = "+lat3+" - "+lo3);

        }catch (SecurityException exc)
        {

            Log.d("se", "erro pegar la e lo catch = "+exc.getMessage());

        }

        // The array is built after the try, so a SecurityException still yields a two-element
        // array with whatever was read before it.
        Double [] laLo = new Double[2];
        laLo[0] = lat;
        laLo[1] = lon;

        return  laLo;

    }


    /*
       Toast personalizado
    */
    public void toast( String texto ){
        Toast t = Toast.makeText(contexto.getApplicationContext(), texto, Toast.LENGTH_SHORT );
        t.show();
    }


}
