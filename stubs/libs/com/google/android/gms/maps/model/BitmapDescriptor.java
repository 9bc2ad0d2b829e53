package com.google.android.gms.maps.model;

/**
 * Stand-in for a Google Maps marker image: plain, nothing is drawn.
 */
public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
