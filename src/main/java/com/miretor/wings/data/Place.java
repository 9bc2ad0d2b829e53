package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A pickup or drop-off point of an order, with its contact.
 */
public class Place implements Serializable {

    private double latitude;
    private double longitude;
    private CourierLocation courierLocation;

    /**
     * Missing coordinates read as 0; an absent or JSON null "courier_location" stays null.
     */
    public Place(JSONObject place) {
        this.latitude = place.optDouble("latitude", 0);
        this.longitude = place.optDouble("longitude", 0);
        if (!place.isNull("courier_location"))
            this.courierLocation = new CourierLocation(place.optJSONObject("courier_location"));
    }

    public CourierLocation getCourierLocation() {
        return courierLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
