package org.osmdroid.views.overlay;

/**
 * Stand-in for an osmdroid overlay that can be switched on (shrunk name f_2): plain, see Overlay.
 */
public abstract class f_2 extends Overlay {

    /** Same as setEnabled. */
    public void t(boolean enabled) {
        setEnabled(enabled);
    }
}
