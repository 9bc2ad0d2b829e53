package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps marker options: plain, it keeps the position.
 */
public final class MarkerOptions {
    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
