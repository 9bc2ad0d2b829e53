package com.miretor.wings.data.client;

/**
 * Supplies the server's base URL. The registered instance is asked on each request, so a new
 * registration takes effect at once.
 */
@FunctionalInterface
public interface UrlProvider {

    String getBaseUrl();

    static void setUrlProviderInstance(UrlProvider provider) {
        Holder.instance = provider;
    }

    /**
     * Null until setUrlProviderInstance has run (WingApplication.onCreate does).
     */
    static UrlProvider getInstance() {
        return Holder.instance;
    }

    final class Holder {
        private static volatile UrlProvider instance;

        private Holder() {
        }
    }
}
