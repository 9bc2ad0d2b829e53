package com.miretor.wings;

import java.util.function.Supplier;

/**
 * Supplies the device id that UserService sends with each request. WingApplication registers
 * the supplier in onCreate; it is asked on every call.
 */
public final class DeviceIdProvider {

    private static volatile Supplier<String> deviceIdProvider;

    private DeviceIdProvider() {
    }

    public static void setDeviceIdProviderInterface(Supplier<String> provider) {
        deviceIdProvider = provider;
    }

    public static String getDeviceId() {
        return deviceIdProvider.get();
    }
}
