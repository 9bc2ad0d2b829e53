package j.c.b;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for osmdroid's configuration (shrunk name a): plain, since the map renderer here has
 * nothing to configure; loading reads nothing.
 */
public class a {
    private static final a INSTANCE = new a();

    private a() {
    }

    /** The one configuration. */
    public static a a() {
        return INSTANCE;
    }

    /** Loads the configuration from the preferences. */
    public void z(Context context, SharedPreferences preferences) {
    }
}
