package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps polyline options: plain, it keeps points and colour.
 */
public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    int color;

    /** The colour (ARGB). */
    public PolylineOptions H0(int color) {
        this.color = color;
        return this;
    }

    /** The width in pixels. */
    public PolylineOptions T0(float width) {
        return this;
    }

    /** The z-index. */
    public PolylineOptions U0(float zIndex) {
        return this;
    }

    /** Adds the points, in order. */
    public PolylineOptions G0(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    /** The points. */
    public List<LatLng> M0() {
        return points;
    }
}
