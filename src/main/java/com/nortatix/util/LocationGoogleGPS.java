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
 * (callers use it when Util.checkPlayServices is true, LocationGPS otherwise). Only the source of
 * the fixes differs: each one is kept and stored as LocationGPS keeps and stores its own.
 */
public class LocationGoogleGPS extends LocationGPS {

    private static final String TAG = "LocationGoogleGPS";
    private static final long UPDATE_INTERVAL = 5000; // ms
    private static final long FASTEST_UPDATE_INTERVAL = 2000; // ms

    private final FusedLocationProviderClient fusedLocationProviderClient;
    private final LocationCallback locationCallback;
    private boolean ativo = false;

    public LocationGoogleGPS(Context contexto) {
        super(contexto);
        this.fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(contexto);
        this.locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                onLocationChanged(locationResult.getLastLocation());
            }
        };
    }

    /**
     * Asks for high-accuracy updates every 5 s (2 s at the fastest); calling it again while
     * started does nothing. The provider's last known fix is taken first, so getLatitude has a
     * value before the first update. Without location permission nothing starts.
     */
    @Override
    public void start() {
        if (ativo) {
            return;
        }
        try {
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // A fix that came in meanwhile is newer than the cached one.
                    if (location != null && getLatitude() == 0.0) {
                        onLocationChanged(location);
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
    @Override
    public void stop() {
        fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        ativo = false;
        Log.i(TAG, "stop");
    }
}
