/*
 * Lets path scans poll for a stop request by forwarding isStop to the task's stop control.
 */
package com.tordatia.junk.scan;

import com.tordatia.util.IProgressCtrl;

class ScanStopCtrl implements IProgressCtrl {
   final ApkScanTask task;

   ScanStopCtrl(ApkScanTask task) {
      this.task = task;
   }

   @Override
   public boolean isStop() {
      return this.task.taskCtrl.checkStop();
   }
}
