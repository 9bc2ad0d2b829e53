package com.google.android.gms.maps.model;

/**
 * Stand-in for a Google Maps marker image: plain, it keeps the drawable resource it names.
 */
public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
