// Stand-in for com.miui.support.os.SystemPropertiesCompat (the maker's support library): hands
// on to the framework's android.os.SystemProperties.
package com.miui.support.os;

import android.os.SystemProperties;

public class SystemPropertiesCompat {
    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }

    public static long getLong(String key, long def) {
        return SystemProperties.getLong(key, def);
    }

    public static void set(String key, String value) {
        SystemProperties.set(key, value);
    }
}
