package com.google.android.gms.location;

import android.content.Context;

/**
 * Stand-in for Google's location services entry point: plain, since a location device needs
 * Google Play services. See FusedLocationProviderClient.
 */
public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
