/*
 * Phases of the scan and clean cycle, from idle through cleaning.
 */
package com.miui.optimizecenter.cleanup;

public enum ScanState {
    STATE_IDLE,
    STATE_SCANNING,
    STATE_SCANNING_FINISH,
    STATE_CLEANING;

}
