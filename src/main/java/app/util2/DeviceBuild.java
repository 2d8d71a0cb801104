package app.util2;

import miui.os.Build;

import miuix.core.util.SystemProperties;

public final class DeviceBuild {
    public static final DeviceBuild INSTANCE = new DeviceBuild();

    private DeviceBuild() {
    }

    /**
     * Defaults to 0 when the property is unset or not an integer.
     */
    public static final int getMemLowLevel() {
        return SystemProperties.getInt("sys.is_mem_low_level", 0);
    }

    public static final boolean isInternationalBuild() {
        return Build.IS_INTERNATIONAL_BUILD;
    }

    /**
     * The app is built in one flavour only, so no build is the special one that leaves out the
     * clean reminders.
     */
    public static final boolean isSpecialBuild() {
        return false;
    }
}
