package com.alterel.privacy.browser;

import com.miui.optimizecenter.MiuiVersion;

/**
 * Whether the device runs MIUI, whose browser keeps its searches in the system browser provider.
 */
public class MiuiUtils {

    public static boolean isMiui() {
        return MiuiVersion.getUiVersionCode() > 0;
    }
}
