/*
 * Runs one timed task off the worker thread: prepare, then scan with the per-task controller that
 * TaskControlProxy keeps in step with the runner.
 */
package com.alterel.junk2;

class TaskThread extends Thread {
   final ScanController control;
   final WorkerThread worker;
   final ScanCallbackHolder task;


   TaskThread(WorkerThread worker, ScanCallbackHolder task, ScanController control) {
      this.worker = worker;
      this.task = task;
      this.control = control;
   }

   @Override
   public void run() {
      this.task.prepare();
      this.task.scan(this.control);
   }
}
