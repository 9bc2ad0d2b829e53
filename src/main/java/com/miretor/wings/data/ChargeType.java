package com.miretor.wings.data;

import android.text.TextUtils;

/**
 * The kind of a charge line. The server sends the constant's name; fromValue ignores case.
 */
public enum ChargeType {
    DISCOUNT,
    SERVICE,
    TOTAL,
    COD;

    /**
     * A null, empty or unknown value gives null.
     */
    public static ChargeType fromValue(String value) {
        if (TextUtils.isEmpty(value)) return null;
        for (ChargeType t : ChargeType.values()) {
            if (t.name().equalsIgnoreCase(value)) {
                return t;
            }
        }
        return null;
    }
}
