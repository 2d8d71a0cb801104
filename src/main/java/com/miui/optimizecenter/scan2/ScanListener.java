package com.miui.optimizecenter.scan2;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

/**
 * Receives the events of one scan task. ScanManager holds it only weakly, so the caller must keep
 * its own reference.
 */
public interface ScanListener {
    void onProgress(int i, int i2);

    void onScan(int i, String str);

    void onScanCanceled();

    void onScanFinished();

    void onScanStarted();

    void onTypeScanFinished(int i);

    void onTypeScanStarted(int i);

    void onTargetScan(int i, String str, BaseAppUselessModel releaseChannel);

    void onTargetScanFileSize(int i, String str, long j, int i2, boolean z);
}
