/*
 * Receives each file found during a path scan and lets the task's handleEntry look at it first;
 * unhandled type 1 and type 2 files are added to two shared totals, and every type 4 file is sent
 * on for APK scanning.
 */
package com.tordatia.junk.scan;

import com.tordatia.junk.bean.ScanEntryInfo;
import com.tordatia.util.IPathScanCallback;

import java.io.File;

class ScanResultCallback implements IPathScanCallback {
   final ApkScanTask task;

   ScanResultCallback(ApkScanTask task) {
      this.task = task;
   }

   @Override
   public void onFile(String path, long size, int type, long extra1, long extra2, long extra3, long extra4) {
      ScanEntryInfo entryInfo = new ScanEntryInfo();
      boolean handled = this.task.handleEntry(type, path, entryInfo);
      // entries the task did not handle, and every type 4 entry, are collected here
      if(!handled || type == 4) {
         switch(type) {
         case 1:
            // The totals are shared by the scanning threads, so the path, count and size are
            // updated together under the result's lock; an unhandled 4096-byte type 1 file adds
            // its path, one file and 4096 bytes.
            synchronized(this.task.typeOneResult) {
               this.task.typeOneResult.addPathList(path);
               this.task.typeOneResult.setFilesCount(this.task.typeOneResult.getFilesCount() + 1L);
               this.task.typeOneResult.setSize(this.task.typeOneResult.getSize() + size);
            }
            break;
         case 2:
            synchronized(this.task.typeTwoResult) {
               this.task.typeTwoResult.addPathList(path);
               this.task.typeTwoResult.setFilesCount(this.task.typeTwoResult.getFilesCount() + 1L);
               this.task.typeTwoResult.setSize(this.task.typeTwoResult.getSize() + size);
            }
            break;
         case 4:
            // Type 4 files reach here even when handleEntry handled them, and scanApkFile receives
            // the same entryInfo that handleEntry filled in; types other than 1, 2 and 4 fall
            // through with no effect.
            this.task.apkCount.incrementAndGet();
            File file = new File(path);
            IScanTaskCallback callback = this.task.callback;
            if(callback != null) {
               callback.callbackMessage(4, 0, 0, file.getParent());
            }

            this.task.apkScanner.scanApkFile(file, entryInfo);
            break;
         }
      }
   }
}
