/*
 * Events a scan client receives for one task, from start through per-type progress and found items
 * to the end; SScanTaskManager delivers them on the main thread.
 */
package com.miui.optimizecenter.manager.scan;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

public interface ScanListener {
    void onScanStarted();

    void onTypeScanStarted(int scanType);

    void onScan(int scanType, String pkgName);

    void onTargetScanFileSize(int scanType, String key, long size, int[] groupInfo);

    void onTargetScan(int scanType, String key, BaseAppUselessModel model);

    void onTypeScanFinished(int scanType);

    void onScanCanceled();

    void onScanFinished();
}
