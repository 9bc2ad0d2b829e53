package com.miretor.wings.data;

import android.content.Context;

import com.miretor.wings.R;

/**
 * How an order is paid. The server sends the constant's name; fromValue ignores case.
 */
public enum PaymentType {
    PAYPAL(R.string.payment_type_paypal),
    CREDIT_CARD(R.string.payment_type_credit_card),
    CASH(R.string.payment_type_cash);

    private final int textRes;

    PaymentType(int textRes) {
        this.textRes = textRes;
    }

    /**
     * A null, empty or unknown value gives CASH.
     */
    public static PaymentType fromValue(String value) {
        return EnumValues.fromName(values(), value, CASH);
    }

    public String getText(Context context) {
        return context.getString(textRes);
    }

    public String getTitle(Context context) {
        return getText(context);
    }
}
