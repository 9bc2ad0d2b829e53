package org.osmdroid.views.overlay.gestures;

import android.content.Context;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

/**
 * Stand-in for osmdroid's rotation gesture overlay: plain, since nothing is drawn or rotated here.
 */
public class RotationGestureOverlay extends Overlay {

    public RotationGestureOverlay(Context context, MapView mapView) {
    }
}
