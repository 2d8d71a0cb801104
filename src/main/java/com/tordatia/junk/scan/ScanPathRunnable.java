/*
 * Runs one root-path scan on a worker thread by passing its stored arguments to the task's
 * scanPath, adding a flag that marks whether this root is a secondary one.
 */
package com.tordatia.junk.scan;

import com.tordatia.util.IPathScanCallback;

import java.util.List;

class ScanPathRunnable implements Runnable {
   final ApkScanTask task;
   final IPathScanCallback callback;
   final List files;
   final int mode;
   final String path;

   ScanPathRunnable(ApkScanTask task, String path, int mode, IPathScanCallback callback, List files) {
      this.task = task;
      this.path = path;
      this.mode = mode;
      this.callback = callback;
      this.files = files;
   }

   @Override
   public void run() {
      // true when several roots are scanned and this one is not the primary root
      boolean isSecondaryRoot = this.task.rootPaths.size() > 1
            && !this.path.equalsIgnoreCase(this.task.primaryRootPath);
      this.task.scanPath(this.path, this.mode, this.callback, this.files, isSecondaryRoot);
   }
}
