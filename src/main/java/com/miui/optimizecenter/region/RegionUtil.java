/*
 * Exposes the inverse of the platform build flag IS_INTERNATIONAL_BUILD as a static check.
 */
package com.miui.optimizecenter.region;

import miui.os.Build;

public class RegionUtil {

    public static boolean isNotInternationalBuild() {
        return !Build.IS_INTERNATIONAL_BUILD;
    }
}
