package com.miretor.wings.data.client;

import android.content.Context;

import com.miretor.wings.data.CountryItem;
import com.miretor.wings.utility.ApiUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The countries and their phone codes, read once from the app's asset "countries.json" (a JSON
 * array of objects with short_name, name and phone_code).
 */
public class CountryManager {

    private static final String COUNTRIES_FILE = "countries.json";

    private static CountryManager instance;

    private final List<CountryItem> countries = new ArrayList<>();


    private CountryManager(Context context) {
        // The file ships with the app, so failing to read it is a build error, not a runtime case.
        try {
            JSONArray list = new JSONArray(ApiUtils.readText(context.getAssets().open(COUNTRIES_FILE)));
            for (int i = 0; i < list.length(); i++) {
                countries.add(new CountryItem(list.getJSONObject(i)));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read " + COUNTRIES_FILE, e);
        }
    }

    /**
     * The one instance, built from the application context on the first call.
     */
    public static synchronized CountryManager getInstance(Context context) {
        if (instance == null) {
            instance = new CountryManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * All countries in the file's order.
     */
    public List<CountryItem> getCountries() {
        return countries;
    }

    /**
     * The country whose short name matches, ignoring case; null when there is none.
     */
    public CountryItem findByShortName(String shortName) {
        for (CountryItem item : countries) {
            if (item.getShortName().equalsIgnoreCase(shortName)) {
                return item;
            }
        }
        return null;
    }
}
