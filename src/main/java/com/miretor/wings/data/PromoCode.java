package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The promo code applied to an order.
 */
public class PromoCode implements Serializable {

    private String code;

    /**
     * A missing code reads as "", never null.
     */
    public PromoCode(JSONObject promo) {
        this.code = promo.optString("code");
    }

    public String getCode() {
        return code;
    }
}
