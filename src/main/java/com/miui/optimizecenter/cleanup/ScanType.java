/*
 * Result categories that ScanCallbackBase folds the numeric scan codes into.
 */
package com.miui.optimizecenter.cleanup;

public enum ScanType {
    CACHE,
    AD,
    APK,
    RESIDUAL,
    MEMORY;

}
