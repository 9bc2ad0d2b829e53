package com.miretor.wings.data;

import android.content.Context;

import com.miretor.wings.R;

/**
 * The status of an order. The server sends the constant's name, in upper case ("IN_TRANSIT") or
 * lower snake case ("in_transit"); fromValue accepts both.
 */
public enum OrderStatus {
    UNASSIGNED(R.string.order_status_unassigned),
    ACCEPTED(R.string.order_status_accepted),
    ASSIGNED_TO_COURIER(R.string.order_status_assigned_to_courier),
    ON_PICK_UP(R.string.order_status_on_pick_up),
    PICKED_UP(R.string.order_status_picked_up),
    PREPARED_FOR_TRANSIT(R.string.order_status_prepared_for_transit),
    IN_TRANSIT(R.string.order_status_in_transit),
    IN_SORTING_FACILITY(R.string.order_status_in_sorting_facility),
    ARRIVED(R.string.order_status_arrived),
    OUT_FOR_DELIVERY(R.string.order_status_out_for_delivery),
    ARRIVED_TO_DELIVERY_ADDRESS(R.string.order_status_arrived_to_delivery_address),
    OFFICE_CLOSED(R.string.order_status_office_closed),
    COMPLETED(R.string.order_status_completed),
    RETURNED_TO_ORIGIN(R.string.order_status_returned_to_origin);

    private final int textRes;

    OrderStatus(int textRes) {
        this.textRes = textRes;
    }

    /**
     * Matches the constant's name ignoring case. A null, empty or unknown value gives UNASSIGNED,
     * so callers always get a status they can show (HistoryItem passes "" for a missing status).
     */
    public static OrderStatus fromValue(String value) {
        return EnumValues.fromName(values(), value, UNASSIGNED);
    }

    /**
     * The status's text in the current locale. The status must not be null.
     */
    public static String getStatusText(Context context, OrderStatus status) {
        return context.getString(status.textRes);
    }

    public static String getTitle(Context context, OrderStatus status) {
        return getStatusText(context, status);
    }
}
