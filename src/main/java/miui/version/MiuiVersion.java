/*
 * Reports the system build channel and compares the numeric UI version code, read from a system
 * property, against fixed thresholds. Every comparison calls getVersionCode again, so each result
 * reflects the property at the time of the call.
 */
package miui.version;

import miui.os.Build;

import miuix.core.util.SystemProperties;

public final class MiuiVersion {
    public static final MiuiVersion instance = new MiuiVersion();

    private MiuiVersion() {
    }

    public static final String getBuildChannel() {
        // A stable build reports "stable" even if the alpha flag is also set, because the stable
        // flag is checked first.
        if (Build.IS_STABLE_VERSION) return "stable";
        else
            return Build.IS_ALPHA_BUILD ? "alpha" : "development";
    }

    /**
     * If the property is empty or not an integer, the version code is 0. In that case every
     * isAtLeast and isAboveEight check is false, while isBelowNine and isAtMost14 are true.
     * Example: "12" gives isAtLeast10 true and isAtLeast14 false.
     */
    public static final int getVersionCode() {
        String versionCode = SystemProperties.get("ro.miui.ui.version.code");

        try {
            return Integer.parseInt(versionCode);
        } catch (Exception e) {
            return 0;
        }
    }

    public static final boolean isAboveEight() {
        return getVersionCode() > 8;
    }

    public static final boolean isAtLeast10() {
        return getVersionCode() >= 10;
    }

    public static final boolean isAtLeast14() {
        return getVersionCode() >= 14;
    }

    public static final boolean isAtLeast8() {
        return getVersionCode() >= 8;
    }

    public static final boolean isAtMost14() {
        return getVersionCode() <= 14;
    }

    public static final boolean isBelowNine() {
        return getVersionCode() < 9;
    }
}
