/*
 * Checks the order map screens: a Google map for Order, an osmdroid map for OrderNew, and an
 * osmdroid driver-tracking map, each hosted in a DialogFragmentActivity by show(). Device location
 * comes from the shadowed LocationManager through setLastLocation, and permission from
 * grantLocation. The backend answers routes and driver positions, and failWith makes the driver
 * path fail. Google map state is read from the map instance that getMapAsync hands back, and
 * osmdroid state by filtering the map's overlays with of(). Tracking screens are taken through
 * pause, stop and destroy before the next one is built.
 */
package com.miretor.wings.ui.order.details;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.miretor.wings.BackendTestCase;
import com.miretor.wings.R;
import com.miretor.wings.accounts.LoginActivity;
import com.miretor.wings.accounts.ShadowSystemAccountManager;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.ui.DialogFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OpenOrderMapsTest extends BackendTestCase {

    /**
     * Order id 7 is the id every orderNew() uses, so this is the path each tracking screen asks.
     */
    private static final String DRIVER_PATH = "/api/v1/orders/7/driver-location";

    @Test
    public void googleMapMarksPickupAndDropOffFitsCameraDrawsRoutesAndShowsKm() throws Exception {
        // The device sits 0.3° north of the pickup point.
        setLastLocation(25.3, 55.0);
        JSONObject json = new JSONObject().put("id", 5).put("status", "ACCEPTED")
                .put("pick_up_place", new JSONObject().put("latitude", 25.0).put("longitude", 55.0));
        // With only a pickup point there is one marker, and the camera centres on it at zoom 15
        // rather than fitting bounds.
        FragmentActivity single = show(OpenOrderMapFragment.newInstance(new Order(json))).get();
        GoogleMap singleMap = googleMap(single);
        assertEquals(1, singleMap.getMarkers().size());
        assertEquals(25.0, singleMap.getCameraUpdate().getTarget().latitude, 0);
        assertEquals(15, singleMap.getCameraUpdate().getZoom(), 0);

        // Adding a drop-off gives two markers, and the camera then fits bounds spanning both.
        json.put("drop_off_place", new JSONObject().put("latitude", 25.1).put("longitude", 55.0));
        FragmentActivity activity = show(OpenOrderMapFragment.newInstance(new Order(json))).get();
        GoogleMap map = googleMap(activity);
        assertEquals(25.0, map.getMarkers().get(0).getPosition().latitude, 0);
        assertEquals(25.1, map.getMarkers().get(1).getPosition().latitude, 0);
        assertEquals(25.0, map.getCameraUpdate().getBounds().southwest.latitude, 0);
        assertEquals(25.1, map.getCameraUpdate().getBounds().northeast.latitude, 0);
        // Pickup to drop-off (11119 m) is answered first, then device to pickup (33359 m) replaces
        // both its lines and fills the text.
        waitFor(() -> text(activity, R.id.orderDistanceId).endsWith("33.35 km"));
        // Both lines are the device-to-pickup route drawn twice, fill over border; 33359 m shows
        // as 33.35 km, so the figure is cut to two decimals, not rounded.
        assertEquals(2, map.getPolylines().size());
        assertEquals(activity.getColor(R.color.line), map.getPolylines().get(0).getColor());
        assertEquals(activity.getColor(R.color.line_border), map.getPolylines().get(1).getColor());
        assertEquals(25.0, map.getPolylines().get(0).getPoints().get(1).latitude, 1e-9);
        List<LatLng> line = map.getPolylines().get(1).getPoints();
        assertEquals(2, line.size());
        assertEquals(25.3, line.get(0).latitude, 1e-9);
        assertEquals(25.0, line.get(1).latitude, 1e-9);
        assertEquals(activity.getString(R.string.distance_to_pickup) + "33.35 km", text(activity, R.id.orderDistanceId));

        // The status tap starts the history screen with the Order as the serializable extra named
        // order.
        activity.findViewById(R.id.orderStatusNameId).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(5L, (long) ((Order) history.getSerializableExtra("order")).getId());
    }

    @Test
    public void osmMapMarksSenderAndRecipientWithTheirRoadWithOrWithoutLocationPermission() throws Exception {
        // Location permission is not granted yet for this first screen.
        FragmentActivity deniedActivity = show(OpenOrderMapNewFragment.newInstance(orderNew("ACCEPTED"))).get();
        MapView deniedMap = deniedActivity.findViewById(R.id.osmap);
        // The markers and road need no device location.
        waitFor(() -> !of(deniedMap, Polyline.class).isEmpty());
        assertEquals(2, of(deniedMap, Marker.class).size());
        // Only the Google map fragment writes the distance line; here it stays empty.
        assertEquals("", text(deniedActivity, R.id.orderDistanceId));

        // With permission granted the same two markers and road appear; the route request lists
        // points as longitude then latitude.
        grantLocation();
        FragmentActivity activity = show(OpenOrderMapNewFragment.newInstance(orderNew("ACCEPTED"))).get();
        MapView mapView = activity.findViewById(R.id.osmap);
        waitFor(() -> !of(mapView, Polyline.class).isEmpty());
        List<Marker> markers = of(mapView, Marker.class);
        assertEquals(2, markers.size());
        assertPoint(25.0, 55.0, markers.get(0).getPosition());
        assertPoint(25.1, 55.2, markers.get(1).getPosition());
        assertPoint(25.1, 55.2, of(mapView, Polyline.class).get(0).getPoints().get(1));
        assertTrue(backend.getRequests().contains("GET /route/v1/driving/55.0,25.0;55.2,25.1"));
        // The status label is the accepted-status string in upper case.
        assertEquals(activity.getString(R.string.order_status_accepted).toUpperCase(),
                text(activity, R.id.orderStatusNameId));
    }

    @Test
    public void driverTrackShowsCarTargetAndRoadByStatusAndAsksAgainEvery10s() throws Exception {
        grantLocation();
        setLastLocation(25.0, 55.0);
        storeSession(true);
        // The driver sits between sender and recipient; tracking screens ask DRIVER_PATH for it.
        backend.setDriverLocation(7, 25.05, 55.1);
        ActivityController<DialogFragmentActivity> delivery =
                show(OpenOrderDriverTrackMapNewFragment.newInstance(orderNew("OUT_FOR_DELIVERY")));
        MapView deliveryMap = delivery.get().findViewById(R.id.osmap);
        waitFor(() -> of(deliveryMap, Marker.class).size() == 2);
        assertPoint(25.1, 55.2, of(deliveryMap, Marker.class).get(1).getPosition());
        // Ends this screen's lifecycle before the next is built.
        delivery.pause().stop().destroy();

        ActivityController<DialogFragmentActivity> pickup =
                show(OpenOrderDriverTrackMapNewFragment.newInstance(orderNew("ACCEPTED")));
        MapView mapView = pickup.get().findViewById(R.id.osmap);
        waitFor(() -> of(mapView, Marker.class).size() == 2);
        assertPoint(25.05, 55.1, of(mapView, Marker.class).get(0).getPosition());
        assertPoint(25.0, 55.0, of(mapView, Marker.class).get(1).getPosition());
        // The map reads its centre back through its pixel projection: within a pixel (< 0.001°).
        assertEquals(25.05, mapView.getMapCenter().getLatitude(), 1e-3);
        assertEquals(55.1, mapView.getMapCenter().getLongitude(), 1e-3);
        // The road runs from the car to the target.
        List<GeoPoint> road = of(mapView, Polyline.class).get(0).getPoints();
        assertPoint(25.05, 55.1, road.get(0));
        assertPoint(25.0, 55.0, road.get(1));

        // The timer asks on its own thread, in real time; its answer replaces the car, target and road.
        backend.setDriverLocation(7, 25.06, 55.1);
        // Waits 10.5 s in real time, just past one 10 s period, so the timer's request has been
        // sent.
        Thread.sleep(10500);
        waitFor(() -> of(mapView, Marker.class).stream().anyMatch(m -> Math.abs(m.getPosition().getLatitude() - 25.06) < 1e-9));
        // Still two markers and one road after the update: the old overlays are replaced, not
        // added to.
        assertEquals(2, of(mapView, Marker.class).size());
        assertEquals(1, of(mapView, Polyline.class).size());
        assertPoint(25.06, 55.1, of(mapView, Polyline.class).get(0).getPoints().get(0));
        pickup.pause().stop().destroy();
    }

    @Test
    public void driverTrackWithoutATargetShowsTheCarAlone() throws Exception {
        grantLocation();
        setLastLocation(25.0, 55.0);
        storeSession(true);
        backend.setDriverLocation(7, 25.05, 55.1);
        // A status with no target, and a delivery without a recipient address.
        OrderNew noRecipient = new OrderNew(new JSONObject().put("id", 7).put("status", "OUT_FOR_DELIVERY")
                .put("sender_address", new JSONObject().put("lat", 25.0).put("lon", 55.0)));
        // Both orders leave no target, so each screen shows the car marker alone and no road.
        for (OrderNew order : new OrderNew[]{orderNew("IN_TRANSIT"), noRecipient}) {
            ActivityController<DialogFragmentActivity> track = show(OpenOrderDriverTrackMapNewFragment.newInstance(order));
            MapView mapView = track.get().findViewById(R.id.osmap);
            waitFor(() -> of(mapView, Marker.class).size() == 1);
            assertPoint(25.05, 55.1, of(mapView, Marker.class).get(0).getPosition());
            assertTrue(of(mapView, Polyline.class).isEmpty());
            track.pause().stop().destroy();
        }
        // The 500 answer's message is shown as a toast.
        backend.failWith(DRIVER_PATH, 500, "Tracking is down");
        ActivityController<DialogFragmentActivity> failed = show(OpenOrderDriverTrackMapNewFragment.newInstance(noRecipient));
        waitFor(() -> "Tracking is down".equals(ShadowToast.getTextOfLatestToast()));
        failed.pause().stop().destroy();
    }

    @Test
    @Config(shadows = ShadowSystemAccountManager.class)
    public void driverTrackWithAnExpiredSessionFinishesTheHostAndFallsBackToTheOrderRouteOnFailure() throws Exception {
        grantLocation();
        setLastLocation(25.0, 55.0);
        // An expired session and a stored account make the driver request fail and a login screen
        // start; finishing that login unsigned must finish the host.
        storeSession(false);
        backend.setDriverLocation(7, 25.05, 55.1);
        AccountManager.get(app).addAccountExplicitly(new Account("ann@x.com", "com.shortcut.customer"), "old", null);
        ActivityController<DialogFragmentActivity> unauthorized =
                show(OpenOrderDriverTrackMapNewFragment.newInstance(orderNew("ACCEPTED")));
        // The stand-in answers 401; signing in again is asked for, and backing out of it leaves the 401.
        waitFor(() -> shadowOf(unauthorized.get()).peekNextStartedActivity() != null);
        Intent signIn = shadowOf(unauthorized.get()).getNextStartedActivity();
        Robolectric.buildActivity(LoginActivity.class, signIn).setup().get().finish();
        waitFor(() -> unauthorized.get().isFinishing());
        unauthorized.pause().stop().destroy();

        // When the driver request fails, the screen falls back to the order's own route: sender
        // and recipient markers, their road and the error toast, and the host stays open.
        backend.failWith(DRIVER_PATH, 500, "Tracking is down");
        ActivityController<DialogFragmentActivity> failed =
                show(OpenOrderDriverTrackMapNewFragment.newInstance(orderNew("ACCEPTED")));
        MapView mapView = failed.get().findViewById(R.id.osmap);
        waitFor(() -> !of(mapView, Polyline.class).isEmpty());
        assertPoint(25.0, 55.0, of(mapView, Marker.class).get(0).getPosition());
        assertPoint(25.1, 55.2, of(mapView, Marker.class).get(1).getPosition());
        assertPoint(25.1, 55.2, of(mapView, Polyline.class).get(0).getPoints().get(1));
        assertEquals("Tracking is down", ShadowToast.getTextOfLatestToast());
        assertFalse(failed.get().isFinishing());
        failed.pause().stop().destroy();
    }

    private ActivityController<DialogFragmentActivity> show(Fragment fragment) {
        // setup() leaves the activity resumed; the controller is returned so callers can drive the
        // rest of its lifecycle.
        return Robolectric.buildActivity(DialogFragmentActivity.class,
                DialogFragmentActivity.createIntent(app, fragment)).setup();
    }

    private void grantLocation() {
        // Grants both fine and coarse location to the application.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void setLastLocation(double lat, double lon) {
        // Served as the GPS provider's last known location.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static OrderNew orderNew(String status) throws JSONException {
        // Order id 7 matches DRIVER_PATH; sender at 25.0,55.0 and recipient at 25.1,55.2 use lat
        // and lon keys.
        return new OrderNew(new JSONObject().put("id", 7).put("status", status)
                .put("sender_address", new JSONObject().put("lat", 25.0).put("lon", 55.0))
                .put("recipient_address", new JSONObject().put("lat", 25.1).put("lon", 55.2)));
    }

    /** The map the fragment got: map callbacks arrive in order, so the fragment's came first. */
    private static GoogleMap googleMap(FragmentActivity activity) {
        // The map screen is the fragment in the host's content container; its SupportMapFragment
        // is a child with id map.
        Fragment dialog = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // A one-element array lets the callback hand the map out of the lambda.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) dialog.getChildFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    /**
     * Keeps the overlay list's order, so index 0 is the first overlay of that type added.
     */
    private static <T extends Overlay> List<T> of(MapView mapView, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Overlay overlay : mapView.getOverlays()) {
            if (type.isInstance(overlay)) {
                found.add(type.cast(overlay));
            }
        }
        return found;
    }

    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Checks both coordinates to within 1e-9 degrees.
     */
    private static void assertPoint(double lat, double lon, GeoPoint point) {
        assertEquals(lat, point.getLatitude(), 1e-9);
        assertEquals(lon, point.getLongitude(), 1e-9);
    }
}
