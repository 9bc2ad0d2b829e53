/*
 * Bound service that hands the account framework one lazily created, process-wide
 * AccountAuthenticator, and answers only binds made with the authenticator action.
 */
package com.miretor.wings.accounts;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AccountAuthenticatorService extends Service {

     /* Shared field that stores the authenticator object */

    private static AccountAuthenticator authenticator = null;

    /**
     * Built on first use and reused afterwards; since the field is static, every instance of the
     * service shares it.
     */
    private AccountAuthenticator getAuthenticator() {
        if (authenticator == null)
            authenticator = new AccountAuthenticator(this);
        return authenticator;
    }

    @Override
    public IBinder onBind(Intent intent) {
        IBinder retVal = null;
        // A bind with any other action gets a null binder.
        if ("android.accounts.AccountAuthenticator".equals(intent.getAction()))
            retVal = getAuthenticator().getIBinder();
        return retVal;
    }
}
