package com.miretor.wings.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.miretor.wings.WingApplication;
import com.miretor.wings.data.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's stored settings, in the "wings_prefs" SharedPreferences of the application context.
 * Names that the screens use for the same value (site type and profile number, session id and
 * auth token, customer settings and settings, customer profile and customer) share one key.
 */
public final class PreferenceUtils {

    static final String PREFS_NAME = "wings_prefs";

    private static final String KEY_PROFILE_NUMBER = "profile_number";
    private static final String KEY_USER = "user";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_SETTINGS = "customer_settings";
    private static final String KEY_CUSTOMER = "customer_profile";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_STAY_LOGGED_IN = "stay_logged_in";
    private static final String KEY_MARKET_PLACE_ID = "market_place_id";
    private static final String KEY_PUBLIC_MARKET_PLACE_ID = "public_market_place_id";
    private static final String KEY_OLD_MARKET_PLACE_ID = "old_market_place_id";
    private static final String KEY_COUNTRY_SHORT_NAME = "country_short_name";
    private static final String KEY_ENCRYPTED_PASSWORD = "encrypted_password";
    private static final String KEY_LOCALE = "locale";
    private static final String KEY_USE_SYSTEM_LOCALE = "use_system_locale";

    private PreferenceUtils() {
    }

    private static SharedPreferences getPreferences() {
        return WingApplication.getApplicationCtx().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 1 live, 2 QA, 3 staging; unset reads as live.
     */
    public static int getProfileNumber() {
        return getPreferences().getInt(KEY_PROFILE_NUMBER, 1);
    }

    public static void setProfileNumber(int profileNumber) {
        getPreferences().edit().putInt(KEY_PROFILE_NUMBER, profileNumber).apply();
    }

    public static int getSiteType() {
        return getProfileNumber();
    }

    /**
     * The stored user, or a new empty one when none is stored.
     */
    public static User getUser() {
        String json = getPreferences().getString(KEY_USER, null);
        if (json == null) {
            return new User();
        }
        try {
            return new User(new JSONObject(json));
        } catch (JSONException e) {
            return new User();
        }
    }

    /**
     * Null removes the stored user.
     */
    public static void saveUser(User user) {
        if (user == null) {
            getPreferences().edit().remove(KEY_USER).apply();
            return;
        }
        try {
            getPreferences().edit().putString(KEY_USER, user.toJson().toString()).apply();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static void setUser(User user) {
        saveUser(user);
    }

    /**
     * The session token that sign-in stored; when that is empty or was never stored, the stored
     * user's session id (Facebook sign-in and registration keep theirs only there).
     */
    public static String getSessionId() {
        String sessionId = getPreferences().getString(KEY_SESSION_ID, null);
        return TextUtils.isEmpty(sessionId) ? getUser().getSessionId() : sessionId;
    }

    public static void setSessionId(String sessionId) {
        getPreferences().edit().putString(KEY_SESSION_ID, sessionId).apply();
    }

    public static void setAuthToken(String authToken) {
        setSessionId(authToken);
    }

    /**
     * The customer settings as the server's JSON text; null clears them.
     */
    public static void saveSettings(String settings) {
        getPreferences().edit().putString(KEY_SETTINGS, settings).apply();
    }

    public static void setCustomerSettings(String settings) {
        saveSettings(settings);
    }

    /**
     * The customer profile as the server's JSON text.
     */
    public static void setCustomer(String customer) {
        getPreferences().edit().putString(KEY_CUSTOMER, customer).apply();
    }

    public static void setCustomerProfile(String customer) {
        setCustomer(customer);
    }

    public static void setLoggedIn(boolean loggedIn) {
        getPreferences().edit().putBoolean(KEY_LOGGED_IN, loggedIn).apply();
    }

    public static void setLoggedOut(boolean loggedOut) {
        setLoggedIn(!loggedOut);
    }

    public static void setStayLoggedIn(boolean stayLoggedIn) {
        getPreferences().edit().putBoolean(KEY_STAY_LOGGED_IN, stayLoggedIn).apply();
    }

    public static void setMarketPlaceId(int marketPlaceId) {
        getPreferences().edit().putInt(KEY_MARKET_PLACE_ID, marketPlaceId).apply();
    }

    public static void setPublicMarketPlaceId(int marketPlaceId) {
        getPreferences().edit().putInt(KEY_PUBLIC_MARKET_PLACE_ID, marketPlaceId).apply();
    }

    public static void setOldMarketPlaceId(int marketPlaceId) {
        getPreferences().edit().putInt(KEY_OLD_MARKET_PLACE_ID, marketPlaceId).apply();
    }

    public static void setCountryShortName(String shortName) {
        getPreferences().edit().putString(KEY_COUNTRY_SHORT_NAME, shortName).apply();
    }

    /**
     * Keeps the password's one-way hash ({@code PasswordHash.of}), never the password itself.
     */
    public static void setEncryptedPassword(String encryptedPassword) {
        getPreferences().edit().putString(KEY_ENCRYPTED_PASSWORD, encryptedPassword).apply();
    }

    /**
     * The chosen language code; "en" while none is stored.
     */
    public static String getLocale() {
        return getPreferences().getString(KEY_LOCALE, "en");
    }

    /**
     * True (the device's language) until a choice is stored.
     */
    public static boolean useSystemLocale() {
        return getPreferences().getBoolean(KEY_USE_SYSTEM_LOCALE, true);
    }

    /**
     * The device's last known location from the framework LocationManager (GPS, else network),
     * or null when it has none. Nothing in the app stores a location.
     */
    public static Location getLocation() {
        LocationManager locationManager = (LocationManager) WingApplication.getApplicationCtx()
                .getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }
}
