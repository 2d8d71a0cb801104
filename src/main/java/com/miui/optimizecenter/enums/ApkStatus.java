package com.miui.optimizecenter.enums;

/**
 * Status values for an APK file; no numeric codes are attached.
 */
public enum ApkStatus {
    INSTALLED_OLD,
    INSTALLED,
    DUPLICATE,
    DAMAGED,
    UNINSTALLED,
}
