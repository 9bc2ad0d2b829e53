/*
 * Maps one package offer from a JSON object. Plain fields are copied, the nested "menu" object
 * supplies the three menu fields, the required "price" object becomes an OrderPrice, and the
 * courier type string goes through CourierType.fromValue. Missing and JSON-null values are
 * normalised differently per field: cities become empty strings, delivery labels become null, and
 * capacity, courier type and icon stay null.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LowestPackageList implements Serializable {

    private Boolean active;
    private String capacity;
    private String code;
    private CourierType courierType;
    private String courierTypeIcon;
    private String deliverHelperText;
    private String deliverTypeName;
    private String fromCity;
    private Integer id;
    private String menuDesc;
    private Integer menuId;
    private String menuName;
    private String name;
    private OrderPrice price;
    private String toCity;
    private String vehicleType;


    public LowestPackageList() {
    }

    /**
     * Requires "menu" to be a JSON object, since its fields are read with no null check. Also
     * requires "price" to be present, or getJSONObject throws JSONException.
     */
    public LowestPackageList(JSONObject item) throws JSONException {

        // optInt and optBoolean give 0 and false for missing keys, so id and active are always
        // non-null after this constructor.
        this.id = item.optInt("id");
        this.name = item.optString("name");
        this.code = item.optString("code");

        // optString returns the literal text "null" for a JSON null value and "" for a missing
        // key, and both end up as "" here.
        this.fromCity = item.optString("from_city");
        if ("null".equals(this.fromCity)) {
            this.fromCity = "";
        }

        this.toCity = item.optString("to_city");
        if ("null".equals(this.toCity)) {
            this.toCity = "";
        }

        this.active = item.optBoolean("active");


        JSONObject menuObj = item.optJSONObject("menu");
        this.menuId = menuObj.optInt("id");
        this.menuName = menuObj.optString("name");
        this.menuDesc = menuObj.optString("description");

        // Checked with isNull so capacity stays null instead of becoming "" or "null"; courierType
        // and courierTypeIcon below follow the same rule.
        if (!item.isNull("capacity"))
            this.capacity = item.optString("capacity");

        JSONObject priceObj = item.getJSONObject("price");

        this.price = new OrderPrice(priceObj);

        if (!item.isNull("courier_type"))
            this.courierType = CourierType.fromValue(item.optString("courier_type"));


        if (!item.isNull("courier_type_icon"))
            this.courierTypeIcon = item.optString("courier_type_icon");


        // vehicleType gets no "null" check, so a JSON null arrives as the string "null".
        this.vehicleType = item.optString("vehicle_type");

        // Unlike the cities, a JSON null label becomes null while a missing key still yields "",
        // so callers should test for both.
        this.deliverTypeName = item.optString("delivery_label");
        if ("null".equals(this.deliverTypeName)) {
            this.deliverTypeName = null;


        }

        this.deliverHelperText = item.optString("delivery_label_helper");
        if ("null".equals(this.deliverHelperText)) {
            this.deliverHelperText = null;

        }


    }

    public Boolean getActive() {
        return active;
    }

    public String getCapacity() {
        return capacity;
    }

    public String getCode() {
        return code;
    }

    public CourierType getCourierType() {
        return courierType;
    }

    public String getCourierTypeIcon() {
        return courierTypeIcon;
    }

    public String getDeliverHelperText() {
        return deliverHelperText;
    }

    public String getDeliverTypeName() {
        return deliverTypeName;
    }

    public String getFromCity() {
        return fromCity;
    }

    public Integer getId() {
        return id;
    }

    public String getMenuDesc() {
        return menuDesc;
    }

    public Integer getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getName() {
        return name;
    }

    public OrderPrice getPrice() {
        return price;
    }

    public String getToCity() {
        return toCity;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCourierType(CourierType courierType) {
        this.courierType = courierType;
    }

    public void setCourierTypeIcon(String courierTypeIcon) {
        this.courierTypeIcon = courierTypeIcon;
    }

    public void setDeliverHelperText(String deliverHelperText) {
        this.deliverHelperText = deliverHelperText;
    }

    public void setDeliverTypeName(String deliverTypeName) {
        this.deliverTypeName = deliverTypeName;
    }

    public void setFromCity(String fromCity) {
        this.fromCity = fromCity;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMenuDesc(String menuDesc) {
        this.menuDesc = menuDesc;
    }

    public void setMenuId(Integer menuId) {
        this.menuId = menuId;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(OrderPrice price) {
        this.price = price;
    }

    public void setToCity(String toCity) {
        this.toCity = toCity;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }
}
