package com.miretor.wings.ui.order.details;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

import j.c.f.f_2;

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
            f_2 curLocation = new f_2(fragment.lastLocation.getLatitude(),
                    fragment.lastLocation.getLongitude());
            fragment.mapView.getController().b(curLocation);
            fragment.addMarker(curLocation, true);
        }
    }

}
