package com.miretor.wings.utility.directions.route;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * One route answered by the directions server: its length and the points of its line.
 */
public class Route {

    private final int length;
    private final List<LatLng> points;

    public Route(int length, List<LatLng> points) {
        this.length = length;
        this.points = points;
    }

    /**
     * The route's length in metres.
     */
    public int getLength() {
        return length;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
