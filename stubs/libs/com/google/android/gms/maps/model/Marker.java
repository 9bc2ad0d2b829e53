package com.google.android.gms.maps.model;

/**
 * Stand-in for a Google Maps marker: plain, nothing is drawn; it keeps its position.
 */
public final class Marker {
    private LatLng position;

    public Marker(MarkerOptions options) {
        position = options.position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    /** The rotation in degrees. */
    public void setRotation(float rotation) {
    }

    public void setVisible(boolean visible) {
    }
}
