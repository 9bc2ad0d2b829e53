package com.miretor.wings.ui.order.details;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

import org.osmdroid.util.GeoPoint;

/**
 * Stores the fix on the fragment, hands it to the map controller and adds a sender marker there.
 * fragment must be set before use.
 */
class OpenOrderMapNewFragment$5 implements OnSuccessListener<Location> {
    OpenOrderMapNewFragment fragment;
    @Override
    public void onSuccess(Location location) {
        if (location!=null){
            fragment.lastLocation = location;
            GeoPoint curLocation = new GeoPoint(fragment.lastLocation.getLatitude(),
                    fragment.lastLocation.getLongitude());
            fragment.mapView.getController().animateTo(curLocation);
            fragment.addMarker(curLocation, true);
        }
    }

}
