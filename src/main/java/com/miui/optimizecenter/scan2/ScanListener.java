/*
 * Receives a scan's events: the start and end of the whole scan and of each type, progress counts,
 * each scanned path, and each found target, given either as a model or as a size and count.
 */
package com.miui.optimizecenter.scan2;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

public interface ScanListener {
    void onProgress(int current, int total);

    void onScan(int type, String path);

    void onScanCanceled();

    void onScanFinished();

    void onScanStarted();

    void onTypeScanFinished(int type);

    void onTypeScanStarted(int type);

    void onTargetScan(int type, String path, BaseAppUselessModel releaseChannel);

    void onTargetScanFileSize(int type, String path, long size, int count, boolean adviseDel);
}
