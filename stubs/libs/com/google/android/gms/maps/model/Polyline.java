package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a Google Maps polyline: plain, nothing is drawn; it keeps its points and colour,
 * and removing it takes it off the map's list.
 */
public final class Polyline {
    private final List<Polyline> mapPolylines;
    private final List<LatLng> points;
    private final int color;

    public Polyline(List<Polyline> mapPolylines, PolylineOptions options) {
        this.mapPolylines = mapPolylines;
        points = new ArrayList<>(options.points);
        color = options.color;
    }

    /** Removes it from the map. */
    public void remove() {
        mapPolylines.remove(this);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }
}
