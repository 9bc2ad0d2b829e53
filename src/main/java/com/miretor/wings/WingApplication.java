/*
 * Application subclass that sets up process-wide state when the app starts. It publishes itself
 * through a static instance, points the URL, device-id and log-token providers at its own methods,
 * applies the stored or system locale, builds the dependency-injection component and registers a
 * callback that toggles secure-window flags on every activity. Other code reaches it through the
 * static accessors and getApplicationComponent, which return useful values only after onCreate has
 * run. The locale is reapplied on each configuration change, and a static timestamp records when
 * promotions were last loaded.
 */
package com.miretor.wings;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.appevents.AppEventsLogger;
import com.miretor.wings.data.client.LogProvider;
import com.miretor.wings.data.client.UrlProvider;
import com.miretor.wings.injector.component.ApplicationComponent;
import com.miretor.wings.injector.component.DaggerApplicationComponent;
import com.miretor.wings.injector.module.ApiModule;
import com.miretor.wings.injector.module.ApplicationModule;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;

import java.util.Locale;

public class WingApplication extends Application {

    private ApplicationComponent applicationComponent;
    /**
     * Time in milliseconds when promotions were last marked loaded, or 0 after a reset; being
     * static, it is shared by the whole process rather than tied to one instance.
     */
    private static long promotionsLoadedAt;

    private void logAppLaunch() {
        Bundle parameters = new Bundle();
        parameters.putString("wing_app_launch", "App launch");
        parameters.putString("event", "App Launch");
        parameters.putString("screen_name", "App runned");
    }

    /**
     * Builds the component with the application and API modules, then injects this application's
     * own fields; until this runs, getApplicationComponent returns null.
     */
    private void initInjector() {

        DaggerApplicationComponent.Builder builder = DaggerApplicationComponent.builder();

        builder.applicationModule(new ApplicationModule(this));
        builder.apiModule(new ApiModule());
        applicationComponent = builder.build();
        applicationComponent.inject(this);
    }

    private void updateLocale() {
        Locale newLocale;

        if (PreferenceUtils.useSystemLocale()) {
            // Get the system default language
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                newLocale = getResources().getConfiguration().getLocales().get(0);
            } else {
                newLocale = getResources().getConfiguration().locale;
            }

        } else {
            // A stored language code such as "fr" yields a Locale with only the language set.
            newLocale = new Locale(PreferenceUtils.getLocale());
        }

        // Sets the JVM default so Locale-dependent formatting follows the chosen language, then
        // pushes a configuration carrying only that locale into the base context's resources.
        Locale.setDefault(newLocale);
        Configuration config = new Configuration();
        config.locale = newLocale;
        getBaseContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics
                ());
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources()
                .getDisplayMetrics());

    }

    private void registerWindowFlagCallbacks() {
        // FLAG_SECURE is set when an activity is created and when it is paused, and cleared when
        // it is resumed, so each window is marked secure whenever it is not in the foreground,
        // which covers the snapshot shown on the recent-apps screen.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager
                        .LayoutParams.FLAG_SECURE);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager
                        .LayoutParams.FLAG_SECURE);
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Set in onCreate; before that, getApplication returns null and getApplicationCtx throws a
     * NullPointerException.
     */
    private static WingApplication instance;

    public static WingApplication getApplication() {
        return instance;
    }

    public static Context getApplicationCtx() {
        return instance.getApplicationContext();
    }

    private String getBaseSafeArrivalUrl() {
        // Site type 2 selects the QA host, 3 the staging host, and any other value falls back to
        // production.
        int siteType = PreferenceUtils.getSiteType();

        // PROD
        String url = "https://prodapi.partner.example";
        if (siteType == 2) {
            // QA
            url = "https://qaapi.backend.example";
        } else if (siteType == 3) {
            // STAGING
            url = "https://stagingapi.backend.example";
        }

        return url;
    }

    private String getBaseShipoxUrl() {
        int siteType = PreferenceUtils.getSiteType();

        // PROD
        String url = "https://prodapi.backend.example";
        if (siteType == 2) {
            // QA
            url = "https://qaapi.backend.example";
        } else if (siteType == 3) {
            // STAGING
            url = "https://stagingapi.backend.example";
        }

        return url;
    }

    /**
     * Base URL for API requests; each time the lambda installed in onCreate is queried, it
     * recomputes this from the current site type.
     */
    private String getBaseUrl() {
        return getBaseShipoxUrl();
    }

    /**
     * A timestamp of 0 keeps this false, since 0 plus one hour is long before the current time.
     */
    public boolean isPromotionsLoaded() {
        // Promotions count as loaded for one hour: loaded at t, this turns false at t + 1 h.
        return promotionsLoadedAt + DateUtils.HOUR_IN_MILLIS > System.currentTimeMillis();
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so the static accessors work for everything that runs below.
        instance = this;

        // Activate Facebook app events logging
        AppEventsLogger.activateApp(this);

        // Deep-link broadcasts with this action, sent within the process through
        // LocalBroadcastManager, go to a DeepLinkReceiver that is never unregistered.
        IntentFilter bindFilter = new IntentFilter("com.airbnb.deeplinkdispatch.DEEPLINK_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(new DeepLinkReceiver(), bindFilter);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted, so none carry over from a previous run.
        notificationManager.cancelAll();

        // The lambdas defer to this instance's methods, so the providers get a freshly computed
        // URL and device ID each time they are queried.
        UrlProvider.setUrlProviderInstance(() -> getBaseUrl());
        DeviceIdProvider.setDeviceIdProviderInterface(() -> getDeviceUUID());
        LogProvider.setTokenProviderInstance(LogTokenProvider.INSTANCE);

        // The locale is applied before the injector is built and the launch work runs.
        updateLocale();

        initInjector();
        logAppLaunch();
        registerWindowFlagCallbacks();
    }

    /**
     * Passing true stamps the current time; passing false resets to 0, so isPromotionsLoaded
     * reports false at once.
     */
    public void setPromotionsLoaded(boolean loaded) {
        if (loaded) {
            promotionsLoadedAt = System.currentTimeMillis();
        } else {
            promotionsLoadedAt = 0;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reapplies the chosen locale because a system configuration change can replace it.
        updateLocale();
    }

    public String getProjectId() {
        return "zip24-ext3";
    }

    /**
     * Uses the primary device ID from ApiUtils and switches to the fallback when that is null or
     * empty; the fallback result is returned as is.
     */
    public String getDeviceUUID() {
        String deviceId = ApiUtils.getDeviceId(this);
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = ApiUtils.getFallbackDeviceId(this);
        }

        return deviceId;
    }
}
