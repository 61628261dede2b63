package com.nortatix.util;

import android.content.Context;
import android.location.Location;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Follows the courier's position through the fused location provider of Google Play services
 * (callers use it when Util.checkPlayServices is true, LocationGPS otherwise).
 *
 * Every fix is also written to PREFS_PRIVATE as latAtual/logAtual (strings), the keys that
 * ControleConfiguracaoApp, ProfChegueiAutomatico, MonitoramentoRota and LogLocation read: the
 * delivery screens only start this tracker and never read it back.
 */
public class LocationGoogleGPS {

    private static final String TAG = "LocationGoogleGPS";
    private static final long UPDATE_INTERVAL = 5000; // ms
    private static final long FASTEST_UPDATE_INTERVAL = 2000; // ms

    private final Context contexto;
    private final FusedLocationProviderClient fusedLocationProviderClient;
    private final LocationCallback locationCallback;
    private boolean ativo = false;

    // Written on the main looper, read by BuscarServico's worker thread.
    private volatile double latitude = 0.0;
    private volatile double longitude = 0.0;

    public LocationGoogleGPS(Context contexto) {
        this.contexto = contexto;
        this.fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(contexto);
        this.locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                Location location = locationResult.getLastLocation();
                if (location != null) {
                    guardarPosicao(location);
                }
            }
        };
    }

    /**
     * Asks for high-accuracy updates every 5 s (2 s at the fastest); calling it again while
     * started does nothing. The provider's last known fix is taken first, so getLatitude has a
     * value before the first update. Without location permission nothing starts.
     */
    public void start() {
        if (ativo) {
            return;
        }
        try {
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // A fix that came in meanwhile is newer than the cached one.
                    if (location != null && latitude == 0.0) {
                        guardarPosicao(location);
                    }
                }
            });
            LocationRequest locationRequest = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, UPDATE_INTERVAL)
                    .setMinUpdateIntervalMillis(FASTEST_UPDATE_INTERVAL)
                    .build();
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
            ativo = true;
            Log.i(TAG, "start");
        } catch (SecurityException e) {
            Log.e(TAG, "sem permissao de localizacao " + e.getMessage());
        }
    }

    /**
     * Stops the updates; the last position stays readable.
     */
    public void stop() {
        fusedLocationProviderClient.removeLocationUpdates(locationCallback);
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
}
