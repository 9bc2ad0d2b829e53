package com.miretor.wings.ui;

import com.miretor.wings.data.CountryItem;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A market place the customer can register in, with its country.
 */
public class MarketPlaceItem implements Serializable {

    private Integer marketPlaceId;
    private CountryItem country;


    /**
     * A missing "country" object leaves the country null.
     */
    public MarketPlaceItem(JSONObject item) {
        this.marketPlaceId = item.optInt("market_place_id");
        if (!item.isNull("country"))
            this.country = new CountryItem(item.optJSONObject("country"));
    }

    public CountryItem getCountry() {
        return country;
    }

    public Integer getMarketPlaceId() {
        return marketPlaceId;
    }
}
