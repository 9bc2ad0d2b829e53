package com.miretor.wings.data;

import com.miretor.wings.R;
import com.miretor.wings.WingApplication;

/**
 * Who pays for an order. The server sends the constant's name; fromValue ignores case.
 */
public enum PaymentDoneByType {
    SENDER(R.string.payer_type_sender),
    RECIPIENT(R.string.payer_type_recipient);

    private final int nameRes;

    PaymentDoneByType(int nameRes) {
        this.nameRes = nameRes;
    }

    /**
     * A null, empty or unknown value gives SENDER.
     */
    public static PaymentDoneByType fromValue(String value) {
        return EnumValues.fromName(values(), value, SENDER);
    }

    /**
     * The payer's label in the current locale, read through the application context.
     */
    public String getName() {
        return WingApplication.getApplicationCtx().getString(nameRes);
    }
}
