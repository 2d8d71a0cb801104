/*
 * Forwards the events of the runner's shared controller to one task's own controller: begin pauses
 * it, cancel resumes it, end resets it, error times it out and progress sets its delay.
 * WorkerThread registers one for each timed task.
 */
package com.alterel.junk2;

class TaskControlProxy implements ScanStateListener {
   final ScanController control;
   final WorkerThread worker;


   TaskControlProxy(WorkerThread worker, ScanController control) {
      this.worker = worker;
      this.control = control;
   }

   @Override
   public void onBegin() {
      this.control.pause();
   }

   @Override
   public void onCancel() {
      this.control.resume();
   }

   @Override
   public void onEnd() {
      this.control.reset();
   }

   @Override
   public void onError() {
      this.control.timeout();
   }

   @Override
   public void onProgress(long value) {
      this.control.setDelay(value);
   }
}
