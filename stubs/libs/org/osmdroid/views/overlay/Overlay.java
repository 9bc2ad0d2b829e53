package org.osmdroid.views.overlay;

/**
 * Stand-in for an osmdroid overlay: plain, since nothing is drawn, enabling it changes nothing.
 */
public abstract class Overlay {

    public void setEnabled(boolean enabled) {
    }
}
