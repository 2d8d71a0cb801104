package com.miui.optimizecenter.selmevio;

/**
 * One value per deep-clean card; SelmeVioActivityView.addCard maps each to its card class.
 */
public enum SelmeVioScanType {
    IMAGE,
    VIDEO,
    APK,
    INSTALLED_APP,
    LARGE_FILE,
    APP_DATA;
}
