package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The price of a package offer: amount and currency.
 */
public class OrderPrice implements Serializable {

    private double amount;
    private String currencyCode;


    public OrderPrice(JSONObject price) {
        this.amount = price.optDouble("amount", 0);
        this.currencyCode = price.optString("currency_code");
    }
}
