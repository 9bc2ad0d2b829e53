/*
 * Keeps the contact name from a place's JSON object; an absent or JSON null "contact_name" leaves
 * getContactName returning null rather than an empty string.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The contact at a pickup or drop-off place.
 */
public class CourierLocation implements Serializable {

    private String contactName;

    public CourierLocation(JSONObject location) {
        if (!location.isNull("contact_name"))
            this.contactName = location.optString("contact_name");
    }

    public String getContactName() {
        return contactName;
    }
}
