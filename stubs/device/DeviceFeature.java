package device;

/**
 * Stand-in for the maker's device-feature flags (device.DeviceFeature): a tablet as the build
 * says (miui.os.Build.IS_TABLET); this device declares no folding screen.
 */
public final class DeviceFeature {
    private DeviceFeature() {
    }

    public static boolean isTablet() {
        return miui.os.Build.IS_TABLET;
    }

    public static boolean isFoldable() {
        return false;
    }

    public static boolean isLargeFoldable() {
        return false;
    }
}
