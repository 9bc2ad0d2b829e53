/*
 * Reads the optional city, country and neighborhood sections of a location JSON object into
 * SelectItem values. Each section that is left out or set to JSON null stays null here, so callers
 * must null-check every getter.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

public class LocationDetailsItem implements Serializable {

    private SelectItem cityData;
    private SelectItem countryData;
    private SelectItem neighborhoodData;


    public LocationDetailsItem() {
    }

    public LocationDetailsItem(JSONObject data) {

        if (!data.isNull("city"))
            cityData = setData(data.optJSONObject("city"));

        if (!data.isNull("country"))
            countryData = setData(data.optJSONObject("country"));

        if (!data.isNull("neighborhood"))
            neighborhoodData = setData(data.optJSONObject("neighborhood"));
    }

    /**
     * Builds a SelectItem from one section. The id falls back to 0 when absent, and name and code
     * fall back to an empty string rather than the text "null" that optString would return for a
     * JSON null.
     */
    private SelectItem setData(JSONObject data) {
        Long id = data.optLong("id", 0);
        String name = "";
        String code = "";

        if (!data.isNull("name"))
            name = data.optString("name");

        if (!data.isNull("code"))
            code = data.optString("code");

        return new SelectItem(id, name, code);
    }

    public SelectItem getCityData() {
        return cityData;
    }

    public SelectItem getCountryData() {
        return countryData;
    }

    public SelectItem getNeighborhoodData() {
        return neighborhoodData;
    }

    public void setCityData(SelectItem cityData) {
        this.cityData = cityData;
    }

    public void setCountryData(SelectItem countryData) {
        this.countryData = countryData;
    }

    public void setNeighborhoodData(SelectItem neighborhoodData) {
        this.neighborhoodData = neighborhoodData;
    }
}
