/*
 * Declares the Dagger component built from ApplicationModule and ApiModule: it fills injected
 * members of the application and the account authenticator, and hands out the shared UserService
 * to code that asks for it directly.
 */
package com.miretor.wings.injector.component;

import com.miretor.wings.WingApplication;
import com.miretor.wings.accounts.AccountAuthenticator;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.injector.module.ApiModule;
import com.miretor.wings.injector.module.ApplicationModule;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = {ApplicationModule.class, ApiModule.class})
public interface ApplicationComponent {

    void inject(WingApplication application);

    // Sets the authenticator's UserService from the same scoped instance that userService()
    // returns.
    void inject(AccountAuthenticator accountAuthenticator);

    /**
     * The one API client of the app.
     */
    UserService userService();
}
