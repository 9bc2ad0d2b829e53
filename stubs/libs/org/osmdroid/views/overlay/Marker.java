package org.osmdroid.views.overlay;

import android.graphics.drawable.Drawable;

import org.osmdroid.views.MapView;

/**
 * Stand-in for osmdroid's marker: plain, nothing is drawn and nothing taps it; it keeps its
 * position.
 */
public class Marker extends Overlay {
    private j.c.f.f_2 position;

    public Marker(MapView mapView) {
    }

    /** Sets the position. */
    public void Q(j.c.f.f_2 position) {
        this.position = position;
    }

    public void setPosition(j.c.f.f_2 position) {
        Q(position);
    }

    /** The position. */
    public j.c.f.f_2 E() {
        return position;
    }

    public j.c.f.f_2 getPosition() {
        return E();
    }

    /** The anchor, as fractions of the icon's width and height. */
    public void J(float anchorU, float anchorV) {
    }

    /** The icon. */
    public void L(Drawable icon) {
    }

    /** Draggable or not. */
    public void P(boolean draggable) {
    }

    /** The title. */
    public void A(String title) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker, MapView mapView);
    }

    public interface OnMarkerDragListener {
        /** While dragged. */
        void a(Marker marker);

        /** Drag ended. */
        void b(Marker marker);

        /** Drag started. */
        void c(Marker marker);
    }
}
