/*
 * Binds UserService to a new instance; the @Singleton scope is kept by the component, which caches
 * the first result.
 */
package com.miretor.wings.injector.module;

import com.miretor.wings.data.client.UserService;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class ApiModule {

    @Provides
    @Singleton
    public UserService provideUserService() {
        return new UserService();
    }
}
