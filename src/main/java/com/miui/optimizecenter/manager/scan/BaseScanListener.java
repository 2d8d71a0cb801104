/*
 * Implements every ScanListener callback as an empty method, so a caller can subclass it and
 * override only the events it needs while the rest stay no-ops.
 */
package com.miui.optimizecenter.manager.scan;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

public class BaseScanListener implements ScanListener {
    @Override
    public void onScanStarted() {}

    @Override
    public void onTypeScanStarted(int scanType) {}

    @Override
    public void onScan(int scanType, String path) {}

    @Override
    public void onTargetScanFileSize(int scanType, String path, long size, int[] groupInfo) {}

    @Override
    public void onTargetScan(int scanType, String path, BaseAppUselessModel model) {}

    @Override
    public void onTypeScanFinished(int scanType) {}

    @Override
    public void onScanCanceled() {}

    @Override
    public void onScanFinished() {}
}
