package org.osmdroid.views.overlay;

import android.content.Context;

import org.osmdroid.events.MapEventsReceiver;

/**
 * Stand-in for osmdroid's map events overlay: plain, nothing taps a map here.
 */
public class MapEventsOverlay extends Overlay {

    public MapEventsOverlay(Context context, MapEventsReceiver receiver) {
    }
}
