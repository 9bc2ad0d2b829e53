/*
 * Implements ApplicationComponent around a single cached provider: the Builder collects the
 * modules, build creates the component, and initialize wraps ApiModule's UserService factory in
 * DoubleCheck. The first get on that provider calls provideUserService, and later gets return the
 * stored result. Both inject(AccountAuthenticator) and userService() read from it, so the
 * authenticator and every direct caller hold one UserService object. The builder is the only way
 * to create the component, because the constructor is private.
 */
package com.miretor.wings.injector.component;

import com.miretor.wings.WingApplication;
import com.miretor.wings.accounts.AccountAuthenticator;
import com.miretor.wings.accounts.AccountAuthenticator_MembersInjector;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.injector.module.ApiModule;
import com.miretor.wings.injector.module.ApiModule_ProvideUserServiceFactory;
import com.miretor.wings.injector.module.ApplicationModule;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger component, written by hand in the generated style (the Dagger compiler is not used).
 * The UserService provider is scoped: every caller gets the same instance.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
    /**
     * Assigned once in initialize and never replaced; DoubleCheck memoizes the first value under a
     * lock, so concurrent first calls still yield one instance.
     */
    private Provider<UserService> provideUserServiceProvider;

    private DaggerApplicationComponent(ApplicationModule applicationModuleParam,
                                       ApiModule apiModuleParam) {
        initialize(applicationModuleParam, apiModuleParam);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final ApplicationModule applicationModuleParam,
                            final ApiModule apiModuleParam) {
        // Without the DoubleCheck wrapper, each get would call provideUserService again and build
        // a new UserService, which would break the @Singleton scope declared on the binding.
        this.provideUserServiceProvider = DoubleCheck.provider(ApiModule_ProvideUserServiceFactory.create(apiModuleParam));
    }

    @Override
    public void inject(WingApplication application) {
        // WingApplication has no injected members.
    }

    @Override
    public void inject(AccountAuthenticator accountAuthenticator) {
        injectAccountAuthenticator(accountAuthenticator);
    }

    @Override
    public UserService userService() {
        return provideUserServiceProvider.get();
    }

    private AccountAuthenticator injectAccountAuthenticator(AccountAuthenticator instance) {
        // Field injection through the members injector; the value passed is the cached instance,
        // not a fresh one.
        AccountAuthenticator_MembersInjector.injectUserService(instance, provideUserServiceProvider.get());
        return instance;
    }

    public static final class Builder {
        private ApplicationModule applicationModule;

        private ApiModule apiModule;

        private Builder() {
        }

        public Builder applicationModule(ApplicationModule applicationModule) {
            // checkNotNull throws NullPointerException here, so a null module fails at the setter
            // rather than later in build.
            this.applicationModule = Preconditions.checkNotNull(applicationModule);
            return this;
        }

        public Builder apiModule(ApiModule apiModule) {
            this.apiModule = Preconditions.checkNotNull(apiModule);
            return this;
        }

        public ApplicationComponent build() {
            // Throws IllegalStateException if applicationModule was never set, since the builder
            // cannot create it without a WingApplication.
            Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
            if (apiModule == null) {
                // ApiModule needs no arguments, so a default is created when the caller supplied
                // none.
                this.apiModule = new ApiModule();
            }
            return new DaggerApplicationComponent(applicationModule, apiModule);
        }
    }
}
