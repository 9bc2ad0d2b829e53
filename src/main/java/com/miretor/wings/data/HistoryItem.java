/*
 * Holds one order-history entry built from a JSON object. The status and date strings are
 * converted by OrderStatus.fromValue and TimeUtils.parseDate, the coordinates are copied as
 * doubles, and setters can change each field afterwards.
 */
package com.miretor.wings.data;

import com.miretor.wings.utility.TimeUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class HistoryItem implements Serializable {

   private OrderStatus status;
    private Date date;
    private double lon;
    private double lat;
    public HistoryItem(JSONObject item) {
        this.status = OrderStatus.fromValue(item.optString("status"));
        this.date = TimeUtils.parseDate(item.optString("date"));
        // optDouble gives NaN, not 0, when "lon" or "lat" is missing or not numeric, so check with
        // Double.isNaN before using the coordinates.
        this.lon = item.optDouble("lon");
        this.lat = item.optDouble("lat");

    }

    public Date getDate() {
        return date;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }


}
