/*
 * Account-manager authenticator for the app's account type. Requests to add an account or update
 * credentials are answered with an intent that opens LoginActivity, and token requests are served
 * by getAuthToken. That method first reuses the cached token when UserService reports an expiry
 * more than an hour away, then tries to log in with the stored password, and only if both fail
 * returns a login intent. UserService is injected from the application component, so the context
 * passed in must belong to a WingApplication.
 */
package com.miretor.wings.accounts;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.miretor.wings.WingApplication;
import com.miretor.wings.data.client.UserService;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.inject.Inject;

import org.json.JSONException;

public class AccountAuthenticator extends AbstractAccountAuthenticator {

    @Inject
    UserService userService;

    private Context context;

    /**
     * Injects itself from the application component, so construction with new, as the binding
     * service does, still fills userService; the cast requires the application context to be a
     * WingApplication.
     */
    @Inject
    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
        ((WingApplication) context.getApplicationContext()).getApplicationComponent().inject(this);
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse accountAuthenticatorResponse, String accountType, String
            authTokenType, String[] requiredFeatures, Bundle options) {
        // No account is created here; the returned KEY_INTENT tells AccountManager to launch
        // LoginActivity, which also receives the response object used to report the outcome.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("authtokenType", authTokenType);
        intent.putExtra("accountAuthenticatorResponse", accountAuthenticatorResponse);
        final Bundle result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        return result;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse,
                                     Account account, Bundle bundle) {
        // Returns null, so confirming credentials is not handled by this authenticator.
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse accountAuthenticatorResponse, String accountType) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) throws NetworkErrorException {
        Log.d("AccountAuthenticator", "Attempting to get authToken");
        final AccountManager am = AccountManager.get(context);
        String authToken;

//        Re-use old token if exists and active
        authToken = am.peekAuthToken(account, "com.shortcut.customer");
        // The cached token is looked up, and later stored, under the fixed type
        // "com.shortcut.customer", whatever authTokenType is passed in.
        if (!TextUtils.isEmpty(authToken)) {
            Date exp = userService.getTokenExpiration(authToken);
            // A token whose expiry comes back null is treated as unusable.
            if (exp == null) {
                authToken = null;
            } else {
                Calendar calendar = new GregorianCalendar();
                // The token must stay valid for at least one more hour.
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                // Example: at 10:00, a token expiring at 10:45 or exactly at 11:00 is dropped,
                // while one expiring at 11:30 is reused.
                if (!exp.after(calendar.getTime())) {
                    authToken = null;
                }
            }
        }

//        Need to login if no active token
        if (authToken == null) {
            String password = am.getPassword(account);
            // Without a stored password, authToken stays null and control falls through to the
            // login intent below.
            if (password != null) {
                try {
                    String username = account.name;
                    authToken = userService.authenticate(username, password);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Both network and parse failures reach AccountManager as
                    // NetworkErrorException, with the original exception kept as the cause.
                    throw new NetworkErrorException(e);
                } catch (JSONException e) {
                    e.printStackTrace();
                    throw new NetworkErrorException(e);
                }
            }
        }

        // If we get an authToken - we return it
        final Bundle result = new Bundle();
        if (!TextUtils.isEmpty(authToken)) {
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.shortcut.customer");
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            // Caches the new or reused token so later calls can skip authentication while it is
            // still more than an hour from expiry.
            am.setAuthToken(account, "com.shortcut.customer", authToken);
            return result;
        }

        // If we get here, then we couldn't access the user's password - so we
        // need to re-prompt them for their credentials. We do that by creating
        // an intent to display the login screen.
        final Intent intent = new Intent(context, LoginActivity.class);
        // Carries the account name and the caller's response object into LoginActivity.
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, authTokenType);
        intent.putExtra("accountAuthenticatorResponse", response);
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // Only the app's own token type has a label, which is the type string itself; any other
        // type gets null.
        if ("com.shortcut.customer".equals(authTokenType))
            return authTokenType;

        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String
            authTokenType, Bundle options) {
        final Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("authtokenType", authTokenType);
        intent.putExtra("accountAuthenticatorResponse", response);

        // The username extra is added only when the account has a non-empty name.
        if (!TextUtils.isEmpty(account.name)) {
            intent.putExtra("username", account.name);
        }

        final Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[]
            features) {
        // No features are supported
        final Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
