package com.miui.optimizecenter.util;

import miui.os.Build;

/**
 * Which optional features this build shows.
 */
public class FeatureUtils {

    /**
     * Recommendations (the ad cards) are offered on international builds only.
     */
    public static boolean isRecommendHidden() {
        return !Build.IS_INTERNATIONAL_BUILD;
    }
}
