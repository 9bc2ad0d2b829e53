package j.c.f;

/**
 * Stand-in for osmdroid's geographic point (shrunk name f_2): plain, a latitude and a longitude
 * in degrees.
 */
public class f_2 {
    private final double latitude;
    private final double longitude;

    public f_2(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** The latitude. */
    public double b() {
        return latitude;
    }

    /** The longitude. */
    public double c() {
        return longitude;
    }
}
