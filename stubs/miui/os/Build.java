// Stand-in for miui.os.Build (the maker's framework, not served): the build flavour flags. This
// host is the domestic stable build of a phone.
package miui.os;

public class Build extends android.os.Build {
    public static final boolean IS_GLOBAL_BUILD = false;
    public static final boolean IS_INTERNATIONAL_BUILD = false;
    public static final boolean IS_ALPHA_BUILD = false;
    public static final boolean IS_STABLE_VERSION = true;
    public static final boolean IS_TABLET = false;
}
