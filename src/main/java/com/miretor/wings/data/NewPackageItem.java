/*
 * Maps one deliverable package option from JSON. The delivery label becomes the name, the cut-off
 * end time is cut to its first five characters, and the required "price" object becomes an
 * OrderPrice. Missing optional strings become "" and a missing has_cutoff_time becomes false.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPackageItem implements Serializable {
    private Integer id;
    private String name;
    private String cutOffTimeEnd;
    private Boolean hasCutOffTime;
    private String deliverLabelHelper;
    private String vehicleType;
    private OrderPrice orderPrice;
    private String description;


    public NewPackageItem() {
    }

    /**
     * Throws JSONException when "cutoff_end" or "price" is missing.
     */
    public NewPackageItem(JSONObject item) throws JSONException {
        this.id = item.optInt("id");
        // name is read from "delivery_label", not from a "name" key.
        this.name = item.optString("delivery_label");
        this.deliverLabelHelper = item.optString("delivery_label_helper");
        this.hasCutOffTime = item.optBoolean("has_cutoff_time", false);
        this.cutOffTimeEnd = item.getString("cutoff_end");
        // Keeps the hours and minutes of a time string, for example "18:30:00" becomes "18:30". A
        // value shorter than five characters makes substring throw
        // StringIndexOutOfBoundsException.
        this.cutOffTimeEnd = this.cutOffTimeEnd.substring(0, 5);
        this.vehicleType = item.optString("vehicle_type");
        this.description = item.optString("description");
        JSONObject objPrice = item.getJSONObject("price");
        this.orderPrice = new OrderPrice(objPrice);
    }


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public String getCutOffTimeEnd() {
        return cutOffTimeEnd;
    }

    public void setCutOffTimeEnd(String cutOffTimeEnd) {
        this.cutOffTimeEnd = cutOffTimeEnd;
    }

    public Boolean getHasCutOffTime() {
        return hasCutOffTime;
    }

    public void setHasCutOffTime(Boolean hasCutOffTime) {
        this.hasCutOffTime = hasCutOffTime;
    }

    public String getDeliverLabelHelper() {
        return deliverLabelHelper;
    }

    public void setDeliverLabelHelper(String deliverLabelHelper) {
        this.deliverLabelHelper = deliverLabelHelper;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public OrderPrice getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(OrderPrice orderPrice) {
        this.orderPrice = orderPrice;
    }
}
