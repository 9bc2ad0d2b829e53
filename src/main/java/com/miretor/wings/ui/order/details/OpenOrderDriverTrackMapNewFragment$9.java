package com.miretor.wings.ui.order.details;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Marker;

/**
 * Every drag callback moves the marker 0.00015 degrees north (its latitude), not only the final
 * one. Three calls add 0.00045 in total.
 */
class OpenOrderDriverTrackMapNewFragment$9 implements Marker.OnMarkerDragListener {
    OpenOrderDriverTrackMapNewFragment fragment;

    @Override
    public void onMarkerDrag(Marker marker) {
        marker.setPosition(new GeoPoint(marker.getPosition().getLatitude() + 0.00015, marker.getPosition().getLongitude()));
        fragment.mapView.invalidate();
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        marker.setPosition(new GeoPoint(marker.getPosition().getLatitude() + 0.00015, marker.getPosition().getLongitude()));
        fragment.mapView.invalidate();
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        marker.setPosition(new GeoPoint(marker.getPosition().getLatitude() + 0.00015, marker.getPosition().getLongitude()));
        fragment.mapView.invalidate();
    }
}
