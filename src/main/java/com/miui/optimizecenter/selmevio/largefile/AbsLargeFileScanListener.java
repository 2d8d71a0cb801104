/*
 * Gathers large-file results from scan types 128, 2048 and 4096 and reports them through the
 * abstract onTargetScan as SelmeVioScanType.LARGE_FILE. App data results from type 2048 that are
 * over 10 MB are reported at once and their paths are remembered. Results from 128 and 4096 are
 * buffered. After all three types finish, buffered entries that lie at or under a remembered path
 * are dropped and the rest are reported, so files inside reported app data are not counted twice.
 */
package com.miui.optimizecenter.selmevio.largefile;

import com.miui.optimizecenter.selmevio.SelmeVioScanType;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.LargeFileModel;
import com.miui.optimizecenter.manager.scan.BaseScanListener;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class AbsLargeFileScanListener extends BaseScanListener {
    private boolean mLargeScanned = false;

    private boolean mCacheScanned = false;

    private boolean mCmLaregeScanned = false;

    /**
     * Holds results of scan types 128 and 4096 until all three types have finished.
     */
    private ArrayList<BaseAppUselessModel> tempLargeFileModels = new ArrayList<BaseAppUselessModel>();


    /**
     * Paths of reported app data entries, used as prefixes to filter the buffered entries.
     */
    private ArrayList<String> largeAppDataPaths = new ArrayList<String>();

    @Override
    public void onScanStarted() {

    }

    @Override
    public void onTypeScanStarted(int scanId) {

    }

    @Override
    public void onScan(int scanId, String path) {

    }

    @Override
    public void onTargetScanFileSize(int scanId, String path, long size,
                                     int[] groupInfo) {

    }


    @Override
    public void onTargetScan(int scanId, String path, BaseAppUselessModel info) {

        if (info != null) {
            // Every incoming result starts unchecked, whatever its scan type.
            info.setIsChecked(false);
        }

        switch (scanId) {
            case 2048:
                // only app data larger than 10 MB counts as a large file
                if (info != null && info.getSize() > 1024 * 1024 * 10)
                {
                    String modelParentPath = info.getPath();
                    if(modelParentPath!= null)
                    {
                        largeAppDataPaths.add(modelParentPath);
                    }
                    // The size test is strict, so exactly 10,485,760 bytes is not reported, while
                    // 12 MB is.
                    onTargetScan(SelmeVioScanType.LARGE_FILE, path, new LargeFileModel(info));
                }
                break;
            case 128:
            case 4096:
                tempLargeFileModels.add(info);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTypeScanFinished(int scanId) {
        // Finish events for any other scan id are ignored.
        switch (scanId) {
            case 128:
                checkLargeFinished(scanId);
                break;
            case 2048:
                checkLargeFinished(scanId);
                break;
            case 4096:
                checkLargeFinished(scanId);
                break;
        }

    }


    private void checkLargeFinished(int scanId) {
        switch (scanId) {
            case 128:
                mLargeScanned = true;
                break;
            case 2048:
                mCacheScanned = true;
                break;
            case 4096:
                mCmLaregeScanned = true;
                break;
        }

        // Buffered entries are flushed only after the scans that set mLargeScanned, mCacheScanned
        // and mCmLaregeScanned have all finished.
        if (mLargeScanned && mCacheScanned && mCmLaregeScanned) {
            // report large files that are not inside an already reported app data path
            for(Iterator<BaseAppUselessModel> modelIterator = tempLargeFileModels.iterator(); modelIterator.hasNext();)
            {
                BaseAppUselessModel model = modelIterator.next();
                boolean isAppDataContains = false ;
                // Every remembered path is checked, and one match is enough to drop the entry.
                for(Iterator<String> largeAppDataPathIterator = largeAppDataPaths.iterator(); largeAppDataPathIterator.hasNext(); )
                {
                    String largeAppDataPath = largeAppDataPathIterator.next();
                    // Matches the path itself or anything below it, so "/a/b" does not match "/a/bc".
                    if(model.getPath().equals(largeAppDataPath) || model.getPath().startsWith(
                            largeAppDataPath.endsWith("/") ? largeAppDataPath : largeAppDataPath + "/"))
                    {
                        isAppDataContains = true;
                    }
                }

                if(!isAppDataContains)
                {
                    onTargetScan(SelmeVioScanType.LARGE_FILE, model.getPath(), model);

                }

            }
        }
    }

    /**
     * Receives each reported large file, in this class always with type LARGE_FILE.
     */
    public abstract void onTargetScan(SelmeVioScanType type, String path,
                                      BaseAppUselessModel info);
}
