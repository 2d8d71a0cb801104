/*
 * Collects empty folders found during an SD card scan into one temp-folder SDcardRubbishResult and
 * relays scan events to the owner's callback as numbered messages. The scanner calls onFolderFound
 * for each folder with its empty-subfolder count, and the path list, folder count and estimated
 * size grow in place. The size estimate uses an average per-folder size. That average is measured
 * once for paths under the owner's root prefix and once for all other paths, then reused.
 * notifyResult sends the accumulated result, so it reflects only folders reported before it is
 * called.
 */
package com.tordatia.junk.scan;

import android.content.Context;
import android.text.TextUtils;

import com.alterel.junk.R;
import com.tordatia.junk.bean.SDcardRubbishResult;
import com.tordatia.junk.engine.IJunkRequest;
import com.tordatia.util.file.FileSizeUtils;

class EmptyFolderCallback implements SdCardScanTask.EmptyFolderObserver {
    /**
     * Single result shared by every onFolderFound call; getResult and notifyResult expose this
     * same object.
     */
    private SDcardRubbishResult result;
    
    /**
     * Scratch output for computeFileSize; slot 0 is read as the total byte size of the measured
     * folder.
     */
    private long[] sizeBuffer;
    
    final SdCardScanTask owner; final Context context; final ScanTask stopTask;
    
    boolean ignore;
    /**
     * Averages start at 0 and both need flags start true; each flag turns false once its group's
     * average has been measured.
     */
    boolean needPrefixSize;
    boolean needOtherSize;
    long prefixSize;
    long otherSize;
    
    public EmptyFolderCallback(SdCardScanTask owner, Context context, ScanTask stopTask) {
        this.owner = owner;
        this.context = context;
        this.stopTask = stopTask;
        
        this.ignore = false;
        this.needPrefixSize = true;
        this.needOtherSize = true;
        this.prefixSize = 0;
        this.otherSize = 0;
        this.result = new SDcardRubbishResult(IJunkRequest.EM_JUNK_DATA_TYPE.TEMPFOLDER);
        this.sizeBuffer = new long[3];
        
        // No single directory path is set because the result stands for many folders kept in its
        // path list.
        result.setStrDirPath(null);
        result.setChineseName(context.getResources().getString(
                R.string.junk_tag_RF_EmptyFolders));
        result.setFilesCount(0);
        result.setApkName(context.getResources().getString(
                R.string.junk_tag_RF_EmptyFolders));
        result.setCheck(true);
        result.setScanType(1);
        boolean defCheck = !result.isCheck();
        if (defCheck) {
            result.setScanType(2);
            result.setJunkInfoType(IJunkRequest.EM_JUNK_DATA_TYPE.APPLEFTOVER_ADV);
        }
        if (ignore) {
            result.setIgnore(true);
        }
        result.setType(1);
        result.SetWhiteListKey("{BA72720A-60FE-4f0a-9AD2-450C91930AD4}");
    }
    
    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }
    
    @Override
    public void onPathScanned(String path) {
        // Message 1 carries the path after conversion by the owner, one message per scanned path;
        // nothing is sent when the owner has no callback.
        IScanTaskCallback callback = owner.callback;
        if (callback != null) {
            callback.callbackMessage(1, 0, 0, SdCardScanTask.access$3500(owner, path));
        }
    }
    
    public void notifyResult() {
        IScanTaskCallback callback = owner.callback;
        if (callback != null) {
            callback.callbackMessage(6, 1, 0, result);
        }
    }

    public SDcardRubbishResult getResult() {
        return result;
    }
    
    @Override
    public boolean isPathIgnored(String path) {
        return SdCardScanTask.access$3800(owner, path);
    }

    @Override
    public void onScanFinished() {
        IScanTaskCallback callback = owner.callback;
        if (callback != null) {
            callback.callbackMessage(5, 1, 0, null);
        }
    }

    @Override
    public void onFolderFound(String path, int emptyFolderCount) {
        // The buffer is reused across calls, so it is cleared before the early return and before
        // any new measurement.
        sizeBuffer[0] = sizeBuffer[1] = sizeBuffer[2] = 0;
        if (0 == emptyFolderCount) {
            return;
        }
        
        boolean prefix = false;
        // With a null or empty root prefix, every path falls into the non-prefix group.
        if (!TextUtils.isEmpty(owner.rootPathPrefix)) {
            prefix = path.startsWith(owner.rootPathPrefix);
        }
        // Measure only while the path's group still lacks an average; after that, the group's
        // stored average is reused without touching the disk.
        boolean updatePrefix = (needPrefixSize & prefix);
        boolean updateOther = ( (!prefix) & needOtherSize);
        // the average folder size is measured once for each of the two path groups
        if ((updatePrefix || updateOther) && ((owner.scanFlags & 1) != 0) &&
                ((owner.scanFlags & 0x40) != 0) ) {
            FileSizeUtils.ProgressControl ctrl = 
                    new FileSizeUtils.ProgressControl(stopTask, 60000L, 32);
            ctrl.start();
            FileSizeUtils.computeFileSize(path, sizeBuffer, ctrl);
            if (0 != emptyFolderCount) {
                if (prefix) {
                    needPrefixSize = false;
                    // Average per empty folder, capped at 4096 bytes. For example, 15000 bytes
                    // over 5 folders gives 3000, while 40000 over 5 gives 8000, which is cut to
                    // 4096.
                    prefixSize = sizeBuffer[0] / emptyFolderCount;
                    if (prefixSize > 4096L) {
                        prefixSize = 4096L;
                    }
                } else { // !prefix
                    needOtherSize = false;
                    otherSize = sizeBuffer[0] / emptyFolderCount;
                    if (otherSize > 4096L) {
                        otherSize = 4096L;
                    }
                }
            }
        }
        
        // Estimated size is the count times the group average, so 3 folders at 3000 add 9000.
        // Unless scan flag bits 1 and 0x40 are both set, the averages stay 0 and the size never
        // grows.
        long size = emptyFolderCount * (prefix ? prefixSize : otherSize);
        result.addPathList(path);
        // Folder count is the number of reported paths, not the sum of emptyFolderCount values.
        result.setFoldersCount(result.getPathList().size());
        result.setSize(result.getSize() + size);
    }
    
    @Override
    public void onProgress(int numItems) {
        IScanTaskCallback callback = owner.callback;
        if (callback != null) {
            // Message 4 carries the scanner's item count in its third argument.
            callback.callbackMessage(4, 1, numItems, null);
        }
    }
}
