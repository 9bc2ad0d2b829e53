package com.miretor.wings.utility.osm.routing;

import android.content.Context;
import android.util.Log;

import com.miretor.wings.utility.ApiUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;

/**
 * Road lookups from an OSRM server's route service.
 */
public class OSRMRoadManager extends RoadManager {

    /**
     * The OSRM server every request goes to. Tests and runs point it at the backend stand-in.
     */
    public static String serviceUrl = "https://router.project-osrm.org";

    private final String userAgent;

    /**
     * The context is not needed for the lookup; the user agent is sent with every request.
     */
    public OSRMRoadManager(Context context, String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Asks the server for the driving road through the waypoints. When that fails, the answer is
     * the straight line through them.
     */
    @Override
    public Road getRoad(ArrayList<GeoPoint> waypoints) {
        StringBuilder url = new StringBuilder(serviceUrl).append("/route/v1/driving/");
        for (int i = 0; i < waypoints.size(); i++) {
            if (i > 0) {
                url.append(';');
            }
            url.append(waypoints.get(i).getLongitude()).append(',').append(waypoints.get(i).getLatitude());
        }
        url.append("?overview=full&geometries=geojson");
        try {
            JSONObject json = new JSONObject(get(url.toString()));
            JSONArray coordinates = json.getJSONArray("routes").getJSONObject(0)
                    .getJSONObject("geometry").getJSONArray("coordinates");
            Road road = new Road();
            for (int i = 0; i < coordinates.length(); i++) {
                JSONArray lonLat = coordinates.getJSONArray(i);
                road.mRouteHigh.add(new GeoPoint(lonLat.getDouble(1), lonLat.getDouble(0)));
            }
            return road;
        } catch (IOException | JSONException e) {
            Log.e("OSRMRoadManager", "Road lookup failed", e);
            return new Road(waypoints);
        }
    }

    private String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestProperty("User-Agent", userAgent);
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("OSRM server answered " + status);
            }
            return ApiUtils.readText(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }
}
