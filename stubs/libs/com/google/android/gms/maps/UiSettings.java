package com.google.android.gms.maps;

/**
 * Stand-in for the Google map's UI settings: plain, since nothing is drawn, the switches change
 * nothing.
 */
public final class UiSettings {

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
