package com.nortatix.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

/**
 * Follows the courier's position through Android's LocationManager, for devices without Google
 * Play services (LocationGoogleGPS is the fused-provider twin). Updates come from the GPS provider
 * when it is on, otherwise from the network provider.
 *
 * Every fix is also written to PREFS_PRIVATE as latAtual/logAtual (strings), the keys that
 * ControleConfiguracaoApp, ProfChegueiAutomatico, MonitoramentoRota and LogLocation read: the
 * delivery screens only start this tracker and never read it back.
 */
public class LocationGPS implements LocationListener {

    private static final String TAG = "LocationGPS";
    private static final long LOCATION_INTERVAL = 5000; // ms
    private static final float LOCATION_DISTANCE = 2; // metros

    private final Context contexto;
    private LocationManager locationManager;
    private boolean ativo = false;

    // Written on the main looper, read by BuscarServico's worker thread.
    private volatile double latitude = 0.0;
    private volatile double longitude = 0.0;

    public LocationGPS(Context contexto) {
        this.contexto = contexto;
        this.locationManager = (LocationManager) contexto.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Starts listening; calling it again while started does nothing. The last fix the chosen
     * provider knows is taken at once, so getLatitude has a value before the first update. Without
     * location permission nothing starts and the position stays 0.0.
     */
    public void start() {
        if (ativo || locationManager == null) {
            return;
        }
        String provedor = LocationManager.GPS_PROVIDER;
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
            provedor = LocationManager.NETWORK_PROVIDER;
        }
        Log.i(TAG, "start provedor = " + provedor);
        try {
            Location ultima = locationManager.getLastKnownLocation(provedor);
            if (ultima != null) {
                guardarPosicao(ultima);
            }
            locationManager.requestLocationUpdates(provedor, LOCATION_INTERVAL, LOCATION_DISTANCE, this, Looper.getMainLooper());
            ativo = true;
        } catch (SecurityException e) {
            Log.e(TAG, "sem permissao de localizacao " + e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "provedor indisponivel " + e.getMessage());
        }
    }

    /**
     * Stops the updates; the last position stays readable.
     */
    public void stop() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        ativo = false;
        Log.i(TAG, "stop");
    }

    /**
     * Latitude of the last fix, 0.0 while there is none (BuscarServico reads 0.0 as "no fix").
     */
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    private void guardarPosicao(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        Log.i(TAG, "la = " + latitude + " lo = " + longitude);
        SharedPreferences prefs = new SharedPreferences(contexto);
        prefs.GravaPreferenciasImeiCelular("latAtual", String.valueOf(latitude));
        prefs.GravaPreferenciasImeiCelular("logAtual", String.valueOf(longitude));
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            guardarPosicao(location);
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
}
