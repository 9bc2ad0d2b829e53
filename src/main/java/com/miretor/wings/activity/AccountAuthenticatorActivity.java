package com.miretor.wings.activity;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.miretor.wings.WingApplication;
import com.miretor.wings.data.client.UserService;

/**
 * Base of the sign-in screens. Like the framework's AccountAuthenticatorActivity it answers the
 * AccountAuthenticatorResponse from the "accountAuthenticatorResponse" extra when it finishes:
 * with the bundle given to setAccountAuthenticatorResult, or as canceled. client, signUpClient and
 * dataClient are the one UserService of the application component.
 */
public class AccountAuthenticatorActivity extends AppCompatActivity {

    protected AccountManager accountManager;
    protected String authToken;
    protected UserService client;
    protected UserService signUpClient;
    protected UserService dataClient;

    private AccountAuthenticatorResponse accountAuthenticatorResponse;
    private Bundle resultBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountAuthenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (accountAuthenticatorResponse != null) {
            accountAuthenticatorResponse.onRequestContinued();
        }
        accountManager = AccountManager.get(this);
        UserService userService = ((WingApplication) getApplication()).getApplicationComponent().userService();
        client = userService;
        signUpClient = userService;
        dataClient = userService;
    }

    /**
     * Adds the account with its password, or sets the password of the existing one, then caches
     * authToken for it when there is one.
     */
    protected void saveAccount(String password, Account account) {
        if (!accountManager.addAccountExplicitly(account, password, null)) {
            accountManager.setPassword(account, password);
        }
        if (!TextUtils.isEmpty(authToken)) {
            accountManager.setAuthToken(account, "com.shortcut.customer", authToken);
        }
    }

    public final void setAccountAuthenticatorResult(Bundle result) {
        resultBundle = result;
    }

    /**
     * There is no home screen: going home closes this screen.
     */
    protected void navigateHome() {
        finish();
    }

    @Override
    public void finish() {
        if (accountAuthenticatorResponse != null) {
            if (resultBundle != null) {
                accountAuthenticatorResponse.onResult(resultBundle);
            } else {
                accountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            accountAuthenticatorResponse = null;
        }
        super.finish();
    }
}
