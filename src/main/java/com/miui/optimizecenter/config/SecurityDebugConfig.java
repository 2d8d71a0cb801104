/*
 * Reads the persist.security.sec_debug system property once, when the class loads, and uses false
 * when the property is unset.
 */
package com.miui.optimizecenter.config;

import android.os.SystemProperties;

public class SecurityDebugConfig {
    public static boolean debugEnabled = SystemProperties.getBoolean("persist.security.sec_debug", false);
}
