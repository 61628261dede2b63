/*
 * Checks, on each call, whether the GPS provider is enabled, logging the result. Nothing is
 * cached, so two calls can differ if the user changes the setting between them.
 */
package com.nortatix.maps;

import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

/**
 * Tells whether the device's GPS provider is switched on. Only the GPS provider counts: with
 * location on in network-only mode gpsStatus() is false.
 */
public class Gps {

    private static final String TAG = "gps";

    private Context contexto;

    public Gps(Context contexto) {
        this.contexto = contexto;
    }

    /**
     * True when the GPS provider is enabled in the device settings. A device without a
     * LocationManager, or one that refuses the query, counts as GPS off.
     */
    public boolean gpsStatus() {
        // Stays false unless isProviderEnabled returns true. An exception or a missing
        // LocationManager therefore reports GPS off.
        boolean ligado = false;
        try {
            LocationManager lm = (LocationManager) contexto.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                ligado = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
        } catch (Exception e) {
            Log.i(TAG, "erro ao ler status do gps " + e);
        }
        // Runs on every path, including after a caught exception.
        Log.i(TAG, "gps ligado = " + ligado);
        return ligado;
    }
}
