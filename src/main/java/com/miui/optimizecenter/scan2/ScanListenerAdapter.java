/*
 * Base ScanListener with empty bodies for most events, so a subclass overrides only what it needs.
 * Progress is passed on to ScanListeners.notifyProgress with the adapter itself as the listener.
 */
package com.miui.optimizecenter.scan2;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

public class ScanListenerAdapter implements ScanListener {
    public void onProgress(int current, int total) {
        ScanListeners.notifyProgress(this, current, total);
    }

    public void onScan(int type, String path) {
    }

    public void onScanCanceled() {
    }

    public void onScanFinished() {
    }

    public void onScanStarted() {
    }

    public void onTypeScanFinished(int type) {
    }

    public void onTypeScanStarted(int type) {
    }

    public void onTargetScan(int type, String path, BaseAppUselessModel releaseChannel) {
        throw null;
    }

    public void onTargetScanFileSize(int type, String path, long size, int count, boolean adviseDel) {
    }
}
