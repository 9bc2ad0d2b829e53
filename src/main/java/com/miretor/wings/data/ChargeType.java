package com.miretor.wings.data;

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
        return EnumValues.fromName(values(), value, null);
    }
}
