package com.miretor.wings.ui.order.details;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.model.Marker;

/**
 * Rotates a marker over 1555 ms, reposting every 16 ms. The weight t sits on startRotation, so t=0
 * gives endRotation. Example: t=0.25, start 90, end 10 gives 0.25·90 + 0.75·10 = 30.
 */
class OpenOrderDriverTrackMapNewFragment$4 implements Runnable {
    long startTime;
    Interpolator interpolator;
    float startRotation;
    float endRotation;
    Marker marker;
    Handler handler;

    @Override
    public void run() {
        long elapsed = SystemClock.uptimeMillis() - startTime;
        final float t = interpolator.getInterpolation((float) elapsed
                / 1555);
        float rot = t * startRotation + (1 - t) * endRotation;
        // Below −180 the angle is halved, e.g. −200 becomes −100.
        float degree = -rot > 180 ? rot / 2 : rot;
        marker.setRotation(degree);
        if (t < 1.0) {
            // Post again 16ms later.
            handler.postDelayed(this, 16);
        }
    }
}
