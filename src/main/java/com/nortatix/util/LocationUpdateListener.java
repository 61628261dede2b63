package com.nortatix.util;

import android.location.Location;

/**
 * Receives GoogleLocation's positions: lastLocation once with the last fix the fused provider
 * knows (it may be null), updateLocation with every new fix while updates run.
 */
public interface LocationUpdateListener {

    void updateLocation(Location location);

    void lastLocation(Location location);
}
