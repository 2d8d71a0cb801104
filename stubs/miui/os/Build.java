// Stand-in for miui.os.Build, the maker's framework build flags (not served by any registry).
// The flags come from the device's system properties; on a plain Android build they are all false.
package miui.os;

import android.os.SystemProperties;

public class Build extends android.os.Build {
    private static final String MOD_DEVICE = SystemProperties.get("ro.product.mod_device", "");

    public static final boolean IS_INTERNATIONAL_BUILD = MOD_DEVICE.endsWith("_global");
    public static final boolean IS_GLOBAL_BUILD = IS_INTERNATIONAL_BUILD;
    public static final boolean IS_ALPHA_BUILD = MOD_DEVICE.endsWith("_alpha");
    public static final boolean IS_STABLE_VERSION = "user".equals(android.os.Build.TYPE) && !IS_ALPHA_BUILD;
    public static final boolean IS_TABLET = SystemProperties.get("ro.build.characteristics", "").contains("tablet");
}
