package org.osmdroid.views.overlay;

import android.graphics.drawable.Drawable;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

/**
 * Stand-in for osmdroid's marker: plain, nothing is drawn and nothing taps it; it keeps its
 * position.
 */
public class Marker extends Overlay {
    private GeoPoint position;

    public Marker(MapView mapView) {
    }

    public void setPosition(GeoPoint position) {
        this.position = position;
    }

    public GeoPoint getPosition() {
        return position;
    }

    /** The anchor, as fractions of the icon's width and height. */
    public void setAnchor(float anchorU, float anchorV) {
    }

    public void setIcon(Drawable icon) {
    }

    /** Whether a tap on the marker pans the map to it. */
    public void setPanToView(boolean panToView) {
    }

    public void setTitle(String title) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker, MapView mapView);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }
}
