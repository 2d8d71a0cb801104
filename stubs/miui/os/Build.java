// Stand-in for miui.os.Build (the maker's framework, not served): the build flavour flags. The
// stable build; international when the device's ro.product.mod_device ends in "_global".
package miui.os;

import android.os.SystemProperties;

public class Build extends android.os.Build {
    public static final boolean IS_INTERNATIONAL_BUILD = SystemProperties.get("ro.product.mod_device", "").endsWith("_global");
    public static final boolean IS_GLOBAL_BUILD = IS_INTERNATIONAL_BUILD;
    public static final boolean IS_ALPHA_BUILD = false;
    public static final boolean IS_STABLE_VERSION = true;
    public static final boolean IS_TABLET = SystemProperties.get("ro.build.characteristics", "").contains("tablet");

    /** The device's region code, from the system property; the domestic build's "CN" when unset. */
    public static String getRegion() {
        return SystemProperties.get("ro.miui.region", "CN");
    }
}
