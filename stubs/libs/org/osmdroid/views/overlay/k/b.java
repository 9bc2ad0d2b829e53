package org.osmdroid.views.overlay.k;

import android.content.Context;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.f_2;

/**
 * Stand-in for osmdroid's rotation gesture overlay (shrunk name b): plain, since nothing is drawn
 * or rotated here.
 */
public class b extends f_2 {

    public b(Context context, MapView mapView) {
    }
}
