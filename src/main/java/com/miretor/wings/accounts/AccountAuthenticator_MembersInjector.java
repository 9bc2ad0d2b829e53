/*
 * Dagger members injector for AccountAuthenticator that writes its package-private userService
 * field, either from the stored provider or from a value passed to the static helper.
 */
package com.miretor.wings.accounts;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class AccountAuthenticator_MembersInjector implements MembersInjector<AccountAuthenticator> {
    private final Provider<UserService> userServiceProvider;

    public AccountAuthenticator_MembersInjector(Provider<UserService> userServiceProvider) {
        this.userServiceProvider = userServiceProvider;
    }

    @Override
    public void injectMembers(AccountAuthenticator instance) {
        injectUserService(instance, userServiceProvider.get());
    }

    @InjectedFieldSignature("com.miretor.wings.accounts.AccountAuthenticator.userService")
    public static void injectUserService(AccountAuthenticator instance, UserService userService) {
        instance.userService = userService;
    }
}
