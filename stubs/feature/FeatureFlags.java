// Stands in for the device's feature flags as the uninstall check reads them: this device does
// not turn the second uninstall flow off.
package feature;

public class FeatureFlags {
    public static final boolean uninstallV2Disabled = false;
}
