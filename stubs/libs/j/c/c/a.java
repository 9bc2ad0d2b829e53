package j.c.c;

import j.c.f.f_2;

/**
 * Stand-in for osmdroid's map events receiver (shrunk name a): hears taps on the map.
 */
public interface a {

    /** A single tap at the point; true when consumed. */
    boolean b(f_2 point);

    /** A long press at the point; true when consumed. */
    boolean a(f_2 point);
}
