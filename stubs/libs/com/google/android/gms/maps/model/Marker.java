package com.google.android.gms.maps.model;

/**
 * Stand-in for a Google Maps marker: plain, nothing is drawn; it keeps position, rotation and
 * visibility.
 */
public final class Marker {
    private final String title;
    private final BitmapDescriptor icon;
    private LatLng position;
    private float rotation;
    private boolean visible = true;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        icon = options.icon;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    /** The rotation in degrees. */
    public void c(float rotation) {
        this.rotation = rotation;
    }

    /** Shown or hidden. */
    public void d(boolean visible) {
        this.visible = visible;
    }
}
