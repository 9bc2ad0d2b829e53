package org.osmdroid.events;

import org.osmdroid.util.GeoPoint;

/**
 * Stand-in for osmdroid's map events receiver: hears taps on the map.
 */
public interface MapEventsReceiver {

    /** A single tap at the point; true when consumed. */
    boolean singleTapConfirmedHelper(GeoPoint point);

    /** A long press at the point; true when consumed. */
    boolean longPressHelper(GeoPoint point);
}
