/*
 * Delivers one kept large file to the scan listener on the main thread: first its size, with -1 as
 * the last argument, then the item itself, both under the large-file type.
 */
package com.miui.optimizecenter.selmevio;

import com.miui.optimizecenter.model.CleanModel;

class LargeFileItemRunnable implements Runnable {
    final FilterScanRunnable parent;
    final CleanModel model;

    LargeFileItemRunnable(FilterScanRunnable parent, CleanModel scanResultModel) {
        this.parent = parent;
        this.model = scanResultModel;
    }

    @Override
    public void run() {
        this.parent.listener.onTypeSizeFound(CleanType.LARGE_FILE, this.model.getPath(), this.model.getSize(), -1);
        this.parent.listener.onItemFound(CleanType.LARGE_FILE, this.model.getPath(), this.model);
    }
}
