package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for a Google map camera move: plain, it keeps where the camera is asked to go, either
 * bounds fitted into a box or a centre with a zoom.
 */
public final class CameraUpdate {
    private final LatLngBounds bounds;
    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLngBounds bounds, LatLng target, float zoom) {
        this.bounds = bounds;
        this.target = target;
        this.zoom = zoom;
    }

    /** The bounds to fit, or null for a centre-and-zoom move. */
    public LatLngBounds getBounds() {
        return bounds;
    }

    /** The centre, or null for a bounds move. */
    public LatLng getTarget() {
        return target;
    }

    public float getZoom() {
        return zoom;
    }
}
