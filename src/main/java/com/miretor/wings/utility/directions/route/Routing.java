/*
 * Builds a GET request from the start and end coordinates and the travel mode, fetches the JSON
 * answer, and rejects any status but OK. It then takes the first route, sums its legs' distances
 * and decodes its overview polyline into a Route. It runs on the background thread that
 * AbstractRouting's execute provides.
 */
package com.miretor.wings.utility.directions.route;

import com.google.android.gms.maps.model.LatLng;

import com.miretor.wings.utility.ApiUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Route requests to a Google-style directions server.
 */
public class Routing extends AbstractRouting {

    /**
     * The directions endpoint every request goes to. Tests and runs point it at the backend
     * stand-in.
     */
    public static String directionsUrl = "https://maps.googleapis.com/maps/api/directions/json";

    public Routing(TravelMode travelMode) {
        super(travelMode);
    }

    @Override
    protected Route findRoute(LatLng start, LatLng end) throws Exception {
        // Coordinates use Java's default double text, e.g. origin=52.5,13.4, and are not
        // URL-encoded.
        String url = directionsUrl
                + "?origin=" + start.latitude + "," + start.longitude
                + "&destination=" + end.latitude + "," + end.longitude
                + "&mode=" + travelMode.getValue();
        JSONObject json = new JSONObject(get(url));
        // optString gives an empty string for a missing status, so an answer without one fails
        // too.
        if (!"OK".equals(json.optString("status"))) {
            throw new IOException("Directions status " + json.optString("status"));
        }
        // Only the first route is used; an empty routes array throws a JSONException, which
        // reaches onRoutingFailure.
        JSONObject route = json.getJSONArray("routes").getJSONObject(0);

        // The route's length is the sum of its legs, in metres.
        int length = 0;
        JSONArray legs = route.getJSONArray("legs");
        for (int i = 0; i < legs.length(); i++) {
            length += legs.getJSONObject(i).getJSONObject("distance").getInt("value");
        }

        return new Route(length, decodePolyline(route.getJSONObject("overview_polyline").getString("points")));
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int status = connection.getResponseCode();
            // Codes 400 and above fail before the body is read.
            if (status >= 400) {
                throw new IOException("Directions server answered " + status);
            }
            return ApiUtils.readText(connection.getInputStream());
        } finally {
            // Runs on both the success and the failure path.
            connection.disconnect();
        }
    }

    /**
     * Decodes Google's encoded polyline format (coordinates times 1e5, delta-encoded in 5-bit
     * chunks offset by 63).
     */
    private static List<LatLng> decodePolyline(String encoded) {
        List<LatLng> line = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        // Each pass reads one latitude delta, then one longitude delta.
        while (index < encoded.length()) {
            int[] value = new int[2];
            for (int k = 0; k < 2; k++) {
                int shift = 0;
                int result = 0;
                int b;
                do {
                    // Each character gives 5 data bits after subtracting 63, and bit 0x20 set
                    // means another chunk follows.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Bit 0 holds the sign: result 3 gives ~1 = -2, and result 4 gives 2.
                value[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            // Running sums turn the deltas into absolute values in 1e-5 degrees, e.g. 3850000
            // becomes 38.5.
            lat += value[0];
            lng += value[1];
            line.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return line;
    }
}
