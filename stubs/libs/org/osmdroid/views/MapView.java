package org.osmdroid.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Overlay;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for osmdroid's map view: plain, since it is a map renderer; it draws nothing and keeps
 * its overlays, and through its controller its centre and zoom, so they can be read back.
 */
public class MapView extends View {
    // Overlays are added from background threads too.
    private final List<Overlay> overlays = new CopyOnWriteArrayList<>();
    private double zoomLevel;
    private GeoPoint mapCenter;

    private final IMapController controller = new IMapController() {
        @Override
        public void setZoom(double zoom) {
            zoomLevel = zoom;
        }

        @Override
        public void animateTo(GeoPoint point) {
            setCenter(point);
        }

        @Override
        public void setCenter(GeoPoint point) {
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

    public IMapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    /** The centre, or null before one is set. */
    public GeoPoint getMapCenter() {
        return mapCenter;
    }
}
