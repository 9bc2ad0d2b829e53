package com.miretor.wings.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One line of an order's price: its type, amount and whether it is paid.
 */
public class ChargeItem implements Serializable {

    private ChargeType chargeType;
    private double charge;
    private boolean paid;

    /**
     * An unknown "charge_type" leaves the type null; a missing charge reads as 0.
     */
    public ChargeItem(JSONObject item) {
        this.chargeType = ChargeType.fromValue(item.optString("charge_type"));
        this.charge = item.optDouble("charge", 0);
        this.paid = item.optBoolean("paid");
    }

    /** The items of an order's "charge_items" array, in order. */
    static List<ChargeItem> listOf(JSONArray items) throws JSONException {
        List<ChargeItem> list = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            list.add(new ChargeItem(items.getJSONObject(i)));
        }
        return list;
    }

    public double getCharge() {
        return charge;
    }

    public ChargeType getChargeType() {
        return chargeType;
    }

    public boolean isPaid() {
        return paid;
    }
}
