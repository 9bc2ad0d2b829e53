package org.osmdroid.api;

import org.osmdroid.util.GeoPoint;

/**
 * Stand-in for osmdroid's map controller: plain, it sets the map's zoom and centre (see MapView).
 */
public interface IMapController {

    void setZoom(double zoom);

    /** Moves the centre to the point (animated on a device; here it just arrives). */
    void animateTo(GeoPoint point);

    void setCenter(GeoPoint point);
}
