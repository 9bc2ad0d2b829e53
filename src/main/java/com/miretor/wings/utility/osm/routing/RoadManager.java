package com.miretor.wings.utility.osm.routing;

import java.util.ArrayList;

import j.c.f.f_2;

import org.osmdroid.views.overlay.i_2;

/**
 * Finds roads through waypoints and turns them into map lines.
 */
public abstract class RoadManager {

    /**
     * Blocks on the network: call it off the main thread.
     */
    public abstract Road getRoad(ArrayList<f_2> waypoints);

    /**
     * A polyline overlay through the road's points.
     */
    public static i_2 buildRoadOverlay(Road road) {
        i_2 roadOverlay = new i_2();
        roadOverlay.setPoints(road.mRouteHigh);
        return roadOverlay;
    }
}
