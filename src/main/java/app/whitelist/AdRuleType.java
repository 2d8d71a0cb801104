/*
 * Whitelist rule categories; CategoryComparator orders groups by this declaration order.
 */
package app.whitelist;

public enum AdRuleType {
    CACHE,
    AD,
    RESIDUAL,
    APK,
    LARGE_FILE,
    PKG_NAME
}
