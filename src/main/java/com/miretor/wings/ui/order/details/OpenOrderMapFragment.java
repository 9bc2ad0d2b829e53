/*
 * Shows one Order on a Google map inside a dialog fragment, draws driving routes and reports the
 * route distance. newInstance stores the order in the arguments, onAttach reads it back,
 * onCreateView finds the embedded map fragment and requests the map asynchronously, and
 * onViewCreated binds the status, distance and title views. When onMapReady fires, it places the
 * pick-up marker, adds the drop-off marker when the order has one, frames the camera and starts
 * Routing requests. Their results come back through onRoutingSuccess. Each result replaces the
 * previous pair of route polylines and rewrites the distance text, so the last result to arrive is
 * the one shown.
 */
package com.miretor.wings.ui.order.details;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miretor.wings.R;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.Place;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.MySupportMapFragment;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.miretor.wings.utility.directions.route.AbstractRouting;
import com.miretor.wings.utility.directions.route.Route;
import com.miretor.wings.utility.directions.route.Routing;
import com.miretor.wings.utility.directions.route.RoutingListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class OpenOrderMapFragment extends DialogFragment
        implements RoutingListener, OnMapReadyCallback {
    private Order order;

    private MySupportMapFragment mapFragment;
    private GoogleMap map;
    /**
     * Thinner coloured route line. It is always created and removed together with routePolyline,
     * which is why only routePolyline is null-checked before both are removed.
     */
    private Polyline routeLinePolyline;
    private Polyline routePolyline;
    private TextView distanceView;
    private TextView statusView;
    private TextView titleView;

    /**
     * Below Lollipop the activity-level fragment manager is searched first, otherwise the child
     * fragment manager. If nothing is found, the child manager is tried once more.
     */
    private MySupportMapFragment getMapFragment() {
        Log.d("Wing", "sdk: " + android.os.Build.VERSION.SDK_INT);
        Log.d("Wing", "release: " + Build.VERSION.RELEASE);
        MySupportMapFragment fragment;
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Log.d("Wing", "using getFragmentManager");
            fragment = (MySupportMapFragment) getFragmentManager().findFragmentById(R.id.map);
        } else {
            Log.d("Wing", "using getChildFragmentManager");
            fragment = (MySupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        }
        if (fragment == null)
            fragment = (MySupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

        return fragment;
    }

    private View findChildView(int id) {
        return mapFragment.getView().findViewById(id);
    }

    /**
     * Use this factory rather than the constructor, because onAttach reads the order back from
     * these arguments under the same "order" key.
     */
    public static OpenOrderMapFragment newInstance(Order order) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);

        OpenOrderMapFragment fragment = new OpenOrderMapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void updateStatus() {
        statusView.setText(OrderStatus.getStatusText(getActivity(), order.getStatus()).toUpperCase());
    }

    /**
     * Requests a driving route from the stored device location to the pick-up place. Nothing is
     * requested when the order has no pick-up place.
     */
    private void drawRoute() {
        Place placeFrom = order.getPickUpPlace();
        Location currentLocation = PreferenceUtils.getLocation();
        if (placeFrom != null) {
            LatLng start = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            LatLng end = new LatLng(placeFrom.getLatitude(), placeFrom.getLongitude());

            Routing routing = new Routing(AbstractRouting.TravelMode.DRIVING);
            routing.withListener(this);
            routing.execute(start, end);
        }
    }

    @Override
    public void onMapReady(GoogleMap mMap) {
        map = mMap;

        // The my-location layer is only enabled with location permission, and in that case its
        // built-in button is hidden.
        if (ApiUtils.hasLocationPermission(getActivity())) {
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(false);
        }
        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setMapToolbarEnabled(false);

        // This view is moved only when it exists inside the map fragment's view and its layout
        // params are RelativeLayout params. Otherwise nothing changes.
        View locationButton = findChildView(0x1);
        if (locationButton != null && locationButton.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
            // position on top right
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            int marginInDp = 10;
            int topInDp = 60;
            // applyDimension converts dp to pixels for the current density. At density 2.0, the 10
            // dp margin becomes 20 px and the 60 dp top margin becomes 120 px, truncated by the
            // int cast.
            int rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginInDp, getResources().getDisplayMetrics());
            int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topInDp, getResources().getDisplayMetrics());
            rlp.rightMargin = rightMargin;
            rlp.topMargin = topMargin;

            locationButton.setLayoutParams(rlp);
        }

        // Both branches anchor on the pick-up place, so onMapReady needs an order that has one.
        LatLng driver = new LatLng(order.getPickUpPlace().getLatitude(), order.getPickUpPlace().getLongitude());
        updateStatus();
        if (order.getDropOffPlace() != null) {
            LatLng user = new LatLng(order.getDropOffPlace().getLatitude(), order.getDropOffPlace().getLongitude());
            map.addMarker(new MarkerOptions()
                    .position(driver)
                    .title("")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.a))
            );
            map.addMarker(new MarkerOptions()
                    .position(user)
                    .title("")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.b))
            );

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(user);
            builder.include(driver);
            LatLngBounds bounds = builder.build();

            Point p = ApiUtils.getScreenSize(getActivity());
            // Fits both markers into a box as wide as the screen and 550 px high, with 30 px of
            // padding.
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, p.x, 550, 30));

            // This route runs from pick-up to drop-off. drawRoute below starts a second one from
            // the device location, and whichever onRoutingSuccess runs last is the one left on the
            // map.
            Routing routing = new Routing(AbstractRouting.TravelMode.DRIVING);
            routing.withListener(this);
            routing.execute(driver, user);
        } else {
            map.addMarker(new MarkerOptions()
                    .position(driver)
                    .title("")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.a)));
            // With no drop-off, the camera jumps without animation to zoom 15, centred on the
            // pick-up marker.
            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(driver, 15);
            map.moveCamera(center);
        }

        drawRoute();
    }

    @Override
    public void onRoutingSuccess(PolylineOptions polylineOptions, Route route) {
        // Routing results arrive asynchronously, so the fragment may already be gone, and
        // getResources and the views below need an attached activity.
        if (null == getActivity() || isDetached()) {
            return;
        }

        if (routePolyline != null) {
            routeLinePolyline.remove();
            routePolyline.remove();
        }
        routePolyline = null;

        // Both polylines reuse the route's points, with the line and line_border colours and
        // values derived from 20 (20 - 9 = 11, 20 / 2 = 10). routeLinePolyline holds the first
        // and routePolyline the second, so the next result removes both.
        int width = 20;
        PolylineOptions options1 = new PolylineOptions();
        options1.color(getResources().getColor(R.color.line));
        options1.width(width - 9f);
        options1.zIndex(width / 2f);
        options1.addAll(polylineOptions.getPoints());
        routeLinePolyline = map.addPolyline(options1);

        PolylineOptions options = new PolylineOptions();
        options.color(getResources().getColor(R.color.line_border));
        options.width(width);
        // zIndex 9 puts this 20-wide line under the 11-wide one at zIndex 10, leaving (20 - 11) /
        // 2 = 4.5 px of border visible on each side.
        options.zIndex(width / 2f - 1f);
        options.addAll(polylineOptions.getPoints());
        routePolyline = map.addPolyline(options);

        if (isDetached()) {
            return;
        }

        // The length is divided by 1000 and floored to two decimals. For example, 12345 becomes
        // 12.345 and then 12.34. With no route, the text shows 0.0 km.
        BigDecimal length = BigDecimal.valueOf(0d);
        if (route != null) {
            length = BigDecimal.valueOf(route.getLength() / 1000d).setScale(2,
                    RoundingMode.FLOOR);
        }

        // doubleValue drops trailing zeros, so 12.30 is shown as 12.3 km after the
        // distance_to_pickup text.
        distanceView.setText(String.format("%s%s",
                getString(R.string.distance_to_pickup),
                String.format("%s km", length.doubleValue())));
    }

    @Override
    public void onRoutingCancelled() {
    }

    @Override
    public void onRoutingStart() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle arguments = getArguments();
        // Requires the arguments set by newInstance. The order is cast back from its serialized
        // form.
        order = (Order) arguments.getSerializable("order");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.open_order_map_view, container, false);

        mapFragment = getMapFragment();
        // onMapReady reads statusView and the order, which are assigned in onViewCreated and
        // onAttach.
        mapFragment.getMapAsync(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = (TextView) view.findViewById(R.id.viewHistoryTitle);
        statusView = (TextView) view.findViewById(R.id.orderStatusNameId);
        distanceView = (TextView) view.findViewById(R.id.orderDistanceId);
        LinearLayout titleOrderStatusId = (LinearLayout) view.findViewById(R.id.titleOrderStatusId);

        // Tapping the status opens OrderHistoryActivity with the same order under the "order"
        // extra.
        statusView.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), OrderHistoryActivity.class);
            intent.putExtra("order", order);
            startActivity(intent);
        });

        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", statusView, distanceView, titleView);
    }
}
