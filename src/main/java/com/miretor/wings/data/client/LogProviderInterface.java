package com.miretor.wings.data.client;

/**
 * Marker type of the log token provider that WingApplication registers with LogProvider.
 */
public interface LogProviderInterface {
}
