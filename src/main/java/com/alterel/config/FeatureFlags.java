package com.alterel.config;

/**
 * Feature bits of the engine. Bit 6: the cloud filter needs the user's EULA consent.
 */
public class FeatureFlags {
    private static final int GLOBAL_FLAGS = 1 << 6;

    private FeatureFlags() {
    }

    public static boolean isGlobalBit6Set() {
        return (GLOBAL_FLAGS & (1 << 6)) != 0;
    }
}
