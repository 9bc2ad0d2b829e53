/*
 * Holds one parcel size and moves it between the app and the server as JSON. The JSON constructor
 * reads a server answer, either an element of UserService's parcel-size list or its reply to the
 * volumetric-weight request, and toJson writes the same keys, which UserService sends as that
 * request's body. An item built with the no-arg constructor starts with its boxed fields null and
 * is filled through the setters before it is sent. The centimetre and inch fields sit side by
 * side; no method here converts one set into the other.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A parcel size with its dimensions and weights in both unit sets: SM (centimetres, kilograms)
 * and IN (inches, pounds). metric says which set the screen uses.
 */
public class VolumetricWeightItem implements Serializable {

    /**
     * From JSON the id is never null: optLong without a fallback gives 0 for a missing key.
     */
    private Long id;
    private String name;
    private String imageUrl;
    /**
     * The boxed sizes and weights are null only on a no-arg item until their setters run; from
     * JSON a missing value gives 0.0.
     */
    private Double lengthInSM;
    private Double widthInSM;
    private Double heightInSM;
    private Double weightVolumetricSM;
    private Double actualWeightSM;
    private Double lengthInIN;
    private Double widthInIN;
    private Double heightInIN;
    private Double weightVolumetricIN;
    private Double actualWeightIN;
    /**
     * Boxed, so it can be null on a no-arg item; from JSON a missing flag gives false.
     */
    private Boolean metric;
    private boolean domestic;
    /**
     * "METRIC" or "IMPERIAL".
     */
    private String measure;
    /**
     * Has no getter; it reaches the server only through toJson.
     */
    private Double selectedWeight;
    /**
     * This and the other primitive flags are always written by toJson, false unless set.
     */
    private boolean terms;
    private boolean prohibited;


    public VolumetricWeightItem() {
    }

    /**
     * Missing numbers read as 0 and missing flags as false; missing texts stay null.
     */
    public VolumetricWeightItem(JSONObject item) {
        this.id = item.optLong("id");
        if (!item.isNull("name"))
            this.name = item.optString("name");
        if (!item.isNull("image_url"))
            this.imageUrl = item.optString("image_url");
        this.lengthInSM = item.optDouble("length_in_sm", 0);
        this.widthInSM = item.optDouble("width_in_sm", 0);
        this.heightInSM = item.optDouble("height_in_sm", 0);
        this.weightVolumetricSM = item.optDouble("weight_volumetric_sm", 0);
        this.actualWeightSM = item.optDouble("actual_weight_sm", 0);
        this.lengthInIN = item.optDouble("length_in_in", 0);
        this.widthInIN = item.optDouble("width_in_in", 0);
        this.heightInIN = item.optDouble("height_in_in", 0);
        this.weightVolumetricIN = item.optDouble("weight_volumetric_in", 0);
        this.actualWeightIN = item.optDouble("actual_weight_in", 0);
        // optBoolean also accepts the text "true" or "false", ignoring case, and gives false for
        // anything else.
        this.metric = item.optBoolean("metric");
        this.domestic = item.optBoolean("domestic");
        if (!item.isNull("measure"))
            this.measure = item.optString("measure");
        // A numeric text such as "2.5" is parsed to 2.5; a value that cannot be read as a number
        // gives the fallback 0.
        this.selectedWeight = item.optDouble("selected_weight", 0);
        this.terms = item.optBoolean("terms");
        this.prohibited = item.optBoolean("prohibited");
    }

    /**
     * Null fields are left out.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject item = new JSONObject();
        // A null id from a no-arg item removes the key, and reading the result back gives id 0.
        item.put("id", id);
        item.put("name", name);
        item.put("image_url", imageUrl);
        // put rejects NaN and infinite numbers with a JSONException, so every size set here must
        // be finite.
        item.put("length_in_sm", lengthInSM);
        item.put("width_in_sm", widthInSM);
        item.put("height_in_sm", heightInSM);
        item.put("weight_volumetric_sm", weightVolumetricSM);
        item.put("actual_weight_sm", actualWeightSM);
        item.put("length_in_in", lengthInIN);
        item.put("width_in_in", widthInIN);
        item.put("height_in_in", heightInIN);
        item.put("weight_volumetric_in", weightVolumetricIN);
        item.put("actual_weight_in", actualWeightIN);
        // A null metric leaves the key out, which the constructor reads back as false.
        item.put("metric", metric);
        item.put("domestic", domestic);
        item.put("measure", measure);
        item.put("selected_weight", selectedWeight);
        item.put("terms", terms);
        item.put("prohibited", prohibited);
        return item;
    }

    public Double getActualWeightIN() {
        return actualWeightIN;
    }

    public Double getActualWeightSM() {
        return actualWeightSM;
    }

    public Double getHeightInIN() {
        return heightInIN;
    }

    public Double getHeightInSM() {
        return heightInSM;
    }

    public Long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Double getLengthInIN() {
        return lengthInIN;
    }

    public Double getLengthInSM() {
        return lengthInSM;
    }

    /**
     * May be null on a no-arg item until setMetric runs, and unboxing that null into a boolean
     * throws NullPointerException.
     */
    public Boolean getMetric() {
        return metric;
    }

    public String getName() {
        return name;
    }

    public Double getWeightVolumetricIN() {
        return weightVolumetricIN;
    }

    public Double getWeightVolumetricSM() {
        return weightVolumetricSM;
    }

    public Double getWidthInIN() {
        return widthInIN;
    }

    public Double getWidthInSM() {
        return widthInSM;
    }

    /**
     * The setters change one unit set only: setting the centimetre value leaves the matching inch
     * value as it was.
     */
    public void setActualWeightIN(Double actualWeightIN) {
        this.actualWeightIN = actualWeightIN;
    }

    public void setActualWeightSM(Double actualWeightSM) {
        this.actualWeightSM = actualWeightSM;
    }

    public void setDomestic(boolean domestic) {
        this.domestic = domestic;
    }

    public void setHeightInIN(Double heightInIN) {
        this.heightInIN = heightInIN;
    }

    public void setHeightInSM(Double heightInSM) {
        this.heightInSM = heightInSM;
    }

    public void setLengthInIN(Double lengthInIN) {
        this.lengthInIN = lengthInIN;
    }

    public void setLengthInSM(Double lengthInSM) {
        this.lengthInSM = lengthInSM;
    }

    /**
     * Takes the text "METRIC" or "IMPERIAL"; nothing here checks it against metric.
     */
    public void setMeasure(String measure) {
        this.measure = measure;
    }

    public void setMetric(Boolean metric) {
        this.metric = metric;
    }

    public void setProhibited(boolean prohibited) {
        this.prohibited = prohibited;
    }

    /**
     * Sent as "selected_weight" by toJson; a null value leaves the key out.
     */
    public void setSelectedWeight(Double selectedWeight) {
        this.selectedWeight = selectedWeight;
    }

    public void setTerms(boolean terms) {
        this.terms = terms;
    }

    public void setWeightVolumetricIN(Double weightVolumetricIN) {
        this.weightVolumetricIN = weightVolumetricIN;
    }

    public void setWeightVolumetricSM(Double weightVolumetricSM) {
        this.weightVolumetricSM = weightVolumetricSM;
    }

    public void setWidthInIN(Double widthInIN) {
        this.widthInIN = widthInIN;
    }

    public void setWidthInSM(Double widthInSM) {
        this.widthInSM = widthInSM;
    }
}
