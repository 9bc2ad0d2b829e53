package org.osmdroid.views.overlay;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for osmdroid's polyline overlay (shrunk name i_2): plain, nothing is drawn; it keeps
 * its points.
 */
public class i_2 extends Overlay {
    private final List<j.c.f.f_2> points = new ArrayList<>();

    public i_2() {
    }

    public void setPoints(List<j.c.f.f_2> points) {
        this.points.clear();
        this.points.addAll(points);
    }

    public List<j.c.f.f_2> getPoints() {
        return points;
    }
}
