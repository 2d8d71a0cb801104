/*
 * Six status constants; their declaration order defines ordinal() and compareTo results.
 */
package com.miui.optimizecenter.enums;

public enum GarbageCleanStatus {
    NORMAL,
    SCANNING,
    SCANNED,
    CLEANING,
    CLEANED,
    DISABLED,
}
