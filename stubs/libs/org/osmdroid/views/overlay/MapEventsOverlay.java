package org.osmdroid.views.overlay;

import android.content.Context;

import j.c.c.a;

/**
 * Stand-in for osmdroid's map events overlay: plain, it keeps the receiver of taps; nothing taps
 * a map here.
 */
public class MapEventsOverlay extends Overlay {
    private final a receiver;

    public MapEventsOverlay(Context context, a receiver) {
        this.receiver = receiver;
    }
}
