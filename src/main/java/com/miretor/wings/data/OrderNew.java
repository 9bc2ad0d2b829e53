/*
 * Parses an order of the newer API in one constructor pass. Enums go through their fromValue,
 * addresses through AddressBook, charge lines through ChargeItem.listOf and the weight item
 * through VolumetricWeightItem. Unlike Order, four parcel fields (item value, note, piece count
 * and the weight item) have setters. That lets the parcel details change after parsing while
 * status, payment and addresses stay as the server sent them.
 */
package com.miretor.wings.data;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order of the newer API: sender and recipient addresses, the parcel (its volumetric weight
 * item, value, note and piece count), its payment state and charge lines.
 */
public class OrderNew implements Serializable {

    private Long id;
    private OrderStatus status;
    private PaymentType paymentType;
    private boolean paid;
    /**
     * Read from "payment_blocked"; false when absent.
     */
    private boolean paymentBlocked;
    private PaymentDoneByType payerType;
    /**
     * Never null after parsing; it is "" when the server sends no text.
     */
    private String promoCodeText;
    private boolean hasPromoCode;
    private String currencyCode;
    private List<ChargeItem> chargeItems;
    private AddressBook senderAddress;
    private AddressBook recipientAddress;
    private String recipientNotAvailable;
    private double itemValue;
    private String note;
    private int pieceCount;
    /**
     * Read from "is_uae"; false when absent.
     */
    private boolean isUAE;
    private VolumetricWeightItem volumetricWeightItem;

    /**
     * Status, payment type and payer fall back as their fromValue says. A missing promo code text
     * reads as ""; an absent or JSON null address, list, note or item stays null.
     */
    public OrderNew(JSONObject order) throws JSONException {
        // optLong gives 0 for a missing id, so the boxed id is never null after parsing.
        this.id = order.optLong("id");
        this.status = OrderStatus.fromValue(order.optString("status"));
        this.paymentType = PaymentType.fromValue(order.optString("payment_type"));
        this.paid = order.optBoolean("paid");
        this.paymentBlocked = order.optBoolean("payment_blocked");
        this.payerType = PaymentDoneByType.fromValue(order.optString("payer_type"));

        // Preset to "" so that a missing or JSON null text leaves an empty string, and
        // getPromoCodeText can be used without a null check.
        this.promoCodeText = "";
        if (!order.isNull("promo_code_text"))
            this.promoCodeText = order.optString("promo_code_text");

        // Read from its own key rather than derived from the text, so an empty promo text alone
        // does not mean there is no promo code.
        this.hasPromoCode = order.optBoolean("has_promo_code");
        this.currencyCode = order.optString("currency_code");

        if (!order.isNull("charge_items"))
            this.chargeItems = ChargeItem.listOf(order.getJSONArray("charge_items"));

        // Each address is parsed only when present and not JSON null; a present value that is not
        // an object makes getJSONObject throw, and the whole order fails.
        if (!order.isNull("sender_address"))
            this.senderAddress = new AddressBook(order.getJSONObject("sender_address"));

        if (!order.isNull("recipient_address"))
            this.recipientAddress = new AddressBook(order.getJSONObject("recipient_address"));

        if (!order.isNull("recipient_not_available"))
            this.recipientNotAvailable = order.optString("recipient_not_available");

        // A missing item value reads as 0, the same as a declared value of 0.
        this.itemValue = order.optDouble("item_value", 0);

        if (!order.isNull("note"))
            this.note = order.optString("note");

        // optInt gives 0 for a missing piece count.
        this.pieceCount = order.optInt("piece_count");
        this.isUAE = order.optBoolean("is_uae");

        // Left null when absent; setVolumetricWeightItem can fill it later.
        if (!order.isNull("volumetric_weight_item"))
            this.volumetricWeightItem = new VolumetricWeightItem(order.getJSONObject("volumetric_weight_item"));
    }

    public List<ChargeItem> getChargeItems() {
        return chargeItems;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public Long getId() {
        return id;
    }

    public boolean getIsUAE() {
        return isUAE;
    }

    public double getItemValue() {
        return itemValue;
    }

    public String getNote() {
        return note;
    }

    public PaymentDoneByType getPayerType() {
        return payerType;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public int getPieceCount() {
        return pieceCount;
    }

    public String getPromoCodeText() {
        return promoCodeText;
    }

    public AddressBook getRecipientAddress() {
        return recipientAddress;
    }

    public String getRecipient_not_available() {
        return recipientNotAvailable;
    }

    public AddressBook getSenderAddres() {
        return senderAddress;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public boolean hasPromoCode() {
        return hasPromoCode;
    }

    public boolean isPaid() {
        return paid;
    }

    public boolean isPaymentBlocked() {
        return paymentBlocked;
    }

    /**
     * These four setters change only the parcel fields; payment, status and addresses keep their
     * parsed values.
     */
    public void setItemValue(double itemValue) {
        this.itemValue = itemValue;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPieceCount(int pieceCount) {
        this.pieceCount = pieceCount;
    }

    public void setVolumetricWeightItem(VolumetricWeightItem volumetricWeightItem) {
        this.volumetricWeightItem = volumetricWeightItem;
    }
}
