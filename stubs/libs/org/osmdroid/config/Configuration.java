package org.osmdroid.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for osmdroid's configuration: plain, since the map renderer here has nothing to
 * configure; loading reads nothing.
 */
public class Configuration {
    private static final Configuration INSTANCE = new Configuration();

    private Configuration() {
    }

    /** The one configuration. */
    public static Configuration getInstance() {
        return INSTANCE;
    }

    /** Loads the configuration from the preferences. */
    public void load(Context context, SharedPreferences preferences) {
    }
}
