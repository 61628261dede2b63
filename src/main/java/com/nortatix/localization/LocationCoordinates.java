/*
 * Carries one position and its timestamp, set with chained setters that each return the same
 * object. It has no getters, so the values can only leave the object through reflection-based
 * serialization. A setter left uncalled leaves 0.0 or 0.
 */
package com.nortatix.localization;

/**
 * One position with the time it was taken (milliseconds since the epoch). MyBackgroundService and
 * MyBackgroundServiceThread build it with the chained setters and log it through Gson, so the
 * JSON keys are the field names: latitude, longitude, timestamp.
 */
public class LocationCoordinates {

    private double latitude;
    private double longitude;
    private long timestamp;

    /**
     * Returning this lets the three setters be chained in one expression.
     */
    public LocationCoordinates setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public LocationCoordinates setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public LocationCoordinates setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
