/*
 * Tests the account authenticator that hands out auth tokens for the customer account type, both
 * through the bound service's binder interface and by direct calls. Each test starts from a
 * backend user added in the @Before method and an account added to the AccountManager with or
 * without a stored password. The token tests decide between reuse and renewal by the token's
 * expiry and the local time of day, and count login requests to the backend to tell which one
 * happened. The last test covers the answers when no password is stored, when the server fails,
 * and the remaining authenticator calls.
 */
package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.miretor.wings.BackendTestCase;

import java.time.ZoneOffset;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class AccountAuthenticatorTest extends BackendTestCase {

    /**
     * The same string serves as the account type and as the auth token type in every call below.
     */
    private static final String TYPE = "com.shortcut.customer";
    /**
     * One hour in milliseconds (3,600,000), used to build expiry dates relative to now.
     */
    private static final long HOUR = 3600 * 1000L;

    private final Account account = new Account("ann@x.com", TYPE);
    private AccountManager am;

    /**
     * Runs before each test, so each one finds the user already known to the backend with the
     * password the accounts store.
     */
    @Before
    public void addAccount() {
        backend.addUser("ann@x.com", "secret1", "Ann", "Lee");
        am = AccountManager.get(app);
    }

    private String token(Bundle result) {
        return result.getString(AccountManager.KEY_AUTHTOKEN);
    }

    /**
     * Counts the login calls recorded by the backend; a token that is reused adds none, and each
     * renewal adds one.
     */
    private long logins() {
        return backend.getRequests().stream().filter(r -> r.equals("POST /api/v1/auth/login")).count();
    }

    @Test
    public void serviceBindsAuthenticatorThatSignsInWithStoredPassword() throws Exception {
        AccountAuthenticatorService service = ShadowSystemAccountManager.startService();
        // Only the authenticator action gets a binder; any other action gets null.
        assertNull(service.onBind(new Intent("android.intent.action.VIEW")));
        IBinder binder = service.onBind(new Intent("android.accounts.AccountAuthenticator"));
        am.addAccountExplicitly(account, "secret1", null);

        // One-element array so the anonymous callback can hand its result back to the test method.
        Bundle[] answer = new Bundle[1];
        IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(binder);
        authenticator.getAuthToken(new IAccountAuthenticatorResponse.Stub() {
            @Override
            public void onResult(Bundle value) {
                answer[0] = value;
            }

            @Override
            public void onRequestContinued() {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Any error from the authenticator fails the test at once, inside the callback.
                fail(errorMessage);
            }
        }, account, TYPE, new Bundle());

        String token = token(answer[0]);
        assertEquals("ann@x.com", answer[0].getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals(token, am.peekAuthToken(account, TYPE));
        // A freshly signed-in token must expire more than six days from now.
        assertTrue(new Date(System.currentTimeMillis() + 6 * 24 * HOUR)
                .before(new AccountAuthenticator(app).userService.getTokenExpiration(token)));
    }

    @Test
    public void getAuthTokenReusesLongLivedTokenAndRenewsShortLivedOrUnreadable() throws Exception {
        AccountAuthenticator authenticator = new AccountAuthenticator(app);
        am.addAccountExplicitly(account, "secret1", null);
        long now = System.currentTimeMillis();

        String longLived = backend.issueToken("ann@x.com", new Date(now + 30 * HOUR));
        am.setAuthToken(account, TYPE, longLived);
        assertEquals(longLived, token(authenticator.getAuthToken(null, account, TYPE, null)));
        // Late in the local day (22:00), a token with three hours left is still reused.
        TimeZone zone = TimeZone.getDefault();
        // Picks a fixed offset that makes the local hour 22. now / HOUR % 24 is the current UTC
        // hour h; for h = 10, (22 - 10 + 36) % 24 - 12 = -12, and 10 - 12 wraps to 22. The +36
        // keeps the dividend positive for any h up to 23, and the result stays within -12..11.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((int) ((22 - now / HOUR % 24 + 36) % 24 - 12))));
        String threeHours = backend.issueToken("ann@x.com", new Date(now + 3 * HOUR));
        am.setAuthToken(account, TYPE, threeHours);
        try {
            assertEquals(threeHours, token(authenticator.getAuthToken(null, account, TYPE, null)));
        } finally {
            // Restores the default zone in finally so a failed assertion cannot leave the shifted
            // zone to later tests.
            TimeZone.setDefault(zone);
        }
        // No login yet: both the 30-hour token and the three-hour token at 22:00 were reused as
        // stored.
        assertEquals(0, logins());

        // A token with one hour left and a string that cannot be read as a token each lead to a
        // fresh login and a new stored token, so the count rises to two.
        for (String old : new String[]{backend.issueToken("ann@x.com", new Date(now + HOUR)), "not-a-token"}) {
            am.setAuthToken(account, TYPE, old);
            String renewed = token(authenticator.getAuthToken(null, account, TYPE, null));
            assertNotEquals(old, renewed);
            assertEquals(renewed, am.peekAuthToken(account, TYPE));
        }
        assertEquals(2, logins());
    }

    @Test
    public void withoutPasswordOrServerAnswersLoginIntentOrNetworkError() throws Exception {
        AccountAuthenticator authenticator = new AccountAuthenticator(app);
        // Without a stored password the authenticator cannot sign in and answers with an intent
        // for the login screen, addressed to the account.
        am.addAccountExplicitly(account, null, null);
        Intent login = authenticator.getAuthToken(null, account, TYPE, null).getParcelable(AccountManager.KEY_INTENT);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("ann@x.com", login.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));

        am.setPassword(account, "secret1");
        // With a password but a failing login endpoint the call throws NetworkErrorException, and
        // no token is stored.
        backend.failWith("/api/v1/auth/login", 500, "down");
        try {
            authenticator.getAuthToken(null, account, TYPE, null);
            fail();
        } catch (NetworkErrorException expected) {
            assertNull(am.peekAuthToken(account, TYPE));
        }

        // A new account gets the login screen with no username; updating credentials prefills the
        // existing account's name.
        Intent add = authenticator.addAccount(null, TYPE, TYPE, null, null).getParcelable(AccountManager.KEY_INTENT);
        assertEquals(LoginActivity.class.getName(), add.getComponent().getClassName());
        assertFalse(add.hasExtra("username"));
        Intent update = authenticator.updateCredentials(null, account, TYPE, null)
                .getParcelable(AccountManager.KEY_INTENT);
        assertEquals(LoginActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("ann@x.com", update.getStringExtra("username"));

        // The default of true proves the result key is present and set to false, not just missing.
        assertFalse(authenticator.hasFeatures(null, account, new String[]{"x"})
                .getBoolean(AccountManager.KEY_BOOLEAN_RESULT, true));
        // A label is given only for the customer token type; any other type gets null.
        assertEquals(TYPE, authenticator.getAuthTokenLabel(TYPE));
        assertNull(authenticator.getAuthTokenLabel("other"));
    }
}
