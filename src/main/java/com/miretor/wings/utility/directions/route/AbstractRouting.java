package com.miretor.wings.utility.directions.route;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.miretor.wings.utility.SafeAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks a directions server for a route in the background and hands the answer to its listeners
 * on the main thread: the route's line as PolylineOptions and the route itself.
 */
public abstract class AbstractRouting {

    public enum TravelMode {
        DRIVING("driving");

        private final String value;

        TravelMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    protected final TravelMode travelMode;
    private final List<RoutingListener> listeners = new ArrayList<>();

    protected AbstractRouting(TravelMode travelMode) {
        this.travelMode = travelMode;
    }

    public AbstractRouting withListener(RoutingListener listener) {
        listeners.add(listener);
        return this;
    }

    /**
     * Requests the route from start to end. Requests run one at a time, in the order they were
     * asked (on AsyncTask's serial executor), so their answers arrive in that order. A failed
     * request reaches onRoutingFailure, an interrupted one onRoutingCancelled.
     */
    public void execute(final LatLng start, final LatLng end) {
        new SafeAsyncTask<Route>() {
            @Override
            protected void onPreExecute() {
                for (RoutingListener listener : listeners) {
                    listener.onRoutingStart();
                }
            }

            @Override
            public Route call() throws Exception {
                return findRoute(start, end);
            }

            @Override
            protected void onSuccess(Route route) {
                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.addAll(route.getPoints());
                for (RoutingListener listener : listeners) {
                    listener.onRoutingSuccess(polylineOptions, route);
                }
            }

            @Override
            protected void onException(Exception e) {
                for (RoutingListener listener : listeners) {
                    listener.onRoutingFailure();
                }
            }

            @Override
            protected void onInterrupted(Exception e) {
                for (RoutingListener listener : listeners) {
                    listener.onRoutingCancelled();
                }
            }
        }.execute(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Runs on the background thread: asks the server and reads its answer.
     */
    protected abstract Route findRoute(LatLng start, LatLng end) throws Exception;
}
