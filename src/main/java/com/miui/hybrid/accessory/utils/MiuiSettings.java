/*
 * Reads and writes one long timestamp in the Android secure settings table, always under the same
 * fixed key.
 */
package com.miui.hybrid.accessory.utils;

import android.content.ContentResolver;
import android.provider.Settings;

public class MiuiSettings {
    private static final String TIMESTAMP_USER_DISABLE_HYBRID_ICON_TIP = "ts_user_disable_hybrid_icon_tip";

    public static long getDisableHybridIconTipTS(ContentResolver contentResolver) {
        // Returns -1 when the key is absent or its value cannot be parsed as a long.
        return Settings.Secure.getLong(contentResolver, TIMESTAMP_USER_DISABLE_HYBRID_ICON_TIP, -1);
    }

    public static boolean setDisableHybridIconTipTS(ContentResolver contentResolver, long value) {
        // Returns whether the settings provider accepted the write.
        return Settings.Secure.putLong(contentResolver, TIMESTAMP_USER_DISABLE_HYBRID_ICON_TIP, value);
    }
}
