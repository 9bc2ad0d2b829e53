/*
 * Replaces AccountManager.updateCredentials under Robolectric with a flow shaped like the
 * system's. It starts and binds the app's authenticator service, calls its updateCredentials
 * binder method with a private response object, and returns a future backed by a
 * CompletableFuture. That response settles the future: a result carrying KEY_INTENT launches the
 * intent on the caller's activity and leaves the future open, any other result completes it, and
 * an error fails it. startService clears the authenticator the service keeps for the process, so
 * each call builds a new one.
 */
package com.miretor.wings.accounts;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the system's account manager service in updateCredentials, which Robolectric's
 * AccountManager lacks: like the system it asks the authenticator service for the credentials,
 * starts the intent it answers on the caller's activity, and the future gives what that screen answers.
 */
@Implements(AccountManager.class)
public class ShadowSystemAccountManager extends ShadowAccountManager {

    /**
     * Starts the app's authenticator service as the system does; the authenticator it keeps for the
     * process is made anew, since each test has a new application.
     */
    static AccountAuthenticatorService startService() throws Exception {
        // The static authenticator is cleared by reflection before the service is created, so
        // create builds a new one for this test's application instead of keeping one from an
        // earlier test.
        Field shared = AccountAuthenticatorService.class.getDeclaredField("authenticator");
        shared.setAccessible(true);
        shared.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        return Robolectric.buildService(AccountAuthenticatorService.class).create().get();
    }

    @Implementation
    protected AccountManagerFuture<Bundle> updateCredentials(Account account, String authTokenType, Bundle options,
            Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        // Settled only by the response below or by a failure to reach the authenticator; the
        // returned future reads nothing else.
        CompletableFuture<Bundle> answer = new CompletableFuture<>();
        IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub() {
            @Override
            public void onResult(Bundle result) {
                // An intent means the authenticator needs a screen, so the future stays open until
                // a later onResult without an intent, as from that screen, completes it.
                Intent intent = result.getParcelable(AccountManager.KEY_INTENT);
                if (intent != null) {
                    activity.startActivity(intent);
                } else {
                    answer.complete(result);
                }
            }

            @Override
            public void onRequestContinued() {
            }

            @Override
            public void onError(int code, String message) {
                // Only the message is kept; the error code is dropped.
                answer.completeExceptionally(new AuthenticatorException(message));
            }
        };
        // Posted to the main looper, so the future is returned before the service is started and
        // called; the task runs only when that looper runs.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                // Binding with the authenticator action and wrapping the binder in
                // IAccountAuthenticator goes through the binder interface rather than calling the
                // authenticator object directly.
                IAccountAuthenticator.Stub.asInterface(startService()
                        .onBind(new Intent("android.accounts.AccountAuthenticator")))
                        .updateCredentials(response, account, authTokenType, options);
            } catch (Exception e) {
                // A failure to start, bind or call fails the future, so getResult throws instead
                // of waiting for an answer that will not come.
                answer.completeExceptionally(e);
            }
        });
        return new AccountManagerFuture<Bundle>() {
            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return answer.cancel(mayInterruptIfRunning);
            }

            @Override
            public boolean isCancelled() {
                return answer.isCancelled();
            }

            @Override
            public boolean isDone() {
                return answer.isDone();
            }

            @Override
            public Bundle getResult() throws AuthenticatorException {
                try {
                    // An AuthenticatorException from onError arrives wrapped: it is the cause of
                    // the ExecutionException, which becomes the cause of the new
                    // AuthenticatorException.
                    return answer.get();
                } catch (InterruptedException | ExecutionException e) {
                    throw new AuthenticatorException(e);
                }
            }

            @Override
            public Bundle getResult(long timeout, TimeUnit unit) throws AuthenticatorException {
                // The timeout is not applied; this waits exactly as the untimed getResult does.
                return getResult();
            }
        };
    }
}
