package com.nortatix.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Hands a screen the fused provider's positions through a LocationUpdateListener: lastLocation
 * once, from the constructor, with the last known fix; updateLocation with each new fix between
 * startLocationUpdates and stopLocationUpdates (screens call them from onResume/onPause). The
 * client is bound to the activity. What to do with a position (SolicitacaoNova stores it as
 * latAtual/logAtual) is up to the listener.
 */
public class GoogleLocation {

    private static final String TAG = "GoogleLocation";
    private static final long UPDATE_INTERVAL = 10000; // ms
    private static final long FASTEST_UPDATE_INTERVAL = 5000; // ms

    private final Context contexto;
    private final LocationUpdateListener listener;
    private final FusedLocationProviderClient fusedLocationProviderClient;
    private final LocationCallback locationCallback;
    private boolean atualizando = false;

    public GoogleLocation(Context contexto, Activity atividade, final LocationUpdateListener listener) {
        this.contexto = contexto;
        this.listener = listener;
        this.fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(atividade);
        this.locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                Location location = locationResult.getLastLocation();
                if (location != null) {
                    listener.updateLocation(location);
                }
            }
        };

        if (temPermissao()) {
            try {
                fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        listener.lastLocation(location);
                    }
                });
            } catch (SecurityException e) {
                Log.e(TAG, "sem permissao de localizacao " + e.getMessage());
            }
        } else {
            Log.i(TAG, "sem permissao de localizacao");
        }
    }

    /**
     * Requests high-accuracy updates; a second call while they run does nothing, and without
     * location permission nothing is requested.
     */
    public void startLocationUpdates() {
        if (atualizando || !temPermissao()) {
            return;
        }
        try {
            LocationRequest locationRequest = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, UPDATE_INTERVAL)
                    .setMinUpdateIntervalMillis(FASTEST_UPDATE_INTERVAL)
                    .build();
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
            atualizando = true;
            Log.i(TAG, "startLocationUpdates");
        } catch (SecurityException e) {
            Log.e(TAG, "sem permissao de localizacao " + e.getMessage());
        }
    }

    public void stopLocationUpdates() {
        fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        atualizando = false;
        Log.i(TAG, "stopLocationUpdates");
    }

    private boolean temPermissao() {
        return ContextCompat.checkSelfPermission(contexto, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(contexto, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
