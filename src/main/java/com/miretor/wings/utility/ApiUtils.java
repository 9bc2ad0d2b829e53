package com.miretor.wings.utility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/**
 * Small helpers shared by the screens: device ids, keyboard, market place, number formats,
 * location permission and screen size.
 */
public final class ApiUtils {

    private static final String KEY_FALLBACK_DEVICE_ID = "fallback_device_id";

    private ApiUtils() {
    }

    /**
     * The device's ANDROID_ID; may be null or empty.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A random UUID made on first use and stored, so it stays the same afterwards.
     */
    public static String getFallbackDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PreferenceUtils.PREFS_NAME, Context.MODE_PRIVATE);
        String deviceId = preferences.getString(KEY_FALLBACK_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_FALLBACK_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int getDefaultMarketPlaceID() {
        return Constants.DEFAULT_MARKET_PLACE_ID;
    }

    /**
     * Rounds half up to two decimals: 12.345 gives 12.35.
     */
    public static Double roundDecimal(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Two decimals with a dot and no grouping ("1234.50"), so Double.valueOf reads it back.
     */
    public static String formatDecimal(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * A price with two decimals and grouping, e.g. "1,234.50".
     */
    public static String formatPrice(double price) {
        return String.format(Locale.US, "%,.2f", price);
    }

    public static String formatAmount(double amount) {
        return formatPrice(amount);
    }

    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The display's size in pixels.
     */
    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * Reads a server's answer as UTF-8 text and closes the stream; no stream reads as "".
     */
    public static String readText(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
