/*
 * Dagger factory that builds an AccountAuthenticator from a provided Context and then sets its
 * userService field from a second provider.
 */
package com.miretor.wings.accounts;

import android.content.Context;

import com.miretor.wings.data.client.UserService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountAuthenticator_Factory implements Factory<AccountAuthenticator> {
    private final Provider<Context> contextProvider;

    private final Provider<UserService> userServiceProvider;

    public AccountAuthenticator_Factory(Provider<Context> contextProvider,
                                        Provider<UserService> userServiceProvider) {
        this.contextProvider = contextProvider;
        this.userServiceProvider = userServiceProvider;
    }

    @Override
    public AccountAuthenticator get() {
        // Construction runs the constructor's own component injection first; the members injector
        // then assigns userService again from this factory's provider, replacing that value.
        AccountAuthenticator instance = newInstance(contextProvider.get());
        AccountAuthenticator_MembersInjector.injectUserService(instance, userServiceProvider.get());
        return instance;
    }

    public static AccountAuthenticator newInstance(Context context) {
        return new AccountAuthenticator(context);
    }
}
