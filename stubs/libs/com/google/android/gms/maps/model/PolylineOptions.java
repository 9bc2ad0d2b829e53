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
    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /** The width in pixels. */
    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions zIndex(float zIndex) {
        return this;
    }

    /** Adds the points, in order. */
    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
