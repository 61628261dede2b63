/*
 * Holds a preference key constant and two helpers that turn a location or the current date into
 * display text.
 */
package com.nortatix.localization;

import android.location.Location;

import java.text.DateFormat;
import java.util.Date;

public class Common {

    public static final String KEY_REQUESTING_LOCATION_UPDATE = "LocationUpdateEnable";

    /**
     * Joins latitude and longitude with a slash, so -23.5 and -46.6 give "-23.5/-46.6"; a null
     * location gives a fixed fallback text.
     */
    public static String getLocationText(Location mPreviousLocation) {
        return mPreviousLocation == null ? "Localização Desconhecida" : new StringBuilder().append(mPreviousLocation.getLatitude()).append("/")
                .append(mPreviousLocation.getLongitude()).toString();
    }

    /**
     * Ignores its argument and formats today's date with the default locale's date format.
     */
    public static CharSequence getLocationTitle(MyBackgroundService myBackgroundService) {
        return String.format("Location Updated: %1$s", DateFormat.getDateInstance().format(new Date()));
    }
}
