/*
 * Translates the scanner's integer clean-type codes into ScanType values and forwards size, item
 * and finish callbacks to the three abstract ScanType overloads that subclasses implement. Codes
 * 1, 4 and 1024 all fold into CACHE. Three boolean flags track which of those sources has
 * finished, so CACHE's finish is reported only once all three are done. Codes with no case in a
 * switch are dropped silently, and onScan and onTypeScanStarted do nothing.
 */
package com.miui.optimizecenter.main;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.scan.BaseScanListener;

public abstract class AbsNormalScanListener extends BaseScanListener {

    /**
     * Per-source finish flags for the three codes that make up CACHE. They are never reset here,
     * so once all three are true, any later finish of code 1, 4 or 1024 reports CACHE finished
     * again.
     */
    private boolean mSystemCacheScanned = false;
    private boolean mAppCacheScanned = false;
    private boolean mAdditionDirScanned = false;

    public abstract void onTargetScanFileSize(ScanType type, String lableName, long size);

    public abstract void onTargetScan(ScanType type, String lableName, BaseAppUselessModel model);

    public abstract void onTypeScanFinished(ScanType type);


    @Override
    public void onScan(int cleanType, String path) {
    }

    @Override
    public void onTargetScanFileSize(int cleanType, String lableName, long size, int[] scanIndexInfo) {
        // Any code other than 1, 2, 4, 8, 16, 32, 64 or 1024 matches no case and is ignored;
        // scanIndexInfo is not read.
        switch (cleanType) {
            case 1:
            case 4:
            case 1024:
                onTargetScanFileSize(ScanType.CACHE, lableName, size);
                break;
            case 2:
            // Code 64 is grouped with 2 only for sizes. onTargetScan and onTypeScanFinished have
            // no case for 64, so its items and finish events are not forwarded.
            case 64:
                onTargetScanFileSize(ScanType.RESIDUAL, lableName, size);
                break;
            case 16:
                onTargetScanFileSize(ScanType.APK, lableName, size);
                break;
            case 32:
                onTargetScanFileSize(ScanType.MEMORY, lableName, size);
                break;
            case 8:
                onTargetScanFileSize(ScanType.AD, lableName, size);
                break;
        }
    }

    @Override
    public void onTargetScan(int cleanType, String path, BaseAppUselessModel model) {
        // Uses the same mapping as the size callback except for code 64, which has no case here.
        switch (cleanType) {
            case 1:
            case 4:
            case 1024:
                onTargetScan(ScanType.CACHE, path, model);
                break;
            case 2:
                onTargetScan(ScanType.RESIDUAL, path, model);
                break;
            case 16:
                onTargetScan(ScanType.APK, path, model);
                break;
            case 32:
                onTargetScan(ScanType.MEMORY, path, model);
                break;
            case 8:
                onTargetScan(ScanType.AD, path, model);
                break;
        }
    }

    @Override
    public void onTypeScanStarted(int cleanType) {
    }

    @Override
    public void onTypeScanFinished(int cleanType) {
        switch (cleanType) {
            case 1:
            case 4:
            case 1024:
                // the cache type is finished only when app cache (1), system cache (4)
                // and addition dirs (1024) have all been scanned
                if (cleanType == 1) {
                    mAppCacheScanned = true;
                } else if (cleanType == 4) {
                    mSystemCacheScanned = true;
                } else {
                    mAdditionDirScanned = true;
                }
                // Example: finishes arriving in the order 4, 1, 1024 set one flag each, and only
                // the third call passes this check and reports CACHE.
                if (mAdditionDirScanned && mAppCacheScanned && mSystemCacheScanned){
                    onTypeScanFinished(ScanType.CACHE);
                }
                break;
            case 2:
                onTypeScanFinished(ScanType.RESIDUAL);
                break;
            case 16:
                onTypeScanFinished(ScanType.APK);
                break;
            case 32:
                onTypeScanFinished(ScanType.MEMORY);
                break;
            case 8:
                onTypeScanFinished(ScanType.AD);
                break;
        }
    }


}
