/*
 * Looks up the customer account in the AccountManager, classifies request failures by HTTP status
 * and checks e-mail syntax. The lookups and checks return at once and keep no state. updateAccount
 * blocks until the authenticator answers, so callers have to run it off the main thread.
 */
package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.Patterns;

import com.miretor.wings.data.client.RequestException;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Helpers for the "com.shortcut.customer" account.
 */
public class AccountUtils {

    private static final String TAG = "AccountUtils";

    /**
     * Same type string is used for the account lookup and for the credential update, and
     * AccountAuthenticatorActivity caches auth tokens under it too.
     */
    private static final String ACCOUNT_TYPE = "com.shortcut.customer";

    /**
     * The one account of type "com.shortcut.customer", or null.
     */
    public static Account getAccount(final AccountManager accountManager, final Activity activity) {
        return findAccount(accountManager);
    }

    public static Account getAccount(final Activity activity) {
        return getCustomerAccount(activity);
    }

    public static Account getCustomerAccount(final Context context) {
        return findAccount(AccountManager.get(context));
    }

    /**
     * getAccountsByType answers an array that is empty when no account exists; with several
     * accounts the first one is taken.
     */
    private static Account findAccount(final AccountManager accountManager) {
        final Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length > 0) {
            return accounts[0];
        }
        return null;
    }

    /**
     * True for a request that failed with status 401.
     */
    public static boolean isUnauthorized(final Exception e) {
        // The instanceof test runs first, so any other exception, such as an IOException, gives
        // false instead of a cast failure; only status 401 counts, so a 403 also gives false.
        return e instanceof RequestException && ((RequestException) e).getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED;
    }

    public static boolean isAuthError(final Exception e) {
        return isUnauthorized(e);
    }

    /**
     * Asks the authenticator to update the account's credentials and waits for its answer.
     */
    public static boolean updateAccount(final Account account, final Activity activity) {
        try {
            // The activity is passed so the framework can start the authenticator's own screen
            // from it; getResult then waits for the outcome.
            AccountManager.get(activity)
                    .updateCredentials(account, ACCOUNT_TYPE, null, activity, null, null)
                    .getResult();
            // True means only that the authenticator answered; the returned bundle is not
            // inspected.
            return true;
        } catch (OperationCanceledException | AuthenticatorException | IOException e) {
            Log.d(TAG, "Updating the account's credentials failed", e);
            return false;
        }
    }

    public static boolean validateEmail(final String email) {
        return isValidEmail(email);
    }

    public static boolean isValidEmail(final String email) {
        // Checks syntax only, with Android's built-in pattern; callers trim first, since
        // surrounding spaces make the whole match fail.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
