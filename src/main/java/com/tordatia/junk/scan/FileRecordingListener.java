/*
 * Records scanned file paths into a rubbish result while keeping the base FileScanCallback
 * handling for each file.
 */
package com.tordatia.junk.scan;

import com.tordatia.junk.bean.SDcardRubbishResult;
import com.tordatia.junk.util.FileScanCallback;

class FileRecordingListener extends FileScanCallback {
    final SdCardScanTask owner; final boolean collectFiles; final SDcardRubbishResult result;
    
    FileRecordingListener(SdCardScanTask owner, boolean collectFiles, SDcardRubbishResult result) {
        this.owner = owner;
        this.collectFiles = collectFiles;
        this.result = result;
    }

    @Override
    public void onFile(String path, long size, int nFile, int nFolder, int numEntries) {
        // The base handling runs first for every file; the path is added to the result only when
        // collectFiles was set at construction.
        super.onFile(path, size, nFile, nFolder, numEntries);
        if (collectFiles) {
            result.addFile(path);
        }
    }
}
