/*
 * Adapts raw ScanListener callbacks, keyed by integer scan types, to three abstract per-JunkType
 * callbacks that subclasses implement. onTargetScan and onTargetScanFileSize map each scan type to
 * a JunkType and forward found items or sizes. onTypeScanFinished reports CACHE and AD completion
 * only after several scan types have finished. It tracks those in boolean fields that are never
 * reset.
 */
package app.clean;

import scan.ScanListener;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import app.util2.DeviceBuild;

public abstract class CleanupScanListener implements ScanListener {

    /**
     * Completion flags for the three scan types that together make up CACHE; each is set once and
     * never cleared.
     */
    private boolean cacheSecondScanDone = false;
    private boolean cacheFirstScanDone = false;
    private boolean otherScanDone = false;

    private boolean adPrimaryDone = false;
    /**
     * On an international build this starts true, so AD completion then waits only for scan type 8
     * to finish.
     */
    private boolean adSecondaryDone = DeviceBuild.isInternationalBuild();

    public abstract void reportTypeFinished(JunkType type);
    public abstract void reportTargetSize(JunkType type, String packageName, long fileSize, boolean fileChanged);
    public abstract void reportTarget(JunkType type, String packageName, BaseAppUselessModel model);

    @Override
    public void onScan(int scanType, String path) {

    }

    @Override
    public void onTargetScan(int scanType, String path, BaseAppUselessModel model) {
        // Scan types not listed here produce no callback at all.
        switch (scanType) {
            case 1:
            case 4:
            case 1024:
                reportTarget(JunkType.CACHE, path, model);
                break;
            case 2:
                reportTarget(JunkType.RESIDUAL, path, model);
                break;
            case 8:
            case 131072:
            case 1048576:
                reportTarget(JunkType.AD, path, model);
                break;
            case 16:
                reportTarget(JunkType.APK, path, model);
                break;
            case 32:
                reportTarget(JunkType.MEMORY, path, model);
                break;
        }
    }

    @Override
    public void onTargetScanFileSize(int scanType, String path, long fileSize,
                                     int fileCount, boolean changed) {
        // Size reports route 64 to RESIDUAL and 131072 to AD, as onTargetScan does for 131072;
        // onTargetScan ignores 64.
        switch (scanType) {
            case 1:
            case 4:
            case 1024:
                reportTargetSize(JunkType.CACHE, path, fileSize, changed);
                break;
            case 2:
            case 64:
                reportTargetSize(JunkType.RESIDUAL, path, fileSize, changed);
                break;
            case 8:
            case 131072:
            case 1048576:
                reportTargetSize(JunkType.AD, path, fileSize, changed);
                break;
            case 16:
                reportTargetSize(JunkType.APK, path, fileSize, changed);
                break;
            case 32:
                reportTargetSize(JunkType.MEMORY, path, fileSize, changed);
                break;
        }
    }

    @Override
    public void onTypeScanStarted(int scanType) {

    }

    @Override
    public void onTypeScanFinished(int scanType) {
        // Scan types 2, 16 and 32 each map to a single JunkType, so their completion is reported
        // at once; unlisted types are ignored.
        switch (scanType) {
            case 2:
                reportTypeFinished(JunkType.RESIDUAL);
                break;
            case 1:
            case 4:
            case 1024:
                // Types 1, 4 and 1024 may finish in any order, and CACHE is reported when the last
                // of them arrives. For example, finishing 4, then 1024, then 1 reports CACHE on
                // the 1.
                if (scanType == 1) {
                    cacheFirstScanDone = true;
                } else if (scanType == 4) {
                    cacheSecondScanDone = true;
                } else {
                    otherScanDone = true;
                }

                if (otherScanDone && cacheFirstScanDone && cacheSecondScanDone) {
                    reportTypeFinished(JunkType.CACHE);
                }
                break;
            case 8:
            case 131072:
            case 1048576:
                // Finishing 1048576 sets no flag; it reports AD only if 8 and 131072 (or the
                // international default) are already marked done.
                if (scanType == 8) {
                    adPrimaryDone = true;
                }
                if (scanType == 131072) {
                    adSecondaryDone = true;
                }
                if (adPrimaryDone && adSecondaryDone) {
                    reportTypeFinished(JunkType.AD);
                }
                break;
            case 16:
                reportTypeFinished(JunkType.APK);
                break;
            case 32:
                reportTypeFinished(JunkType.MEMORY);
                break;
        }
    }
}
