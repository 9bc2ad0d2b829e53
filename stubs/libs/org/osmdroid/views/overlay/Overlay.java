package org.osmdroid.views.overlay;

/**
 * Stand-in for an osmdroid overlay: plain, since nothing is drawn; it keeps whether it is enabled.
 */
public abstract class Overlay {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
