package com.miretor.wings.data;

import android.text.TextUtils;

/**
 * The server sends enum constants by name; this finds them for the enums' fromValue.
 */
final class EnumValues {

    private EnumValues() {
    }

    /**
     * The constant whose name matches the value ignoring case; the fallback for a null, empty or
     * unknown value.
     */
    static <E extends Enum<E>> E fromName(E[] values, String value, E fallback) {
        if (TextUtils.isEmpty(value)) return fallback;
        for (E e : values) {
            if (e.name().equalsIgnoreCase(value)) {
                return e;
            }
        }
        return fallback;
    }
}
