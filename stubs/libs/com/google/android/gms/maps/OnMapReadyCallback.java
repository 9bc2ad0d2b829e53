package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps ready callback: receives the map.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
