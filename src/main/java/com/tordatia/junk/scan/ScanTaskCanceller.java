/*
 * Watches a scan; only onFinish acts, and the other callbacks do nothing.
 */
package com.tordatia.junk.scan;

import java.util.concurrent.ExecutorService;

class ScanTaskCanceller implements ScanObserver {
   final ApkScanTask.ApkScanContext scanContext;

   ScanTaskCanceller(ApkScanTask.ApkScanContext scanContext) {
      this.scanContext = scanContext;
   }

   @Override
   public void onCancel() {
   }

   @Override
   public void onError() {
   }

   @Override
   public void onFinish() {
      this.scanContext.apkParser.release();
      synchronized(this.scanContext.lock) {
         this.scanContext.lock.notifyAll();
      }

      ExecutorService executor = this.scanContext.executor;
      if(executor != null) {
         synchronized(executor) {
            this.scanContext.executor.shutdownNow();
         }
      }
   }

   @Override
   public void onProgress(long progress) {
   }

   @Override
   public void onStart() {
   }
}
