/*
 * Base for background tasks that need the current account: call resolves the account through
 * AccountUtils and runs the subclass's performRequest with it. An IOException that AccountUtils
 * classes as unauthorized triggers one account update and, if that succeeds, a single retry; any
 * other failure, or a second failure, propagates to the caller.
 */
package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;

import com.miretor.wings.data.client.CutOffTimeException;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.MyRoboAsyncTask;

import java.io.IOException;

import org.json.JSONException;

public abstract class AuthenticatedUserTask<ResultT> extends MyRoboAsyncTask<ResultT> {

    protected AuthenticatedUserTask(Context context) {
        super(context);
    }

    protected abstract ResultT performRequest(Account account) throws CutOffTimeException, RequestException, JSONException;

    @Override
    public final ResultT call()
            throws AuthenticatorException, OperationCanceledException,
            CutOffTimeException, IOException, JSONException {
        AccountManager accountManager = AccountManager.get(context);
        // The context is cast to Activity, so these tasks must be created with an Activity.
        Account account = AccountUtils.getAccount(accountManager, (Activity) context);

        try {
            return performRequest(account);
        } catch (IOException e) {
            // Retry once after re-authenticating an unauthorized account
            if (AccountUtils.isUnauthorized(e) && AccountUtils.updateAccount(account, (Activity) context)) {
                return performRequest(account);
            }
            throw e;
        }
    }
}
