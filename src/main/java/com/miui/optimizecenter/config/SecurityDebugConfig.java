package com.miui.optimizecenter.config;

import shared.utils.system.props.SystemPropsHelper;

public class SecurityDebugConfig {
    /**
     * Read once when the class loads; false if the property is unset.
     */
    public static boolean debugEnabled = SystemPropsHelper.getBoolean("persist.security.sec_debug", false);
}
