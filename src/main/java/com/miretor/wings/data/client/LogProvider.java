package com.miretor.wings.data.client;

/**
 * Holds the log token provider that WingApplication registers.
 */
public final class LogProvider {

    private static volatile LogProviderInterface tokenProvider;

    private LogProvider() {
    }

    public static void setTokenProviderInstance(LogProviderInterface provider) {
        tokenProvider = provider;
    }
}
