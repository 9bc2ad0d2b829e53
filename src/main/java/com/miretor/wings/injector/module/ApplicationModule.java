/*
 * Binds Context to the WingApplication given at construction, so every injected Context is that
 * single application object.
 */
package com.miretor.wings.injector.module;

import android.content.Context;

import com.miretor.wings.WingApplication;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class ApplicationModule {

    private final WingApplication application;

    public ApplicationModule(WingApplication application) {
        this.application = application;
    }

    @Provides
    @Singleton
    public Context provideContext() {
        return application;
    }
}
