/*
 * Reports the feature as available for any context; isSupported always returns true.
 */
package com.miui.optimizecenter.config;

import android.content.Context;

public class FeatureToggle {
    public static boolean isSupported(Context context) {
        return true;
    }
}
