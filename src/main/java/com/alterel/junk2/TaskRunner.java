/*
 * Runs a queue of scan tasks on a single WorkerThread, with one shared ScanController to pause,
 * resume, delay or stop them. Tasks can be queued only before start. Once start has created the
 * worker, both enqueue methods return false, and the runner cannot be started again. State moves
 * from idle (0) to running (1) in start, and to finished (2) when the worker ends; the listener
 * hears each change before the field is updated. waitFor lets a caller block on the worker with an
 * optional time limit.
 */
package com.alterel.junk2;

import android.os.SystemClock;

import java.util.LinkedList;
import java.util.Queue;

public class TaskRunner {
   public static final int WAIT_FINISHED = 0;
   public static final int WAIT_TIMEOUT = 1;
   public static final int STATE_FINISHED = 2;
   public static final int STATE_IDLE = 0;
   public static final int STATE_RUNNING = 1;
   protected ScanController control = new ScanController();
   /**
    * FIFO queue of TaskItem; priority does not reorder it, and WorkerThread reads it as a time
    * budget in milliseconds.
    */
   protected Queue pending = new LinkedList();
   /**
    * Set true by the first successful enqueue, not by start.
    */
   private boolean started = false;
   protected TaskRunner.Listener listener = null;
   protected int state = 0;
   protected Thread worker = null;


   public void setListener(TaskRunner.Listener listener) {
      this.listener = listener;
   }

   public boolean enqueue(ScanCallbackHolder task) {
      if(task != null) {
         synchronized(this) {
            if(this.worker == null) {
               this.started = true;
               // Priority 0 makes WorkerThread run the task directly on the worker with the shared
               // controller.
               this.pending.offer(new TaskRunner.TaskItem(task, 0));
               return true;
            }
         }
      }

      return false;
   }

   public synchronized boolean isStarted() {
      return this.started;
   }

   public boolean start() {
      synchronized(this) {
         if(this.worker == null) {
            // Clears earlier controller state before the new worker reads it.
            this.control.reset();
            this.worker = new WorkerThread(this);
            if(this.listener != null) {
               this.listener.onStateChanged(this.state, 1);
            }

            this.state = 1;
            this.worker.start();
            return true;
         }
      }

      return false;
   }

   public boolean pause() {
      synchronized(this) {
         if(this.worker != null) {
            this.control.pause();
            return true;
         }
      }

      return false;
   }

   /**
    * Waits for the worker thread.
    *
    * @return 0 when done, 1 when a positive timeout ran out, negative on bad input,
    *         missing worker or interruption
    */
   public int waitFor(long timeout) {
      if(timeout < 0L) {
         return -1;
      } else {
         Thread thread = null;
         synchronized(this) {
            if(this.worker == null) {
               return -2;
            }

            thread = this.worker;
         }

         try {
            long start = SystemClock.uptimeMillis();
            // join(0) waits without limit, so a zero timeout returns 0 once the worker has died.
            thread.join(timeout);
            long left = timeout - (SystemClock.uptimeMillis() - start);
            // Example: with timeout 500 and a worker that ends after 200 ms, left is 300 and the
            // result is 0. If the worker is still running after 500 ms, left is 0 or less and the
            // result is 1.
            return timeout > 0L && left <= 0L ? 1 : 0;
         } catch (InterruptedException e) {
            e.printStackTrace();
            return -3;
         }
      }
   }

   public int getState() {
      return this.state;
   }

   public void setDelay(long delay) {
      synchronized(this) {
         if(this.worker != null) {
            this.control.setDelay(delay);
         }

      }
   }

   public void resume() {
      synchronized(this) {
         if(this.worker != null) {
            this.control.resume();
         }

      }
   }

   public boolean isFinished() {
      return this.state == 2;
   }

   public boolean enqueueWithPriority(ScanCallbackHolder task, int priority) {
      // Negative priorities are refused; a positive value is the task's time budget in
      // milliseconds.
      if(task != null && priority >= 0) {
         synchronized(this) {
            if(this.worker == null) {
               this.started = true;
               this.pending.offer(new TaskRunner.TaskItem(task, priority));
               return true;
            }
         }
      }

      return false;
   }

   protected class TaskItem {
      public ScanCallbackHolder task = null;
      public int priority = 0;


      public TaskItem(ScanCallbackHolder task, int priority) {
         this.task = task;
         this.priority = priority;
      }
   }

   public interface Listener {
      void onStateChanged(int oldState, int newState);

      void onTaskDone(ScanCallbackHolder task);
   }
}
