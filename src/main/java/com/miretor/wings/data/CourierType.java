package com.miretor.wings.data;

import android.text.TextUtils;

/**
 * The vehicle class of a courier. The server sends the constant's name; fromValue ignores case.
 */
public enum CourierType {
    BIKE,
    CAR,
    VAN;

    /**
     * A null, empty or unknown value gives null.
     */
    public static CourierType fromValue(String value) {
        if (TextUtils.isEmpty(value)) return null;
        for (CourierType t : CourierType.values()) {
            if (t.name().equalsIgnoreCase(value)) {
                return t;
            }
        }
        return null;
    }
}
