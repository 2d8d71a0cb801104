/*
 * Lists the three states a scan can be in: running, canceled or finished.
 */
package com.miui.optimizecenter.appcleaner.scan;

public enum ScanState {
    SCANNING,
    CANCELED,
    FINISHED
}
