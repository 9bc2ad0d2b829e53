package com.miretor.wings.ui.order.details;

import j.c.f.f_2;

import org.osmdroid.views.overlay.Marker;

/**
 * Every drag callback moves the marker by 0.00015 in the first coordinate given to f_2, not only
 * the final one. Three calls add 0.00045 in total.
 */
class OpenOrderDriverTrackMapNewFragment$9 implements Marker.OnMarkerDragListener {
    OpenOrderDriverTrackMapNewFragment fragment;

    @Override
    public void a(Marker marker) {
        marker.setPosition(new f_2(marker.getPosition().b() + 0.00015, marker.getPosition().c()));
        fragment.mapView.invalidate();
    }

    @Override
    public void b(Marker marker) {
        marker.setPosition(new f_2(marker.getPosition().b() + 0.00015, marker.getPosition().c()));
        fragment.mapView.invalidate();
    }

    @Override
    public void c(Marker marker) {
        marker  .setPosition(new f_2(marker.getPosition().b() + 0.00015, marker.getPosition().c()));
        fragment.mapView.invalidate();
    }
}
