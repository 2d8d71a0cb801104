/*
 * Reports whether any of three DeviceFeature checks holds, querying them on the first call and
 * returning the cached answer afterwards.
 */
package com.miui.support.drawable;

import device.DeviceFeature;

/**
 * Utility class to get feature of device
 */
public abstract class DeviceUtils {
    private static Boolean cached;

    public static boolean isLargeScreen() {
        if (cached == null) {
            cached = (DeviceFeature.isTablet() || DeviceFeature.isFoldable() ||
                      DeviceFeature.isLargeFoldable());
        }
        return cached;
    }
}
