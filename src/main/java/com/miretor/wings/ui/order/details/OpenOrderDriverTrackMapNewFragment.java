/*
 * Shows an order's driver on an osmdroid map and keeps the view current by polling. newInstance
 * stores the order in the arguments, onAttach reads it back, onCreateView builds the map, and
 * onViewCreated binds the status text and starts a timer that calls fetchDriverLocation every 10
 * seconds; a non-null last location found in initMap triggers one extra fetch sooner. Each fetch
 * picks a pickup or drop-off target from the order status, asks the server for the driver
 * position, then draws the road route and the car and target markers. The fields driverLatLng,
 * targetLatLng, driverRoadOverlay, driverMarker and targetMarker carry state from one poll to the
 * next, so each draw can replace what the previous one added. Three nested helpers animate a
 * Google Maps marker or nudge a dragged osmdroid marker.
 */
package com.miretor.wings.ui.order.details;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.miretor.wings.R;
import com.miretor.wings.accounts.AuthenticatedUserTask;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.MySupportMapFragment;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.miretor.wings.utility.osm.routing.OSRMRoadManager;
import com.miretor.wings.utility.osm.routing.RoadManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;

public class OpenOrderDriverTrackMapNewFragment extends DialogFragment implements OnMapReadyCallback {


	/**
	 * Passed to every OSRMRoadManager this fragment builds, in both fetchDriverLocation and
	 * drawRoute.
	 */
	String userAgent = "com.shortcut.customer";
	private OrderNew order;
	private TextView historyTitle;
	private TextView statusView;
	private TextView distanceView;
	private LinearLayout statusLayout;

	/**
	 * Kept so onViewCreated schedules at most one timer per fragment instance, even when the view
	 * is created again.
	 */
	private MyTimerTask timerTask;
	/**
	 * Latest driver position returned by the server; null until the first successful poll.
	 */
	private LatLng driverLatLng;
	/**
	 * Driver position from the poll before the latest one; on the first success it is set equal to
	 * driverLatLng.
	 */
	private LatLng previousLatLng;
	/**
	 * Pickup or drop-off point chosen from the order status; null until a status matches.
	 */
	private LatLng targetLatLng;
	MapView mapView;
	/**
	 * Google Maps marker moved only by CarMarkerSlide; nothing in this class assigns it.
	 */
	Marker carMarker;
	/**
	 * The next three fields hold the last car marker, target marker and route overlay drawn, so
	 * the next draw can remove them before adding new ones.
	 */
	org.osmdroid.views.overlay.Marker driverMarker;
	org.osmdroid.views.overlay.Marker targetMarker;
	Polyline driverRoadOverlay;
	/**
	 * Filled from the fused last location; a map tap overwrites its coordinates.
	 */
	Location driverLocation;

	/**
	 * Loads the osmdroid configuration from default shared preferences before the MapView is used,
	 * then sets the tile source, controls and a zoom of 11. If neither fine nor coarse location
	 * permission is granted it returns early, so no last location is requested and the tap and
	 * rotation overlays are never added; polling still starts from the timer.
	 */
	private void initMap(View v) {
		Context ctx = getActivity().getApplicationContext();
		Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));
		mapView = (MapView) v.findViewById(R.id.osmap);
		mapView.setTileSource(TileSourceFactory.MAPNIK);
		mapView.setBuiltInZoomControls(true);
		mapView.setMultiTouchControls(true);

		FragmentActivity activity = getActivity();
		mapView.setMultiTouchControls(true);
		final IMapController controller = mapView.getController();
		controller.setZoom(11.0);

		FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED) return;

		// Runs only on success with a non-null location: stores it, refreshes the status views and
		// fetches the driver at once instead of waiting 10 seconds for the first timer tick.
		mFusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
			@Override
			public void onSuccess(Location location) {
				if (location != null) {
					driverLocation = location;
					controller.setZoom(11.0);
					updateStatusViews();
					fetchDriverLocation();
				}
			}
		});
		// A tap copies its point into driverLocation; before any last location has arrived
		// driverLocation is null and the tap changes nothing. Returning false leaves the tap
		// unconsumed.
		MapEventsReceiver mapEventsReceiver = new MapEventsReceiver() {
			@Override
			public boolean singleTapConfirmedHelper(GeoPoint point) {
				try {
					driverLocation.setLatitude(point.getLatitude());
					driverLocation.setLongitude(point.getLongitude());
					return false;
				} catch (NullPointerException e) {

				}
				return false;
			}

			@Override
			public boolean longPressHelper(GeoPoint point) {
				return false;
			}
		};

		MapEventsOverlay mapEventsOverlay = new MapEventsOverlay(getActivity(), mapEventsReceiver);
		mapView.getOverlays().add(mapEventsOverlay);

		// Rotation gestures are added after the tap overlay, so the map accepts two-finger
		// rotation as well as zoom.
		Overlay mRotationGestureOverlay = new RotationGestureOverlay(getActivity(), mapView);
		mRotationGestureOverlay.setEnabled(true);
		mapView.setMultiTouchControls(true);

		mapView.getOverlays().add(mRotationGestureOverlay);

		mapView.invalidate();
	}

	private MySupportMapFragment getMapFragment() {
		return null;
	}


	/**
	 * The order travels as a Serializable under the key "order", the same key onAttach reads back.
	 */
	public static OpenOrderDriverTrackMapNewFragment newInstance(OrderNew order) {
		Bundle b = new Bundle();
		b.putSerializable("order", order);
		OpenOrderDriverTrackMapNewFragment fragment = new OpenOrderDriverTrackMapNewFragment();
		fragment.setArguments(b);
		return fragment;
	}

	/**
	 * Runs before onCreateView, so order is set before initMap's callback or the timer can read
	 * it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle b = getArguments();
		order = (OrderNew) b.getSerializable("order");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initMap runs here, before onViewCreated looks up the status views it later refreshes.
		View view = inflater.inflate(R.layout.open_order_map_view, container, false);
		initMap(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		historyTitle = (TextView) view.findViewById(R.id.viewHistoryTitle);
		statusView = (TextView) view.findViewById(R.id.orderStatusNameId);
		distanceView = (TextView) view.findViewById(R.id.orderDistanceId);
		statusLayout = (LinearLayout) view.findViewById(R.id.titleOrderStatusId);
		// Tapping the status text opens the order history screen with the same order as an extra.
		statusView.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(getActivity(), OrderHistoryActivityNew.class);
						i.putExtra("order", order);
						startActivity(i);
					}

				});

		// Poll the driver's position every 10 seconds
		if (timerTask == null) {
			// The first run comes 10000 ms after scheduling, then every 10000 ms, on the Timer's
			// own background thread rather than the main thread.
			timerTask = new MyTimerTask();
			new Timer().schedule(timerTask, 10000, 10000);
		}

		TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", statusView, distanceView, historyTitle);
		updateStatusViews();
	}

	/**
	 * Delegates to OrderUtil.bindStatus with the current order; called from onViewCreated and
	 * again when a last location arrives.
	 */
	private void updateStatusViews() {
		OrderUtil.bindStatus(getActivity(), order, statusView, statusLayout);
	}


	/**
	 * The map here is the osmdroid MapView, so nothing is done with the GoogleMap passed in.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {

	}

	/**
	 * The target depends on status. ACCEPTED and ON_PICK_UP use the sender address;
	 * OUT_FOR_DELIVERY and ARRIVED_TO_DELIVERY_ADDRESS use the recipient address, when there is
	 * one. Otherwise the previous target is kept, which is null before any match; without a target
	 * only the car is shown.
	 */
	private void fetchDriverLocation() {


		if (order.getStatus() == OrderStatus.ACCEPTED
				|| order.getStatus() == OrderStatus.ON_PICK_UP) {
			// Example: the status moves from ON_PICK_UP to OUT_FOR_DELIVERY on an order with no
			// recipient address; neither branch matches, so targetLatLng keeps the sender point.
			targetLatLng = new LatLng(order.getSenderAddres().getLat(), order.getSenderAddres().getLon());
		} else if ((order.getStatus() == OrderStatus.OUT_FOR_DELIVERY || order.getStatus() == OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS) && getDropOffPlace() != null) {
			targetLatLng = new LatLng(getDropOffPlace().getLat(), getDropOffPlace().getLon());
		}

		// Saves the current driver point before the request replaces it; on the first poll
		// driverLatLng is still null and nothing is saved.
		if (driverLatLng != null) {
			previousLatLng = driverLatLng;
		}

		// performRequest supplies the result, which then arrives in onSuccess or onException.
		new AuthenticatedUserTask<LatLng>(getActivity()) {
			@Override
			protected void onSuccess(final LatLng responseString) {
				super.onSuccess(responseString);
				// A null position leaves every field and the map as they were.
				if (responseString == null) {
					return;
				}
				driverLatLng = responseString;
				if (previousLatLng == null) {
					previousLatLng = driverLatLng;
				}
				// Without a target there is no route to draw, only the car.
				if (targetLatLng == null) {
					showDriverMarker(driverLatLng);
					return;
				}
				// getRoad does network I/O, so it runs on a fresh single-thread executor, shut down
				// once that task is done. The new route replaces the previous one. Only the redraw
				// and the marker drawing are posted back to the main looper.
				final ExecutorService executor = Executors.newSingleThreadExecutor();
				final Handler handler = new Handler(Looper.getMainLooper());
				// The lambda reads driverLatLng and targetLatLng when it runs, not when it is
				// queued, so a later poll finishing first changes the points it routes between.
				executor.execute(() -> {
					//Background work here
					// build the route overlay from the points
					OSRMRoadManager roadManager = new OSRMRoadManager(getActivity(), userAgent);
					ArrayList<GeoPoint> waypoints = new ArrayList<>();
					waypoints.add(new GeoPoint(driverLatLng.latitude, driverLatLng.longitude));
					waypoints.add(new GeoPoint(targetLatLng.latitude, targetLatLng.longitude));
					// The route runs from the driver to the target, two waypoints in that order.
					Polyline roadOverlay = RoadManager.buildRoadOverlay(roadManager.getRoad(waypoints));
					mapView.getOverlays().remove(driverRoadOverlay);
					driverRoadOverlay = roadOverlay;
					mapView.getOverlays().add(roadOverlay);
					handler.post(() -> {
						//UI Thread work here
						mapView.invalidate();
						showDriverMarker(driverLatLng);

					});
				});
				// Lets the one queued task finish, then lets the thread end; no further tasks are
				// accepted.
				executor.shutdown();

			}

			// On any failure the map falls back to sender and recipient markers with a route
			// between them, when the order has a recipient address. A 401 closes the host
			// activity. Other request errors show the server message. Network errors show the
			// no-connection text. SocketTimeoutException is itself an IOException. Any other
			// exception shows nothing.
			@Override
			protected void onException(Exception e) {
				super.onException(e);
				if (getDropOffPlace() != null)
					showDriverMarker(null);
				// Example: a RequestException with status 401 finishes the host activity; with
				// status 500 its message is shown as a toast.
				if (e instanceof RequestException) {
					RequestException ex = (RequestException) e;
					if (ex.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
						getActivity().finish();
					} else {
						ToastUtils.showMessage(getActivity(), ex.getMessage());
					}
				} else if (e instanceof SocketTimeoutException
						|| e instanceof IOException) {
					ToastUtils.showMessageResource(getActivity(), R.string.no_internet_con);
				}
			}


			@Override
			protected LatLng performRequest(Account account) throws RequestException, JSONException {
				// service is not declared in this class, so it comes from the superclass; the
				// request is keyed by the order id.
				return OpenOrderDriverTrackMapNewFragment.this.service.getDriverLocation(order.getId());
			}
		}.start();
	}


	/**
	 * Null when there is no order or it has no recipient address; the target choice, the failure
	 * fallback and the marker drawing all check it.
	 */
	public AddressBook getDropOffPlace() {
		return order != null ? order.getRecipientAddress() : null;
	}

	/**
	 * Each tick runs on the timer thread. Once isUsable() returns false the task cancels itself,
	 * and a cancelled TimerTask never runs again.
	 */
	class MyTimerTask extends TimerTask {
		public void run() {
			if (isUsable()) {
				fetchDriverLocation();
			} else {
				cancel();
			}
		}
	}

	/**
	 * Null means the driver position is unknown; then only the order's two addresses and the route
	 * between them are drawn. Otherwise the car icon goes at the driver, plus the pickup or
	 * drop-off marker chosen by status, in place of the car and target marker drawn before.
	 */
	private void showDriverMarker(LatLng driverLatLng) {
		if (driverLatLng != null) {
			double latitude = driverLatLng.latitude;
			double longitude = driverLatLng.longitude;
			org.osmdroid.views.overlay.Marker loc = new org.osmdroid.views.overlay.Marker(mapView);
			loc.setPosition(new GeoPoint(latitude, longitude));
			// Anchor 0.5, 1.0 puts the icon's bottom centre on the point.
			loc.setAnchor(0.5f, 1.0f);
			loc.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.car_icon, null));
			loc.setPanToView(true);
			loc.setTitle("pinpoint");
			// Removing the previous car first keeps a single car on the map; each call adds a new
			// one.
			mapView.getOverlays().remove(driverMarker);
			driverMarker = loc;
			mapView.getOverlays().add(loc);

			// Pickup statuses recompute the target from the sender address, draw it with icon a
			// and animate the camera to the driver, not to the target.
			if (order
					.getStatus() == OrderStatus.ACCEPTED
					|| order.getStatus() == OrderStatus.ON_PICK_UP) {

				targetLatLng = new LatLng(order.getSenderAddres().getLat(), order.getSenderAddres().getLon());

				org.osmdroid.views.overlay.Marker startMarker = new org.osmdroid.views.overlay.Marker(mapView);
				startMarker.setPosition(new GeoPoint(targetLatLng.latitude, targetLatLng.longitude));
				startMarker.setAnchor(0.5f, 1.0f);
				startMarker.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.a, null));
				startMarker.setPanToView(true);
				startMarker.setTitle("pinpoint");
				mapView.getOverlays().remove(targetMarker);
				targetMarker = startMarker;
				mapView.getOverlays().add(startMarker);

				mapView.getController().animateTo(new GeoPoint(driverLatLng.latitude, driverLatLng.longitude));

				mapView.invalidate();

			} else if (order.getStatus() == OrderStatus.OUT_FOR_DELIVERY || order.getStatus() == OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS) {

				if (getDropOffPlace() != null) {
					LatLng dropOffLatLng = new LatLng(getDropOffPlace().getLat(), getDropOffPlace().getLon());
					org.osmdroid.views.overlay.Marker startMarker = new org.osmdroid.views.overlay.Marker(mapView);
					startMarker.setPosition(new GeoPoint(dropOffLatLng.latitude, dropOffLatLng.longitude));
					startMarker.setAnchor(0.5f, 1.0f);
					startMarker.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.b, null));
					startMarker.setPanToView(true);
					startMarker.setTitle("pinpoint");
					mapView.getOverlays().remove(targetMarker);
					targetMarker = startMarker;
					mapView.getOverlays().add(startMarker);
					mapView.getController().animateTo(new GeoPoint(driverLatLng.latitude, driverLatLng.longitude));
					mapView.invalidate();
				} else {
					mapView.getController().animateTo(new GeoPoint(driverLatLng.latitude, driverLatLng.longitude));
					mapView.invalidate();
				}
			}
		} else {
			// Reached only from onException, which first checks for a recipient address. These
			// markers and the route are not stored in fields, so later calls do not remove them.
			LatLng driverLatLng1 = new LatLng(order.getSenderAddres().getLat(), order.getSenderAddres().getLon());
			LatLng driverLatLng2 = new LatLng(order.getRecipientAddress().getLat(), order.getRecipientAddress().getLon());

			org.osmdroid.views.overlay.Marker startMarker = new org.osmdroid.views.overlay.Marker(mapView);
			startMarker.setPosition(new GeoPoint(driverLatLng1.latitude, driverLatLng1.longitude));
			startMarker.setAnchor(0.5f, 1.0f);
			startMarker.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.a, null));
			startMarker.setPanToView(true);
			startMarker.setTitle("pinpoint");
			// The listener returns false, reporting the tap as not handled.
			startMarker.setOnMarkerClickListener(new org.osmdroid.views.overlay.Marker.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(org.osmdroid.views.overlay.Marker o, MapView m) {
					return false;
				}
			});
			mapView.getOverlays().add(startMarker);

			org.osmdroid.views.overlay.Marker endMarker = new org.osmdroid.views.overlay.Marker(mapView);
			GeoPoint endPoint = new GeoPoint(driverLatLng2.latitude, driverLatLng2.longitude);
			endMarker.setPosition(endPoint);
			endMarker.setAnchor(0.5f, 1.0f);

			endMarker.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.b, null));
			endMarker.setPanToView(true);
			endMarker.setTitle("pinpoint");
			endMarker.setOnMarkerClickListener(new org.osmdroid.views.overlay.Marker.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(org.osmdroid.views.overlay.Marker o, MapView m) {
					return false;
				}
			});
			mapView.getOverlays().add(endMarker);
			drawRoute(driverLatLng1, driverLatLng2);
		}
	}


	/**
	 * Road lookup runs off the main thread, on an executor shut down once that task is done. The
	 * overlay is added there too, and only the redraw is posted to the main looper.
	 */
	private void drawRoute(LatLng origin, LatLng dest) {
		final ExecutorService executor = Executors.newSingleThreadExecutor();
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(() -> {
			//Background work here
			// build the route overlay from the points
			OSRMRoadManager roadManager = new OSRMRoadManager(getActivity(), userAgent);
			ArrayList<GeoPoint> waypoints = new ArrayList<>();
			waypoints.add(new GeoPoint(origin.latitude, origin.longitude));
			waypoints.add(new GeoPoint(dest.latitude, dest.longitude));
			Polyline roadOverlay = RoadManager.buildRoadOverlay(roadManager.getRoad(waypoints));
			// The overlay is added without being stored in driverRoadOverlay, so
			// fetchDriverLocation does not remove it.
			mapView.getOverlays().add(roadOverlay);
			handler.post(() -> {
				//UI Thread work here
				mapView.invalidate();
			});
		});
		executor.shutdown();
	}

	/**
	 * Animates a Google Maps marker's rotation over 1555 ms; all fields must be set before the
	 * first post, and handler decides the thread it runs on.
	 */
	static class MarkerRotation implements Runnable {
		long startTime;
		Interpolator interpolator;
		float startRotation;
		float endRotation;
		Marker marker;
		Handler handler;

		@Override
		public void run() {
			long elapsed = SystemClock.uptimeMillis() - startTime;
			final float t = interpolator.getInterpolation((float) elapsed
					/ 1555);
			// At t = 0 this gives endRotation and at t = 1 startRotation; example: start 90, end
			// 30, t = 0.5 gives 60.
			float rot = t * startRotation + (1 - t) * endRotation;
			// Only values below -180 are halved: rot = -200 gives -100, while rot = 170 stays 170.
			float degree = -rot > 180 ? rot / 2 : rot;
			marker.setRotation(degree);
			if (t < 1.0) {
				// Post again 16ms later.
				handler.postDelayed(this, 16);
			}
		}
	}

	/**
	 * Slides fragment.carMarker over 5000 ms, so fragment, its carMarker, both points, handler and
	 * interpolator must be set before posting.
	 */
	static class CarMarkerSlide implements Runnable {
		LatLng toLatLng;
		LatLng fromLatLng;
		boolean reverse;
		Handler handler;
		long startTime;
		Interpolator interpolator;
		OpenOrderDriverTrackMapNewFragment fragment;

		@Override
		public void run() {
			// With no destination nothing moves and no further frame is posted.
			if (toLatLng == null) {
				return;
			}
			final long elapsedTime = SystemClock.uptimeMillis() - startTime;
			float t = interpolator.getInterpolation((float) elapsedTime / 5000);
			// A plain blend from fromLatLng at t = 0 to toLatLng at t = 1; example: latitude 10 to
			// 20 at t = 0.25 gives 12.5.
			double lng = t * toLatLng.longitude + (1 - t)
					* fromLatLng.longitude;
			double lat = t * toLatLng.latitude
					+ (1 - t) * fromLatLng.latitude;
			fragment.carMarker.setPosition(new LatLng(lat, lng));
			if (t < 1.0) {
				// Post again 16ms later.
				handler.postDelayed(this, 16);
			} else {
				// Once t reaches 1, reverse hides the car and any other value shows it.
				if (reverse) {
					fragment.carMarker.setVisible(false);
				} else {
					fragment.carMarker.setVisible(true);
				}
			}
		}
	}

	/**
	 * Every drag callback moves the marker 0.00015 degrees north (its latitude), not only the final
	 * one. Three calls add 0.00045 in total.
	 */
	static class MarkerDragNudge implements org.osmdroid.views.overlay.Marker.OnMarkerDragListener {
		/**
		 * Each callback redraws fragment.mapView, so this must be set before the listener is
		 * attached.
		 */
		OpenOrderDriverTrackMapNewFragment fragment;

		@Override
		public void onMarkerDrag(org.osmdroid.views.overlay.Marker marker) {
			// Only latitude changes; longitude is copied unchanged.
			marker.setPosition(new GeoPoint(marker.getPosition().getLatitude() + 0.00015, marker.getPosition().getLongitude()));
			fragment.mapView.invalidate();
		}

		@Override
		public void onMarkerDragEnd(org.osmdroid.views.overlay.Marker marker) {
			marker.setPosition(new GeoPoint(marker.getPosition().getLatitude() + 0.00015, marker.getPosition().getLongitude()));
			fragment.mapView.invalidate();
		}

		@Override
		public void onMarkerDragStart(org.osmdroid.views.overlay.Marker marker) {
			marker.setPosition(new GeoPoint(marker.getPosition().getLatitude() + 0.00015, marker.getPosition().getLongitude()));
			fragment.mapView.invalidate();
		}
	}
}
