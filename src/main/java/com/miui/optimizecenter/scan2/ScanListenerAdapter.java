package com.miui.optimizecenter.scan2;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

/**
 * Every method but onProgress is empty, so a listener overrides only the callbacks it needs.
 * onProgress hands this adapter and both values to ScanListeners.notifyProgress.
 */
public class ScanListenerAdapter implements ScanListener {
    public void onProgress(int i, int i2) {
        ScanListeners.notifyProgress(this, i, i2);
    }

    public void onScan(int i, String str) {
    }

    public void onScanCanceled() {
    }

    public void onScanFinished() {
    }

    public void onScanStarted() {
    }

    public void onTypeScanFinished(int i) {
    }

    public void onTypeScanStarted(int i) {
    }

    public void onTargetScan(int i, String str, BaseAppUselessModel releaseChannel) {
        throw null;
    }

    public void onTargetScanFileSize(int i, String str, long j, int i2, boolean z) {
    }
}
