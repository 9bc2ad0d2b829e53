/*
 * Builds an order from one JSON object in a single constructor pass. Nested objects go to
 * PromoCode and Place, and the charge array goes to ChargeItem.listOf. Fields are set only in the
 * constructor and read back through getters.
 */
package com.miretor.wings.data;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order with pickup and drop-off places, its payment state and its charge lines.
 */
public class Order implements Serializable {

    private Long id;
    private OrderStatus status;
    private PaymentType paymentType;
    private boolean paid;
    private boolean orderFree;
    private boolean hasDiscount;
    private PaymentDoneByType payerType;
    private PromoCode promoCode;
    private String currencyCode;
    private List<ChargeItem> chargeItems;
    private Place pickUpPlace;
    private Place dropOffPlace;
    private String recipientNotAvailable;

    /**
     * Status, payment type and payer fall back as their fromValue says; an absent or JSON null
     * object or list (promo code, places, charge items) stays null.
     */
    public Order(JSONObject order) throws JSONException {
        // optLong gives 0 for a missing id, so the boxed id is never null after parsing.
        this.id = order.optLong("id");
        this.status = OrderStatus.fromValue(order.optString("status"));
        this.paymentType = PaymentType.fromValue(order.optString("payment_type"));
        // These three flags read false when absent.
        this.paid = order.optBoolean("paid");
        this.orderFree = order.optBoolean("order_free");
        this.hasDiscount = order.optBoolean("has_discount");
        this.payerType = PaymentDoneByType.fromValue(order.optString("payer_type"));

        // isNull is true both for a missing key and for JSON null, so either one skips the nested
        // parse; a present value that is not an object makes getJSONObject throw, and the whole
        // order fails.
        if (!order.isNull("promo_code"))
            this.promoCode = new PromoCode(order.getJSONObject("promo_code"));

        // A missing currency code reads as "" rather than null.
        this.currencyCode = order.optString("currency_code");

        // ChargeItem.listOf keeps the array order, so the charge lines come out as the server sent
        // them.
        if (!order.isNull("charge_items"))
            this.chargeItems = ChargeItem.listOf(order.getJSONArray("charge_items"));

        if (!order.isNull("pick_up_place"))
            this.pickUpPlace = new Place(order.getJSONObject("pick_up_place"));

        if (!order.isNull("drop_off_place"))
            this.dropOffPlace = new Place(order.getJSONObject("drop_off_place"));

        // Left null when absent, unlike the currency code, which becomes "".
        if (!order.isNull("recipient_not_available"))
            this.recipientNotAvailable = order.optString("recipient_not_available");
    }

    public List<ChargeItem> getChargeItems() {
        return chargeItems;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public Place getDropOffPlace() {
        return dropOffPlace;
    }

    public Long getId() {
        return id;
    }

    public PaymentDoneByType getPayerType() {
        return payerType;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public Place getPickUpPlace() {
        return pickUpPlace;
    }

    public PromoCode getPromoCod() {
        return promoCode;
    }

    public String getRecipient_not_available() {
        return recipientNotAvailable;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public boolean hasDiscount() {
        return hasDiscount;
    }

    public boolean isOrderFree() {
        return orderFree;
    }

    public boolean isPaid() {
        return paid;
    }
}
