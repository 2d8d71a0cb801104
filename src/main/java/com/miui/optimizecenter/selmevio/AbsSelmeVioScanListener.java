/*
 * Turns the scanner's integer type callbacks into SelmeVioScanType callbacks for subclasses and
 * assembles a combined large-file result. Types 16, 512 and 256 pass straight through. Type 2048
 * passes through as app data and also yields a large-file entry when it is bigger than 10485760
 * bytes. Results of types 128 and 4096 are buffered. Once finish events for 128, 2048 and 4096
 * have all arrived, buffered models lying outside the large app-data paths already reported are
 * emitted as large files, and then LARGE_FILE is marked finished.
 */
package com.miui.optimizecenter.selmevio;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.LargeFileModel;
import com.miui.optimizecenter.manager.scan.BaseScanListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Maps int scan types to SelmeVioScanType and builds LARGE_FILE from types 128, 4096 and large
 * 2048 results.
 */
public abstract class AbsSelmeVioScanListener extends BaseScanListener {
    /**
     * checkLargeFinished sets these for types 128, 2048 and 4096, and the large-file merge runs
     * only when all three are true.
     */
    private boolean mLargeScanned = false;

    private boolean mCacheScanned = false;

    private boolean mCmLaregeScanned = false;

    /**
     * Holds type 128 and 4096 results back until all three scans finish.
     */
    private ArrayList<BaseAppUselessModel> tempLargeFileModels = new ArrayList<BaseAppUselessModel>();

    /**
     * Paths already reported as large files. A buffered model is skipped when it has the same path
     * or lies beneath one of them.
     */
    private ArrayList<String> largeAppDataPaths = new ArrayList<String>();

    @Override
    public void onScanStarted() {
    }

    @Override
    public void onTypeScanStarted(int type) {
    }

    @Override
    public void onScan(int type, String path) {
    }

    @Override
    public void onTargetScanFileSize(int type, String path, long size, int[] groupIds) {
        // Types other than 16, 512, 256 and 2048 are dropped here. Sizes for buffered 128 and 4096
        // results are sent later from checkLargeFinished, using each model's own size.
        switch (type) {
            case 16:
                onTargetScanFileSize(SelmeVioScanType.APK, path, size, groupIds);
                break;
            case 512:
                onTargetScanFileSize(SelmeVioScanType.INSTALLED_APP, path, size, groupIds);
                break;
            case 256:
                onTargetScanFileSize(SelmeVioScanType.VIDEO, path, size, groupIds);
                break;
            case 2048:
                onTargetScanFileSize(SelmeVioScanType.APP_DATA, path, size, groupIds);
                // app data larger than 10 MB also counts as a large file
                if (size > 10485760L) {
                    onTargetScanFileSize(SelmeVioScanType.LARGE_FILE, path, size, groupIds);
                }
                break;
        }
    }

    @Override
    public void onTargetScan(int type, String path, BaseAppUselessModel info) {
        // Every result reaches subclasses unchecked, including models that are later sent again as
        // large files.
        if (info != null) {
            info.setIsChecked(false);
        }

        switch (type) {
            case 16:
                onTargetScan(SelmeVioScanType.APK, path, info);
                break;
            case 512:
                onTargetScan(SelmeVioScanType.INSTALLED_APP, path, info);
                break;
            case 256:
                onTargetScan(SelmeVioScanType.VIDEO, path, info);
                break;
            case 128:
            case 4096:
                // 做特殊处理
                tempLargeFileModels.add(info);
                break;
            case 2048:
                onTargetScan(SelmeVioScanType.APP_DATA, path, info);
                // The model's path is the dedup key, so a second 2048 result with the same path
                // adds no second LARGE_FILE entry.
                if (info != null && info.getSize() > 10485760L) {
                    String modelParentPath = info.getPath();
                    if (modelParentPath != null && !largeAppDataPaths.contains(modelParentPath)) {
                        largeAppDataPaths.add(modelParentPath);
                        onTargetScan(SelmeVioScanType.LARGE_FILE, path, new LargeFileModel(info));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTypeScanFinished(int type) {
        switch (type) {
            case 16:
                onTypeScanFinished(SelmeVioScanType.APK);
                break;
            case 512:
                onTypeScanFinished(SelmeVioScanType.INSTALLED_APP);
                break;
            case 256:
                onTypeScanFinished(SelmeVioScanType.VIDEO);
                break;
            case 2048:
                onTypeScanFinished(SelmeVioScanType.APP_DATA);
                checkLargeFinished(type);
                break;
            case 128:
            case 4096:
                checkLargeFinished(type);
                break;
            default:
                break;
        }
    }
    
    private void checkLargeFinished(int type) {
        switch (type) {
            case 128:
                mLargeScanned = true;
                break;
            case 2048:
                mCacheScanned = true;
                break;
            case 4096:
                mCmLaregeScanned = true;
                break;
            default:
                break;
        }

        // The order of the three finish events does not matter, because whichever arrives last
        // triggers the merge.
        if (mLargeScanned && mCacheScanned && mCmLaregeScanned) {
            Iterator<BaseAppUselessModel> modelIterator = tempLargeFileModels.iterator();
            while (modelIterator.hasNext()) {
                BaseAppUselessModel model = modelIterator.next();
                boolean isAppDataContains = false;
                Iterator<String> pathIterator = largeAppDataPaths.iterator();
                while (pathIterator.hasNext()) {
                    String largeAppDataPath = pathIterator.next();
                    // A slash is appended before the prefix test, so with /data/x recorded,
                    // /data/x/cache/a is skipped but /data/xy is not.
                    if (model.getPath().equals(largeAppDataPath) || model.getPath().startsWith(
                            largeAppDataPath.endsWith("/") ? largeAppDataPath : largeAppDataPath + "/")) {
                        isAppDataContains = true;
                    }
                }
                if (!isAppDataContains) {
                    // Recording the path means a later buffered model at or below it is skipped,
                    // for example the same file found by both 128 and 4096.
                    largeAppDataPaths.add(model.getPath());
                    onTargetScanFileSize(SelmeVioScanType.LARGE_FILE, model.getPath(), model.getSize(), model.getGroupIds());
                    onTargetScan(SelmeVioScanType.LARGE_FILE, model.getPath(), model);
                }
            }
            
            // Sent only after every buffered model has been handled.
            onTypeScanFinished(SelmeVioScanType.LARGE_FILE);
        }
    }

    /*
     * 用来转接结果
     */
    public abstract void onTargetScanFileSize(SelmeVioScanType type, String path, long size,
                                              int[] groupIds);

    /**
     * Receives converted results, and info may be null here because only the 2048 branch checks it
     * before use.
     */
    public abstract void onTargetScan(SelmeVioScanType type, String path, BaseAppUselessModel info);

    public abstract void onTypeScanFinished(SelmeVioScanType type);
}
