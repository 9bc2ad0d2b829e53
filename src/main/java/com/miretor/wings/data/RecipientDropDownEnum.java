package com.miretor.wings.data;

import android.content.Context;

import com.miretor.wings.R;

/**
 * What to do when the recipient is not available. An order carries the constant's name as text
 * ("recipient_not_available"); getText ignores case.
 */
public enum RecipientDropDownEnum {
    CALL_SENDER(R.string.recipient_not_available_call_sender),
    RETURN_TO_SENDER(R.string.recipient_not_available_return_to_sender),
    LEAVE_WITH_NEIGHBOUR(R.string.recipient_not_available_leave_with_neighbour);

    private final int textRes;

    RecipientDropDownEnum(int textRes) {
        this.textRes = textRes;
    }

    /**
     * The text for the given value; a null or unknown value gives "".
     */
    public static String getText(String value, Context context) {
        for (RecipientDropDownEnum r : RecipientDropDownEnum.values()) {
            if (r.name().equalsIgnoreCase(value)) {
                return context.getString(r.textRes);
            }
        }
        return "";
    }
}
