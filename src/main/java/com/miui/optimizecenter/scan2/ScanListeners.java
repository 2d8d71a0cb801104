/*
 * Static helper holding the progress hook that ScanListenerAdapter.onProgress calls.
 */
package com.miui.optimizecenter.scan2;

public final class ScanListeners {

    public static void notifyProgress(ScanListener scanListener, int current, int total) {
    }

}
