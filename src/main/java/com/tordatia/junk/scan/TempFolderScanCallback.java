/*
 * Gathers the files found in one temp folder into a single result that is stored on the shared
 * state holder.
 */
package com.tordatia.junk.scan;

import com.tordatia.junk.bean.SDcardRubbishResult;
import com.tordatia.junk.engine.IJunkRequest;
import com.tordatia.util.IPathScanCallback;

class TempFolderScanCallback implements IPathScanCallback {
    final ApkScanTask task;
    final ApkScanTask.TempFolderState holder;

    TempFolderScanCallback(ApkScanTask task, ApkScanTask.TempFolderState holder) {
        this.task = task;
        this.holder = holder;
    }

    /**
     * Creation happens under the holder's lock so concurrent callbacks build only one result; the
     * type argument is not used.
     */
    private void addTempFile(String path, long size, int type) {
        // the result is created lazily on the first file found
        synchronized (this.holder) {
            if (this.holder.result == null) {
                this.holder.result = new SDcardRubbishResult(IJunkRequest.EM_JUNK_DATA_TYPE.TEMPFOLDER);
                this.holder.result.setCheck(true);
                this.holder.result.setType(1);
                this.holder.result.setScanType(1);
                if (!this.holder.result.isCheck()) {
                    this.holder.result.setScanType(2);
                    this.holder.result.setJunkInfoType(IJunkRequest.EM_JUNK_DATA_TYPE.TEMPFOLDER_ADV);
                }
                if (this.holder.ignored) {
                    this.holder.result.setIgnore(true);
                }
                // The display name comes from the holder's string resource id and is used both as
                // the Chinese name and as the APK name, while the folder path serves as both the
                // directory and the white-list key.
                String name = this.task.context.getResources().getString(this.holder.nameResId);
                this.holder.result.setChineseName(name);
                this.holder.result.setApkName(name);
                this.holder.result.setStrDirPath(this.holder.dirPath);
                this.holder.result.SetWhiteListKey(this.holder.dirPath);
            }
        }
        // Adding to the result takes its own lock so the path list, size and count stay in step; a
        // 2048-byte file adds one path, 2048 bytes and one file.
        synchronized (this.holder.result) {
            this.holder.result.addPathList(path);
            this.holder.result.setSize(this.holder.result.getSize() + size);
            this.holder.result.setFilesCount(this.holder.result.getFilesCount() + 1L);
        }
    }

    @Override
    public void onFile(String path, long size, int type, long extra1, long extra2, long extra3, long extra4) {
        this.addTempFile(path, size, type);
    }
}
