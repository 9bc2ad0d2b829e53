package com.miretor.wings;

import android.app.Application;

import com.facebook.AccessToken;
import com.miretor.wings.backend.BackendStandIn;
import com.miretor.wings.data.client.UrlProvider;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.directions.route.Routing;
import com.miretor.wings.utility.osm.routing.OSRMRoadManager;
import com.paypal.PayPalService;

import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.fail;

/**
 * Runs each test with a fresh backend stand-in that the app's UrlProvider and the two routing
 * clients point at, and with no Facebook token and no PayPal payment set.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {

    protected BackendStandIn backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = new BackendStandIn();
        backend.start(0);
        UrlProvider.setUrlProviderInstance(backend::getBaseUrl);
        Routing.directionsUrl = backend.getBaseUrl() + "/maps/api/directions/json";
        OSRMRoadManager.serviceUrl = backend.getBaseUrl();
        AccessToken.setCurrentAccessToken(null);
        PayPalService.setPaid(false);
    }

    /**
     * Adds ann@x.com (password secret1) when absent and stores, as sign-in does, a session the
     * stand-in issued for her: live for an hour, or already expired.
     */
    protected void storeSession(boolean live) {
        if (backend.getUser("ann@x.com") == null) {
            backend.addUser("ann@x.com", "secret1", "Ann", "Lee");
        }
        Date expiry = new Date(System.currentTimeMillis() + (live ? 3600000 : -1000));
        PreferenceUtils.setSessionId(backend.issueToken("ann@x.com", expiry));
    }

    @After
    public void stopBackend() {
        // A task's progress dialog still up at the end would be dismissed in the next test, whose
        // reset looper no longer holds the dialog window's layout barrier.
        waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog.isShowing() && dialog.findViewById(android.R.id.progress) != null));
        backend.stop();
    }

    /**
     * Idles the main looper until the condition holds (background tasks post their results there),
     * with the looper clock running alongside real time, so delayed messages (Picasso's batched
     * deliveries) come due.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
