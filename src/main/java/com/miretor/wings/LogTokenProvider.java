/*
 * Stateless singleton, reachable only through INSTANCE, that WingApplication registers as the log
 * token provider.
 */
package com.miretor.wings;

import com.miretor.wings.data.client.LogProviderInterface;

public final class LogTokenProvider implements LogProviderInterface {

    public static final LogTokenProvider INSTANCE = new LogTokenProvider();

    private LogTokenProvider() {
    }
}
