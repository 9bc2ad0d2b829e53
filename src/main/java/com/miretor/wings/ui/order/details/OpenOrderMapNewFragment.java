/*
 * Shows an OrderNew on an osmdroid map: a marker at the sender address, one at the recipient
 * address, and an OSRM road between them. newInstance stores the order in the arguments and
 * onAttach reads it back. onViewCreated binds the status views and calls initMap, which configures
 * the map and then calls showOrderRoute. showOrderRoute places both markers through addMarker and
 * hands the two points to drawRoad, which fetches the road on a worker thread and adds it as an
 * overlay. The lastLocation field is shared by the fused-location callback and
 * LastLocationListener, which fill it, and by the tap handler, which moves its coordinates.
 */
package com.miretor.wings.ui.order.details;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.miretor.wings.R;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.utility.TypefaceUtils;
import com.miretor.wings.utility.osm.routing.OSRMRoadManager;
import com.miretor.wings.utility.osm.routing.RoadManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;

public class OpenOrderMapNewFragment extends DialogFragment {
	private OrderNew order;

	private TextView distanceView;
	private TextView statusView;
	private TextView titleView;
	private LinearLayout statusLayout;

	public static OpenOrderMapNewFragment newInstance(OrderNew order) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("order", order);

		OpenOrderMapNewFragment fragment = new OpenOrderMapNewFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Delegates to OrderUtil, passing both the status text view and its container layout.
	 */
	private void bindOrderStatus() {
		OrderUtil.showStatus(getActivity(), order, statusView, statusLayout);
	}

	MapView mapView;
	/**
	 * Stays null until a last-location callback delivers a non-null fix.
	 */
	Location lastLocation;
	/**
	 * Passed with the activity to each OSRMRoadManager created in drawRoad.
	 */
	String appPackage = "com.example.customer";

	/**
	 * The road is fetched on a new single-thread executor so the route request runs off the main
	 * thread; the executor is shut down once that task is done. Only the invalidate is posted back
	 * to the main looper.
	 */
	private void drawRoad(GeoPoint senderPoint, GeoPoint recipientPoint){
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		Handler handler = new Handler(Looper.getMainLooper());
		executorService.execute(() -> {
			OSRMRoadManager roadManager = new OSRMRoadManager(getActivity(), appPackage);
			ArrayList<GeoPoint> waypoints = new ArrayList<>();
			waypoints.add(senderPoint);
			waypoints.add(recipientPoint);

			// The two points are the only waypoints, so the road runs from sender to recipient
			// with no stops in between. getRoad returns the road directly, holding this worker
			// thread until it is built.
			Polyline roadOverlay = RoadManager.buildRoadOverlay(roadManager.getRoad(waypoints));
			mapView.getOverlays().add(roadOverlay);

			handler.post(() -> {
				mapView.invalidate();
			});
		});
		// shutdown returns at once and lets the queued task finish, but no further task can be
		// submitted to this executor.
		executorService.shutdown();
	}

	private void initMap(View view) {
        Context ctx = getActivity().getApplicationContext();
        // The osmdroid configuration is loaded from the default shared preferences before any
        // MapView setting is applied.
        Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));
		mapView = view.findViewById(R.id.osmap);

		mapView.setTileSource(TileSourceFactory.MAPNIK);
		mapView.setBuiltInZoomControls(true);
		mapView.setMultiTouchControls(true);

        FragmentActivity activity = getActivity();
        mapView.setMultiTouchControls(true);

        IMapController mapController = mapView.getController();
        // Zoom level 11 is the starting view. addMarker later recentres the map without changing
        // the zoom.
        mapController.setZoom(11.0);

        FusedLocationProviderClient fusedLocationClient =
                LocationServices.getFusedLocationProviderClient(activity);
        // If neither fine nor coarse location permission is granted, only the markers and route,
        // which need no device location, are added before the method returns. The events overlay
        // and rotation overlay are then never added.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // permission denied
            showOrderRoute();
            return;
        }
        // getLastLocation can yield null when no fix is cached, and the listener ignores that
        // case. Passing the activity ties the listener to the activity's lifecycle.
        Task<Location> locationResult = fusedLocationClient.getLastLocation();
        locationResult.addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location!=null){
                    lastLocation = location;
                    // Only the zoom is reset here. The map is not moved to the fix.
                    mapController.setZoom(11.0);
                }
            }
        });

        MapEventsReceiver mapEventsReceiver = new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(GeoPoint tapPoint) {
                // If no fix has arrived yet, lastLocation is null and the tap is dropped through
                // the caught exception.
                try{
                    lastLocation.setLatitude(tapPoint.getLatitude());
                    lastLocation.setLongitude(tapPoint.getLongitude());
                } catch (NullPointerException e){}
                // Returning false leaves the tap unconsumed, so other overlays can still handle
                // it.
                return false;
            }

            @Override
            public boolean longPressHelper(GeoPoint longPressPoint) {
                return false;
            }


        };
        MapEventsOverlay eventsOverlay = new MapEventsOverlay(getActivity(), mapEventsReceiver);
        mapView.getOverlays().add(eventsOverlay);
        // Lets two-finger twists rotate the map. It is added after the events overlay.
        Overlay mRotationGestureOverlay = new RotationGestureOverlay(getActivity(), mapView);
        mRotationGestureOverlay.setEnabled(true);
        mapView.setMultiTouchControls(true);
        mapView.getOverlays().add(mRotationGestureOverlay);
        mapView.invalidate();
        showOrderRoute();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle arguments = getArguments();
        // Needs the arguments set by newInstance.
        order = (OrderNew) arguments.getSerializable("order");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.open_order_map_view, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces the calling thread's StrictMode policy with one that permits every operation,
        // so disk and network access on this thread are no longer flagged from here on.
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);

        titleView = (TextView) view.findViewById(R.id.viewHistoryTitle);
        statusView = (TextView) view.findViewById(R.id.orderStatusNameId);
        distanceView = (TextView) view.findViewById(R.id.orderDistanceId);
        statusLayout = (LinearLayout) view.findViewById(R.id.titleOrderStatusId);

        statusView.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), OrderHistoryActivityNew.class);
            intent.putExtra("order", order);
            startActivity(intent);
        });
        // initMap works on the view just inflated, so mapView exists before showOrderRoute and
        // addMarker use it.
        initMap(view);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", statusView, distanceView, titleView);
    }

    /**
     * The sender address is read unconditionally, while markers and the road are only added when
     * there is a recipient. With no recipient, only the status is bound. The LatLng values are
     * converted to osmdroid GeoPoints for the markers and the road.
     */
    public void showOrderRoute(){
        LatLng sendPoint = new LatLng(order.getSenderAddres().getLat(),
                order.getSenderAddres().getLon());
        bindOrderStatus();
        if (order.getRecipientAddress() != null){
            LatLng recipientPoint = new LatLng(order.getRecipientAddress().getLat(), order.getRecipientAddress().getLon());
            GeoPoint senderPoint = new GeoPoint(sendPoint.latitude, sendPoint.longitude);
            GeoPoint recipientPointf = new GeoPoint(recipientPoint.latitude, recipientPoint.longitude);
            // The recipient marker is added last, so its setCenter leaves the map centred on the
            // recipient.
            addMarker(senderPoint, true);
            addMarker(recipientPointf, false);
            drawRoad(senderPoint, recipientPointf);
        }
    }


	public void addMarker(GeoPoint point, boolean isSender) {
		// Does nothing when called before initMap has assigned mapView.
		if (mapView == null) return;
		Marker marker = new Marker(mapView);
		marker.setPosition(point);
		// An anchor of (0.5, 1.0) places the bottom centre of the icon on the point.
		marker.setAnchor(0.5f, 1.0f);
		// Sender points get drawable a, and all others get drawable b.
		if (isSender){
			marker.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.a, null));
		} else marker.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.b, null));
		marker.setPanToView(true);
		marker.setTitle("pinpoint");
		marker.setOnMarkerClickListener(new Marker.OnMarkerClickListener(){
			@Override
			public boolean onMarkerClick(Marker marker, MapView mapView) {
				// Returning false reports the click as not handled by this listener.
				return false;
			}
		});
		mapView.getOverlays().add(marker);
		// animateTo starts a smooth pan, but setCenter straight after it moves the centre at once.
		mapView.getController().animateTo(point);
		mapView.getController().setCenter(point);

		mapView.invalidate();

		// every drag callback nudges the marker slightly north of its position
		marker.setOnMarkerDragListener(new Marker.OnMarkerDragListener() {
			@Override
			public void onMarkerDrag(Marker marker) {
				// Each callback adds 0.00015 degrees of latitude, about 17 m. A marker at 52.0
				// moves to 52.00015 on drag start, and moves again on every drag step and once
				// more at drag end.
				marker.setPosition(new GeoPoint(marker.getPosition().getLatitude()+0.00015, marker.getPosition().getLongitude()));
				mapView.invalidate();
			}

			@Override
			public void onMarkerDragEnd(Marker marker) {
				marker.setPosition(new GeoPoint(marker.getPosition().getLatitude()+0.00015, marker.getPosition().getLongitude()));
				mapView.invalidate();
			}

			@Override
			public void onMarkerDragStart(Marker marker) {
				marker.setPosition(new GeoPoint(marker.getPosition().getLatitude()+0.00015, marker.getPosition().getLongitude()));
				mapView.invalidate();
			}
		});
	}

	/**
	 * A last-location callback that both stores the fix and shows it: it pans the map there and
	 * adds a marker with the sender icon. Its fragment field must be set before the task succeeds.
	 */
	static class LastLocationListener implements OnSuccessListener<Location> {
		OpenOrderMapNewFragment fragment;
		@Override
		public void onSuccess(Location location) {
			if (location!=null){
				fragment.lastLocation = location;
				GeoPoint curLocation = new GeoPoint(fragment.lastLocation.getLatitude(),
						fragment.lastLocation.getLongitude());
				fragment.mapView.getController().animateTo(curLocation);
				fragment.addMarker(curLocation, true);
			}
		}

	}
}
