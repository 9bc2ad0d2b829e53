/*
 * Tests logout and the base task for requests that need the signed-in account. Logout removes the
 * account, clears or resets the stored user, marketplace, country, login flags and settings, and
 * runs its callback on the main thread. The task subclass records the account it ran with and
 * keeps either the result or the exception as its outcome. The task test shows one plain success,
 * a 401 that opens the login screen and retries once after a new sign-in, and a server error that
 * is returned without a retry.
 */
package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.miretor.wings.BackendTestCase;
import com.miretor.wings.R;
import com.miretor.wings.WingApplication;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the account manager through the project's shadow for this class.
 */
@Config(shadows = ShadowSystemAccountManager.class)
public class LogoutAndAuthenticatedTaskTest extends BackendTestCase {

    private final Account account = new Account("ann@x.com", "com.shortcut.customer");

    @Test
    public void logoutRemovesAccountAndStoredSessionThenCallsBackOnMainThread() {
        AccountManager am = AccountManager.get(app);
        am.addAccountExplicitly(account, "secret1", null);
        PreferenceUtils.saveUser(new User());
        PreferenceUtils.setMarketPlaceId(5);
        PreferenceUtils.setPublicMarketPlaceId(5);
        PreferenceUtils.setOldMarketPlaceId(9);
        PreferenceUtils.setCountryShortName("AE");
        PreferenceUtils.setLoggedIn(true);
        PreferenceUtils.setStayLoggedIn(true);
        PreferenceUtils.saveSettings("{}");

        LogoutService service = new LogoutServiceImpl(app, am);
        boolean[] done = new boolean[2];
        // done[0] becomes true only if the callback runs on the main looper, so a callback from
        // another thread never ends the wait.
        service.logout(() -> done[0] = Looper.myLooper() == Looper.getMainLooper());
        waitFor(() -> done[0]);

        SharedPreferences prefs = app.getSharedPreferences("wings_prefs", 0);
        assertEquals(0, am.getAccountsByType("com.shortcut.customer").length);
        assertFalse(prefs.contains("user"));
        // After logout both marketplace ids read 0 and the old one reads the default, so none of
        // them is simply removed.
        assertEquals(0, prefs.getInt("market_place_id", -1));
        assertEquals(0, prefs.getInt("public_market_place_id", -1));
        assertEquals(ApiUtils.getDefaultMarketPlaceID(), prefs.getInt("old_market_place_id", -1));
        assertEquals("", prefs.getString("country_short_name", null));
        assertFalse(prefs.getBoolean("logged_in", true));
        assertFalse(prefs.getBoolean("stay_logged_in", true));
        assertNull(prefs.getString("customer_settings", null));

        // Without an account there is nothing to clear, and the callback still runs.
        service.logoutAndNotify(() -> done[1] = true);
        waitFor(() -> done[1]);
    }

    /**
     * Keeps the account it was given and one outcome, the result or the exception; a non-null
     * outcome marks the task as done.
     */
    private class DriverTask extends AuthenticatedUserTask<LatLng> {
        Account used;
        Object outcome;

        DriverTask(Activity activity) {
            super(activity);
        }

        @Override
        protected LatLng performRequest(Account account) throws RequestException, JSONException {
            used = account;
            return ((WingApplication) app).getApplicationComponent().userService().getDriverLocation(7);
        }

        @Override
        protected void onSuccess(LatLng result) {
            outcome = result;
        }

        @Override
        protected void onException(Exception e) {
            outcome = e;
        }
    }

    private DriverTask start(Activity activity) {
        DriverTask task = new DriverTask(activity);
        task.execute();
        return task;
    }

    /**
     * Waits for the task to finish and checks that it ran with the stored account.
     */
    private Object outcome(DriverTask task) {
        waitFor(() -> task.outcome != null);
        assertEquals(account, task.used);
        return task.outcome;
    }

    private long driverRequests() {
        // Counts requests to the driver location endpoint to show how often the task sent it.
        return backend.getRequests().stream().filter(r -> r.endsWith("/7/driver-location")).count();
    }

    @Test
    public void authenticatedTaskRunsWithAccountAndRetriesOnceAfterSigningInAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        storeSession(true);
        AccountManager.get(app).addAccountExplicitly(account, "old", null);
        backend.setDriverLocation(7, 25.2, 55.3);
        assertEquals(25.2, ((LatLng) outcome(start(activity))).latitude, 1e-9);

        // From here the endpoint answers 401, which makes the task ask for a new sign-in.
        backend.failWith("/api/v1/orders/7/driver-location", 401, "Not signed in");
        DriverTask task = start(activity);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The login screen it starts is addressed to the account's username.
        assertEquals("ann@x.com", intent.getStringExtra("username"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_login)).setText("ann@x.com");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.btLogin).performClick();
        // After the new sign-in the task sends the request once more; its second 401 becomes the
        // outcome, with no further retry.
        assertEquals(401, ((RequestException) outcome(task)).getStatus());
        // The sign-in replaced the stored password "old" with the one typed.
        assertEquals("secret1", AccountManager.get(app).getPassword(account));
        // Three requests: one success, then the first 401 and the one retry.
        assertEquals(3, driverRequests());

        backend.failWith("/api/v1/orders/7/driver-location", 500, "broken");
        // A 500 is returned as it is without a new sign-in, adding a single request.
        assertEquals("broken", ((RequestException) outcome(start(activity))).getMessage());
        assertEquals(4, driverRequests());
    }
}
