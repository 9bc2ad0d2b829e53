package j.c.a;

import j.c.f.f_2;

/**
 * Stand-in for osmdroid's map controller (shrunk name b): plain, it sets the map's zoom and
 * centre (see MapView).
 */
public interface b {

    /** Sets the zoom level. */
    void e(double zoom);

    /** Moves the centre to the point (animated on a device; here it just arrives). */
    void b(f_2 point);

    /** Sets the centre. */
    void c(f_2 point);
}
