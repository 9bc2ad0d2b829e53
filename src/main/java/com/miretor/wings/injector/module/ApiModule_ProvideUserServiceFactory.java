/*
 * Adapts ApiModule.provideUserService to Dagger's Factory interface. Each get calls the module
 * method anew, so caching is left to whatever wraps this factory.
 */
package com.miretor.wings.injector.module;

import com.miretor.wings.data.client.UserService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory of ApiModule.provideUserService, written by hand in the generated style.
 */
public final class ApiModule_ProvideUserServiceFactory implements Factory<UserService> {
    private final ApiModule module;

    public ApiModule_ProvideUserServiceFactory(ApiModule module) {
        this.module = module;
    }

    @Override
    public UserService get() {
        return provideUserService(module);
    }

    public static ApiModule_ProvideUserServiceFactory create(ApiModule module) {
        return new ApiModule_ProvideUserServiceFactory(module);
    }

    public static UserService provideUserService(ApiModule instance) {
        // checkNotNullFromProvides throws NullPointerException if the @Provides method returns
        // null, because the binding is not marked nullable.
        return Preconditions.checkNotNullFromProvides(instance.provideUserService());
    }
}
