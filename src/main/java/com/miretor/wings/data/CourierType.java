package com.miretor.wings.data;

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
        return EnumValues.fromName(values(), value, null);
    }
}
