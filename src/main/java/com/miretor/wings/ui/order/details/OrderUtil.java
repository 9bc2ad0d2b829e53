package com.miretor.wings.ui.order.details;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miretor.wings.R;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.PaymentType;

/**
 * Shows an order's status in a status line: the upper-cased status title in the colour of its
 * group, as the order rows colour them.
 */
public final class OrderUtil {

    private OrderUtil() {
    }

    /**
     * New orders show payment pending while an online payment is unpaid (blue); orders on their
     * way show yellow, completed or returned ones green, every other status red. The layout
     * holding the line is made visible.
     */
    public static void setStatus(Activity activity, OrderNew order, TextView statusView, LinearLayout statusLayout) {
        OrderStatus status = order.getStatus();
        if (status == OrderStatus.UNASSIGNED) {
            if (order.getPaymentType() == PaymentType.PAYPAL && !order.isPaid()) {
                statusView.setText(activity.getString(R.string.status_payment_pending).toUpperCase());
            } else {
                statusView.setText(activity.getString(R.string.new_item).toUpperCase());
            }
            statusView.setTextColor(Color.parseColor("#5586b2"));
        } else if (status == OrderStatus.ACCEPTED
                || status == OrderStatus.ON_PICK_UP
                || status == OrderStatus.PICKED_UP
                || status == OrderStatus.ARRIVED
                || status == OrderStatus.OUT_FOR_DELIVERY
                || status == OrderStatus.IN_SORTING_FACILITY
                || status == OrderStatus.IN_TRANSIT
                || status == OrderStatus.ASSIGNED_TO_COURIER
                || status == OrderStatus.PREPARED_FOR_TRANSIT
                || status == OrderStatus.OFFICE_CLOSED) {
            statusView.setText(OrderStatus.getTitle(activity, status).toUpperCase());
            statusView.setTextColor(Color.parseColor("#f3ca0f"));
        } else if (status == OrderStatus.COMPLETED
                || status == OrderStatus.RETURNED_TO_ORIGIN) {
            statusView.setText(OrderStatus.getTitle(activity, status).toUpperCase());
            statusView.setTextColor(Color.parseColor("#5bb407"));
        } else {
            statusView.setText(OrderStatus.getTitle(activity, status).toUpperCase());
            statusView.setTextColor(Color.parseColor("#EF5350"));
        }
        statusLayout.setVisibility(View.VISIBLE);
    }

    public static void bindStatus(Activity activity, OrderNew order, TextView statusView, LinearLayout statusLayout) {
        setStatus(activity, order, statusView, statusLayout);
    }

    public static void showStatus(Activity activity, OrderNew order, TextView statusView, LinearLayout statusLayout) {
        setStatus(activity, order, statusView, statusLayout);
    }
}
