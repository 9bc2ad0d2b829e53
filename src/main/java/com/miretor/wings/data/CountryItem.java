package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A country with its three-letter short name (e.g. "ARE") and its phone code without "+".
 */
public class CountryItem implements Serializable {

    private String shortName;
    private String countryName;
    private String phoneCode;


    public CountryItem(JSONObject item) {
        this.shortName = item.optString("short_name");
        this.countryName = item.optString("name");
        this.phoneCode = item.optString("phone_code");
    }

    public String getCountryName() {
        return countryName;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getShortName() {
        return shortName;
    }
}
