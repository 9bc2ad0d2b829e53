package org.osmdroid.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.views.overlay.Overlay;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import j.c.a.b;
import j.c.f.f_2;

/**
 * Stand-in for osmdroid's map view: plain, since it is a map renderer; it draws nothing and keeps
 * its overlays, and through its controller its centre and zoom, so they can be read back.
 */
public class MapView extends View {
    // Overlays are added from background threads too.
    private final List<Overlay> overlays = new CopyOnWriteArrayList<>();
    private double zoomLevel;
    private f_2 mapCenter;

    private final b controller = new b() {
        @Override
        public void e(double zoom) {
            zoomLevel = zoom;
        }

        @Override
        public void b(f_2 point) {
            c(point);
        }

        @Override
        public void c(f_2 point) {
            mapCenter = point;
        }
    };

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTileSource(ITileSource tileSource) {
    }

    public void setBuiltInZoomControls(boolean on) {
    }

    public void setMultiTouchControls(boolean on) {
    }

    public b getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    /** The centre, or null before one is set. */
    public f_2 getMapCenter() {
        return mapCenter;
    }
}
