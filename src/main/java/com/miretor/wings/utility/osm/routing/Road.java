package com.miretor.wings.utility.osm.routing;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;

/**
 * A road found by a routing server: the points of its line.
 */
public class Road {

    public ArrayList<GeoPoint> mRouteHigh;

    public Road() {
        mRouteHigh = new ArrayList<>();
    }

    /**
     * The road used when the server could not be asked: straight lines through the waypoints.
     */
    public Road(ArrayList<GeoPoint> waypoints) {
        mRouteHigh = new ArrayList<>(waypoints);
    }
}
