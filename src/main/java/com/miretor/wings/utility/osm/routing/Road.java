package com.miretor.wings.utility.osm.routing;

import java.util.ArrayList;

import j.c.f.f_2;

/**
 * A road found by a routing server: its status and the points of its line.
 */
public class Road {

    public static final int STATUS_OK = 0;
    public static final int STATUS_TECHNICAL_ISSUE = 1;

    public int mStatus;
    public ArrayList<f_2> mRouteHigh;

    public Road() {
        mStatus = STATUS_OK;
        mRouteHigh = new ArrayList<>();
    }

    /**
     * The road used when the server could not be asked: straight lines through the waypoints,
     * marked as a technical issue.
     */
    public Road(ArrayList<f_2> waypoints) {
        mStatus = STATUS_TECHNICAL_ISSUE;
        mRouteHigh = new ArrayList<>(waypoints);
    }
}
