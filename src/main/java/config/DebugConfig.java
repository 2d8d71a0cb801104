package config;

import android.os.SystemProperties;

/**
 * The app's debug switch, read once from the system property persist.security.sec_debug (false
 * when unset).
 */
public class DebugConfig {
    public static final boolean DEBUG = SystemProperties.getBoolean("persist.security.sec_debug", false);
}
