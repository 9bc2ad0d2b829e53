/*
 * Logs the customer out in a LogoutTask: it removes the customer account from AccountManager,
 * resets the saved user, marketplace ids, country, login flags and settings, then runs the
 * caller's callback. logout and logoutAndNotify behave the same, each starting a new task.
 */
package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;

import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.SafeAsyncTask;

import java.io.IOException;

import javax.inject.Inject;

public class LogoutServiceImpl implements LogoutService{

    protected final Context context;

    @Inject
    public LogoutServiceImpl(final Context context, final AccountManager accountManager){
        this.context = context;
    }
    @Override
    public void logout(final Runnable runnable) {
        new LogoutTask(context, runnable).execute();
    }

    @Override
    public void logoutAndNotify(final Runnable runnable) {
        new LogoutTask(context, runnable).execute();

    }

    /**
     * Static, and holding its own context and callback, so the task keeps no reference to the
     * service.
     */
    private static class LogoutTask extends SafeAsyncTask<Boolean>{

        private final Context context;
        private final Runnable callback;

        protected LogoutTask(final Context context, final Runnable callback){
            this.context = context;
            this.callback = callback;
        }

        @Override
        public Boolean call() throws AuthenticatorException, OperationCanceledException, IOException {
            final AccountManager accountManager = AccountManager.get(context);
            if(accountManager != null){
                // Only the first account of the customer type is removed. With none,
                // removedAccount stays null and the result is false, but the preferences are still
                // reset.
                final Account[] emailAccounts = accountManager.getAccountsByType("com.shortcut.customer");
                final AccountManagerFuture<Boolean> removedAccount = emailAccounts.length > 0
                        ? accountManager.removeAccount(emailAccounts[0], null, null) : null;
                PreferenceUtils.saveUser(null);
                PreferenceUtils.setMarketPlaceId(0);
                PreferenceUtils.setPublicMarketPlaceId(0);
                PreferenceUtils.setOldMarketPlaceId(ApiUtils.getDefaultMarketPlaceID());
                PreferenceUtils.setCountryShortName("");
                PreferenceUtils.setLoggedIn(false);
                PreferenceUtils.setStayLoggedIn(false);
                PreferenceUtils.saveSettings(null);

                // getResult waits until the removal finishes and can throw the declared
                // exceptions.
                return removedAccount != null && removedAccount.getResult();
            }
            return false;
        }

        @Override
        protected void onSuccess(Boolean aBoolean) {
            super.onSuccess(aBoolean);
            callback.run();
        }
    }
}
