/*
 * Runs off the main thread over its own lists and posts each kept large file, then a completion
 * notice, to the listener's main-thread handler, so listener callbacks stay on the main thread.
 */
package com.miui.optimizecenter.selmevio;

import com.miui.optimizecenter.model.CleanModel;

import java.util.List;

/** Reports large files that are not inside an already found app data folder. */
class FilterScanRunnable implements Runnable {
    final SelmeVioScanListener listener;
    final List largeFiles;
    final List appDataPaths;

    FilterScanRunnable(SelmeVioScanListener listener, List list, List list2) {
        this.listener = listener;
        this.largeFiles = list;
        this.appDataPaths = list2;
    }

    @Override
    public void run() {
        for (CleanModel model : (List<CleanModel>) this.largeFiles) {
            boolean matched = false;

            for (String str2 : (List<String>) this.appDataPaths) {
                String lowerPath = model.getPath().toLowerCase();
                // A file matches when its lower-cased path equals a folder path or lies under it;
                // the slash guard keeps /a/b from matching /a/bc.
                if (lowerPath.equals(str2) || lowerPath.startsWith(str2.endsWith("/") ? str2 : str2 + "/")) {
                    matched = true;
                    break;
                }
            }

            if (!matched) {
                // Recording the kept path drops any later duplicate or file beneath it, so /x/f
                // followed by /x/f/g reports only the first.
                this.appDataPaths.add(model.getPath().toLowerCase());
                this.listener.mainHandler.post(new LargeFileItemRunnable(this, model));
            }
        }
        this.listener.mainHandler.post(new ScanCompleteRunnable(this));
    }
}
