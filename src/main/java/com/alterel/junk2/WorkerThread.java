/*
 * Drains the owning TaskRunner's pending queue on its own thread. Each task runs either directly
 * with the shared controller or, for a positive priority, on a separate TaskThread with a time
 * budget, and unused budget carries over to the next timed task. However the loop ends (normally,
 * by a stop or by an error), the finally block reports tasks still queued to the listener if there
 * is one. It then moves the runner to the finished state and closes all LocalStringDb handles.
 */
package com.alterel.junk2;

import android.os.SystemClock;

import com.alterel.func.cache.LocalStringDb;

class WorkerThread extends Thread {
   final TaskRunner owner;

   WorkerThread(TaskRunner owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      try {
         if(!this.owner.pending.isEmpty()) {
            long remaining = 0L;
            TaskRunner.TaskItem item = (TaskRunner.TaskItem)this.owner.pending.poll();

            while(true) {
               if(item != null) {
                  // Items without a task are dropped, and the next one is taken.
                  if(item.task == null) {
                     item = (TaskRunner.TaskItem)this.owner.pending.poll();
                     continue;
                  }

                  // After a stop, the current task is not run but reported done; the break leaves
                  // the rest of the queue to the finally block.
                  if(this.owner.control.isStopped()) {
                     if(this.owner.listener != null) {
                        this.owner.listener.onTaskDone(item.task);
                     }
                     break;
                  }

                  if(item.priority > 0) {
                     // run the task on its own thread with its own controller and a time budget
                     ScanController taskControl = new ScanController();
                     ScanCallbackHolder task = item.task;
                     TaskThread thread = new TaskThread(this, task, taskControl);
                     // The proxy keeps the task's controller in step with commands sent to the
                     // shared one; it is removed on every exit from this branch.
                     int listenerId = this.owner.control.addListener(new TaskControlProxy(this, taskControl));
                     thread.start();
                     long start = 0L;
                     long end;

                     try {
                        start = SystemClock.uptimeMillis();
                        // The budget is this task's priority plus what earlier timed tasks left
                        // unused. Example: with priority 1000 and remaining 0, a task that ends in
                        // 400 ms carries 600 over to the next timed task.
                        thread.join((long)item.priority + remaining);
                        end = SystemClock.uptimeMillis();
                     } catch (InterruptedException e) {
                        e.printStackTrace();
                        remaining = (long)item.priority + remaining - (SystemClock.uptimeMillis() - start);
                        if(remaining <= 0L) {
                           taskControl.timeout();
                           remaining = 0L;
                        }

                        if(listenerId >= 0) {
                           this.owner.control.removeListener(listenerId);
                        }

                        item = (TaskRunner.TaskItem)this.owner.pending.poll();
                        continue;
                     } catch (Throwable e) {
                        if(remaining + (long)item.priority - start <= 0L) {
                           taskControl.timeout();
                        }

                        if(listenerId >= 0) {
                           this.owner.control.removeListener(listenerId);
                        }
                        throw e;
                     }

                     remaining = (long)item.priority + remaining - (end - start);
                     // A task that used its whole budget is signalled through its controller's
                     // timeout, and the worker moves on without joining it again.
                     if(remaining <= 0L) {
                        taskControl.timeout();
                        remaining = 0L;
                     }

                     if(listenerId >= 0) {
                        this.owner.control.removeListener(listenerId);
                     }
                  } else {
                     // Priority 0 tasks run inline and hold up the queue until scan returns.
                     item.task.prepare();
                     item.task.scan(this.owner.control);
                  }

                  item = (TaskRunner.TaskItem)this.owner.pending.poll();
                  continue;
               }
               break;
            }
         }
      } finally {
         // Leftover tasks are drained only when a listener exists; onTaskDone is called for tasks
         // that were skipped, not for those that ran.
         if(!this.owner.pending.isEmpty() && this.owner.listener != null) {
            for(TaskRunner.TaskItem left = (TaskRunner.TaskItem)this.owner.pending.poll(); left != null; left = (TaskRunner.TaskItem)this.owner.pending.poll()) {
               if(left.task != null) {
                  this.owner.listener.onTaskDone(left.task);
               }
            }
         }

         if(this.owner.listener != null) {
            // The listener sees the old state before the field becomes 2.
            this.owner.listener.onStateChanged(this.owner.state, 2);
         }

         this.owner.state = 2;
         LocalStringDb.getInstance().closeAll();
      }

   }
}
