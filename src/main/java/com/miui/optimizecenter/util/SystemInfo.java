/*
 * Exposes two platform flags: whether this is an international build, and the memory-low-level
 * system property, which is 0 when unset.
 */
package com.miui.optimizecenter.util;

import miui.os.Build;

import miuix.core.util.SystemProperties;

public class SystemInfo {
    public static boolean isInternationalBuild() {
        return Build.IS_INTERNATIONAL_BUILD;
    }

    public static int getMemLowLevel() {
        return SystemProperties.getInt("sys.is_mem_low_level", 0);
    }
}
