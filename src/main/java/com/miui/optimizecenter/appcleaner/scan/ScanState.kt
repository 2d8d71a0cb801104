/*
 * The three states a scan can be in: running, cancelled or finished.
 */
package com.miui.optimizecenter.appcleaner.scan

enum class ScanState {
    SCANNING, CANCELED, FINISHED
}
