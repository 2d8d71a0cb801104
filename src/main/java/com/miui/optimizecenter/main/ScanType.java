/*
 * Kinds of scan that ScanningView can show as rows.
 */
package com.miui.optimizecenter.main;

public enum ScanType {
    CACHE,
    AD,
    APK,
    RESIDUAL,
    MEMORY
}
