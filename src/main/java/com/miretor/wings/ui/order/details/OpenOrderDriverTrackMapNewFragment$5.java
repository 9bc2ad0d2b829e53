package com.miretor.wings.ui.order.details;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.model.LatLng;

/**
 * Slides fragment.carMarker from fromLatLng to toLatLng over 5000 ms, reposting every 16 ms.
 * Example: t=0.5 places it at the midpoint. fromLatLng must be set whenever toLatLng is.
 */
class OpenOrderDriverTrackMapNewFragment$5 implements Runnable {
    LatLng toLatLng;
    LatLng fromLatLng;
    boolean reverse;
    Handler handler;
    long startTime;
    Interpolator interpolator;
    OpenOrderDriverTrackMapNewFragment fragment;

    @Override
    public void run() {
        if (toLatLng == null) {
            return;
        }
        final long elapsedTime = SystemClock.uptimeMillis() - startTime;
        float t = interpolator.getInterpolation((float) elapsedTime / 5000);
        double lng = t * toLatLng.longitude + (1 - t)
                * fromLatLng.longitude;
        double lat = t * toLatLng.latitude
                + (1 - t) * fromLatLng.latitude;
        fragment.carMarker.setPosition(new LatLng(lat, lng));
        if (t < 1.0) {
            // Post again 16ms later.
            handler.postDelayed(this, 16);
        } else {
            // Reached only on the final frame, when t reaches 1.0.
            if (reverse) {
                fragment.carMarker.setVisible(false);
            } else {
                fragment.carMarker.setVisible(true);
            }
        }
    }
}
