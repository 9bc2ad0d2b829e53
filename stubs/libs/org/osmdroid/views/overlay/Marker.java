package org.osmdroid.views.overlay;

import android.graphics.drawable.Drawable;

import org.osmdroid.views.MapView;

/**
 * Stand-in for osmdroid's marker: plain, nothing is drawn; it keeps position, anchor, icon,
 * title, draggability and its listeners.
 */
public class Marker extends Overlay {
    private j.c.f.f_2 position;
    private float anchorU;
    private float anchorV;
    private Drawable icon;
    private boolean draggable;
    private String title;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMarkerDragListener onMarkerDragListener;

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
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    /** The icon. */
    public void L(Drawable icon) {
        this.icon = icon;
    }

    /** Draggable or not. */
    public void P(boolean draggable) {
        this.draggable = draggable;
    }

    /** The title. */
    public void A(String title) {
        this.title = title;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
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
