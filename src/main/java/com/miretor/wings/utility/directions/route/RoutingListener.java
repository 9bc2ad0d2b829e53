package com.miretor.wings.utility.directions.route;

import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Receives the result of a route request on the main thread. Only some listeners care about a
 * cancelled or failed request, so those two do nothing unless overridden.
 */
public interface RoutingListener {

    void onRoutingStart();

    void onRoutingSuccess(PolylineOptions polylineOptions, Route route);

    default void onRoutingCancelled() {
    }

    default void onRoutingFailure() {
    }
}
