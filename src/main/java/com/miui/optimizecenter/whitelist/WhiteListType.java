/*
 * Categories of white-list entries; refreshItem compares them to choose which child rows to
 * refresh.
 */
package com.miui.optimizecenter.whitelist;

public enum WhiteListType {
    CACHE,
    AD,
    RESIDUAL,
    APK,
    LARGE_FILE,
    PKG_NAME
}
