/*
 * Returns the integer stored in the sys.is_mem_low_level system property, or LOW_MEMORY_LEVEL_NONE
 * when it is unset; the constants name levels 0 through 3.
 */
package com.miui.optimizecenter.util;

import miuix.core.util.SystemProperties;

public class SystemUtil {

    public static final int LOW_MEMORY_LEVEL_NONE = 0;
    public static final int LOW_MEMORY_LEVEL_ENOUGH = 1;
    public static final int LOW_MEMORY_LEVEL_MIDDLE = 2;
    public static final int LOW_MEMORY_LEVEL_DANGER = 3;

    public static int getLowMemoryLevel() {
        return SystemProperties.getInt("sys.is_mem_low_level", LOW_MEMORY_LEVEL_NONE);
    }
}
