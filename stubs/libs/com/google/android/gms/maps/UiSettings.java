package com.google.android.gms.maps;

/**
 * Stand-in for the Google map's UI settings: plain, since nothing is drawn, the switches change
 * nothing.
 */
public final class UiSettings {

    UiSettings() {
    }

    /** Map toolbar on or off. */
    public void a(boolean enabled) {
    }

    /** My-location button on or off. */
    public void b(boolean enabled) {
    }

    /** Zoom controls on or off. */
    public void c(boolean enabled) {
    }
}
