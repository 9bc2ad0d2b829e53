package com.miretor.wings.utility.osm.routing;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Polyline;

/**
 * Finds roads through waypoints and turns them into map lines.
 */
public abstract class RoadManager {

    /**
     * Blocks on the network: call it off the main thread.
     */
    public abstract Road getRoad(ArrayList<GeoPoint> waypoints);

    /**
     * A polyline overlay through the road's points.
     */
    public static Polyline buildRoadOverlay(Road road) {
        Polyline roadOverlay = new Polyline();
        roadOverlay.setPoints(road.mRouteHigh);
        return roadOverlay;
    }
}
