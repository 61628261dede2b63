/*
 * Fills the static LA and LO from the last known network fix and falls back to the last known GPS
 * fix when latitude is still 0.0 and GPS is enabled. Values persist across calls and instances, so
 * a call that finds no fix keeps the previous coordinates.
 */
package com.nortatix.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

public class PegarLocalizacaoProvedor {

    public static Double LA = 0.0;
    public static Double LO = 0.0;

    Context contexto;

    public PegarLocalizacaoProvedor(Context c) {

        this.contexto = c;

    }

    public  void pegarLaLoProvedor() {

        // ***** Chamar as coordenadas pela rede, e pelo GPS se a rede não der

        LocationManager lm = (LocationManager) contexto.getSystemService(Context.LOCATION_SERVICE);
        // This lookup is outside the try, so a SecurityException here reaches the caller.
        Location lastKnownLocationNetwork = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        try {
            boolean gpsProvider = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkProvider = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            Log.d("ol",  " gps não ----  ");
            try
            {
                Location lastKnownLocationGPS1 = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                // A null network fix throws here; the empty catch leaves LA and LO as they were.
                LA = lastKnownLocationGPS1.getLatitude();
                LO = lastKnownLocationGPS1.getLongitude();

                Log.d("ol", " pegar la e lo 2 = "+LA+" - "+LO);
            }catch (Exception exc) {}


            Log.d("ol", " lat == "+LA);

            // The GPS fallback runs only while latitude is still 0.0, so after any earlier success
            // it is skipped.
            if (LA == 0.0 || LA == 0.0)
            {
                Log.d("ol", " lat entrou == "+LA);

                if(gpsProvider == true)
                {
                    Log.d("ol", " gps ok  ");



                    Location loc;

                    loc = lm.getLastKnownLocation(lm.GPS_PROVIDER);
                    // A null GPS fix throws here and the outer catch only logs it, keeping the old
                    // values.
                    LA = loc.getLatitude();
                    LO = loc.getLongitude();

                    Log.d("ol", " pegar la e lo 1 = "+LA+" - "+LO);

                }

            }

            Log.d("ol", " pegar la e lo 3  = "+LA+" - "+LO);


        }catch (Exception exc) {
            Log.d("ol", "erro pegar la e lo catch = "+exc);
        }

    }

}
