package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps marker-image factory: plain, see BitmapDescriptor.
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
