package com.miretor.wings.utility.osm.routing;

import java.util.ArrayList;

import j.c.f.f_2;

/**
 * A road found by a routing server: the points of its line.
 */
public class Road {

    public ArrayList<f_2> mRouteHigh;

    public Road() {
        mRouteHigh = new ArrayList<>();
    }

    /**
     * The road used when the server could not be asked: straight lines through the waypoints.
     */
    public Road(ArrayList<f_2> waypoints) {
        mRouteHigh = new ArrayList<>(waypoints);
    }
}
