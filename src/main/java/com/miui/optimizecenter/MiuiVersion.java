/*
 * Reads the UI version code from a system property as an int and checks it against version 10.
 */
package com.miui.optimizecenter;

import android.text.TextUtils;

import miuix.core.util.SystemProperties;

public class MiuiVersion {

    public static int getUiVersionCode() {
        String version = SystemProperties.get("ro.miui.ui.version.code");
        if (!TextUtils.isEmpty(version)) {
            try {
                return Integer.parseInt(version);
            } catch (Exception e) {
            }
        }
        // Falls back to 0 for a missing or empty property or text that does not parse, such as
        // "abc".
        return 0;
    }

    public static boolean isMiuiUiVersionAtLeast10() {
        int uiVersion = getUiVersionCode();
        // A code of 10 gives true, 9 gives false, and a missing property (0) gives false.
        return uiVersion >= 10;
    }
}
