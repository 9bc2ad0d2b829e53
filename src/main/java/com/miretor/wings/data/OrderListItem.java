/*
 * Parses one entry of the order list response into flat fields for a list row. Status and payment
 * type go through their fromValue; the row also keeps counterpart names, price and weight figures
 * and the nested package item. The constructor fails as a whole when the package item can't be
 * parsed, so one malformed entry reaches whoever builds the list as a JSONException.
 */
package com.miretor.wings.data;

import com.miretor.wings.utility.TimeUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the customer's order list.
 */
public class OrderListItem implements Serializable {

    private String orderNumber;
    private OrderStatus orderStatus;
    private PaymentType paymentType;
    private boolean paid;
    private String driverName;
    private String supplierName;
    private String currencyCode;
    private double price;
    private String senderName;
    private String recipientName;
    private Date createdDate;
    private boolean metric;
    private double chargeWeight;
    private NewPackageItem packageItemNew;


    /**
     * "package_item_new" is required as an object and is parsed by NewPackageItem, which throws
     * JSONException when it or its required keys are missing. The four names read as "" when absent
     * or null, since the list row calls isEmpty on the driver and supplier names.
     */
    public OrderListItem(JSONObject item) throws JSONException {
        // optString gives "" for a missing order number.
        this.orderNumber = item.optString("order_number");
        this.orderStatus = OrderStatus.fromValue(item.optString("status"));
        this.paymentType = PaymentType.fromValue(item.optString("payment_type"));
        this.paid = item.optBoolean("paid");
        // isNull covers both a missing key and JSON null, so either gives "" and never null.
        this.driverName = item.isNull("driver_name") ? "" : item.optString("driver_name");
        this.supplierName = item.isNull("supplier_name") ? "" : item.optString("supplier_name");
        this.currencyCode = item.optString("currency_code");
        // Price and charge weight read 0 when missing, so a row without figures shows zero instead
        // of failing.
        this.price = item.optDouble("price", 0);
        this.senderName = item.isNull("sender_name") ? "" : item.optString("sender_name");
        this.recipientName = item.isNull("recipient_name") ? "" : item.optString("recipient_name");
        // The raw "created_date" string, "" when missing, goes to TimeUtils.parseDate unchanged.
        this.createdDate = TimeUtils.parseDate(item.optString("created_date"));
        this.metric = item.optBoolean("metric");
        this.chargeWeight = item.optDouble("charge_weight", 0);
        // Parsed last with getJSONObject, which throws for a missing or non-object value; the
        // partly filled item is then discarded along with the exception.
        this.packageItemNew = new NewPackageItem(item.getJSONObject("package_item_new"));
    }

    public double getChargeWeight() {
        return chargeWeight;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public NewPackageItem getPackageItemNew() {
        return packageItemNew;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public double getPrice() {
        return price;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public boolean isMetric() {
        return metric;
    }

    public boolean isPaid() {
        return paid;
    }
}
