package com.google.android.gms.maps;

/**
 * Stand-in for the Google map's UI settings: plain, since nothing is drawn; it keeps the switches.
 */
public final class UiSettings {
    private boolean mapToolbarEnabled = true;
    private boolean myLocationButtonEnabled = true;
    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    /** Map toolbar on or off. */
    public void a(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    /** My-location button on or off. */
    public void b(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    /** Zoom controls on or off. */
    public void c(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
