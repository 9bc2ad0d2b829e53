/*
 * Tests the login screen and the application start that it depends on. The first test runs the
 * application's onCreate and checks the base URL, device id, shared user service and locale
 * preference before opening the screen. The e-mail login test follows one sign-in through to the
 * saved account, password, token, stored user, session, password hash and device id sent to the
 * backend. The other tests cover the field and server error paths and the hidden environment
 * switch behind repeated taps on the logo.
 */
package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.miretor.wings.BackendTestCase;
import com.miretor.wings.DeviceIdProvider;
import com.miretor.wings.R;
import com.miretor.wings.WingApplication;
import com.miretor.wings.data.client.UrlProvider;
import com.miretor.wings.utility.PreferenceUtils;

import java.util.Locale;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends BackendTestCase {

    /**
     * The app's preference file, opened with mode 0, private to the app.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("wings_prefs", 0);
    }

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fills both fields and clicks the login button; the request itself runs in the background, so
     * callers wait for its outcome.
     */
    private void login(LoginActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.et_login)).setText(email);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btLogin).performClick();
    }

    /**
     * The stored value is "salt:hash", the password's salted PBKDF2, and not the password itself.
     */
    static void assertHashOf(String password, String stored) throws Exception {
        // split(":") yields the Base64 salt first and the Base64 hash second.
        String[] parts = stored.split(":");
        // Re-derives the key from the password with the stored salt, 10000 iterations and a
        // 256-bit length, i.e. 32 bytes, then compares it byte for byte with the stored hash.
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), Base64.decode(parts[0], Base64.NO_WRAP), 10000, 256);
        assertArrayEquals(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded(),
                Base64.decode(parts[1], Base64.NO_WRAP));
    }

    @Test
    public void startRegistersProvidersAndComponentAndOpensLoginScreen() {
        WingApplication application = (WingApplication) app;
        application.onCreate();
        // A plain start uses the production base URL.
        assertEquals("https://prodapi.backend.example", UrlProvider.getInstance().getBaseUrl());
        assertNotNull(DeviceIdProvider.getDeviceId());
        assertEquals(application.getDeviceUUID(), DeviceIdProvider.getDeviceId());
        // The authenticator and the application component share one user service instance.
        assertSame(application.getApplicationComponent().userService(),
                new AccountAuthenticator(app).userService);

        // commit() writes synchronously, so the configuration change below already reads the
        // Arabic override.
        prefs().edit().putBoolean("use_system_locale", false).putString("locale", "ar").commit();
        application.onConfigurationChanged(new Configuration());
        assertEquals("ar", Locale.getDefault().getLanguage());
        // Resets the default locale so the override does not leak into later tests.
        Locale.setDefault(Locale.US);

        LoginActivity activity = open();
        for (int id : new int[]{R.id.et_login, R.id.et_password, R.id.btLogin, R.id.tv_forgotP, R.id.tvRegister}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void emailLoginSavesAccountAndFinishesWithIt() throws Exception {
        backend.addUser("ann@example.com", "secret1", "Ann", "Lee");
        LoginActivity activity = open();
        login(activity, "ann@example.com", "secret1");
        waitFor(activity::isFinishing);

        Account account = AccountUtils.getCustomerAccount(app);
        AccountManager am = AccountManager.get(app);
        assertEquals("ann@example.com", account.name);
        assertEquals("secret1", am.getPassword(account));
        String token = am.peekAuthToken(account, "com.shortcut.customer");
        assertNotNull(backend.getUser("ann@example.com"));
        assertEquals("ann@example.com", PreferenceUtils.getUser().getEmail());
        // The session id kept in preferences is the same token the account manager holds.
        assertEquals(token, prefs().getString("session_id", null));
        assertHashOf("secret1", prefs().getString("encrypted_password", null));
        // The login request carried this device's id to the backend.
        assertEquals(DeviceIdProvider.getDeviceId(), backend.getLastDeviceId());

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("ann@example.com", result.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals("com.shortcut.customer", result.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
        // The result intent carries account name, type and token, as the authenticator expects
        // from its login screen.
        assertEquals(token, result.getStringExtra(AccountManager.KEY_AUTHTOKEN));
    }

    @Test
    public void loginErrorPaths() {
        backend.addUser("ann@example.com", "secret1", "Ann", "Lee");
        LoginActivity activity = open();

        // An empty e-mail is refused on the field before any request, so the error can be read at
        // once without waiting.
        login(activity, "", "secret1");
        assertEquals(app.getString(R.string.enter_email),
                ((EditText) activity.findViewById(R.id.et_login)).getError().toString());

        login(activity, "ann@example.com", "wrong-password");
        waitFor(() -> app.getString(R.string.invalid_login_or_password).equals(ShadowToast.getTextOfLatestToast()));

        // With the backend stopped, the same valid login fails as a connection problem, and no
        // account is saved.
        backend.stop();
        login(activity, "ann@example.com", "secret1");
        waitFor(() -> app.getString(R.string.no_internet_con).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!activity.isFinishing() && AccountUtils.getCustomerAccount(app) == null);
    }

    @Test
    public void elevenLogoTapsCycleTheEnvironment() {
        LoginActivity activity = open();
        View logo = activity.findViewById(R.id.imageView);
        String[] toasts = {"LAUNCHING QA MODE", "LAUNCHING STAGING MODE", "LAUNCHING LIVE MODE"};
        String[] hosts = {"qaapi", "stagingapi", "prodapi"};
        // Site types in the order the rounds switch to: QA 2, staging 3, live 1.
        int[] siteTypes = {2, 3, 1};
        for (int round = 0; round < 3; round++) {
            UrlProvider before = UrlProvider.getInstance();
            // Each block of eleven taps moves one step through the cycle and replaces the
            // UrlProvider instance.
            for (int tap = 0; tap < 11; tap++) {
                logo.performClick();
            }
            assertEquals(toasts[round], ShadowToast.getTextOfLatestToast());
            assertTrue(UrlProvider.getInstance() != before);
            assertTrue(UrlProvider.getInstance().getBaseUrl().startsWith("https://" + hosts[round]));
            assertEquals(siteTypes[round], PreferenceUtils.getSiteType());
        }
    }
}
