/*
 * Creates PowerManager wake locks whose tag is prefixed with the package name. The static helper
 * fills in defaults for any argument whose bit is set in a mask and then delegates to
 * createWakeLock.
 */
package com.miui.common.base;

import android.content.Context;
import android.os.PowerManager;

import com.miui.optimizecenter.Application;

public final class WakeLockHelper {
    public static final WakeLockHelper instance = new WakeLockHelper();

    private WakeLockHelper() {
    }

    public static PowerManager.WakeLock createWakeLockWithDefaults(
            WakeLockHelper helper, Context context, String tag, int levelAndFlags, int defaultsMask, Object unused) {
        // Bit 1 substitutes the Application instance for the context, bit 2 the tag
        // "WakeLockHelper", and bit 4 level 1 (PARTIAL_WAKE_LOCK). For example, mask 6 keeps the
        // given context but replaces the tag and the level.
        if ((defaultsMask & 1) != 0) {
            Application singleton = Application.getInstance();
            context = singleton;
        }
        if ((defaultsMask & 2) != 0) {
            tag = "WakeLockHelper";
        }
        if ((defaultsMask & 4) != 0) {
            levelAndFlags = 1;
        }
        return helper.createWakeLock(context, tag, levelAndFlags);
    }

    public final PowerManager.WakeLock createWakeLock(Context context, String tag, int levelAndFlags) {
        PowerManager systemService = (PowerManager) context.getSystemService("power");
        // Returns null when the power service is unavailable. Otherwise the tag becomes
        // "<package>::<tag>".
        return systemService != null ? systemService.newWakeLock(levelAndFlags, context.getPackageName() + "::" + tag) : null;
    }
}
