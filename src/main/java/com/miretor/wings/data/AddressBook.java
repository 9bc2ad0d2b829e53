package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A sender or recipient address of an order, with its country and position.
 */
public class AddressBook implements Serializable {

    private String name;
    private String countryCode;
    private Long countryId;
    private double lat;
    private double lon;

    /**
     * An absent or JSON null country code or id stays null; missing lat or lon read as 0.
     */
    public AddressBook(JSONObject address) {
        if (!address.isNull("name"))
            this.name = address.optString("name");

        if (!address.isNull("country_code"))
            this.countryCode = address.optString("country_code");

        if (!address.isNull("country_id"))
            this.countryId = address.optLong("country_id");

        this.lat = address.optDouble("lat", 0);
        this.lon = address.optDouble("lon", 0);
    }

    public String getCountryCode() {
        return countryCode;
    }

    public Long getCountryId() {
        return countryId;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getName() {
        return name;
    }
}
