// Stand-in for miui.os.Build (the maker's framework build flags, not served): android.os.Build
// plus the flags the app reads, taken from the system properties.
package miui.os;

import android.os.SystemProperties;

public class Build extends android.os.Build {
    public static final boolean IS_INTERNATIONAL_BUILD = SystemProperties.get("ro.product.mod_device", "").contains("_global");
    public static final boolean IS_GLOBAL_BUILD = IS_INTERNATIONAL_BUILD;
    public static final boolean IS_TABLET = SystemProperties.get("ro.build.characteristics", "").contains("tablet");
    public static final boolean IS_ALPHA_BUILD = SystemProperties.get("ro.product.mod_device", "").endsWith("_alpha");
    public static final boolean IS_STABLE_VERSION = "user".equals(TYPE) && !IS_ALPHA_BUILD;
}
