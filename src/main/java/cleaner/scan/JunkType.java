/*
 * Five junk categories that JunkScanCallback sorts scan-type codes into.
 */
package cleaner.scan;

public enum JunkType {
    CACHE,
    AD,
    APK,
    RESIDUAL,
    MEMORY
}
