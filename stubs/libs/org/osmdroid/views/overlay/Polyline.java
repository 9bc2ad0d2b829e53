package org.osmdroid.views.overlay;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for osmdroid's polyline overlay: plain, nothing is drawn; it keeps its points.
 */
public class Polyline extends Overlay {
    private final List<GeoPoint> points = new ArrayList<>();

    public Polyline() {
    }

    public void setPoints(List<GeoPoint> points) {
        this.points.clear();
        this.points.addAll(points);
    }

    public List<GeoPoint> getPoints() {
        return points;
    }
}
